// Stand-in for Minecraft's BufferBuilder (class_287): keeps the positions, colours and texture
// coordinates of the vertices written to it (nothing is uploaded).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_287 implements class_4588 {
    private final List<float[]> positions = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private final List<float[]> uvs = new ArrayList<>();

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        positions.add(new float[] {x, y, z});
        return this;
    }

    @Override
    public class_4588 method_39415(int argb) {
        colors.add(argb);
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        uvs.add(new float[] {u, v});
        return this;
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        // These values are dropped here, as are those of the next two methods; Minecraft's
        // BufferBuilder writes each of them into the vertex.
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        return this;
    }

    public List<float[]> positions() {
        return positions;
    }

    public List<Integer> colors() {
        return colors;
    }

    public List<float[]> uvs() {
        return uvs;
    }
}
