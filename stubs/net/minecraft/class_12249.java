// Stand-in for Minecraft's RenderLayers (class_12249): the game's own layers the mod draws with.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_12249 {
    private class_12249() {
    }

    /**
     * Builds a new layer on every call, where the game caches one layer per texture.
     */
    private static class_1921 layer(String name, RenderPipeline pipeline, class_2960 texture) {
        class_12247.class_12248 setup = class_12247.method_75927(pipeline);
        if (texture != null) setup.method_76560("Sampler0", texture, null);
        return class_1921.method_75940(name, setup.method_75938());
    }

    public static class_1921 method_76000(class_2960 texture) {
        return layer("entity_translucent", class_10799.field_56906, texture);
    }

    public static class_1921 method_75990(class_2960 texture) {
        return layer("entity_cutout_no_cull", class_10799.field_56904, texture);
    }

    public static class_1921 method_76023() {
        return layer("debug_quads", class_10799.field_56865, null);
    }
}
