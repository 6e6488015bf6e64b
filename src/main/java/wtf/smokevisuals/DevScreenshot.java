package wtf.smokevisuals;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_433;
import net.minecraft.class_5498;

import wtf.smokevisuals.clickgui.Category;
import wtf.smokevisuals.clickgui.ClickGui;
import wtf.smokevisuals.clickgui.ClickGuiScreen;
import wtf.smokevisuals.menu.AltManagerScreen;
import wtf.smokevisuals.menu.MainMenuScreen;
import wtf.smokevisuals.render.JumpCircles;

/**
 * Dev-only auto-screenshots via Minecraft's frame buffer capture.
 * Enable with -Dsmokevisuals.screenshot=true.
 */
public final class DevScreenshot {
    /**
     * Boolean.getBoolean is true only when the system property equals "true", ignoring case. It is
     * read once, at class load.
     */
    private static final boolean ENABLED = Boolean.getBoolean("smokevisuals.screenshot");

    /**
     * These ticks count only while the world check below passes. The HUD shot comes before the GUI
     * opens, and the GUI gets 30 ticks to draw before its shot.
     */
    private static final int HUD_SHOT_TICK = 70;
    private static final int GUI_OPEN_TICK = 80;
    private static final int GUI_SHOT_TICK = 110;
    private static final int WORLD_VIEW_TICK = 120;

    private static int ticks;
    private static boolean done;

    private static int menuTicks;
    private static boolean menuShot;
    private static int altTicks;
    private static boolean altShot;

    private DevScreenshot() {
    }

    public static void init() {
        if (!ENABLED) return;
        SmokeVisuals.LOGGER.info("Dev screenshot mode enabled");
        ClientTickEvents.END_CLIENT_TICK.register(DevScreenshot::onTick);
    }

    private static void onTick(class_310 client) {
        // The menu sequence is separate from the world sequence. menuShot is never reset, so it
        // runs once per launch.
        if (!menuShot && client.field_1755 instanceof MainMenuScreen) {
            if (++menuTicks >= 120) {
                menuShot = true;
                shot(client, "menu.png");
                client.method_1507(new AltManagerScreen(client.field_1755));
            }
        }
        // This runs only after the menu shot, and waits 20 ticks on the alt screen.
        if (menuShot && !altShot && client.field_1755 instanceof AltManagerScreen) {
            if (++altTicks >= 20) {
                altShot = true;
                shot(client, "alt.png");
            }
        }

        // The counter pauses rather than resets while the world check fails. Once done is set,
        // this block stops for good.
        if (done || client.field_1724 == null || client.field_1687 == null || !client.method_1542()) return;
        ticks++;

        if (ticks == HUD_SHOT_TICK) shot(client, "hud.png");

        // The click GUI opens only over no screen or a class_433 screen. Otherwise the clickgui
        // shot captures whatever is open.
        if (ticks == GUI_OPEN_TICK && (client.field_1755 == null || client.field_1755 instanceof class_433)) {
            client.method_1507(new ClickGuiScreen());
        }

        if (ticks == GUI_SHOT_TICK) shot(client, "clickgui.png");

        if (ticks == WORLD_VIEW_TICK) {
            client.method_1507(null);
            client.field_1690.method_31043(class_5498.field_26665);
            client.field_1724.method_36457(45f); // look down at the ground
        }

        // There are two spawns 8 ticks apart, and the shot comes 3 ticks after the second one.
        if (ticks == 132) JumpCircles.spawnAtPlayer();
        if (ticks == 140) JumpCircles.spawnAtPlayer();
        if (ticks == 143) {
            shot(client, "world.png");
            client.field_1690.method_31043(class_5498.field_26664);
        }

        if (ticks == 150) {
            // select the Render category
            for (ClickGui.Section section : ClickGui.sections()) {
                for (Category category : section.categories()) {
                    // There is no break, so every "Render" category across all sections is
                    // selected in turn. The last one wins.
                    if (category.name().equals("Render")) ClickGui.select(category);
                }
            }
            client.method_1507(new ClickGuiScreen());
        }

        if (ticks >= 180) {
            done = true;
            shot(client, "render.png");
        }
    }

    private static void shot(class_310 client, String name) {
        class_318.method_22690(client.field_1697, name, client.method_1522(), 1,
            text -> SmokeVisuals.LOGGER.info("Dev screenshot: {}", text.getString()));
    }
}
