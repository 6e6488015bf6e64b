// Stand-in for Minecraft's RenderSetup (class_12247): a pipeline and the textures it samples.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_12247 {
    private final RenderPipeline pipeline;
    private final Map<String, class_2960> textures;

    private class_12247(RenderPipeline pipeline, Map<String, class_2960> textures) {
        this.pipeline = pipeline;
        this.textures = textures;
    }

    public static class_12248 method_75927(RenderPipeline pipeline) {
        return new class_12248(pipeline);
    }

    public RenderPipeline pipeline() {
        return pipeline;
    }

    public Map<String, class_2960> textures() {
        return textures;
    }

    /** Builds a render setup. */
    public static class class_12248 {
        private final RenderPipeline pipeline;
        private final Map<String, class_2960> textures = new LinkedHashMap<>();

        class_12248(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public class_12248 method_76560(String sampler, class_2960 texture, Supplier<class_12137> samplerSupplier) {
            // The sampler supplier is dropped here; the game keeps it with the texture.
            textures.put(sampler, texture);
            return this;
        }

        /** Marks the setup as drawn after the opaque ones. */
        public class_12248 method_75937() {
            // Records nothing here, so built setups carry no such mark.
            return this;
        }

        public class_12247 method_75938() {
            return new class_12247(pipeline, textures);
        }
    }
}
