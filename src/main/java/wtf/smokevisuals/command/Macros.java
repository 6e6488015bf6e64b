package wtf.smokevisuals.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_634;

import wtf.smokevisuals.SmokeVisuals;

/**
 * Bind-to-key macros: a key code mapped to a message or command.
 * Macros starting with '.' run through the client dispatcher, anything
 * else is sent to chat ("/home" for commands, plain text for chat).
 * Persisted to config/smokevisuals/macros.json.
 */
public final class Macros {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Insertion order is kept for all() and the file. Re-binding an existing key replaces its text
     * but keeps its original position.
     */
    private static final Map<Integer, String> MACROS = new LinkedHashMap<>();

    private Macros() {}

    public static void init() { load(); }

    public static Set<Integer> keys() { return MACROS.keySet(); }

    /**
     * Returns the live map. Changes made through it are not written to disk.
     */
    public static Map<Integer, String> all() { return MACROS; }

    /** @return the previous macro text on this key, or null */
    public static String add(int key, String text) {
        String previous = MACROS.put(key, text);
        save();
        return previous;
    }

    public static boolean remove(int key) {
        boolean removed = MACROS.remove(key) != null;
        if (removed) save();
        return removed;
    }

    public static int clear() {
        int count = MACROS.size();
        MACROS.clear();
        save();
        return count;
    }

    /** Fires the macro bound to the given key, if any. */
    public static void onKey(int key) {
        String text = MACROS.get(key);
        if (text != null) fire(text);
    }

    /** Runs one macro right now: '.'-commands through the dispatcher,
     *  '/'-commands and plain text through chat. */
    public static void fire(String text) {
        if (text == null || text.isBlank()) return;
        // A '.'-macro that Commands.handle returns false for falls through and goes out as chat
        // text.
        if (text.startsWith(".") && Commands.handle(text)) return;
        class_634 conn = class_310.method_1551().method_1562();
        // Without a connection the macro is dropped silently.
        if (conn == null) return;
        // The leading '/' is stripped before sending, so "/home" goes out as "home".
        if (text.startsWith("/")) conn.method_45730(text.substring(1));
        else conn.method_45729(text);
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("smokevisuals").resolve("macros.json");
    }

    private static void load() {
        Path path = file();
        if (!Files.exists(path)) return;
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(r, JsonObject.class);
            if (root == null || !root.has("macros")) return;
            JsonObject map = root.getAsJsonObject("macros");
            for (String key : map.keySet()) {
                // JSON object keys are strings, so key codes round-trip as decimal text, e.g. 72 ↔
                // "72". A non-numeric key aborts the rest of the load, keeping only entries read
                // before it.
                MACROS.put(Integer.parseInt(key), map.get(key).getAsString());
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to read macros.json", e);
        }
    }

    private static void save() {
        JsonObject map = new JsonObject();
        // String.valueOf mirrors the Integer.parseInt in load().
        MACROS.forEach((key, text) -> map.addProperty(String.valueOf(key), text));
        JsonObject root = new JsonObject();
        root.add("macros", map);
        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, w);
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to write macros.json", e);
        }
    }
}
