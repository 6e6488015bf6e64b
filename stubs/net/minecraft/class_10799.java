// Stand-in for Minecraft's RenderPipelines (class_10799): the game's pipelines and snippets the mod uses.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_10799 {
    public static final RenderPipeline.Snippet field_60125 = RenderPipeline.builder()
        .withUniform("DynamicTransforms", class_10789.field_60031)
        .withUniform("Projection", class_10789.field_60031)
        .buildSnippet();
    public static final RenderPipeline.Snippet field_60126 = RenderPipeline.builder()
        .withUniform("Globals", class_10789.field_60031)
        .buildSnippet();
    public static final RenderPipeline field_56883 = pipeline("gui_textured");
    public static final RenderPipeline field_56906 = pipeline("entity_translucent");
    public static final RenderPipeline field_56904 = pipeline("entity_cutout_no_cull");
    public static final RenderPipeline field_56865 = pipeline("debug_quads");

    private class_10799() {
    }

    private static RenderPipeline pipeline(String name) {
        // Only a location on a shared snippet; the game's pipelines also set shaders, vertex
        // format and blending.
        return RenderPipeline.builder(field_60125).withLocation(class_2960.method_60656("pipeline/" + name)).build();
    }
}
