// Stand-in for Minecraft's ScreenshotRecorder (class_318): saves a blank PNG of the framebuffer's size
// under screenshots/ (nothing is rendered) and reports it as the game does.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public final class class_318 {
    private class_318() {
    }

    public static void method_22690(File gameDirectory, String fileName, class_276 framebuffer, int downscale,
                                    Consumer<class_2561> messageReceiver) {
        File file = new File(new File(gameDirectory, "screenshots"), fileName);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(Math.max(1, framebuffer.field_1482 / downscale),
                Math.max(1, framebuffer.field_1481 / downscale), BufferedImage.TYPE_INT_ARGB), "png", file);
            // A plain literal here; Minecraft sends a translated message whose file name can be
            // clicked.
            messageReceiver.accept(class_2561.method_43470("Saved screenshot as " + file.getName()));
        } catch (IOException e) {
            messageReceiver.accept(class_2561.method_43470("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
