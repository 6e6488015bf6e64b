/*
 * Calls AttackEntityMixin's attack handler directly by reflection with a cancellable callback to
 * check target tracking, friend sparing and hit effects. Setup replaces the client's world with an
 * anonymous subclass whose particle method only counts calls in PARTICLES, then adds the local
 * player to it. The counter is a one-element array so the anonymous class can change it. It is
 * shared across tests and starts at 0, so particles spawned by any earlier test would shift the
 * combat numbers.
 */
package wtf.smokevisuals.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;

import net.minecraft.class_1297;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_2394;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.command.Friends;
import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.hud.TargetTracker;

class AttackEntityMixinTest {
    private static final int[] PARTICLES = {0};
    private static Main game;

    @BeforeAll
    static void start() {
        game = TestGame.start();
        game.join("127.0.0.1");
        // The same world, counting the particles it is asked to spawn.
        class_310 client = game.client();
        client.field_1687 = new class_638() {
            @Override
            public void method_8494(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
                PARTICLES[0]++;
            }
        };
        // Adds the local player to the replacement world so world queries and ticks include it.
        client.field_1687.method_53875(client.field_1724);
    }

    /** The client's attack on the target, as method_2918 runs it with the mixin applied; true if cancelled. */
    private static boolean attack(class_1297 target) throws Exception {
        Method handler = AttackEntityMixin.class.getDeclaredMethod("smokevisuals$attack",
                class_1657.class, class_1297.class, CallbackInfo.class);
        handler.setAccessible(true);
        CallbackInfo ci = new CallbackInfo("method_2918", true);
        handler.invoke(new AttackEntityMixin(), game.client().field_1724, target, ci);
        return ci.isCancelled();
    }

    @Test
    void attackSetsTheTargetAndSparesAFriendOnlyWhileNoFriendDamageIsOn() throws Exception {
        class_745 alex = game.player("Alex", 2, 64, 0);
        // The friend is added as "alex" while the player is named Alex, and the later cancelled
        // hit shows that the friend check ignores case.
        Friends.add("alex");
        // With No Friend Damage off, the hit goes through and the friend still becomes the target.
        assertFalse(attack(alex));
        assertSame(alex, TargetTracker.target());

        TargetTracker.clear();
        Features.noFriendDamage.setEnabled(true);
        // Now the hit on the friend is cancelled and the target stays cleared, while a non-friend
        // is still attacked and tracked.
        assertTrue(attack(alex));
        assertNull(TargetTracker.target());
        class_745 steve = game.player("Steve", -2, 64, 0);
        assertFalse(attack(steve));
        assertSame(steve, TargetTracker.target());
    }

    @Test
    void combatFxBurstsOnAHitAndStrikesLightningOnTheKillOfTheAttackedTarget() throws Exception {
        Features.hitEffects.setEnabled(true);
        Features.hitEffects.settings().get(0).setEnabled(true); // lightning
        class_745 bob = game.player("Bob", 0, 64, 3);
        game.tick(1); // first sighting
        attack(bob);
        // Each health drop is seen on the following tick, so a tick is needed after each one.
        // Dropping to 12 reads as a hit worth 8 particles, and dropping to 0 reads as a kill worth
        // three times that, 24, for 32 in all.
        bob.method_6033(12f);
        game.tick(1);
        assertEquals(8, PARTICLES[0]); // the default amount
        bob.method_6033(0f);
        game.tick(1);
        assertEquals(8 + 24, PARTICLES[0]); // a kill triples the burst
        int bolts = 0;
        // Counts class_1538 entities in the world, and exactly one must come from the kill with
        // the lightning setting on.
        for (class_1297 entity : game.client().field_1687.method_18112()) if (entity instanceof class_1538) bolts++;
        assertEquals(1, bolts);
    }
}
