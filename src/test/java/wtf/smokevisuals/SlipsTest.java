package wtf.smokevisuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11890;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.clickgui.ClickGuiScreen;
import wtf.smokevisuals.clickgui.ClickGuiScreenTest;
import wtf.smokevisuals.clickgui.GuiSettings;
import wtf.smokevisuals.feature.Tps;
import wtf.smokevisuals.lang.Lang;
import wtf.smokevisuals.notify.Notifications;

/** Slips that gave wrong results, each through its class's own code. */
class SlipsTest {
    private static Main game;

    @BeforeAll
    static void start() throws Exception {
        Path dir = TestGame.folder();
        Files.createDirectories(dir.resolve("config/smokevisuals"));
        // The accent as save() writes it: the old default, without alpha.
        Files.writeString(dir.resolve("config/smokevisuals/gui.json"), "{\"accent\": \"#DDD1C4\"}");
        game = Main.start(dir);
    }

    @Test
    void guiSettingsReplacesTheOldAccentAsSaved() {
        assertEquals(-7623425, Theme.accent());
    }

    @Test
    void langHasTheBluePresetNoteAndTheGroupTitles() {
        GuiSettings.setLanguage(Lang.Language.EN);
        assertEquals("Default blue theme", Lang.t(Theme.PRESETS.get(0).note()));
        assertEquals("Search", Lang.t("Поиск"));
        assertEquals("Other", Lang.t("Остальное"));
        GuiSettings.setLanguage(Lang.Language.RU);
    }

    @Test
    void smokeUsersAreSavedWhileInTheWorld() {
        game.join("127.0.0.1");
        game.client().field_1687.method_29959(7, 7);   // world time off the scan rhythm
        game.player("Marked", 2, 64, 2).method_5841().method_12778(class_11890.field_62514, (byte) 0x80);
        game.tick(60);
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("smokevisuals/users.json")));
    }

    @Test
    void tpsForgetsTheTimeOffline() throws Exception {
        game.join("127.0.0.1");
        Tps.onTimeUpdate();
        game.leave();
        Thread.sleep(1100);
        game.join("127.0.0.1");
        Tps.onTimeUpdate();
        assertEquals(20f, Tps.value());
    }

    @Test
    void notificationsColourTheStateWord() {
        game.join("127.0.0.1");
        Notifications.feature("FullBright", true);
        assertTrue(game.frame().field_59826.colors().stream().anyMatch(c -> (c & 0xFFFFFF) == 0xBBFBA3));
    }

    @Test
    void hudScaleIsPickedFromTheSettingsPopupsListAndSaved() {
        game.client().method_1507(new ClickGuiScreen());
        game.frame();
        ClickGuiScreenTest.click(game, 1032.4f, 34.4f);                       // the gear
        ClickGuiScreenTest.click(game, 1302f, 4.8f + 134.5f * 1.6f);          // HUD Scale's dropdown
        ClickGuiScreenTest.click(game, 1302f, 4.8f + 134.5f * 1.6f + 15.2f + 4.8f + 4 * 38.4f + 19.2f);  // 150%, below the popup
        assertEquals(150, GuiSettings.hudScale());
        GuiSettings.setHudScale(100);
        GuiSettings.load();                               // the choice was saved to gui.json
        assertEquals(150, GuiSettings.hudScale());
    }
}
