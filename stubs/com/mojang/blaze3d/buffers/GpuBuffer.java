// Stand-in for blaze3d's GpuBuffer: a plain holder of bytes in memory (no GPU behind it).
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GpuBuffer implements AutoCloseable {
    private final ByteBuffer data;

    public GpuBuffer(int size) {
        this.data = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    public int size() {
        return data.capacity();
    }

    /**
     * Does nothing here, whereas closing blaze3d's GpuBuffer frees its GPU storage.
     */
    @Override
    public void close() {
    }

    /** A window onto the buffer's bytes while it is mapped. */
    public interface MappedView extends AutoCloseable {
        ByteBuffer data();

        @Override
        void close();
    }

    /** The stand-in's mapping: the buffer's own memory. */
    public static class MemoryView implements MappedView {
        private final ByteBuffer data;

        public MemoryView(GpuBuffer buffer) {
            this.data = buffer.data.duplicate().order(ByteOrder.nativeOrder()).clear();
        }

        @Override
        public ByteBuffer data() {
            return data;
        }

        @Override
        public void close() {
        }
    }
}
