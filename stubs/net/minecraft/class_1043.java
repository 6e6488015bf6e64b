// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture made from an image.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public class class_1043 extends class_1044 {
    private final class_1011 image;
    private int uploads;

    /**
     * Does not upload here, so uploads starts at 0; NativeImageBackedTexture's constructor uploads
     * the image once.
     */
    public class_1043(Supplier<String> label, class_1011 image) {
        this.image = image;
        this.field_56974 = new GpuTexture(label.get(), TextureFormat.RGBA8, image.method_4307(), image.method_4323());
        this.field_60597 = new GpuTextureView(field_56974);
    }

    public class_1011 method_4525() {
        return image;
    }

    /** Uploads the image to the texture; the stand-in counts uploads. */
    public void method_4524() {
        uploads++;
    }

    public int uploads() {
        return uploads;
    }
}
