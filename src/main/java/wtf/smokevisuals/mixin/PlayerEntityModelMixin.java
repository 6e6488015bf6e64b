/*
 * When Features.jerkingEnabled() is on, sets fixed angles on field_3401 of the local player's
 * model at the tail of method_62110. PlayerEmoteMixin also writes field_3401 at that same tail,
 * and the shown code sets no order between the two.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_10055;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Features;

@Mixin(class_591.class)
public abstract class PlayerEntityModelMixin extends class_572<class_10055> {
    /**
     * Never called; it exists only because extending class_572 to reach field_3401 requires a
     * constructor.
     */
    private PlayerEntityModelMixin() {
        super(null);
    }

    private static final float BASE_PITCH = -0.42f;
    private static final float BASE_ROLL = -0.4f;
    private static final float BASE_YAW = -0.1f;
    private static final float SWING_PITCH = 0.2f;
    private static final float SWING_ROLL = 0.05f;
    private static final float SPEED = 0.95f;

    @Inject(method = "method_62110(Lnet/minecraft/class_10055;)V", at = @At("TAIL"))
    private void smokevisuals$jerking(class_10055 state, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (!Features.jerkingEnabled() || mc.field_1724 == null || state.field_53528 != mc.field_1724.method_5628()) return;

        // wave spans -1 to 1, so field_3654 moves between -0.62 and -0.22 and field_3674 between
        // -0.45 and -0.35. One cycle takes about 6.6 units of field_53328 (2π / 0.95).
        float wave = (float) Math.sin(state.field_53328 * SPEED);
        field_3401.field_3654 = BASE_PITCH + SWING_PITCH * wave;
        field_3401.field_3675 = BASE_YAW;
        field_3401.field_3674 = BASE_ROLL + SWING_ROLL * wave;
    }
}
