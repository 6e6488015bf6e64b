package wtf.smokevisuals.hmi.mixin.safety;

import java.lang.reflect.Method;
import java.util.Map;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wtf.smokevisuals.hmi.annotation.Safe;

/**
 * remap = false because the target is a LuaJ class, whose member names are not Minecraft mappings.
 */
@Mixin(targets = "org/luaj/vm2/lib/jse/JavaMethod", remap = false)
public class JavaMethodMixin {

    @Shadow
    @Final
    private Method method;

    @Shadow
    @Final
    private static Map methods;

    static {
        System.out.println("HMI Lua safety layer loaded!");
    }

    // Methods not marked @Safe (other than a Map's getOrDefault/put) are not invoked and return nil
    @Inject(method = "invokeMethod", at = @At("HEAD"), cancellable = true)
    private void isSafe(Object instance, Varargs args, CallbackInfoReturnable<LuaValue> cir) {
        // getOrDefault and put pass only where a Map declares them, not on any other class.
        if (!method.isAnnotationPresent(Safe.class) &&
                !(Map.class.isAssignableFrom(method.getDeclaringClass()) &&
                (method.getName().equals("getOrDefault") ||
                method.getName().equals("put")))){
            cir.setReturnValue(LuaValue.NIL);
        }
    }

}
