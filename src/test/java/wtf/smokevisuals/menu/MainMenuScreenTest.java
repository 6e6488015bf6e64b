/*
 * Opens the custom main menu and clicks fixed screen points: the globe, the English flag and the
 * Alt Manager button. It checks that the language goes from RU to EN, that gui.json stores the
 * choice and that the last click opens an AltManagerScreen. The points follow the menu layout, so
 * moving a button breaks this test.
 */
package wtf.smokevisuals.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.lang.Lang;

class MainMenuScreenTest {
    @Test
    void aFlagSwitchesTheLanguageAndSavesItAndAButtonOpensItsScreen() throws Exception {
        Main game = TestGame.start();
        game.run("screen menu");
        assertEquals(Lang.Language.RU, Lang.current());
        game.run("click 40 40");  // the globe opens the language panel
        game.run("click 113 40"); // the English flag
        assertEquals(Lang.Language.EN, Lang.current());
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("smokevisuals/gui.json"))
            .contains("\"language\": \"EN\""));
        game.run("click 450 330"); // Alt Manager
        assertTrue(game.client().field_1755 instanceof AltManagerScreen);
    }
}
