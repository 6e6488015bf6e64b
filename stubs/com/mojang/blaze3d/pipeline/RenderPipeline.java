// Stand-in for blaze3d's RenderPipeline: a plain record of what a pipeline names (shaders, samplers,
// uniforms, vertex format, blend and depth state). Nothing is compiled.
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

public class RenderPipeline {
    private final Builder b;

    private RenderPipeline(Builder builder) {
        this.b = builder;
    }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) builder.apply(snippet.builder());
        return builder;
    }

    public class_2960 getLocation() {
        return b.location;
    }

    public class_2960 getVertexShader() {
        return b.vertexShader;
    }

    public class_2960 getFragmentShader() {
        return b.fragmentShader;
    }

    public List<String> getSamplers() {
        return b.samplers;
    }

    public Map<String, class_10789> getUniforms() {
        return b.uniforms;
    }

    public VertexFormat getVertexFormat() {
        return b.vertexFormat;
    }

    public VertexFormat.class_5596 getVertexFormatMode() {
        return b.mode;
    }

    public BlendFunction getBlendFunction() {
        return b.blend;
    }

    public DepthTestFunction getDepthTestFunction() {
        return b.depthTest;
    }

    /** A shared part of several pipelines. */
    public record Snippet(Builder builder) {
    }

    public static class Builder {
        private class_2960 location;
        private class_2960 vertexShader;
        private class_2960 fragmentShader;
        private final List<String> samplers = new ArrayList<>();
        private final Map<String, class_10789> uniforms = new LinkedHashMap<>();
        private VertexFormat vertexFormat;
        private VertexFormat.class_5596 mode;
        private BlendFunction blend;
        private DepthTestFunction depthTest = DepthTestFunction.LEQUAL_DEPTH_TEST;
        /**
         * These settings are stored but never read back: the stub has no getters for depth write,
         * cull, colour writes or bias, which blaze3d's RenderPipeline exposes.
         */
        private boolean depthWrite = true;
        private boolean cull = true;
        private boolean colorWrite = true;
        private boolean alphaWrite = true;
        private float depthBiasFactor;
        private float depthBiasUnits;

        /**
         * Merging a snippet copies only location, shaders, samplers, uniforms, vertex format and
         * blend. Depth, bias, cull and write settings on a snippet are lost, whereas blaze3d's
         * builder takes those from snippets too.
         */
        private void apply(Builder other) {
            if (other.location != null) location = other.location;
            if (other.vertexShader != null) vertexShader = other.vertexShader;
            if (other.fragmentShader != null) fragmentShader = other.fragmentShader;
            samplers.addAll(other.samplers);
            uniforms.putAll(other.uniforms);
            if (other.vertexFormat != null) {
                vertexFormat = other.vertexFormat;
                mode = other.mode;
            }
            if (other.blend != null) blend = other.blend;
        }

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(String path) {
            return withVertexShader(class_2960.method_60656(path));
        }

        public Builder withVertexShader(class_2960 id) {
            this.vertexShader = id;
            return this;
        }

        public Builder withFragmentShader(String path) {
            return withFragmentShader(class_2960.method_60656(path));
        }

        public Builder withFragmentShader(class_2960 id) {
            this.fragmentShader = id;
            return this;
        }

        public Builder withSampler(String name) {
            samplers.add(name);
            return this;
        }

        public Builder withUniform(String name, class_10789 type) {
            uniforms.put(name, type);
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            this.vertexFormat = format;
            this.mode = mode;
            return this;
        }

        public Builder withBlend(BlendFunction blend) {
            this.blend = blend;
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            this.depthTest = function;
            return this;
        }

        public Builder withDepthWrite(boolean depthWrite) {
            this.depthWrite = depthWrite;
            return this;
        }

        public Builder withDepthBias(float factor, float units) {
            this.depthBiasFactor = factor;
            this.depthBiasUnits = units;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withColorWrite(boolean color, boolean alpha) {
            this.colorWrite = color;
            this.alphaWrite = alpha;
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet(this);
        }

        /**
         * Nothing is checked here: a pipeline missing a location, shaders or a vertex format still
         * builds, whereas blaze3d's build throws.
         */
        public RenderPipeline build() {
            return new RenderPipeline(this);
        }
    }
}
