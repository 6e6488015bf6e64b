package wtf.smokevisuals.feature;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1113;

import wtf.smokevisuals.clickgui.SubSetting;

/**
 * Client-only sound filter. Decides whether a {@link class_1113} should be silenced,
 * based on the per-category toggles in {@link Features}.
 */
public final class SoundFilter {
    private SoundFilter() {
    }

    /**
     * Ordered rule table; the index is the one passed to {@link Features#soundFilterRule(int)}.
     * Each predicate sees the path part of the sound's identifier (without namespace).
     */
    public record Rule(String name, String description, boolean defaultOn, Predicate<String> matches) {

        public SubSetting setting() {
            return new SubSetting(name, description, defaultOn);
        }
    }

    /**
     * The list position is the rule index passed to Features.soundFilterRule, so inserting or
     * reordering entries changes which stored toggle drives which rule. Order does not affect the
     * result, because any one enabled match blocks the sound.
     */
    public static final List<Rule> RULES = List.of(
            new Rule("Rain", "Rain and its ambience", true,
                    p -> p.startsWith("weather.rain")),
            new Rule("Thunder", "Thunder and lightning strikes", true,
                    p -> p.startsWith("entity.lightning_bolt.")),
            new Rule("Cave ambience", "Cave, nether and underwater ambience", true,
                    p -> p.startsWith("ambient.")),
            new Rule("Mob ambient", "Idle mob sounds (moo, groan, ...)", true,
                    p -> p.startsWith("entity.") && p.endsWith(".ambient") && !p.startsWith("entity.player.")),
            new Rule("Footsteps", "Footsteps of mobs and players", false,
                    p -> (p.startsWith("block.") || p.startsWith("entity.")) && p.endsWith(".step")),
            new Rule("Music", "Background music", false,
                    p -> p.startsWith("music.")),
            new Rule("Explosions", "Explosions", false,
                    p -> p.startsWith("entity.generic.explode")),
            new Rule("Fireworks", "Firework rockets", false,
                    p -> p.startsWith("entity.firework_rocket.")),
            new Rule("XP orbs", "Experience orb pickup", false,
                    p -> p.equals("entity.experience_orb.pickup")),
            new Rule("Elytra wind", "Wind while flying with an elytra", false,
                    p -> p.equals("item.elytra.flying")));

    /**
     * Whether {@code sound} matches an enabled rule and must be dropped.
     */
    public static boolean blocked(class_1113 sound) {
        // With the master toggle off, a null sound, or a null identifier, nothing is blocked and
        // the sound always plays.
        if (!Features.soundFilterEnabled() || sound == null || sound.method_4775() == null) {
            return false;
        }
        // Only the path is tested, so equal paths in any namespace match alike.
        String path = sound.method_4775().method_12832();
        for (int i = 0; i < RULES.size(); i++) {
            // The per-rule toggle is read first, so disabled rules never run their predicate.
            if (Features.soundFilterRule(i) && RULES.get(i).matches().test(path)) {
                return true;
            }
        }
        return false;
    }
}
