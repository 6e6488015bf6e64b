// Stand-in for Minecraft's TextureSetup (class_11231): the texture a GUI element samples, if any.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public record class_11231(GpuTextureView comp_4141, class_12137 sampler) {
    private static final class_11231 EMPTY = new class_11231(null, null);

    public static class_11231 method_70900(GpuTextureView texture, class_12137 sampler) {
        return new class_11231(texture, sampler);
    }

    public static class_11231 method_70899() {
        return EMPTY;
    }
}
