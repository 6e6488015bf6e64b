/*
 * Calls HMI mixin handlers through TestGame.hook the way their injection points would. One test
 * stores hand poses through the held-item hook, then asks the fishing bobber hook where the
 * first-person line starts, and checks that the start follows the pose stored for the rod hand.
 * The other test sets the Java-method hook's target by reflection. It checks that scripts may call
 * some methods, while calls to the others are cancelled with a nil result.
 */
package wtf.smokevisuals.hmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_811;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.luaj.vm2.LuaValue;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.hmi.mixin.render.FishingBobberMixin;
import wtf.smokevisuals.hmi.mixin.render.HeldItemRendererMixin;
import wtf.smokevisuals.hmi.mixin.safety.JavaMethodMixin;
import wtf.smokevisuals.hmi.patricles.scripting.Texture;

/** The HMI mixins' handlers, called as their injection points would call them with the mixins applied. */
class HmiHooksTest {

    /** The first-person item of one hand is drawn at this offset (and a little below the eyes). */
    private static void draw(class_811 hand, class_243 at) throws Exception {
        class_4587 matrices = new class_4587();
        // Translates to the requested point with y lowered by 0.3, so the stored pose sits a
        // little under the eye line.
        matrices.method_46416((float) at.field_1352, (float) at.field_1351 - 0.3F, (float) at.field_1350);
        // The hook keeps this hand's transformed pose, which the bobber hook later reads.
        TestGame.hook(new HeldItemRendererMixin(), "storeHandPose",
            null, null, hand, matrices, null, 0xF000F0, new CallbackInfo("method_3233", false));
    }

    private static class_243 lineOrigin(Main game) throws Exception {
        // The cancellable callback carries the handler's answer back as its return value.
        CallbackInfoReturnable<class_243> cir = new CallbackInfoReturnable<>("method_59755", true);
        // An empty anonymous subclass supplies the instance the handler runs on.
        TestGame.hook(new FishingBobberMixin() { }, "getHandPos", game.client().field_1724, 0F, 1F, cir);
        return cir.getReturnValue();
    }

    @Test
    void theFirstPersonLineStartsAtTheDrawnPoseOfTheHandHoldingTheRod() throws Exception {
        Main game = TestGame.start();
        game.join("127.0.0.1");
        game.frame();
        class_4184 camera = game.client().field_1773.method_19418();
        // The camera's sideways unit vector: scaling it by -2, 0.1 and 0.5 places the hands along
        // it.
        class_243 right = camera.method_36425().method_36427(1F, 0F);
        draw(class_811.field_4321, right.method_1021(-2));  // the free left hand, far to the left
        draw(class_811.field_4322, right.method_1021(0.1)); // the stand-in's rod is in the right hand
        // Takes the line origin relative to the camera position and projects it onto the right
        // vector, which measures how far right it sits.
        double near = lineOrigin(game).method_1020(camera.method_71156()).method_1026(right);
        draw(class_811.field_4322, right.method_1021(0.5));
        double far = lineOrigin(game).method_1020(camera.method_71156()).method_1026(right);
        // Moving the rod hand from 0.1 to 0.5 must push the origin further right. The 0.4 below is
        // that step, so at a field of view of 80 the expected gap is 0.4 times 12, or 4.8.
        assertTrue(near > 0 && far > near, "to the right of the camera: " + near + ", " + far);
        // The hand's offset is scaled as the camera's is, by 960 over the field of view.
        assertEquals(0.4 * 960 / game.client().field_1690.method_41808().method_41753(), far - near, 1e-3);
    }

    /**
     * Puts the target into a fresh mixin's private method field, runs isSafe with a cancellable
     * callback and returns the callback, where a cancelled one means the call was refused.
     */
    private static CallbackInfoReturnable<LuaValue> scriptCalls(Method target) throws Exception {
        JavaMethodMixin mixin = new JavaMethodMixin();
        Field method = JavaMethodMixin.class.getDeclaredField("method");
        method.setAccessible(true);
        method.set(mixin, target);
        CallbackInfoReturnable<LuaValue> cir = new CallbackInfoReturnable<>("invokeMethod", true);
        TestGame.hook(mixin, "isSafe", null, null, cir);
        return cir;
    }

    @Test
    void scriptsRunOnlyJavaMethodsMarkedSafe() throws Exception {
        CallbackInfoReturnable<LuaValue> safe = scriptCalls(Texture.class.getMethod("of", String.class, String.class));
        assertFalse(safe.isCancelled());
        // An allowed call leaves the callback uncancelled with no return value set.
        assertNull(safe.getReturnValue());
        CallbackInfoReturnable<LuaValue> unmarked = scriptCalls(System.class.getMethod("exit", int.class));
        assertTrue(unmarked.isCancelled());
        assertSame(LuaValue.NIL, unmarked.getReturnValue());
        // HashMap.put is allowed while ByteBuffer.put is refused, so the decision does not rest on
        // the method name alone.
        assertFalse(scriptCalls(java.util.HashMap.class.getMethod("put", Object.class, Object.class)).isCancelled());
        assertTrue(scriptCalls(java.nio.ByteBuffer.class.getMethod("put", byte.class)).isCancelled());
    }
}
