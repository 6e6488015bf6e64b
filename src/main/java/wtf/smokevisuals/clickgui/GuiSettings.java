/*
 * Holds the GUI preferences in static fields and persists them to smokevisuals/gui.json together
 * with the theme accent. setStyle, setLanguage and setActiveConfig write the file at once, while
 * setScale and setHudScale only clamp, so a scale change reaches disk with the next save. load
 * restores each key present and falls back to defaults for unknown enum names.
 */
package wtf.smokevisuals.clickgui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.Theme;
import wtf.smokevisuals.lang.Lang;

public final class GuiSettings {

    /**
     * GUI scale bounds in percent, applied by setScale.
     */
    public static final int MIN_SCALE = 60;
    public static final int MAX_SCALE = 140;

    public enum Style {
        DEFAULT("Default"),
        BLUR("Blur"),
        GLASS("Liquid Glass");

        private final String label;

        Style(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // HUD elements get their own scale, separate from the GUI scale.
    public static final int MIN_HUD = 50;
    public static final int MAX_HUD = 150;

    /**
     * Defaults used when gui.json is missing or lacks a key.
     */
    private static int scale = 100;
    private static int hudScale = 100;
    private static Style style = Style.DEFAULT;
    private static String activeConfig = "";
    private static Lang.Language language = Lang.Language.RU;

    private GuiSettings() {}

    public static int scale() {
        return scale;
    }

    public static int hudScale() {
        return hudScale;
    }

    public static void setHudScale(int percent) {
        // Clamps into 50..150: 30 becomes 50, 200 becomes 150.
        hudScale = Math.max(MIN_HUD, Math.min(MAX_HUD, percent));
    }

    public static void setScale(int percent) {
        // Clamps into 60..140, so 200 becomes 140.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, percent));
    }

    public static Style style() {
        return style;
    }

    public static void setStyle(Style value) {
        style = value;
        save();
    }

    public static Lang.Language language() {
        return language;
    }

    public static void setLanguage(Lang.Language value) {
        language = value;
        save();
    }

    public static String activeConfig() {
        return activeConfig;
    }

    public static void setActiveConfig(String name) {
        // Null is stored as an empty string, so activeConfig never returns null.
        activeConfig = name == null ? "" : name;
        save();
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("smokevisuals").resolve("gui.json");
    }

    /**
     * A missing file leaves every default; any read or parse error is logged and keeps whatever
     * was already set.
     */
    public static void load() {
        Path path = file();
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) {
                return;
            }
            if (root.has("scale")) {
                // Goes through the setters so out-of-range stored values are clamped; the setters
                // do not save.
                setScale(root.get("scale").getAsInt());
            }
            if (root.has("hudScale")) {
                setHudScale(root.get("hudScale").getAsInt());
            }
            if (root.has("style")) {
                try {
                    // An unknown name falls back to DEFAULT; an array or object value instead
                    // throws into the outer catch, leaving fields read so far in place.
                    style = Style.valueOf(root.get("style").getAsString());
                } catch (IllegalArgumentException ignored) {
                    style = Style.DEFAULT;
                }
            }
            if (root.has("accent")) {
                // Every # is removed, so the value parses with or without a leading one.
                String hex = root.get("accent").getAsString().replace("#", "");
                // Parsed as a long so that eight hex digits with the top bit set still parse. The
                // cast keeps the low 32 bits; six digits are opaque, so "#FF8000" gives 0xFFFF8000.
                int saved = (int) Long.parseLong(hex, 16) | (hex.length() <= 6 ? 0xFF000000 : 0);
                // Replace the old default accent with the current one; any other color is kept.
                Theme.setAccent(saved == -2240060 ? Theme.DEFAULT_ACCENT : saved);
            }
            if (root.has("language")) {
                try {
                    // Unknown names fall back to RU, the built-in default.
                    language = Lang.Language.valueOf(root.get("language").getAsString());
                } catch (IllegalArgumentException ignored) {
                    language = Lang.Language.RU;
                }
            }
            if (root.has("activeConfig")) {
                // Read as stored, without sanitizing or checking that the config file exists.
                activeConfig = root.get("activeConfig").getAsString();
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to read gui.json, using defaults", e);
        }
    }

    /**
     * Rewrites the whole file from the current fields; failures are only logged.
     */
    public static void save() {
        JsonObject root = new JsonObject();
        root.addProperty("scale", scale);
        root.addProperty("hudScale", hudScale);
        root.addProperty("style", style.name());
        // Stored as 24-bit RGB, without the alpha byte.
        root.addProperty("accent", String.format("#%06X", Theme.accent() & 0xFFFFFF));
        root.addProperty("activeConfig", activeConfig);
        root.addProperty("language", language.name());

        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
            SmokeVisuals.LOGGER.warn("Failed to write gui.json", e);
        }
    }
}
