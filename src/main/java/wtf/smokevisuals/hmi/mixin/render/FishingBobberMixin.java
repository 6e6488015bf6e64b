/*
 * Mixin that runs at the head of class_906's method_59755 and can replace its class_243 result. It
 * takes the point that a matrix stored statically in LuaTestHMI maps the origin to and scales it
 * by m. It then adds that point and an offset to field_4686.method_71156(). When the player check
 * fails, the callback is left alone and the original method runs.
 */
package wtf.smokevisuals.hmi.mixin.render;

import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_898;
import net.minecraft.class_906;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wtf.smokevisuals.hmi.LuaTestHMI;

@Mixin(class_906.class)
public abstract class FishingBobberMixin{

    /**
     * Looked up once per mixin instance, when it is built; later calls all read this same
     * dispatcher.
     */
    private class_898 dispatcher = class_310.method_1551().method_1561();

    float DEG_TO_RAD = (float) (Math.PI / 180f);

    @Inject(method = "method_59755", at = @At("HEAD"), cancellable = true)
    private void getHandPos(class_1657 player, float f, float tickProgress, CallbackInfoReturnable<class_243> cir) {
        // Example: if method_41753 returns 480, m is 960 / 480 = 2. Float division by zero gives
        // Infinity rather than throwing.
        float m = 960f / dispatcher.field_4692.method_41808().method_41753();


        // Both candidates are shared static matrices. The one read depends on whether
        // method_65567(player) equals class_1306.field_6183.
        Matrix4f matrix = class_906.method_65567(player) == class_1306.field_6183 ? LuaTestHMI.matricesMain : LuaTestHMI.matricesOff;

        matrix.translate(0,0,0);
        // Multiplying (0,0,0,1) by the matrix yields its translation part. The w component is
        // dropped when worldPos is built below.
        Vector4f tipPos = new Vector4f(0,0,0,1);
        tipPos.mul(matrix);

        class_243 worldPos = new class_243(tipPos.x(), tipPos.y(), tipPos.z());
        worldPos = worldPos.method_1021(m);

        // Only override the line origin for the local player in first person
        if (dispatcher.field_4692.method_31044().method_31034() && player == class_310.method_1551().field_1724) {
            class_243 vec3d = dispatcher.field_4686.method_36425().method_36427(0.7F, 0.0F).method_1021(m).method_1019(worldPos);
            // setReturnValue on a cancellable HEAD injection skips the original body, so the
            // override only applies on this branch.
            cir.setReturnValue(dispatcher.field_4686.method_71156().method_1019(vec3d));
        }
    }

    private void getHandPose(class_1657 player, float f, float tickProgress, CallbackInfoReturnable<class_243> cir) {
        float m = 960f / dispatcher.field_4692.method_41808().method_41753();


        Matrix4f matrix = class_906.method_65567(player) == class_1306.field_6183 ? LuaTestHMI.matricesMain : LuaTestHMI.matricesOff;

        matrix.translate(0,0,0);
        Vector4f tipPos = new Vector4f(0,0,0,1);
        tipPos.mul(matrix);

        class_243 worldPos = new class_243(tipPos.x(), tipPos.y(), tipPos.z());
        worldPos = worldPos.method_1021(m);

        if (dispatcher.field_4692.method_31044().method_31034() && player == class_310.method_1551().field_1724) {
            class_243 vec3d = dispatcher.field_4686.method_36425().method_36427(0.7F, 0.0F).method_1021(m).method_1019(worldPos);
            cir.setReturnValue(dispatcher.field_4686.method_71156().method_1019(vec3d));
        }
    }
}
