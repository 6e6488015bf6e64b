// Stand-in for Minecraft's VertexFormats (class_290): the vertex layouts the mod's pipelines name.
package net.minecraft;

import java.util.List;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_290 {
    /** Position and colour: 3 floats + 4 bytes. */
    public static final VertexFormat field_1576 = new VertexFormat(List.of("Position", "Color"), 16);
    /** Position, colour, uv, overlay, light and normal: the entity layout. */
    public static final VertexFormat field_1580 = new VertexFormat(
        List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"), 36);
    /** No attributes: the full-screen triangle is made in the vertex shader. */
    public static final VertexFormat field_60033 = new VertexFormat(List.of(), 0);

    private class_290() {
    }
}
