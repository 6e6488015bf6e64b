package wtf.smokevisuals;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import wtf.smokevisuals.feature.Features;

class KeyPollingTest {
    @Test
    void moduleKeyTogglesOnEachPressAndHoldsInHoldMode() {
        Main game = TestGame.start();
        game.join("127.0.0.1");
        Features.noFriendDamage.setKey(71);
        Features.noFriendDamage.setEnabled(false);
        game.run("hold G");
        game.tick(1);
        assertTrue(Features.noFriendDamage.isEnabled());
        game.tick(1);                                     // still held: no second toggle
        assertTrue(Features.noFriendDamage.isEnabled());
        game.run("release G");
        game.tick(1);
        assertTrue(Features.noFriendDamage.isEnabled());
        game.run("hold G");
        game.tick(1);
        assertFalse(Features.noFriendDamage.isEnabled());
        game.run("release G");
        game.tick(1);

        Features.noFriendDamage.setBindHold(true);
        game.run("hold G");
        game.tick(1);
        assertTrue(Features.noFriendDamage.isEnabled());
        game.run("release G");
        game.tick(1);
        assertFalse(Features.noFriendDamage.isEnabled());
    }
}
