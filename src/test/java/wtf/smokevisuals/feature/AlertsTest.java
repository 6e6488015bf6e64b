/*
 * Drives one test game, joined to a local server, through its text commands and ticks. It checks
 * the warning features by counting the on-screen notifications whose accent matches an item id or
 * a label. Both tests share that game, so health, gear and enabled features set in one carry into
 * the other. The code declares no test order.
 */
package wtf.smokevisuals.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.notify.Notifications;

/** Alerts, Low Health and Totem Reminder. */
class AlertsTest {
    private static Main game;

    @BeforeAll
    static void start() {
        game = TestGame.start();
        game.join("127.0.0.1");
    }

    /**
     * Counts active notifications whose accent equals the argument exactly, so an item id and a
     * text label both work as keys, and it returns 0 when none match.
     */
    private static long toasts(String accent) {
        return Notifications.active().stream().filter(n -> n.accent().equals(accent)).count();
    }

    @Test
    void eachWarningComesOnceAndReArmsWhenItsConditionClears() {
        game.run("give 0 diamond_sword 1 1500");            // 61 of 1561 left
        game.tick(10);                                      // two checks
        assertEquals(1, toasts("diamond_sword"));
        // A fresh sword clears the low-durability condition, which re-arms the warning, so the
        // second worn sword must add a new toast and bring the count to 2 rather than leave it at
        // 1.
        game.run("give 0 diamond_sword");
        game.tick(5);
        game.run("give 0 diamond_sword 1 1501");
        game.tick(5);
        assertEquals(2, toasts("diamond_sword"));
        game.run("give head diamond_helmet 1 340");
        // Helmet wear and low health are set before one shared wait, so both warnings are expected
        // exactly once from the same checks.
        game.run("health 6");
        game.tick(10);
        assertEquals(1, toasts("diamond_helmet"));
        assertEquals(1, toasts("3 сердца"));
    }

    @Test
    void lowHealthPulsesRedAndTheTotemReminderPointsAtTheInventoryTotem() {
        Features.lowHealth.setEnabled(true);
        Features.totemReminder.setEnabled(true);
        game.run("health 4");
        game.run("give 5 totem_of_undying");
        game.run("frame 10");
        // TestGame.output captures what the look command prints, so the assertion reads the text
        // lines drawn in the frame.
        String shown = TestGame.output(() -> game.run("look"));
        assertTrue(shown.contains(" Totem is not in your offhand\n") && shown.contains(" 1 totem in inventory\n"), shown);
        // Masks off the alpha byte so only the RGB of each recorded colour is compared with the
        // red.
        assertTrue(game.frame().field_59826.colors().stream().anyMatch(c -> (c & 0xFFFFFF) == 0xE01010));

        // A totem in the offhand and full health should remove both the reminder lines and every
        // red colour after 60 more frames.
        game.run("give offhand totem_of_undying");
        game.run("health 20");
        game.run("frame 60");
        assertFalse(TestGame.output(() -> game.run("look")).contains("totem"));
        assertFalse(game.frame().field_59826.colors().stream().anyMatch(c -> (c & 0xFFFFFF) == 0xE01010));
    }
}
