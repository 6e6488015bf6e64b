/*
 * Checks HUD elements in one shared joined game. The first test sets up gear, an effect, nearby
 * players, a score and a target, renders frames and matches the printed look output. The second
 * drags an element on the chat screen and checks snapping and what hud.json saves. toggle binds a
 * module by its display name and presses the key for one tick. The binding, the hotkey list and
 * the toggle toast therefore all come from one real press.
 */
package wtf.smokevisuals.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.clickgui.ClickGui;

class HudTest {
    private static Main game;

    @BeforeAll
    static void start() {
        game = TestGame.start();
        game.join("127.0.0.1");
    }

    /** Binds a module to a key and presses it for a tick, as the player would. */
    private static void toggle(String module, String key, int code) {
        // orElseThrow fails at once if no module has that name, and the code must match the key
        // held next, as 78 does with N.
        ClickGui.allModules().stream().filter(m -> m.name().equals(module)).findFirst().orElseThrow().setKey(code);
        game.run("hold " + key);
        game.tick(1);
        game.run("release " + key);
        game.tick(1);
    }

    @Test
    void aFrameDrawsTheEnabledElementsWithTheirValues() {
        // Every entry is a test-game command, and the player named [ZNPC]Guard is expected to be
        // left out of the nearby list.
        for (String line : new String[] {"give head diamond_helmet 1 63", "effect speed 600 2",
            "player Alex 6 64 8", "player Bob 3 64 0", "player [ZNPC]Guard 1 64 1", "score Stats Kills 5"}) game.run(line);
        toggle("Better Near", "N", 78);
        toggle("Custom Scoreboard", "B", 66);
        // Alex is found by profile name among the world's players and set as target, so the target
        // element shows his name and health.
        TargetTracker.set(game.client().field_1687.method_18456().stream()
            .filter(p -> p.method_7334().name().equals("Alex")).findFirst().orElseThrow());
        HudManager.WATERMARK.showTime.setEnabled(true);
        HudManager.WATERMARK.showCoords.setEnabled(false);
        game.run("frame 5");

        String shown = TestGame.output(() -> game.run("look"));
        // With showTime on, the first line must end in a time of three two-digit groups, and a
        // later line carries movement speed and tick rate.
        assertTrue(shown.matches("(?s).* SmokeVisuals Player 60 fps 0 ms \\d\\d:\\d\\d:\\d\\d\n.* 0\\.0 bps 20\\.0 tps\n.*"), shown);
        // showCoords is off, so the position text must not appear.
        assertFalse(shown.contains("x0 y64 z0"));
        assertTrue(shown.contains(" Speed 2 0:30\n"));                              // potions
        assertTrue(shown.contains(" 300\n"));                                       // the helmet's durability left
        assertTrue(shown.contains(" Better Near N\n") && shown.contains(" Custom Scoreboard B\n"));   // hotkeys
        assertTrue(shown.contains(" Feature \"Better Near\" is enable\n"));        // the toggle's toast
        assertTrue(shown.contains(" Stats\n") && shown.contains(" Kills 5\n"));    // scoreboard
        assertTrue(shown.matches("(?s).* Alex\n.* 20\n.*"), shown);                // target: name, then health
        // Alex at x 6, z 8 is 10 m away (36 plus 64 is 100) and Bob is 3 m away, so Bob must come
        // first, which means the list is nearest first.
        assertTrue(shown.indexOf(" Bob 3 м") < shown.indexOf(" Alex 10 м") && !shown.contains("Guard"), shown);
    }

    @Test
    void aDragInChatSnapsAndIsSavedAndAMiddleClickResetsIt() throws Exception {
        // Elements can only be dragged on the chat screen, and one frame lays them out so their
        // positions can be read.
        game.run("screen chat");
        game.frame();
        float x = HudManager.POTIONS.x(), y = HudManager.POTIONS.y(), edge = HudManager.KEYBINDS.x();
        game.drag(x + 2, y + 2, edge + 3, 300);                // lands a pixel off the hotkeys' left edge
        // Landing within a pixel of the hotkeys' left edge snaps exactly onto that edge.
        assertEquals(edge, HudManager.POTIONS.x());
        // x is saved as a fraction of the 960-wide screen, so an edge at 480 would be saved as
        // 0.5.
        assertEquals(edge / 960f, saved().get("x").getAsFloat(), 1e-5f);
        // A button-2 click on the element resets it to its default anchor of 0.4246, and the reset
        // is also written to the file.
        game.click(edge + 5, HudManager.POTIONS.y() + 5, 2);
        assertEquals(0.4246f, HudManager.POTIONS.anchorX());
        assertEquals(0.4246f, saved().get("x").getAsFloat());
        // Closing the screen keeps the chat screen from carrying into the other test.
        game.client().method_1507(null);
    }

    /**
     * Reads the potions entry of hud.json on each call, so the asserts see what is on disk.
     */
    private static JsonObject saved() throws Exception {
        String hud = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("smokevisuals/hud.json"));
        return JsonParser.parseString(hud).getAsJsonObject().getAsJsonObject("potions");
    }
}
