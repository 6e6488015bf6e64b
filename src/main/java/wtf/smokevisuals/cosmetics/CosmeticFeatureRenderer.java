/*
 * Draws the cosmetics chosen for a rendered player on top of the player model. method_4199 decides
 * whether the state belongs to the local player, derives a Motion value from state flags and draws
 * one cosmetic per CosmeticType. Each draw applies the model, part and offset transforms to the
 * matrix stack and hands the texture and a CosmeticMesh callback to the queue.
 */
package wtf.smokevisuals.cosmetics;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;

import wtf.smokevisuals.feature.Features;

/**
 * Draws equipped cosmetics onto player models, attached to the head or body part. Geometry is
 * built on the CPU by {@link CosmeticMesh} and submitted through the render command queue.
 */
public class CosmeticFeatureRenderer extends class_3887<class_10055, class_591> {

    public CosmeticFeatureRenderer(class_3883<class_10055, class_591> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_11659 queue, int light, class_10055 state,
                            float limbAngle, float limbDistance) {
        final class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null || state.field_53333) {
            return;
        }
        // field_53528 is compared with the local player's method_5628 here, and is later used to
        // look the entity up when it is someone else.
        final boolean self = state.field_53528 == mc.field_1724.method_5628();
        if (!self && !Features.othersCosmeticsEnabled()) {
            return; // others' cosmetics are drawn only when enabled
        }
        final class_1297 entity = self ? mc.field_1724 : mc.field_1687.method_8469(state.field_53528);
        if (entity == null) {
            return;
        }
        // Flags are tested in priority order: FLYING beats SWIMMING, and MOVING needs field_53451
        // above 0.15; GUI is never produced on this path.
        final Cosmetic.Motion motion = state.field_53411 ? Cosmetic.Motion.FLYING
                : state.field_53412 ? Cosmetic.Motion.SWIMMING
                : state.field_53451 > 0.15f ? Cosmetic.Motion.MOVING : Cosmetic.Motion.IDLE;
        // Each type is drawn independently, and types with no selection are skipped.
        for (CosmeticType type : CosmeticType.values()) {
            // Own selection for the local player, synced selection for others.
            final Cosmetic cosmetic = self ? CosmeticManager.selected(type)
                    : CosmeticSync.remote(entity.method_5667(), type);
            if (cosmetic != null) {
                draw(matrices, queue, light, state, cosmetic, motion);
            }
        }
    }

    private void draw(class_4587 matrices, class_11659 queue, int light, class_10055 state,
                      Cosmetic cosmetic, Cosmetic.Motion motion) {
        // Calling texture here triggers the one-time upload; after a failed upload it keeps
        // returning null.
        final class_2960 texture = cosmetic.texture();
        if (texture == null) {
            return; // skin failed to load
        }
        final class_591 model = method_17165();
        // HEAD attaches to field_3398 and every other attach value to field_3391.
        final class_630 part = cosmetic.attach() == Cosmetic.Attach.HEAD ? model.field_3398 : model.field_3391;

        matrices.method_22903();
        model.method_63512().method_22703(matrices);
        part.method_22703(matrices);
        // The Y offset is negated before translating.
        matrices.method_46416(cosmetic.offsetX(), -cosmetic.offsetY(), cosmetic.offsetZ());
        final float scale = cosmetic.scale() / 16f; // 16 model units per block
        matrices.method_22905(scale, scale, scale);

        // Ticks become seconds at 20 per second, so 30 ticks is 1.5 s; the animation may be null
        // and is passed on unchanged.
        final float ticks = state.field_53328;
        final BedrockAnimation animation = cosmetic.animation(motion);
        final float vOffset = cosmetic.frameOffset(ticks);
        final float seconds = ticks / 20f;

        // The seconds and vOffset values computed above are captured by the callback for use
        // whenever the queue runs it.
        queue.method_73483(matrices, class_12249.method_76000(texture),
                (entry, consumer) -> CosmeticMesh.build(cosmetic, animation, seconds, vOffset,
                        (positions, uvs, nx, ny, nz) -> {
                            // Each callback describes one quad as four vertices, with three
                            // position floats and two UV floats per vertex and one normal for the
                            // whole quad.
                            for (int k = 0; k < 4; k++) {
                                consumer.method_56824(entry, positions[k * 3], positions[k * 3 + 1], positions[k * 3 + 2])
                                        .method_39415(-1)
                                        .method_22913(uvs[k * 2], uvs[k * 2 + 1])
                                        .method_22922(class_4608.field_21444)
                                        .method_60803(light)
                                        .method_60831(entry, nx, ny, nz);
                            }
                        }));
        matrices.method_22909();
    }
}
