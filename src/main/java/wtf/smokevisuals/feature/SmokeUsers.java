package wtf.smokevisuals.feature;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_11719;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.cosmetics.CosmeticSync;
import wtf.smokevisuals.render.BadgeIcon;

/**
 * Tracks which online players run Smoke, using {@link CosmeticSync}'s recent marker (see
 * {@link #marked}).
 *
 * Known ids are kept in {@code users.json} so the chat badge works for players out of render
 * distance and survives restarts.
 */
public final class SmokeUsers {

    /** Bit used to mark Smoke users. */
    public static final int MARK_BIT = 1 << 7;

    /** Ticks a player must exist before a missing mark counts; also the save interval in world ticks. */
    private static final int SETTLE_TICKS = 40;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Font the badge glyph is drawn with. */
    private static final class_11719.class_11721 ICONS =
            new class_11719.class_11721(SmokeVisuals.id("icons"));

    /** Every id seen running Smoke; a concurrent set. */
    private static final Set<UUID> KNOWN = ConcurrentHashMap.newKeySet();
    private static boolean dirty;
    private static int scanTicks;

    private SmokeUsers() {
    }

    public static void init() {
        load();
        ClientTickEvents.END_CLIENT_TICK.register(SmokeUsers::scan);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> saveIfDirty());
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> saveIfDirty());
    }

    /** Once per half second: remember anyone who carries our mark, forget settled players who don't. */
    private static void scan(net.minecraft.class_310 client) {
        // Runs every 10th client tick, and only while a world is loaded.
        if (client.field_1687 == null || ++scanTicks < 10) return;
        scanTicks = 0;

        for (var player : client.field_1687.method_18456()) {
            // The local player is never stored, because uses() accepts it directly.
            if (player == client.field_1724) continue;   // skip the local player
            if (marked(player)) remember(player.method_5667());
            else if (player.field_6012 > SETTLE_TICKS && KNOWN.remove(player.method_5667()))
                dirty = true;   // settled player without the mark: forget them
        }

        // Scans fall every 10 ticks, so one scan in each SETTLE_TICKS span of world time saves. The
        // disconnect and stop hooks write any remaining changes.
        if (dirty && client.field_1687.method_75260() % SETTLE_TICKS < 10L) saveIfDirty();
    }

    private static boolean marked(net.minecraft.class_1657 player) {
        return CosmeticSync.markedRecently(player);
    }

    private static void remember(java.util.UUID id) {
        // add is false for an id already known, so repeat sightings don't mark the set dirty.
        if (KNOWN.add(id)) dirty = true;
    }

    /** Whether {@code id} is the local player or has been seen running Smoke, now or in an earlier session. */
    public static boolean uses(java.util.UUID id) {
        if (id == null) return false;
        var mc = net.minecraft.class_310.method_1551();
        if (mc.field_1724 != null && id.equals(mc.field_1724.method_5667())) return true;

        // Players in the loaded world are checked directly and remembered when marked.
        if (mc.field_1687 != null) {
            // Loaded players are checked live. Anyone out of range falls back to the stored ids
            // below.
            var player = mc.field_1687.method_18470(id);
            if (player != null && marked(player)) {
                remember(id);
                return true;
            }
        }
        return KNOWN.contains(id);
    }

    /** Prefixes {@code name} with the badge glyph drawn in the {@link #ICONS} font. */
    public static net.minecraft.class_2561 decorate(net.minecraft.class_2561 name) {
        var badge = net.minecraft.class_2561.method_43470(BadgeIcon.MARK).method_10862(
                net.minecraft.class_2583.field_24360.method_27704(ICONS).method_10975(BadgeIcon.token()));
        // Badge and name are added as separate siblings, so the badge's font does not carry over
        // to the name.
        return net.minecraft.class_2561.method_43473().method_10852(badge).method_10852(name);
    }

    private static java.nio.file.Path file() {
        return net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir()
                .resolve("smokevisuals").resolve("users.json");
    }

    private static void load() {
        java.nio.file.Path path = file();
        if (!java.nio.file.Files.exists(path)) return;
        try (java.io.Reader reader = java.nio.file.Files.newBufferedReader(path, java.nio.charset.StandardCharsets.UTF_8)) {
            var root = GSON.fromJson(reader, com.google.gson.JsonObject.class);
            // A file without a users list loads nothing.
            if (root == null || !root.has("users")) return;
            for (var element : root.getAsJsonArray("users")) {
                try {
                    KNOWN.add(java.util.UUID.fromString(element.getAsString()));
                } catch (IllegalArgumentException ignored) {
                    // Skip a malformed entry; keep the rest of the list.
                }
            }
        } catch (Exception e) {
            // Any other failure keeps whatever ids were read before it.
            wtf.smokevisuals.SmokeVisuals.LOGGER.warn("Failed to read users.json", e);
        }
    }

    private static void saveIfDirty() {
        if (!dirty) return;
        // The flag is cleared before writing, so a failed write is not retried until the next
        // change.
        dirty = false;

        var users = new com.google.gson.JsonArray();
        // Iterating the concurrent set does not block writers, and it may miss ids added during
        // the loop.
        for (var id : KNOWN) users.add(id.toString());

        var root = new com.google.gson.JsonObject();
        root.add("users", users);

        java.nio.file.Path path = file();
        try {
            java.nio.file.Files.createDirectories(path.getParent());
            try (java.io.Writer writer = java.nio.file.Files.newBufferedWriter(path, java.nio.charset.StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (java.io.IOException e) {
            wtf.smokevisuals.SmokeVisuals.LOGGER.warn("Failed to write users.json", e);
        }
    }
}
