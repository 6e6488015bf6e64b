/*
 * Clicks through the ClickGuiScreen at points on its design canvas and checks the resulting
 * module, colour and theme state, plus the JSON files it writes. The click helper turns canvas
 * points into screen pixels, and CosmeticsTest reuses it. All tests share one game, so each test
 * opens its own screen first.
 */
package wtf.smokevisuals.clickgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.Theme;
import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.notify.Notifications;

public class ClickGuiScreenTest {
    private static Main game;

    @BeforeAll
    static void start() {
        game = TestGame.start();
    }

    /** Clicks at a point of the GUI's own 1074 × 691 design canvas, as layout() places it on a 960 × 540 screen. */
    public static void click(Main game, float x, float y) {
        // The scale makes the 1074-wide canvas 0.93194443 of the 540 screen height, then applies
        // the GUI scale percentage, which is read on every call. At 100 the scale is about 0.4686,
        // and the centred canvas maps x 100 to (960 − 503.25) / 2 + 46.86 ≈ 275.2.
        float scale = 0.93194443f * 540 / 1074f * GuiSettings.scale() / 100f;
        game.click((960 - 1074f * scale) / 2f + x * scale, (540 - 691f * scale) / 2f + y * scale, 0);
        game.frame();
    }

    @Test
    void menuKeyOpensAndClosesTheGui() {
        game.run("key RIGHT_SHIFT");
        // The open is checked after one tick, while the close is only checked after 40 frames.
        game.tick(1);
        assertInstanceOf(ClickGuiScreen.class, game.client().field_1755);
        game.run("key RIGHT_SHIFT");
        game.run("frame 40");
        assertNull(game.client().field_1755);
    }

    @Test
    void moduleIsToggledAndBoundThroughTheGuiAndSaved() throws Exception {
        game.client().method_1507(new ClickGuiScreen());
        game.frame();
        click(game, 100, 131.6f);                         // sidebar: Combat
        assertEquals("Combat", ClickGui.selected().name());
        // Rows start at 88 + 44.8 and are 56 tall, so the second row's top is 188.8 and its middle
        // is 216.8.
        float row = 88 + 44.8f + 56;                      // second row: No Friend Damage
        click(game, 611.2f, row + 28);                    // its switch
        assertTrue(Features.noFriendDamage.isEnabled());
        assertTrue(Notifications.active().stream().anyMatch(n -> n.accent().equals("No Friend Damage") && n.state().equals("enable")));
        click(game, 553.6f, row + 28);                    // the key icon, shown while the row is hovered
        // The bind panel is placed relative to the key icon: 13.2 left of it and 3.2 below the
        // row's middle.
        float panelX = 553.6f - 13.2f, panelY = row + 31.2f;
        click(game, panelX + 286.4f - 21.4f, panelY + 69.6f); // Hotkey button of the bind panel
        game.run("key R");
        assertEquals(82, Features.noFriendDamage.key());
        game.run("key ESCAPE");                           // closes the bind panel's wait, then the GUI
        game.run("key ESCAPE");
        game.run("frame 40");
        assertNull(game.client().field_1755);
        String state = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("smokevisuals/state.json"));
        // The expected text pins the saved layout: pretty-printed with six-space indentation, and
        // name, enabled and key in that order.
        assertTrue(state.contains("\"name\": \"No Friend Damage\",\n      \"enabled\": true,\n      \"key\": 82"), state);
    }

    @Test
    void colourRowOfTheSettingsPanelOpensThePickerWhosePasteSetsTheSavedColour() throws Exception {
        game.client().method_1507(new ClickGuiScreen());
        game.frame();
        click(game, 100, 131.6f);                         // sidebar: Combat
        // Target ESP is the fourth Combat row (3 × 56 down), and state.json keys it as Combat/3.
        // Module keys count from zero, just as Combat/1 is the second row.
        click(game, 578, 88 + 44.8f + 3 * 56 + 28);       // Target ESP's dots: its settings panel
        click(game, 991.6f, 84.8f + 84 + 4 * 44);         // the panel's colour row: the picker
        game.client().field_1774.method_1455("#3A7BD5");
        click(game, 372 + 169 + 70, 151 + 336 + 16);      // the picker's Paste
        // Paste takes the text set through field_1774.method_1455 just above, so #3A7BD5 becomes
        // 0xFF3A7BD5 with full alpha.
        assertEquals(0xFF3A7BD5, Features.targetEspColor());
        game.run("key ESCAPE");                           // closes the picker, then the GUI
        game.run("key ESCAPE");
        JsonObject state = JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir()
            .resolve("smokevisuals/state.json"))).getAsJsonObject().getAsJsonObject("modules");
        // Only the custom flag is checked in the file; the colour itself was already asserted
        // through Features.targetEspColor.
        assertTrue(state.getAsJsonObject("Combat/3").getAsJsonObject("color").get("custom").getAsBoolean());
    }

    @Test
    void themesPagePresetSetsTheAccentAndGuiJsonKeepsIt() throws Exception {
        game.client().method_1507(new ClickGuiScreen());
        game.frame();
        click(game, 100, 386.4f + 22);                    // sidebar: Themes, under Configs
        click(game, 600, 88 + 20 + 76 + 33);              // the second preset's card
        // The preset's accent is 0xFFFF4747, and gui.json stores it as "#FF4747" without the alpha
        // byte.
        assertEquals(0xFFFF4747, Theme.accent());
        String gui = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("smokevisuals/gui.json"));
        assertTrue(gui.contains("\"accent\": \"#FF4747\""), gui);
    }
}
