/*
 * Checks key-driven features by holding and releasing keys through the test game and reading what
 * it prints, where lines tagged [server] are what the client sends. Every test runs against one
 * shared joined game. press holds a key for exactly one tick, so features that poll each tick see
 * a single press, then waits ticksAfter ticks for actions that land later.
 */
package wtf.smokevisuals.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_5498;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.command.Commands;
import wtf.smokevisuals.command.Friends;

/** Click Pearl, macros and Freelook: what the mod does on its keys, polled each tick. */
class KeysTest {
    private static Main game;

    @BeforeAll
    static void start() {
        game = TestGame.start();
        game.join("127.0.0.1");
    }

    /**
     * Returns only the output produced during the press and the ticks after it, so earlier prints
     * do not leak into the expected strings.
     */
    private static String press(String key, int ticksAfter) {
        return TestGame.output(() -> {
            game.run("hold " + key);
            game.tick(1);
            game.run("release " + key);
            game.tick(ticksAfter);
        });
    }

    @Test
    void clickPearlSelectsThePearlUsesItOnTheNextTickAndRestoresTheSlot() {
        Features.clickPearl.setEnabled(true);
        game.run("give 3 ender_pearl 16");
        // The expected order is select slot 3, use the pearl, then select slot 0 again, and three
        // ticks after the release are enough for all three lines to appear.
        assertEquals("[server] select 3\n[server] use minecraft:ender_pearl\n[server] select 0\n",
            press("MOUSE_BUTTON_MIDDLE", 3));
        // Slot 3 must then read 15, one fewer than the 16 given.
        assertEquals(15, game.client().field_1724.method_31548().method_5438(3).method_7947());
    }

    @Test
    void aMacroKeySendsChatACommandOrAModCommand() {
        // A key named NONE is rejected with a message, so no macro is bound to it.
        assertTrue(TestGame.output(() -> Commands.handle(".macro add NONE hi")).contains("не найдена"));
        // Runs of spaces in the macro text collapse to one, as the expected chat line "hello
        // there" shows.
        Commands.handle(".macro add H hello   there");
        Commands.handle(".macro add J /home");
        Commands.handle(".macro add K .friend add Alex");
        assertEquals("[server] chat hello there\n", press("H", 0));
        assertEquals("[server] command /home\n", press("J", 0));
        // A macro starting with a dot runs as a mod command locally and sends nothing to the
        // server, and its effect shows up in the friends list.
        assertFalse(press("K", 0).contains("[server]"));
        assertTrue(Friends.is("Alex"));
    }

    @Test
    void freelookIsOnInThirdPersonWhileItsKeyIsHeld() {
        // 86 is the key code matching the V key held below.
        Features.freelook.setKey(86);
        game.run("hold V");
        game.tick(2);
        assertTrue(Freelook.active());
        // While the key is held the perspective option reads class_5498.field_26665, and after the
        // release it must be back to field_26664, with both the active flag and the feature's
        // enabled flag off.
        assertEquals(class_5498.field_26665, game.client().field_1690.method_31044());
        game.run("release V");
        game.tick(1);
        assertFalse(Freelook.active() || Features.freelook.isEnabled());
        assertEquals(class_5498.field_26664, game.client().field_1690.method_31044());
    }
}
