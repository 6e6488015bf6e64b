// Stand-in for blaze3d's Std140SizeCalculator: counts the bytes of a std140 uniform block.
package com.mojang.blaze3d.buffers;

public class Std140SizeCalculator {
    private int size;

    public Std140SizeCalculator putFloat() {
        size = align(size, 4) + 4;
        return this;
    }

    public Std140SizeCalculator putVec4() {
        size = align(size, 16) + 16;
        return this;
    }

    public Std140SizeCalculator putMat4f() {
        size = align(size, 16) + 64;
        return this;
    }

    public int get() {
        return size;
    }

    static int align(int offset, int alignment) {
        return (offset + alignment - 1) / alignment * alignment;
    }
}
