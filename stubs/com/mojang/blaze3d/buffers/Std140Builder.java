// Stand-in for blaze3d's Std140Builder: writes values into a buffer with std140 alignment.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

import org.joml.Matrix4fc;
import org.joml.Vector4fc;

public class Std140Builder {
    private final ByteBuffer buffer;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static Std140Builder intoBuffer(ByteBuffer buffer) {
        return new Std140Builder(buffer);
    }

    public Std140Builder putFloat(float value) {
        buffer.position(Std140SizeCalculator.align(buffer.position(), 4));
        buffer.putFloat(value);
        return this;
    }

    public Std140Builder putVec4(float x, float y, float z, float w) {
        buffer.position(Std140SizeCalculator.align(buffer.position(), 16));
        buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    public Std140Builder putVec4(Vector4fc vector) {
        return putVec4(vector.x(), vector.y(), vector.z(), vector.w());
    }

    public Std140Builder putMat4f(Matrix4fc matrix) {
        buffer.position(Std140SizeCalculator.align(buffer.position(), 16));
        matrix.get(buffer.position(), buffer);
        buffer.position(buffer.position() + 64);
        return this;
    }
}
