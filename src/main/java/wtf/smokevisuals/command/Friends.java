/*
 * Keeps a case-insensitive set of player names in a sorted map from lower-cased key to the
 * spelling first given. It loads the map from a JSON file at init and rewrites the whole file
 * after every change. Lookups, additions and removals all lower-case the name with the root
 * locale, so "Steve" and "STEVE" count as one friend.
 */
package wtf.smokevisuals.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;

import wtf.smokevisuals.SmokeVisuals;

/**
 * Client-side friends list (name set, case-insensitive) persisted to
 * config/smokevisuals/friends.json.
 */
public final class Friends {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Sorted by lower-cased key, so all() and the saved file list names alphabetically, ignoring
     * case.
     */
    private static final Map<String, String> FRIENDS = new TreeMap<>();

    private Friends() {}

    public static void init() { load(); }

    public static boolean is(String name) {
        return name != null && FRIENDS.containsKey(name.toLowerCase(Locale.ROOT));
    }

    /** @return true if newly added */
    public static boolean add(String name) {
        // A name already present in any casing is rejected, and the stored spelling is kept.
        if (is(name)) return false;
        FRIENDS.put(name.toLowerCase(Locale.ROOT), name);
        save();
        return true;
    }

    public static boolean remove(String name) {
        boolean removed = FRIENDS.remove(name.toLowerCase(Locale.ROOT)) != null;
        if (removed) save();
        return removed;
    }

    /**
     * Saves even when the map was already empty, writing an empty list, and returns how many names
     * were dropped.
     */
    public static int clear() {
        int count = FRIENDS.size();
        FRIENDS.clear();
        save();
        return count;
    }

    public static List<String> all() { return new ArrayList<>(FRIENDS.values()); }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("smokevisuals").resolve("friends.json");
    }

    /**
     * Entries are put into the existing map, and case variants in the file overwrite each other,
     * so the last spelling wins. If reading fails midway, the names read so far stay.
     */
    private static void load() {
        Path path = file();
        if (!Files.exists(path)) return;
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(r, JsonObject.class);
            if (root == null || !root.has("friends")) return;
            for (JsonElement e : root.getAsJsonArray("friends")) {
                String name = e.getAsString();
                FRIENDS.put(name.toLowerCase(Locale.ROOT), name);
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to read friends.json", e);
        }
    }

    /**
     * Write failures are only logged, and the in-memory change stays even though the file may now
     * be stale.
     */
    private static void save() {
        JsonArray list = new JsonArray();
        FRIENDS.values().forEach(list::add);
        JsonObject root = new JsonObject();
        root.add("friends", list);
        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, w);
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to write friends.json", e);
        }
    }
}
