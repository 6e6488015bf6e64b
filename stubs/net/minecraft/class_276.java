// Stand-in for Minecraft's Framebuffer (class_276): a colour and a depth texture of a size.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public abstract class class_276 {
    public int field_1482;
    public int field_1481;
    private final String name;
    private final boolean useDepth;
    private GpuTexture color;
    private GpuTextureView colorView;
    private GpuTexture depth;
    private GpuTextureView depthView;

    protected class_276(String name, boolean useDepth) {
        this.name = name;
        this.useDepth = useDepth;
    }

    /**
     * Each call makes new textures without closing the earlier ones, unlike Minecraft's resize,
     * which deletes the old ones first.
     */
    public void method_1234(int width, int height) {
        field_1482 = width;
        field_1481 = height;
        color = new GpuTexture(name + " / Color", TextureFormat.RGBA8, width, height);
        colorView = new GpuTextureView(color);
        if (useDepth) {
            depth = new GpuTexture(name + " / Depth", TextureFormat.DEPTH32, width, height);
            depthView = new GpuTextureView(depth);
        }
    }

    public GpuTexture method_30277() {
        return color;
    }

    public GpuTextureView method_71639() {
        return colorView;
    }

    public GpuTexture method_30278() {
        return depth;
    }

    public GpuTextureView method_71640() {
        return depthView;
    }
}
