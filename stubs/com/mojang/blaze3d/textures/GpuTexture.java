// Stand-in for blaze3d's GpuTexture: a plain holder of its size (no GPU behind it).
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    private final String label;
    private final TextureFormat format;
    private final int width;
    private final int height;
    private boolean closed;

    public GpuTexture(String label, TextureFormat format, int width, int height) {
        this.label = label;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public TextureFormat getFormat() {
        return format;
    }

    public int getWidth(int mipLevel) {
        return width >> mipLevel;
    }

    public int getHeight(int mipLevel) {
        return height >> mipLevel;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Only sets the flag; the game's textures also free their GPU memory.
     */
    @Override
    public void close() {
        closed = true;
    }
}
