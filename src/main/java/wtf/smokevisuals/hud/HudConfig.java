/*
 * Stores each element's x, y and enabled under its id in one JSON object. load applies matching
 * entries onto the given elements, and save rebuilds the whole file from the elements alone.
 */
package wtf.smokevisuals.hud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import wtf.smokevisuals.SmokeVisuals;

/**
 * Element anchors and on/off state, persisted as hud.json in the config dir — unknown ids are
 * ignored, elements missing from the file keep their current values.
 */
public final class HudConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private HudConfig() {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("smokevisuals").resolve("hud.json");
    }

    /**
     * A missing file, or an empty one for which Gson yields null, changes nothing. Any exception,
     * such as a non-object entry or a non-numeric x, ends the loop, so only elements handled
     * before it have taken file values.
     */
    public static void load(List<HudElement> elements) {
        Path path = file();
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) {
                return;
            }
            for (HudElement element : elements) {
                if (!root.has(element.id())) {
                    continue;
                }
                JsonObject node = root.getAsJsonObject(element.id());
                // Both coordinates are required; a lone x or y is skipped, while enabled is read
                // independently.
                if (node.has("x") && node.has("y")) {
                    element.setAnchor(node.get("x").getAsFloat(), node.get("y").getAsFloat());
                }
                if (node.has("enabled")) {
                    element.setEnabled(node.get("enabled").getAsBoolean());
                }
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to read hud.json, using defaults", e);
        }
    }

    /**
     * The root is built fresh, so ids found only in the old file are dropped, and a duplicate id
     * keeps the last element's values. Only IOException is caught; other exceptions propagate.
     */
    public static void save(List<HudElement> elements) {
        JsonObject root = new JsonObject();
        for (HudElement element : elements) {
            JsonObject node = new JsonObject();
            node.addProperty("x", element.anchorX());
            node.addProperty("y", element.anchorY());
            node.addProperty("enabled", element.isEnabled());
            root.add(element.id(), node);
        }
        Path path = file();
        try {
            // Creates the smokevisuals directory when absent; an existing one is not an error.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
            SmokeVisuals.LOGGER.warn("Failed to write hud.json", e);
        }
    }
}
