package wtf.smokevisuals;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_1007;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

import wtf.smokevisuals.alt.AltStorage;
import wtf.smokevisuals.clickgui.BindSetting;
import wtf.smokevisuals.clickgui.ClickGui;
import wtf.smokevisuals.clickgui.ClickGuiScreen;
import wtf.smokevisuals.clickgui.ConfigManager;
import wtf.smokevisuals.clickgui.GuiSettings;
import wtf.smokevisuals.clickgui.SubSetting;
import wtf.smokevisuals.command.Commands;
import wtf.smokevisuals.command.Macros;
import wtf.smokevisuals.cosmetics.CosmeticFeatureRenderer;
import wtf.smokevisuals.cosmetics.CosmeticManager;
import wtf.smokevisuals.cosmetics.CosmeticSync;
import wtf.smokevisuals.cosmetics.Emotes;
import wtf.smokevisuals.discord.DiscordRpc;
import wtf.smokevisuals.feature.Alerts;
import wtf.smokevisuals.feature.ClickPearl;
import wtf.smokevisuals.feature.CombatFx;
import wtf.smokevisuals.feature.Freelook;
import wtf.smokevisuals.feature.Optimizer;
import wtf.smokevisuals.feature.Ping;
import wtf.smokevisuals.feature.ShulkerPreview;
import wtf.smokevisuals.feature.SmokeUsers;
import wtf.smokevisuals.hud.HudEditScreen;
import wtf.smokevisuals.hud.HudManager;
import wtf.smokevisuals.keybind.KeyBind;
import wtf.smokevisuals.keybind.KeyBinds;
import wtf.smokevisuals.lang.Lang;
import wtf.smokevisuals.net.RedirectSync;
import wtf.smokevisuals.net.ServerLink;
import wtf.smokevisuals.notify.Notifications;
import wtf.smokevisuals.render.BlockHighlightRenderer;
import wtf.smokevisuals.render.Bubbles;
import wtf.smokevisuals.render.ChinaHatFeatureRenderer;
import wtf.smokevisuals.render.DamageNumbers;
import wtf.smokevisuals.render.HitColor;
import wtf.smokevisuals.render.JumpCircles;
import wtf.smokevisuals.render.LowHealth;
import wtf.smokevisuals.render.MotionBlur;
import wtf.smokevisuals.render.PanelBlur;
import wtf.smokevisuals.render.Predictions;
import wtf.smokevisuals.render.Saturation;
import wtf.smokevisuals.render.TargetEsp;
import wtf.smokevisuals.render.TotemHotbar;
import wtf.smokevisuals.render.TotemReminder;
import wtf.smokevisuals.render.Trails;

public class SmokeVisualsClient implements ClientModInitializer {
    public static class_304 menuKey;
    public static class_304 inspectKnifeKey;

    @Override
    public void onInitializeClient() {
        GuiSettings.load();
        HudManager.init();
        ClickGui.init();
        ConfigManager.loadState(); // restore the last saved config state

        // Both keys share the "smokevisuals:main" category. Their defaults are right shift and G.
        class_304.class_11900 mainCategory = class_304.class_11900.method_74698(SmokeVisuals.id("main"));
        menuKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.smokevisuals.menu", class_3675.class_307.field_1668, GLFW.GLFW_KEY_RIGHT_SHIFT, mainCategory));
        inspectKnifeKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.smokevisuals.inspect_knife", class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, mainCategory));

        // addLast draws after the other layers. The elements below attach before CHAT or HOTBAR,
        // so chat and the hotbar draw over them.
        HudElementRegistry.addLast(SmokeVisuals.id("hud"), (context, tickCounter) -> HudManager.renderHud(context));
        // rendered before the vanilla chat layer
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, SmokeVisuals.id("hud_below_chat"),
            (context, tickCounter) -> HudManager.renderBelowChat(context));
        HudElementRegistry.attachElementBefore(VanillaHudElements.HOTBAR, SmokeVisuals.id("low_health"),
            (context, tickCounter) -> LowHealth.render(context));
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, SmokeVisuals.id("damage_numbers"),
            (context, tickCounter) -> DamageNumbers.render(context));
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, SmokeVisuals.id("totem_reminder"),
            (context, tickCounter) -> TotemReminder.render(context));
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, SmokeVisuals.id("totem_hotbar"),
            (context, tickCounter) -> TotemHotbar.render(context));
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, entityRenderer, helper, context) -> {
            // The cast to Object lets instanceof test a type that the renderer's generic type
            // would not compile against. Only player renderers get these feature renderers.
            if ((Object) entityRenderer instanceof class_1007 player) {
                helper.register(new ChinaHatFeatureRenderer(player));
                helper.register(new CosmeticFeatureRenderer(player));
            }
        });
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) ->
            ScreenEvents.afterRender(screen).register((s, context, mouseX, mouseY, delta) ->
                HudManager.renderScreen(context, s)));

        // every screen except the HUD editor gets our mouse interception
        ScreenEvents.BEFORE_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // allowMouseClick and allowMouseRelease cancel the event on false. When HudManager
            // reports the click as handled, the screen never sees it.
            if (screen instanceof HudEditScreen) return;
            ScreenMouseEvents.allowMouseClick(screen).register((s, click) ->
                !HudManager.onMouseClick(s, click.comp_4798(), click.comp_4799(), click.method_74245()));
            ScreenMouseEvents.allowMouseRelease(screen).register((s, click) ->
                !HudManager.onMouseRelease(click.method_74245()));
        });
        // Listeners run in registration order, so ClickPearl.tick runs before this class's key
        // polling each tick.
        ClientTickEvents.END_CLIENT_TICK.register(ClickPearl::tick);
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
        ClientTickEvents.END_CLIENT_TICK.register(HudManager.BETTER_NEAR::tick);
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
            Notifications.send("Open chat to drag the HUD"));
        BlockHighlightRenderer.init();
        JumpCircles.init();
        TargetEsp.init();
        Trails.init();
        CosmeticManager.init();
        Emotes.init();
        Commands.init();
        CosmeticSync.init();
        ServerLink.init();
        RedirectSync.init();
        MotionBlur.init();
        Saturation.init();
        PanelBlur.init();
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            class_3283 manager = client.method_1520();
            manager.method_14445();
            String id = "smokevisuals:pack_test";
            // The id is added and options are saved only when method_14449 finds it and
            // method_29210 does not already list it. Otherwise nothing is written.
            if (manager.method_14449(id) != null && !manager.method_29210().contains(id)) {
                manager.method_49427(id);
                client.field_1690.method_49598(manager);
            }
        });
        // restore the last used alt account
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> AltStorage.restoreLast());
        Bubbles.init();
        HitColor.init();
        Optimizer.init();
        CombatFx.init();
        ShulkerPreview.init();
        Freelook.init();
        SmokeUsers.init();
        Ping.init();
        Alerts.init();
        Predictions.init();
        DiscordRpc.init();
        // State is also saved after every toggle-mode key press. This save covers changes made any
        // other way.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            ConfigManager.saveState(); // persist config state
            DiscordRpc.stop();
        });
        DevScreenshot.init();
        SmokeVisuals.LOGGER.info("SmokeVisuals client ready");
    }

    private void onTick(class_310 client) {
        // All queued presses are drained in one tick. Only one GUI opens, and extra presses while
        // a screen is up are consumed without effect.
        while (menuKey.method_1436()) {
            if (client.field_1755 == null) {
                client.method_1507(new ClickGuiScreen());
            }
        }
        // Keys held when a screen opens count as released, so hold-mode modules go off. A key
        // still held after the screen closes fires onKey again.
        if (client.field_1724 == null || client.field_1755 != null) {
            pressed.forEach(SmokeVisualsClient::onRelease);
            pressed.clear();
            return;
        }
        // collect every key we have a bind for
        Set<Integer> keys = new LinkedHashSet<>();
        for (KeyBind bind : KeyBinds.all()) if (bind.key() >= 0) keys.add(bind.key());
        for (wtf.smokevisuals.clickgui.Module module : ClickGui.allModules()) {
            if (module.key() >= 0) keys.add(module.key());
            for (SubSetting s : module.settings())
                if (s.key() >= 0) keys.add(s.key());
            for (BindSetting b : module.binds())
                if (b.key() >= 0) keys.add(b.key());
        }
        keys.addAll(Macros.keys());

        long handle = client.method_22683().method_4490();
        for (int key : keys) {
            boolean down = KeyBind.isPressed(handle, key);
            if (down) {
                // add and remove return true only on a state change, so onKey fires once per press
                // and onRelease once per release.
                if (pressed.add(key)) onKey(key);
            } else if (pressed.remove(key)) {
                onRelease(key);
            }
        }
    }

    /** Hold-mode release: turn off modules bound to a released hold key. */
    private static void onRelease(int key) {
        for (wtf.smokevisuals.clickgui.Module module : ClickGui.allModules()) {
            // Only hold-mode modules that are enabled are switched off. Toggle-mode modules ignore
            // releases.
            if (module.key() == key && module.bindHold() && module.isEnabled()) {
                module.setEnabled(false);
                if (!module.isSilent()) Notifications.feature(Lang.t(module.name()), false);
            }
        }
    }

    private static void onKey(int key) {
        // One key can trigger every listener below at once: key binds, ClickPearl, macros, and
        // each module and setting bound to it.
        KeyBinds.onKeyPress(key);
        ClickPearl.onKey(key);
        Macros.onKey(key);
        for (wtf.smokevisuals.clickgui.Module module : ClickGui.allModules()) {
            if (module.key() == key && module.bindHold()) {
                if (!module.isEnabled()) { // hold-key: enable only if currently off
                    module.setEnabled(true);
                    if (!module.isSilent()) Notifications.feature(Lang.t(module.name()), true);
                }
            } else if (module.key() == key) {
                module.toggle();
                if (!module.isSilent()) Notifications.feature(Lang.t(module.name()), module.isEnabled());
                ConfigManager.saveState();
            }
            for (SubSetting setting : module.settings()) {
                if (setting.key() == key) setting.toggle();
            }
        }
    }
    /**
     * Keys seen down on the previous polled tick, used for edge detection.
     */
    private final Set<Integer> pressed = new HashSet<>();

}
