/*
 * Makes items settle as they land. After method_62470 fills a class_10039 state from a class_1542,
 * the code tracks each entity's grounded flag and landing time. It then stores a triple of
 * grounded flag, blend and angle keyed by that state. Inside method_3996, lying() reads the triple
 * to pin the bob and yaw values, and the wrapped draw call applies the lift and rotation. The
 * extract hook has to run before the render for the same state, or the render finds no entry.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_10039;
import net.minecraft.class_10428;
import net.minecraft.class_11659;
import net.minecraft.class_1542;
import net.minecraft.class_238;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Features;

@Mixin(class_916.class)
public abstract class ItemPhysicsMixin {

    /**
     * Per-entity landing record: ground is the flag seen on the previous extract, landTime is when
     * it last turned true in seconds, and landAngle is the spin at that moment folded into
     * -180..180.
     */
    private static final class Track {
        boolean ground;
        float landTime = -10.0f;
        float landAngle;
    }

    /**
     * Weak keys let entries drop once their entity or state is no longer referenced elsewhere, and
     * both static maps are shared by all renders.
     */
    private static final Map<class_1542, Track> TRACKS = new WeakHashMap<>();
    private static final Map<class_10039, float[]> GROUND = new WeakHashMap<>();

    @Inject(method = "method_62470(Lnet/minecraft/class_1542;Lnet/minecraft/class_10039;F)V", at = @At("TAIL"))
    private void smokevisuals$remember(class_1542 entity, class_10039 state, float tickProgress, CallbackInfo ci) {
        // Age in ticks plus the partial tick, divided by 20, gives seconds; for example, age 30
        // with tickProgress 0.5 gives 1.525.
        float time = (entity.field_6012 + tickProgress) / 20.0f;
        Track t = TRACKS.computeIfAbsent(entity, e -> new Track());
        boolean ground = entity.method_24828();
        // Spin grows 420 degrees per second plus field_53435 times 57.3, wrapped into 0..360; for
        // example, time 1.0 with offset 0 gives 60.
        float spin = (time * 420.0f + state.field_53435 * 57.3f) % 360.0f;

        // Only the change from not grounded to grounded records a landing, so landTime stays fixed
        // while the item keeps lying.
        if (ground && !t.ground) {
            t.landTime = time;
            // Folding makes the settle take the shorter way round; for example, 300 becomes -60
            // and eases back to 0.
            t.landAngle = spin > 180.0f ? spin - 360.0f : spin;
        }
        t.ground = ground;

        float blend = 0.0f;
        float angle = spin;
        if (ground) {
            // d ramps from 0 to 1 over 0.35 s and blend is the ease-out 1-(1-d)^2. At 0.175 s, d
            // is 0.5 and blend 0.75, so the angle is a quarter of landAngle.
            float d = Math.min(1.0f, Math.max(0.0f, (time - t.landTime) / 0.35f));
            blend = 1.0f - (1.0f - d) * (1.0f - d);
            angle = t.landAngle * (1.0f - blend);
        }
        // The array layout read later is: [0] grounded as 1 or 0, [1] blend, [2] angle. A
        // non-grounded item stores blend 0 with the free spin.
        GROUND.put(state, new float[]{ground ? 1.0f : 0.0f, blend, angle});
    }

    private static boolean lying(Object state) {
        float[] d = GROUND.get(state);
        // A disabled feature or a missing entry counts as not lying, and 0.5 only separates the
        // stored 0 and 1.
        return Features.itemPhysicsEnabled() && d != null && d[0] > 0.5f;
    }

    @ModifyExpressionValue(
            method = "method_3996(Lnet/minecraft/class_10039;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3532;method_15374(D)F")
    )
    private float smokevisuals$noBob(float original, class_10039 state) {
        // While lying, the method_15374 result is replaced by a constant -1, so it no longer
        // varies with time.
        return lying(state) ? -1.0f : original;
    }

    @ModifyExpressionValue(
            method = "method_3996(Lnet/minecraft/class_10039;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1542;method_27314(FF)F")
    )
    private float smokevisuals$fixedYaw(float original, class_10039 state) {
        // While lying, this uses the state's field_53435, the same offset that seeds the spin,
        // instead of the computed value.
        return lying(state) ? state.field_53435 : original;
    }

    /**
     * Flat items are lifted and tipped over as they land; other items only settle
     * their spin angle.
     */
    @WrapOperation(
            method = "method_3996(Lnet/minecraft/class_10039;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_916;method_72986(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_10428;Lnet/minecraft/class_5819;Lnet/minecraft/class_238;)V")
    )
    private void smokevisuals$lay(class_4587 matrices, class_11659 queue, int light, class_10428 stack,
            class_5819 random, class_238 box, Operation<Void> original) {
        // The triple is looked up by the object passed as stack, and with the feature off or no
        // entry the draw runs with unchanged matrices.
        float[] d = Features.itemPhysicsEnabled() ? GROUND.get(stack) : null;
        if (d != null) {
            float blend = d[1];
            float angle = d[2];
            // Flat means the method_17941 extent is under 0.15 and the method_17940 extent exceeds
            // twice that; for example, 0.0625 against 0.5 qualifies, but a 0.5 cube does not.
            boolean flat = box.method_17941() < 0.15 && box.method_17940() > box.method_17941() * 2.0;
            if (flat) {
                // The lift equals field_1322 - field_1321 - 0.0525, so a box with field_1321 0 and
                // field_1322 0.0625 rises 0.01, scaled by blend together with the tip.
                float lift = (float) ((-box.field_1321 + 0.01) - (-box.field_1322 + 0.0625));
                matrices.method_46416(0.0f, lift * blend, 0.0f);
                matrices.method_22907(class_7833.field_40714.rotationDegrees(-90.0f * blend + angle));
            } else {
                matrices.method_22907(class_7833.field_40714.rotationDegrees(angle));
            }
        }
        original.call(matrices, queue, light, stack, random, box);
    }
}
