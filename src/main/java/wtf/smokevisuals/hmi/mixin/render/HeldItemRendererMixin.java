package wtf.smokevisuals.hmi.mixin.render;

import net.minecraft.class_11659;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.hmi.LuaTestHMI;

@Mixin(class_759.class)
public class HeldItemRendererMixin {

    /**
     * Keeps the pose each first-person held item is drawn with: the right hand's (field_4322) in
     * matricesMain, the left hand's in matricesOff, as FishingBobberMixin reads them.
     */
    @Inject(method = "method_3233", at = @At("HEAD"))
    private void storeHandPose(class_1309 entity, class_1799 stack, class_811 mode, class_4587 matrices, class_11659 queue, int light, CallbackInfo ci) {
        (mode == class_811.field_4322 ? LuaTestHMI.matricesMain : LuaTestHMI.matricesOff).set(matrices.method_23760().method_23761());
    }

}
