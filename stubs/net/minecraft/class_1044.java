// Stand-in for Minecraft's AbstractTexture (class_1044): a texture and its GPU view (plain holders).
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public class class_1044 implements AutoCloseable {
    /**
     * Preset to 16×16 here; in the game both stay null until created, and the getters then throw.
     */
    protected GpuTexture field_56974 = new GpuTexture("texture", TextureFormat.RGBA8, 16, 16);
    protected GpuTextureView field_60597 = new GpuTextureView(field_56974);

    public GpuTexture method_68004() {
        return field_56974;
    }

    public GpuTextureView method_71659() {
        return field_60597;
    }

    @Override
    public void close() {
        field_56974.close();
    }
}
