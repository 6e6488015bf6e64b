package wtf.smokevisuals.feature;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1538;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_638;

import wtf.smokevisuals.hud.TargetTracker;
import wtf.smokevisuals.render.DamageNumbers;

/**
 * Health-delta detection for visual combat feedback: hit effects (hits and kills on
 * the HUD target trigger particle bursts and, on kills, a cosmetic lightning strike)
 * and damage / heal floaters.
 *
 * <p>Damage floaters only count entities the local player recently attacked, unless
 * the "all" option is ticked.
 */
public final class CombatFx {
    private CombatFx() {}

    /**
     * Squared, so it can be compared with a squared distance without a square root. Entities more
     * than 48 blocks from the player are skipped.
     */
    private static final double RANGE_SQ = 48.0 * 48.0;

    /** How long after attacking something a health drop on it still counts as the player's hit. */
    private static final long MY_HIT_MS = 1500;

    /**
     * Last seen value (the sum of both health getters) per entity id. It is the baseline that each
     * tick's value is compared against.
     */
    private static final Map<Integer, Float> HEALTH = new HashMap<>();
    /**
     * Time in ms of the player's last attack on each entity id. Only the latest attack is kept,
     * because put overwrites it.
     */
    private static final Map<Integer, Long> ATTACKED = new HashMap<>();
    /**
     * Counts ticks so that pruning runs every 200th tick.
     */
    private static int ticks;

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(CombatFx::tick);
    }

    /** Marks {@code target} as just attacked by the local player. */
    public static void attacked(class_1297 target) {
        ATTACKED.put(target.method_5628(), System.currentTimeMillis());
    }

    /**
     * True only within MY_HIT_MS of the last attacked call. For example, a drop seen 1499 ms after
     * the attack counts, and one seen at 1500 ms does not.
     */
    private static boolean mine(class_1297 entity) {
        Long when = ATTACKED.get(entity.method_5628());
        return when != null && System.currentTimeMillis() - when < MY_HIT_MS;
    }

    private static void tick(class_310 mc) {
        class_638 world = mc.field_1687;
        // With no world or player, all state is dropped, so values from one world are never
        // compared against entities in the next.
        if (world == null || mc.field_1724 == null) {
            HEALTH.clear();
            ATTACKED.clear();
            DamageNumbers.clear();
            return;
        }
        boolean numbers = Features.damageNumbersEnabled();
        boolean effects = Features.hitEffectsEnabled();
        // The baseline is cleared so that re-enabling starts with fresh first sightings instead of
        // comparing against stale health. Attack times are kept.
        if (!numbers && !effects) {
            HEALTH.clear();
            return;
        }

        // Forget departed entities now and then, or the map grows with every mob that loads.
        if (++ticks % 200 == 0) {
            // Removes ids that no longer resolve to an entity in the world.
            HEALTH.keySet().removeIf(id -> world.method_8469(id) == null);
            // The 5000 ms cutoff is longer than MY_HIT_MS, so pruning never removes a mark that
            // mine() would still accept.
            long cutoff = System.currentTimeMillis() - 5000;
            ATTACKED.values().removeIf(when -> when < cutoff);
        }

        for (class_1297 entity : world.method_18112()) {
            // Skipped entities get no baseline and lose any they had. One that comes into range
            // later therefore starts with a first sighting, not a delta.
            if (!(entity instanceof class_1309 living) || entity == mc.field_1724
                    || entity instanceof class_1531
                    || mc.field_1724.method_5858(entity) > RANGE_SQ) { HEALTH.remove(entity.method_5628()); continue; }
            float health = living.method_6032() + living.method_6067();
            Float before = HEALTH.put(entity.method_5628(), health);
            if (before == null) continue; // first sighting, nothing to compare against

            float lost = before - health;
            // Drops under 0.05 are ignored. Heals need at least 0.5, ten times as much, before a
            // floater shows.
            if (lost >= 0.05F) {
                if (numbers && (mine(living) || Features.damageNumbersAll())
                        && mc.field_1724.method_6057(living))
                    DamageNumbers.add(living, lost, false);
                // A kill is judged by the first getter alone reaching zero, not by the tracked
                // sum. TargetTracker does not return a dead target, so a kill counts on the entity
                // the player has just attacked.
                if (effects && (TargetTracker.target() == living || living.method_6032() <= 0.0F && mine(living)))
                    hit(world, living, living.method_6032() <= 0.0F);
            } else if (-lost >= 0.5F && numbers && Features.damageNumbersHealing()
                    && mc.field_1724.method_6057(living)) {
                DamageNumbers.add(living, -lost, true);
            }
        }
    }

    /** The particle burst (and, for kills, the cosmetic lightning) on the target. */
    private static void hit(class_638 world, class_1309 target, boolean kill) {
        // Modes 1 to 4 pick a particle. Any other value, including 0, uses the default.
        class_2394 particle = switch (Features.hitEffectsMode()) {
            case 1 -> class_2398.field_11240;
            case 2 -> class_2398.field_22246;
            case 3 -> class_2398.field_11201;
            case 4 -> class_2398.field_11237;
            default -> class_2398.field_11205;
        };
        // At least one particle per hit even when the slider is 0 or negative. Kills triple it, so
        // an amount of 10 gives 30.
        int count = Math.max(1, Features.hitEffectsAmount()) * (kill ? 3 : 1);
        // dx and dz fall in [-1, 1), so particles land within half the width on each side and
        // anywhere up the height.
        double reach = target.method_17681() / 2;
        for (int i = 0; i < count; i++) {
            // Scatter over the hitbox volume.
            double dx = (world.field_9229.method_43058() - 0.5) * 2;
            double dz = (world.field_9229.method_43058() - 0.5) * 2;
            world.method_8494(particle,
                    target.method_23317() + dx * reach,
                    target.method_23318() + world.field_9229.method_43058() * target.method_17682(),
                    target.method_23321() + dz * reach,
                    dx * 0.25, 0.1 + world.field_9229.method_43058() * 0.2, dz * 0.25);
        }
        if (kill && Features.hitEffectsLightning()) {
            class_1538 bolt = new class_1538(class_1299.field_6112, world);
            bolt.method_24203(target.method_23317(), target.method_23318(), target.method_23321());
            // The flag passed here marks the bolt as cosmetic only.
            bolt.method_29498(true); // cosmetic only
            world.method_53875(bolt);
        }
    }
}
