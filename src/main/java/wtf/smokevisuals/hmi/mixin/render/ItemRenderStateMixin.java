/*
 * After method_73002 of class_11684 completes, empties DispatcherStorage and then
 * ItemModelStorage.
 */
package wtf.smokevisuals.hmi.mixin.render;

import net.minecraft.class_11684;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.hmi.global.DispatcherStorage;
import wtf.smokevisuals.hmi.global.item_model.ItemModelStorage;

@Mixin(class_11684.class)
public class ItemRenderStateMixin {

    /**
     * A TAIL injection sits before the method's final return, so an earlier return would skip the
     * clearing.
     */
    @Inject(method = "method_73002", at = @At("TAIL"))
    private void clearStorages(CallbackInfo ci){
        DispatcherStorage.clear();
        ItemModelStorage.clear();
    }

}
