/*
 * Writes gui.json, hud.json and state.json into a new game folder before the game starts. It then
 * checks that startup applied each setting, registered the menu key and the totem_hotbar HUD
 * element, and that stopping the game writes a changed bind back to state.json. The files have to
 * exist before Main.start, because the asserts run straight after it with nothing loaded by hand.
 */
package wtf.smokevisuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_304;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import wtf.smokevisuals.clickgui.GuiSettings;
import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.hud.HudManager;
import wtf.smokevisuals.lang.Lang;

class StartTest {
    @Test
    void entrypointsRunAndSettingsComeBackFromTheirFiles() throws Exception {
        Path dir = TestGame.folder();
        Path config = Files.createDirectories(dir.resolve("config/smokevisuals"));
        Files.writeString(config.resolve("gui.json"), "{\"language\": \"EN\", \"scale\": 90}");
        Files.writeString(config.resolve("hud.json"), "{\"watermark\": {\"x\": 0.25, \"y\": 0.75}}");
        // Modules are keyed by category and index, so Combat/1 is the second Combat module, which
        // the asserts read as Features.noFriendDamage.
        Files.writeString(config.resolve("state.json"),
            "{\"modules\": {\"Combat/1\": {\"name\": \"No Friend Damage\", \"enabled\": true, \"key\": 71}}}");

        Main game = Main.start(dir);

        assertEquals(Lang.Language.EN, GuiSettings.language());
        assertEquals(90, GuiSettings.scale());
        assertEquals(0.25f, HudManager.WATERMARK.anchorX());
        assertTrue(Features.noFriendDamage.isEnabled());
        assertEquals(71, Features.noFriendDamage.key());
        assertTrue(class_304.all().stream().anyMatch(k -> k.method_1431().equals("key.smokevisuals.menu")));
        assertTrue(HudElementRegistry.order().contains(SmokeVisuals.id("totem_hotbar")));

        // The key is changed after start with no explicit save call, so a 72 in the file can only
        // have been written by game.stop().
        Features.noFriendDamage.setKey(72);
        game.stop();
        assertTrue(Files.readString(config.resolve("state.json")).contains("\"key\": 72"));
    }
}
