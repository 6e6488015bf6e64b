// Stand-in for Minecraft's NativeImage (class_1011): an ARGB image in memory, read from PNG bytes.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] argb;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.argb = new int[width * height];
    }

    public static class_1011 method_49277(byte[] png) throws IOException {
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(png));
        if (decoded == null) throw new IOException("Not a PNG image");
        class_1011 image = new class_1011(decoded.getWidth(), decoded.getHeight(), false);
        decoded.getRGB(0, 0, image.width, image.height, image.argb, 0, image.width);
        return image;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    public int method_61940(int x, int y) {
        // No bounds check here: an x past the row end reads the next row, unlike NativeImage,
        // which throws IllegalArgumentException outside the image.
        return argb[y * width + x];
    }

    public void method_61941(int x, int y, int color) {
        argb[y * width + x] = color;
    }

    @Override
    public void close() {
    }
}
