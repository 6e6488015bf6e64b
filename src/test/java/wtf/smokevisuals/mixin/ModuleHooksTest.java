/*
 * Tests each feature's mixin handler by calling it directly through TestGame.hook, with the
 * arguments the injected vanilla method would pass, against one game that start() launches and
 * joins once for the whole class. A handler named X is reached as smokevisuals$X. cancels adds a
 * cancellable CallbackInfo as the last argument and reports whether the handler cancelled it.
 * Where a handler wraps a vanilla call, the test passes a lambda Operation that records what
 * reaches it, so the checks read the values the handler hands on. Most tests check the feature off
 * first, then switch it on through Features, whose static switches stay set after a test ends.
 */
package wtf.smokevisuals.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_11245;
import net.minecraft.class_11659;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_303;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5636;
import net.minecraft.client.main.Main;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.cosmetics.CosmeticSync;
import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.feature.Freelook;
import wtf.smokevisuals.render.CsKnifes;
import wtf.smokevisuals.render.RenderUtil;

/** Each module's hook, called through its mixin class as the game would call it with the mixin applied. */
class ModuleHooksTest {
    /**
     * Shared by every test and set once in start() before any test runs.
     */
    private static Main game;

    @BeforeAll
    static void start() {
        // Started and joined to the loopback address only once, so every test runs against the
        // same joined game.
        game = TestGame.start();
        game.join("127.0.0.1");
    }

    /** Calls the mixin's handler by name with the arguments the injected method would pass. */
    private static Object hook(Object mixin, String handler, Object... args) throws Exception {
        // Tests pass only the bare handler name; for example "fog" reaches smokevisuals$fog.
        return TestGame.hook(mixin, "smokevisuals$" + handler, args);
    }

    /**
     * Runs a handler that may cancel the injected method and tells whether it did, that is,
     * whether the vanilla code would have been skipped.
     */
    private static boolean cancels(Object mixin, String handler, Object... args) throws Exception {
        // true makes the info cancellable; Mixin's CallbackInfo throws if cancel is called on one
        // that is not.
        CallbackInfo ci = new CallbackInfo(handler, true);
        // The info goes after the target's own arguments, as injected handlers take it; for
        // example fullBright receives (0.5F, ci).
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = ci;
        hook(mixin, handler, all);
        return ci.isCancelled();
    }

    @Test
    void fullBrightReplacesTheLightmapUpdate() throws Exception {
        // With the feature off the handler lets the lightmap update run; with it on, the update is
        // cancelled.
        assertFalse(cancels(new FullBrightMixin(), "fullBright", 0.5F));
        Features.fullBright.setEnabled(true);
        assertTrue(cancels(new FullBrightMixin(), "fullBright", 0.5F));
    }

    @Test
    void worldTimeKeepsTheDayAndSetsTheChosenTime() throws Exception {
        // With the feature off, the time given is returned as is.
        assertEquals(30000L, hook(new WorldTimeMixin(), "worldTime", 30000L));
        Features.worldTime.setEnabled(true);
        Features.worldTime.setMode(3); // night
        // 30000 is in day 1 (30000 / 24000), so night gives 24000 + 18000 = 42000: the day count
        // is kept and only the time within the day becomes 18000.
        assertEquals(42000L, hook(new WorldTimeMixin(), "worldTime", 30000L));
        // 5000 is in day 0, so the result is just 18000.
        assertEquals(18000L, hook(new WorldTimeMixin(), "worldTime", 5000L));
    }

    @Test
    void fogFollowsCustomFogInAirAndClearWaterUnderWater() throws Exception {
        // A one-slot array lets the lambda record the arguments of its latest call; a captured
        // local could not be reassigned.
        Object[][] sent = new Object[1][];
        // Stands in for the wrapped vanilla call. The assertions read sent[0][4] and sent[0][5],
        // the two floats the handler passes on after the Vector4f.
        Operation<Void> shader = args -> {
            sent[0] = args;
            return null;
        };
        // Held in an array so the test can change what the camera's method_19334 returns between
        // calls.
        class_5636[] medium = {class_5636.field_27888};
        class_4184 camera = new class_4184() {
            @Override
            public class_5636 method_19334() {
                return medium[0];
            }
        };
        Object mixin = new FogMixins.World();
        // With custom fog off, the floats 0 and 192 reach the Operation unchanged.
        hook(mixin, "fog", null, null, 0, new Vector4f(1), 0F, 192F, 180F, 192F, 200F, 220F, shader, camera);
        assertEquals(0F, sent[0][4]);
        assertEquals(192F, sent[0][5]);

        Features.customFog.setEnabled(true); // 64 blocks at 60% by default
        hook(mixin, "fog", null, null, 0, new Vector4f(1), 0F, 192F, 180F, 192F, 200F, 220F, shader, camera);
        // With the default 64 blocks at 60%, the start becomes 64 × 0.4 = 25.6 and the end becomes
        // 64, replacing 0 and 192.
        assertEquals(64F * 0.4F, (float) sent[0][4], 1e-4F);
        assertEquals(64F, sent[0][5]);
        int rgb = Features.customFogColor();
        // The colour vector's z is the low byte of customFogColor over 255 (for example 0x33 gives
        // 0.2), and its w is set to 1.
        assertEquals((rgb & 0xFF) / 255F, ((Vector4f) sent[0][3]).z, 1e-6F);
        assertEquals(1F, ((Vector4f) sent[0][3]).w);

        medium[0] = class_5636.field_27886; // under water, custom fog stays off the water fog
        // With field_27886 and clearWater off, the end of 96 passes through even though custom fog
        // is still on.
        Features.clearWater.setEnabled(false);
        hook(mixin, "fog", null, null, 0, new Vector4f(1), -8F, 96F, 180F, 192F, 200F, 220F, shader, camera);
        assertEquals(96F, sent[0][5]);
        Features.clearWater.setEnabled(true);
        // Sets clearWater's first number to 50.
        Features.clearWater.numbers().get(0).setValue(50);
        hook(mixin, "fog", null, null, 0, new Vector4f(1), -8F, 96F, 180F, 192F, 200F, 220F, shader, camera);
        // With that value, start -8 becomes 86 and end 96 becomes 144.
        assertEquals(86F, sent[0][4]);
        assertEquals(144F, sent[0][5]);
    }

    @Test
    void clearWaterHidesTheUnderwaterOverlayByItsOption() throws Exception {
        Object mixin = new FogMixins.WaterOverlay();
        // The overlay is cancelled only while clearWater is on and its first setting is enabled;
        // the first and last calls each break one of those two conditions.
        Features.clearWater.setEnabled(false);
        assertFalse(cancels(mixin, "noWaterOverlay", null, null, null));
        Features.clearWater.setEnabled(true);
        assertTrue(cancels(mixin, "noWaterOverlay", null, null, null));
        Features.clearWater.settings().get(0).setEnabled(false);
        assertFalse(cancels(mixin, "noWaterOverlay", null, null, null));
    }

    @Test
    void aspectRatioSetsTheProjectionsWidthToHeight() throws Exception {
        // A real 16:9 projection. Its m00 is 1 / (tan(fov / 2) × aspect), so here it changes with
        // the aspect and nothing else.
        Matrix4f projection = new Matrix4f().perspective(1.2F, 16F / 9F, 0.05F, 256F);
        float m00 = projection.m00();
        hook(new AspectRatioMixin(), "aspectRatio", projection);
        // With the feature off, the matrix is left as it was.
        assertEquals(m00, projection.m00());
        Features.aspectRatio.setEnabled(true);
        Features.aspectRatio.setMode(0); // 4:3
        Matrix4f result = (Matrix4f) hook(new AspectRatioMixin(), "aspectRatio", projection);
        // Mode 0 must give the m00 of a fresh 4:3 projection built with the same fov and planes.
        assertEquals(new Matrix4f().perspective(1.2F, 4F / 3F, 0.05F, 256F).m00(), result.m00(), 1e-5F);
    }

    @Test
    void noHurtCamStopsTiltBobbingAndFovEffects() throws Exception {
        // With the feature off, steadyView does not cancel and noFovChange returns its 1
        // unchanged. With it on, steadyView cancels and noFovChange returns 0.
        assertFalse(cancels(new NoHurtCamMixins.View(), "steadyView", new class_4587(), 0.5F));
        assertEquals(1F, hook(new NoHurtCamMixins.Fov(), "noFovChange", 1F));
        Features.noHurtCam.setEnabled(true);
        assertTrue(cancels(new NoHurtCamMixins.View(), "steadyView", new class_4587(), 0.5F));
        assertEquals(0F, hook(new NoHurtCamMixins.Fov(), "noFovChange", 1F));
    }

    @Test
    void swingAnimationEasesTheFirstPersonSwing() throws Exception {
        assertEquals(0.25F, hook(new SwingAnimationMixin(), "swing", 0.25F));
        Features.swingAnimation.setEnabled(true);
        // With the feature on, 0.25 in gives 0.15625 out (five eighths of it); with it off, the
        // value passes through.
        assertEquals(0.15625F, hook(new SwingAnimationMixin(), "swing", 0.25F));
    }

    @Test
    void tabSlidesInAndIsStillDrawnWhileSlidingOut() throws Exception {
        // The lambda records m21 of the context's matrix and the key's method_1434 at the moment
        // vanilla draws; NaN in drawn[0] means vanilla has not run.
        class_332 context = game.frame();
        class_304 key = game.client().field_1690.field_1907;
        float[] drawn = {Float.NaN, 0};
        Operation<Void> vanilla = args -> {
            drawn[0] = context.method_51448().m21;
            drawn[1] = key.method_1434() ? 1 : 0;
            return null;
        };
        Object mixin = new AnimationsMixins.Hud();
        Features.animations.setEnabled(true);
        // Two calls 30 ms apart with method_23481(true). The second must draw with m21 between 0
        // and minus half of method_51443(), that is, part of the way in.
        key.method_23481(true);
        hook(mixin, "tab", context, null, vanilla);
        Thread.sleep(30);
        hook(mixin, "tab", context, null, vanilla);
        assertTrue(drawn[0] < 0 && drawn[0] > -context.method_51443() / 2F, "slid in part way: " + drawn[0]);
        key.method_23481(false);
        // After method_23481(false) the handler still calls vanilla, with method_1434 reading true
        // during the call (drawn[1] is 1). Afterwards it reads false again and the matrix's m21 is
        // back at 0.
        hook(mixin, "tab", context, null, vanilla);
        assertEquals(1, drawn[1]);
        assertFalse(key.method_1434());
        assertEquals(0F, context.method_51448().m21);

        Features.animations.setEnabled(false);
        // With the feature off, vanilla draws at m21 0 and the key is not forced, so drawn[1] is
        // 0.
        hook(mixin, "tab", context, null, vanilla);
        assertEquals(0F, drawn[0]);
        assertEquals(0, drawn[1]);
    }

    @Test
    void hotbarSelectionSlidesTowardTheNewSlot() throws Exception {
        class_332 context = game.frame();
        // Records m20 of the matrix when vanilla draws the sprite.
        float[] shift = {Float.NaN};
        Operation<Void> vanilla = args -> {
            shift[0] = context.method_51448().m20;
            return null;
        };
        Object mixin = new AnimationsMixins.Hud();
        class_2960 selection = class_2960.method_60656("hud/hotbar_selection");
        Features.animations.setEnabled(true);
        // The first selection sprite, at 100, has no earlier slot to slide from, so it draws with
        // no shift.
        hook(mixin, "hotbar", context, null, selection, 100, 0, 24, 23, vanilla);
        assertEquals(0F, shift[0]);
        Thread.sleep(20);
        // 20 ms later the selection is at 140. It is drawn shifted back by less than 40, so it
        // sits between 100 and 140.
        hook(mixin, "hotbar", context, null, selection, 140, 0, 24, 23, vanilla);
        assertTrue(shift[0] < 0 && shift[0] > -40, "between the slots: " + shift[0]);
        // Another sprite id is not shifted; only hud/hotbar_selection moves.
        hook(mixin, "hotbar", context, null, class_2960.method_60656("hud/hotbar"), 0, 0, 182, 22, vanilla);
        assertEquals(0F, shift[0]);
    }

    @Test
    void chatWheelScrollIsQueuedAndScrolledAsTheScreenRenders() throws Exception {
        class_338 hud = game.client().field_1705.method_1743();
        int[] direct = {0};
        // Counts the lines that reach vanilla directly, taken from args[1].
        Operation<Void> vanilla = args -> {
            direct[0] += (int) args[1];
            return null;
        };
        Object mixin = new AnimationsMixins.ChatScroll();
        Features.animations.setEnabled(true);
        // With the feature on, the 3 lines are queued rather than passed on, so direct stays 0.
        hook(mixin, "queueScroll", hud, 3, vanilla);
        // Two scroll calls 50 ms apart, each with a non-cancellable info, carry out the queued
        // lines, so scrolledLines ends at 3.
        hook(mixin, "scroll", null, 0, 0, 0F, new CallbackInfo("scroll", false));
        Thread.sleep(50);
        hook(mixin, "scroll", null, 0, 0, 0F, new CallbackInfo("scroll", false));
        assertEquals(0, direct[0]);
        assertEquals(3, hud.scrolledLines());

        Features.animations.setEnabled(false);
        // With the feature off, the 2 lines go straight to vanilla.
        hook(mixin, "queueScroll", hud, 2, vanilla);
        assertEquals(2, direct[0]);
    }

    @Test
    void newChatLinesFadeIn() throws Exception {
        // Lines are stamped with the hud's method_1738 value: the fresh line with the current
        // value, the old one with 100 less.
        int now = game.client().field_1705.method_1738();
        class_303.class_7590 fresh = new class_303.class_7590(now, class_2561.method_43470("hi"), true);
        class_303.class_7590 old = new class_303.class_7590(now - 100, class_2561.method_43470("hi"), true);
        Object mixin = new AnimationsMixins.ChatFade();
        Features.animations.setEnabled(true);
        // With the feature on, a fresh line gets under half of the 0.8 it would otherwise have.
        // The old line keeps 0.8, and so does the fresh one once the feature is off.
        assertTrue((float) hook(mixin, "fadeIn", 0.8F, fresh) < 0.8F * 0.5F);
        assertEquals(0.8F, hook(mixin, "fadeIn", 0.8F, old));
        Features.animations.setEnabled(false);
        assertEquals(0.8F, hook(mixin, "fadeIn", 0.8F, fresh));
    }

    @Test
    void mouseTurnsTheFreeCameraWhileFreelookIsActive() throws Exception {
        class_310 client = game.client();
        // With freelook off, mouse movement is not cancelled.
        assertFalse(cancels(new FreelookLookMixin(), "look", 100.0, 20.0));
        Features.freelook.setEnabled(true);
        // A tick runs after enabling, before Freelook.yaw() is read as the starting value.
        game.tick(1);
        float yaw = Freelook.yaw();
        // With freelook on, the movement is cancelled and turns the free camera instead. 100 adds
        // 15 to its yaw and 20 adds 3 to a pitch that starts from the player's method_36455, both
        // scaled by 0.15.
        assertTrue(cancels(new FreelookLookMixin(), "look", 100.0, 20.0));
        assertEquals(yaw + 15F, Freelook.yaw(), 1e-4F);
        assertEquals(client.field_1724.method_36455() + 3F, Freelook.pitch(), 1e-4F);
        Features.freelook.setEnabled(false);
        // After disabling and a tick, movement passes through again.
        game.tick(1);
        assertFalse(cancels(new FreelookLookMixin(), "look", 100.0, 20.0));
    }

    @Test
    void itemsDrawnUnderAFadeTakeItsAlphaOnce() throws Exception {
        class_11245 faded = new class_11245();
        class_11245 plain = new class_11245();
        // Only the item remembered while an alpha of 0.5 is pushed is faded.
        RenderUtil.pushAlpha(0.5F);
        assertSame(faded, hook(new ItemAlphaMixins.Submit(), "remember", faded));
        RenderUtil.popAlpha();
        hook(new ItemAlphaMixins.Submit(), "remember", plain);
        Object draw = new ItemAlphaMixins.Draw();
        // All four bytes of -1 (0xFFFFFFFF) become 0x80, half of 255 rounded up.
        assertEquals(0x80808080, hook(draw, "fade", -1, faded));
        // The same item a second time stays at -1, so the fade is applied only once; plain is
        // never faded.
        assertEquals(-1, hook(draw, "fade", -1, faded));
        assertEquals(-1, hook(draw, "fade", -1, plain));
    }

    @Test
    void knivesDrawThePlayersRightArm() throws Exception {
        // renderAttachedArm is private, so it is reached by reflection and invoked with a null
        // receiver, as a static method.
        Method arm = CsKnifes.class.getDeclaredMethod("renderAttachedArm", class_4587.class, class_11659.class, int.class);
        arm.setAccessible(true);
        // The handler runs before the arm is drawn. Afterwards the renderer must have counted
        // exactly one right arm.
        hook(new CsKnifesArmMixin(), "knifeArm", new CallbackInfo("<init>", false));
        arm.invoke(null, new class_4587(), class_11659.immediate(), 0xF000F0);
        assertEquals(1, game.client().method_1561().method_74405(game.client().field_1724).rightArms);
    }

    @Test
    void skinPartsCarryTheCosmeticSignalInTheTopBit() throws Exception {
        // With CosmeticSync's level set, as it is at this point, 0x7F gains the top bit 0x80,
        // giving 0xFF.
        assertEquals(0xFF, hook(new CosmeticSignalMixin(), "signal", 0x7F));
        Field level = CosmeticSync.class.getDeclaredField("level");
        level.setAccessible(true);
        // level is private and static, so it is cleared by reflection. After that, 0xFF loses the
        // top bit, giving 0x7F.
        level.set(null, false);
        assertEquals(0x7F, hook(new CosmeticSignalMixin(), "signal", 0xFF));
    }
}
