/*
 * Saves and loads the state of every click GUI module as JSON, either as named configs under
 * smokevisuals/configs or as the single state.json used by saveState and loadState. Both
 * directions walk modules through forEachModule, which keys each one as category name, slash,
 * index, so a file written by write lines up with read as long as categories and their module
 * order are unchanged. read applies a stored node only when its name matches the module now at
 * that key. Named configs are managed as plain files: list, rename and delete work on their names.
 */
package wtf.smokevisuals.clickgui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import wtf.smokevisuals.SmokeVisuals;

public final class ConfigManager {

    /**
     * A config's file name without the .json suffix and its last modified time in epoch
     * milliseconds.
     */
    public record Entry(String name, long modified) {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    // Config names map to file names; keep them sane and filesystem safe.
    private static final int MAX_NAME = 32;

    private ConfigManager() {}

    private static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("smokevisuals").resolve("configs");
    }

    private static Path stateFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("smokevisuals").resolve("state.json");
    }

    public static void saveState() {
        write(stateFile());
    }

    public static void loadState() {
        read(stateFile());
    }

    private static Path file(String name) {
        return dir().resolve(name + ".json");
    }

    /**
     * Strips the characters \ / : * ? " < > |, trims, then cuts to 32 characters and trims again;
     * "  my:cfg?  " gives "mycfg", and input made only of those characters gives an empty string.
     */
    public static String sanitize(String raw) {
        String name = raw.replaceAll("[\\\\/:*?\"<>|]", "").trim();
        return name.length() > MAX_NAME ? name.substring(0, MAX_NAME).trim() : name;
    }

    public static List<Entry> list() {
        List<Entry> out = new ArrayList<>();
        Path dir = dir();
        if (!Files.isDirectory(dir)) {
            return out;
        }
        // The glob guarantees the .json suffix that the substring below cuts off, so "pvp.json"
        // lists as "pvp".
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "*.json")) {
            for (Path path : stream) {
                String file = path.getFileName().toString();
                out.add(new Entry(file.substring(0, file.length() - ".json".length()), Files.getLastModifiedTime(path).toMillis()));
            }
        } catch (IOException e) {
            // Entries gathered before the error are still returned.
            SmokeVisuals.LOGGER.warn("Failed to list configs", e);
        }
        // Sorted newest first by modification time.
        out.sort(Comparator.comparingLong(Entry::modified).reversed());
        return out;
    }

    public static boolean rename(String from, String to) {
        Path fromPath = file(from);
        Path toPath = file(to);
        // Never overwrites: an existing target, or a missing source, returns false without
        // touching either file.
        if (!Files.exists(fromPath) || Files.exists(toPath)) {
            return false;
        }
        try {
            Files.move(fromPath, toPath);
            return true;
        } catch (IOException e) {
            SmokeVisuals.LOGGER.warn("Failed to rename {}", from, e);
            return false;
        }
    }

    // Writes the full module state to configs/<name>.json.
    public static boolean save(String name) {
        return write(file(name));
    }

    /**
     * Shared by save and saveState; the parent directory is created first, and any I/O error is
     * logged and reported as false.
     */
    private static boolean write(Path path) {
        JsonObject modules = new JsonObject();
        // Result shape: {"modules": {"<category>/<index>": node}}; the file is replaced entirely.
        forEachModule((id, module) -> modules.add(id, write(module)));
        JsonObject root = new JsonObject();
        root.add("modules", modules);
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
            return true;
        } catch (IOException e) {
            SmokeVisuals.LOGGER.warn("Failed to save {}", path.getFileName(), e);
            return false;
        }
    }

    private interface ModuleVisitor {
        void visit(String id, Module module);
    }

    // Applies configs/<name>.json. Modules are matched by their category + index, values by setting order,
    // so unknown or newer fields are simply skipped.
    public static boolean load(String name) {
        return read(file(name));
    }

    private static boolean read(Path path) {
        if (!Files.exists(path)) {
            return false;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            // A missing file, an empty document, or one without "modules" yields false with
            // nothing applied.
            if (root == null || !root.has("modules")) {
                return false;
            }
            JsonObject modules = root.getAsJsonObject("modules");
            forEachModule((id, module) -> {
                if (!modules.has(id)) {
                    return;
                }
                JsonObject node = modules.getAsJsonObject(id);
                // When the module now at a key has a different name than the stored one, the node
                // is skipped and the module keeps its current values; nodes without a name are
                // applied anyway.
                if (node.has("name") && !node.get("name").getAsString().equals(module.name())) {
                    return;
                }
                apply(module, node);
            });
            // True even when no module matched any stored node.
            return true;
        } catch (Exception e) {
            // Also reached on JSON type errors; modules applied before the failure keep their new
            // values.
            SmokeVisuals.LOGGER.warn("Failed to load {}", path.getFileName(), e);
            return false;
        }
    }

    /**
     * Deleting a name that has no file does nothing and logs nothing.
     */
    public static void delete(String name) {
        try {
            Files.deleteIfExists(file(name));
        } catch (IOException e) {
            SmokeVisuals.LOGGER.warn("Failed to delete config {}", name, e);
        }
    }

    private static void forEachModule(ModuleVisitor visitor) {
        for (ClickGui.Section section : ClickGui.sections()) {
            for (Category category : section.categories()) {
                List<Module> modules = category.modules();
                for (int i = 0; i < modules.size(); i++) {
                    // For example the third module of a category named "Render" gets the id
                    // "Render/2".
                    visitor.visit(category.name() + "/" + i, modules.get(i));
                }
            }
        }
    }

    /**
     * Always writes name, enabled, key, the bind flags and one object per sub-setting; mode,
     * subMode, binds, numbers and color are written only when the module has them, with binds and
     * numbers as positional arrays.
     */
    private static JsonObject write(Module module) {
        JsonObject node = new JsonObject();
        node.addProperty("name", module.name());
        node.addProperty("enabled", module.isEnabled());
        node.addProperty("key", module.key());
        node.addProperty("bindHold", module.bindHold());
        node.addProperty("bindVisible", module.bindVisible());

        JsonArray settings = new JsonArray();
        for (SubSetting setting : module.settings()) {
            JsonObject s = new JsonObject();
            s.addProperty("enabled", setting.isEnabled());
            s.addProperty("key", setting.key());
            settings.add(s);
        }
        node.add("settings", settings);

        if (!module.modes().isEmpty()) {
            node.addProperty("mode", module.mode());
        }
        if (!module.subModes().isEmpty()) {
            node.addProperty("subMode", module.subMode());
        }
        if (!module.binds().isEmpty()) {
            JsonArray binds = new JsonArray();
            for (BindSetting bind : module.binds()) {
                binds.add(bind.key());
            }
            node.add("binds", binds);
        }
        if (!module.numbers().isEmpty()) {
            JsonArray values = new JsonArray();
            for (NumberSetting number : module.numbers()) {
                values.add(number.value());
            }
            node.add("numbers", values);
        }
        ColorOption color = module.colorOption();
        if (color != null) {
            JsonObject c = new JsonObject();
            c.addProperty("custom", color.isCustom());
            c.addProperty("hue", color.hue());
            c.addProperty("saturation", color.saturation());
            c.addProperty("brightness", color.brightness());
            node.add("color", c);
        }
        return node;
    }

    private static void apply(Module module, JsonObject node) {
        if (node.has("mode")) {
            module.setMode(node.get("mode").getAsInt());
        }
        if (node.has("subMode")) {
            module.setSubMode(node.get("subMode").getAsInt());
        }
        if (node.has("binds")) {
            JsonArray binds = node.getAsJsonArray("binds");
            List<BindSetting> own = module.binds();
            // Only the first min(stored, own) binds are set; extras on either side are ignored.
            for (int i = 0; i < Math.min(binds.size(), own.size()); i++) {
                own.get(i).setKey(binds.get(i).getAsInt());
            }
        }
        if (node.has("numbers")) {
            JsonArray values = node.getAsJsonArray("numbers");
            List<NumberSetting> numbers = module.numbers();
            // Same positional rule: three stored numbers against a module with two set only the
            // first two, while a module with four keeps its last two unchanged.
            for (int i = 0; i < Math.min(values.size(), numbers.size()); i++) {
                numbers.get(i).setValue(values.get(i).getAsFloat());
            }
        }
        ColorOption color = module.colorOption();
        if (color != null && node.has("color") && node.get("color").isJsonObject()) {
            JsonObject c = node.getAsJsonObject("color");
            if (c.has("custom")) {
                color.setCustom(c.get("custom").getAsBoolean());
            }
            if (c.has("hue")) {
                color.setHue(c.get("hue").getAsFloat());
            }
            // Saturation and brightness are applied only as a pair through one setter; a node with
            // just one of them leaves both unchanged.
            if (c.has("saturation") && c.has("brightness")) {
                color.setSaturationBrightness(c.get("saturation").getAsFloat(), c.get("brightness").getAsFloat());
            }
        }
        // Enabled state, bind flags and key are applied after modes, binds, numbers and color.
        if (node.has("enabled")) {
            module.setEnabled(node.get("enabled").getAsBoolean());
        }
        if (node.has("bindHold")) {
            module.setBindHold(node.get("bindHold").getAsBoolean());
        }
        if (node.has("bindVisible")) {
            module.setBindVisible(node.get("bindVisible").getAsBoolean());
        }
        if (node.has("key")) {
            module.setKey(node.get("key").getAsInt());
        }
        if (node.has("settings")) {
            JsonArray settings = node.getAsJsonArray("settings");
            List<SubSetting> own = module.settings();
            for (int i = 0; i < Math.min(settings.size(), own.size()); i++) {
                JsonElement element = settings.get(i);
                // Non-object entries are skipped but still use up their index, so later settings
                // keep their positions.
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject s = element.getAsJsonObject();
                if (s.has("enabled")) {
                    own.get(i).setEnabled(s.get("enabled").getAsBoolean());
                }
                if (s.has("key")) {
                    own.get(i).setKey(s.get("key").getAsInt());
                }
            }
        }
    }
}
