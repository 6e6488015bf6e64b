// Stand-in for blaze3d's VertexFormat: a named list of vertex attributes and their sizes in bytes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record VertexFormat(List<String> attributes, int vertexSize) {

    /** The draw modes (Minecraft's class_5596): how vertices join into primitives. */
    public enum class_5596 {
        field_27377,
        field_27378,
        field_27379,
        field_27380,
        field_27381,
        field_27382
    }
}
