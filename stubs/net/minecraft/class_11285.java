// Stand-in for Minecraft's DynamicUniformStorage (class_11285): a uniform buffer reused each frame.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.blaze3d.buffers.GpuBuffer;

public class class_11285 {
    private final GpuBuffer buffer;
    private int frames;

    public class_11285(Supplier<String> label, int usage, int size) {
        this.buffer = new GpuBuffer(size);
    }

    public GpuBuffer method_71119() {
        return buffer;
    }

    /** Ends the frame's use of the buffer. */
    public void method_71121() {
        frames++;
    }
}
