/*
 * Adds a feature layer to the player model that draws a translucent cone over the head, only for
 * the local player and only while the feature is turned on. The render method positions the stack
 * at the head part and queues a mesh; the queued lambda calls one of two builders, picked by the
 * shader setting. The builders share the same ring geometry and differ only in the layer and
 * per-vertex data.
 */
package wtf.smokevisuals.render;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Matrix4f;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.feature.Features;

/**
 * Draws a cone above the local player's head.
 */
public class ChinaHatFeatureRenderer extends class_3887<class_10055, class_591> {
    private static final int SEGMENTS = 48;
    private static final float RADIUS = 0.62f;
    private static final float BASE_Y = -0.52f;
    private static final float APEX_Y = -0.82f;
    private static final float SHADER_ALPHA = 0.90f;

    public ChinaHatFeatureRenderer(class_3883<class_10055, class_591> context) {
        super(context);
    }

    @Override public void method_4199(class_4587 matrices, class_11659 queue, int light, class_10055 state, float limbAngle, float limbDistance) {
        class_310 mc = class_310.method_1551();
        // The render state is matched to the local player by comparing its id field with the
        // number the client player reports, so other players get no cone.
        if (!Features.chinaHatEnabled() || mc.field_1724 == null || state.field_53528 != mc.field_1724.method_5628()) return;
        // Paired with the call at the end of the method, so the head transform below does not leak
        // into later layers.
        matrices.method_22903();
        this.method_17165().method_63512().method_22703(matrices);
        class_630 head = this.method_17165().method_2838();
        // Model part offsets are in pixels; dividing by 16 turns them into block units.
        matrices.method_46416(head.field_3657 / 16f, head.field_3656 / 16f, head.field_3655 / 16f);
        int color = Features.chinaHatColor();
        if (Features.chinaHatShader()) {
            class_1921 layer = WorldFx.effect(Features.chinaHatEffect());
            int effectColor = WorldFx.argb(color, SHADER_ALPHA);
            queue.method_73483(matrices, layer, (entry, consumer) -> drawShader(
                    entry.method_23761(), consumer, effectColor));
        } else {
            queue.method_73483(matrices, class_12249.method_76023(), (entry, consumer) -> drawDefault(
                    entry.method_23761(), consumer, color));
        }
        matrices.method_22909();
    }

    private static void drawDefault(Matrix4f matrix, class_4588 buffer, int color) {
        int apex = Theme.alpha(color, 0.35f);
        int rim = Theme.alpha(color, 0.70f);
        // 48 segments of 7.5 degrees each; segment 0 runs from (0.62, 0) to about (0.615, 0.081)
        // in x and z.
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = Math.PI * 2.0 * i / SEGMENTS;
            double a1 = Math.PI * 2.0 * (i + 1) / SEGMENTS;
            float x0 = (float) Math.cos(a0) * RADIUS, z0 = (float) Math.sin(a0) * RADIUS;
            float x1 = (float) Math.cos(a1) * RADIUS, z1 = (float) Math.sin(a1) * RADIUS;
            // The apex is emitted twice so each four-vertex quad collapses into a triangle; the
            // rim pair is then written x1 before x0, which sets the winding.
            buffer.method_22918(matrix, 0, APEX_Y, 0).method_39415(apex);
            buffer.method_22918(matrix, 0, APEX_Y, 0).method_39415(apex);
            buffer.method_22918(matrix, x1, BASE_Y, z1).method_39415(rim);
            buffer.method_22918(matrix, x0, BASE_Y, z0).method_39415(rim);
        }
    }

    private static void drawShader(Matrix4f matrix, class_4588 buffer, int color) {
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = Math.PI * 2.0 * i / SEGMENTS;
            double a1 = Math.PI * 2.0 * (i + 1) / SEGMENTS;
            float x0 = (float) Math.cos(a0) * RADIUS, z0 = (float) Math.sin(a0) * RADIUS;
            float x1 = (float) Math.cos(a1) * RADIUS, z1 = (float) Math.sin(a1) * RADIUS;
            // The apex gets the texture centre (0.5, 0.5), while the rim corners take (1, 1) and
            // (0, 1).
            WorldFx.vertex(buffer, matrix, 0, APEX_Y, 0, color, .5F, .5F, 1, false);
            WorldFx.vertex(buffer, matrix, 0, APEX_Y, 0, color, .5F, .5F, 1, false);
            WorldFx.vertex(buffer, matrix, x1, BASE_Y, z1, color, 1, 1, 1, false);
            WorldFx.vertex(buffer, matrix, x0, BASE_Y, z0, color, 0, 1, 1, false);
        }
    }
}
