/*
 * Collects GUI vertices, already run through the context's pose, into a growable float array plus
 * a parallel int color array, then hands itself to the context's field_59826 through method_70919.
 * Callers add vertices with vertex, then call submit once. submit turns the running min/max of the
 * transformed positions into integer bounds and clips them against the scissor captured at
 * construction. When the shape is drawn, method_70917 streams the stored vertices into a consumer,
 * and the overridden getters supply the pipeline, texture setup, scissor and bounds.
 */
package wtf.smokevisuals.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/** Builder for a GUI-space shape drawn through a custom pipeline with full
 * vertex attributes (color, uv, overlay, light, normal). Coordinates run
 * through the context's current pose when they are added. */
public final class GuiShape implements class_11244 {
    /**
     * Floats per vertex. Slot 2 is never written because color is kept in the separate int array,
     * so ARGB bits are not rounded through a float.
     */
    private static final int STRIDE = 12;

    private final RenderPipeline pipeline;
    private final class_11231 textureSetup;
    private final @Nullable class_8030 scissor;
    /**
     * Copied at construction, so later pose changes on the context do not move vertices already
     * added or still to be added.
     */
    private final Matrix3x2f pose;
    private float[] data = new float[STRIDE * 4];
    private int[] colors = new int[4];
    private int vertices;
    /**
     * Sentinels that the first vertex replaces. They stay at these extremes only when no vertex
     * was added, and submit rejects that case before using them.
     */
    private float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
    private @Nullable class_8030 bounds;
    private final Vector2f tmp = new Vector2f();

    public GuiShape(class_332 context, RenderPipeline pipeline, class_11231 textureSetup) {
        this.pipeline = pipeline;
        this.textureSetup = textureSetup;
        this.scissor = context.field_44659.method_70863();
        this.pose = new Matrix3x2f(context.method_51448());
    }

    public GuiShape vertex(float x, float y, int color, float u, float v, int overlayU, int overlayV,
                           int lightU, int lightV, float normalX, float normalY, float normalZ) {
        // Only x and y survive the 2D transform, and tmp is reused for every call.
        pose.transformPosition(x, y, tmp);
        int index = vertices * STRIDE;
        // Both arrays double together so a vertex's colors slot always exists. For example, with
        // room for 4 vertices, the fifth has index 48, 48 + 12 > 48, so data grows to 96 floats
        // and colors to 8.
        if (index + STRIDE > data.length) {
            float[] grown = new float[data.length * 2];
            System.arraycopy(data, 0, grown, 0, data.length);
            data = grown;
            int[] grownColors = new int[colors.length * 2];
            System.arraycopy(colors, 0, grownColors, 0, colors.length);
            colors = grownColors;
        }
        data[index] = tmp.x;
        data[index + 1] = tmp.y;
        colors[vertices] = color;
        data[index + 3] = u;
        data[index + 4] = v;
        data[index + 5] = overlayU;
        data[index + 6] = overlayV;
        data[index + 7] = lightU;
        data[index + 8] = lightV;
        data[index + 9] = normalX;
        data[index + 10] = normalY;
        data[index + 11] = normalZ;
        vertices++;
        minX = Math.min(minX, tmp.x);
        minY = Math.min(minY, tmp.y);
        maxX = Math.max(maxX, tmp.x);
        maxY = Math.max(maxY, tmp.y);
        return this;
    }

    /** Clamps to the GUI scissor and submits; shapes with fewer than four
     * vertices and fully-scissored shapes are skipped. */
    public void submit(class_332 context) {
        if (vertices < 4) return;
        // Floor and ceil make the box cover every touched pixel. For example, minX 2.3 and maxX
        // 5.1 give left 2 and width 6 - 2 = 4, and the width never drops below 1.
        int left = (int) Math.floor(minX);
        int top = (int) Math.floor(minY);
        class_8030 rect = new class_8030(left, top,
                Math.max(1, (int) Math.ceil(maxX) - left), Math.max(1, (int) Math.ceil(maxY) - top));
        // A null intersection means the shape lies wholly outside the scissor, so it is dropped
        // below.
        bounds = scissor != null ? scissor.method_49701(rect) : rect;
        if (bounds == null) return;
        context.field_59826.method_70919(this);
    }

    /**
     * Overlay and light were stored as floats and are cast back to int here, in the order they
     * were added.
     */
    public void method_70917(class_4588 consumer) {
        for (int i = 0; i < vertices; i++) {
            int index = i * STRIDE;
            consumer.method_22912(data[index], data[index + 1], 0f)
                    .method_39415(colors[i])
                    .method_22913(data[index + 3], data[index + 4])
                    .method_60796((int) data[index + 5], (int) data[index + 6])
                    .method_22921((int) data[index + 7], (int) data[index + 8])
                    .method_22914(data[index + 9], data[index + 10], data[index + 11]);
        }
    }

    @Override
    public RenderPipeline comp_4055() {
        return pipeline;
    }

    @Override
    public class_11231 comp_4056() {
        return textureSetup;
    }

    @Override
    public @Nullable class_8030 comp_4069() {
        return scissor;
    }

    /**
     * Stays null until submit computes it.
     */
    @Override
    public @Nullable class_8030 comp_4274() {
        return bounds;
    }
}
