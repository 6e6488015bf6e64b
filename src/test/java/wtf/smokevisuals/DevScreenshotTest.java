package wtf.smokevisuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import wtf.smokevisuals.clickgui.ClickGui;
import wtf.smokevisuals.clickgui.ClickGuiScreen;
import wtf.smokevisuals.menu.AltManagerScreen;

class DevScreenshotTest {
    @Test
    void theScreensAndShotsRunInTheirOrder() {
        System.setProperty("smokevisuals.screenshot", "true");
        Main game = TestGame.start();
        game.run("screen menu");
        game.tick(140);                                     // menu shot, then the alt manager's
        assertInstanceOf(AltManagerScreen.class, game.client().field_1755);
        assertEquals(List.of("alt.png", "menu.png"), shots(game));
        game.run("world Test");
        game.tick(110);                                     // HUD shot, the GUI opens and is shot
        assertInstanceOf(ClickGuiScreen.class, game.client().field_1755);
        assertEquals(List.of("alt.png", "clickgui.png", "hud.png", "menu.png"), shots(game));
        game.frame();
        game.tick(70);                                      // the world from behind, then the Render page
        assertEquals("Render", ClickGui.selected().name());
        assertEquals(List.of("alt.png", "clickgui.png", "hud.png", "menu.png", "render.png", "world.png"), shots(game));
    }

    private static List<String> shots(Main game) {
        File[] files = new File(game.client().field_1697, "screenshots").listFiles();
        return Arrays.stream(files).map(File::getName).sorted().toList();
    }
}
