/*
 * Loads cosmetics per CosmeticType from bundled JSON resources and keeps one selected id per type,
 * saved as cosmetics.json in the config directory. init reads the saved selection first, then
 * parses the catalog on a daemon thread. That thread fills a local map, copies it into CATALOG and
 * only then sets the volatile loaded flag. Until the flag is true, list, selected and byId see an
 * empty catalog, while selectedId and isSelected answer from the saved ids alone. toggle changes a
 * slot, rewrites the file and then calls the two sync hooks.
 */
package wtf.smokevisuals.cosmetics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.net.RedirectSync;
import wtf.smokevisuals.net.ServerLink;

/**
 * Owns the cosmetic catalog and which piece the player has selected for each
 * slot. Items load from bundled resources on a background thread — Bedrock
 * geometry parsed straight out of the jar, textures shipped as embedded PNGs.
 */
public final class CosmeticManager {
    /**
     * Folder for index.json; the model paths listed in the index are resolved relative to it.
     */
    private static final String ROOT = "/wtf/smokevisuals/cosmetics/";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Each list is sorted by id once loading ends, and is written only by the loader thread before
     * loaded becomes true.
     */
    private static final Map<CosmeticType, List<Cosmetic>> CATALOG = new EnumMap<>(CosmeticType.class);
    /**
     * Holds at most one id per type, and the key is absent when the slot is empty. Ids read from
     * the file are kept even if no loaded cosmetic has them.
     */
    private static final Map<CosmeticType, Integer> SELECTED = new EnumMap<>(CosmeticType.class);
    /**
     * Written after CATALOG.putAll, so a thread that reads true also sees the filled catalog,
     * because a volatile write and read order the two.
     */
    private static volatile boolean loaded;
    /**
     * Vertical body centre, in model units, that bodywear geometry is aligned to.
     */
    private static final float BODY_CENTER = 6.0F;

    private CosmeticManager() {
    }

    /**
     * The selection is read before the loader starts, so selectedId works at once; the daemon flag
     * keeps the loader from holding the JVM open.
     */
    public static void init() {
        loadSelection();
        Thread thread = new Thread(CosmeticManager::loadCatalog, "SmokeVisuals cosmetics");
        thread.setDaemon(true);
        thread.start();
    }

    public static boolean loaded() {
        return loaded;
    }

    public static List<Cosmetic> list(CosmeticType type) {
        // Checking loaded first hides a partly filled map; a type with no entry gets an immutable
        // empty list.
        return loaded ? CATALOG.getOrDefault(type, List.of()) : List.of();
    }

    /** Selected cosmetic for the slot, or null (nothing selected, or not loaded yet). */
    public static Cosmetic selected(CosmeticType type) {
        Integer id = SELECTED.get(type);
        // A saved id can exist before the catalog loads; returning null then makes the slot look
        // empty until loading finishes.
        if (id == null || !loaded) {
            return null;
        }
        // Linear scan of the sorted list; with duplicate ids the first in index order wins,
        // because List.sort is stable.
        for (Cosmetic cosmetic : list(type)) {
            if (cosmetic.id() == id) {
                return cosmetic;
            }
        }
        return null;
    }

    public static Cosmetic byId(CosmeticType type, int id) {
        // Before loading, list gives an empty list, so this returns null.
        for (Cosmetic cosmetic : list(type)) {
            if (cosmetic.id() == id) {
                return cosmetic;
            }
        }
        return null;
    }

    public static int selectedId(CosmeticType type) {
        Integer id = SELECTED.get(type);
        // -1 marks an empty slot, whether or not the catalog has loaded.
        return id == null ? -1 : id;
    }

    public static boolean isSelected(Cosmetic cosmetic) {
        Integer id = SELECTED.get(cosmetic.type());
        return id != null && id == cosmetic.id();
    }

    public static void toggle(Cosmetic cosmetic) {
        // Toggling the selected cosmetic clears its slot; toggling another one replaces the slot's
        // id, since the map holds one value per type.
        if (isSelected(cosmetic)) {
            SELECTED.remove(cosmetic.type());
        } else {
            SELECTED.put(cosmetic.type(), cosmetic.id());
        }
        // The file is rewritten on every toggle, before the selection is sent on.
        saveSelection();
        ServerLink.sendSelection();
        RedirectSync.state();
    }

    // ========== catalog ==========

    private static void loadCatalog() {
        // Built locally and copied in at the end so readers never see a half-built map; every type
        // gets a list, which the count log below relies on.
        Map<CosmeticType, List<Cosmetic>> catalog = new EnumMap<>(CosmeticType.class);
        for (CosmeticType type : CosmeticType.values()) {
            catalog.put(type, new ArrayList<>());
        }
        try (InputStream in = CosmeticManager.class.getResourceAsStream(ROOT + "index.json")) {
            if (in == null) {
                SmokeVisuals.LOGGER.warn("Cosmetics index not found");
                // Returning here skips publishing, so loaded stays false and every list stays
                // empty.
                return;
            }
            JsonObject index = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (JsonElement element : index.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                // A missing type or files field throws outside the per-item try, ending the loop
                // at this item; items gathered so far are still published below.
                CosmeticType type = CosmeticType.byFolder(item.get("type").getAsString());
                if (type == null) {
                    continue;
                }
                // The geometry is the item's file ending in .model.json (the last one wins).
                String modelFile = null;
                for (JsonElement file : item.getAsJsonArray("files")) {
                    // Backslashes become forward slashes so the path resolves as a classpath
                    // resource.
                    String path = file.getAsString().replace('\\', '/');
                    if (path.endsWith(".model.json")) {
                        modelFile = path;
                    }
                }
                if (modelFile == null) {
                    continue;
                }
                try {
                    // id and name are read inside this try, so a bad value skips only this item.
                    Cosmetic cosmetic = load(item.get("id").getAsInt(), type, item.get("name").getAsString(), modelFile);
                    if (cosmetic != null) {
                        catalog.get(type).add(cosmetic);
                    }
                } catch (Exception e) {
                    SmokeVisuals.LOGGER.warn("Failed to load cosmetic {}", modelFile, e);
                }
            }
        } catch (Exception e) {
            // After an index-level failure, the items already gathered are still sorted and
            // published.
            SmokeVisuals.LOGGER.warn("Failed to load cosmetics", e);
        }
        for (List<Cosmetic> list : catalog.values()) {
            list.sort(Comparator.comparingInt(Cosmetic::id));
        }
        CATALOG.putAll(catalog);
        loaded = true;
        SmokeVisuals.LOGGER.info("Cosmetics loaded: {} hats, {} pets, {} wings, {} bodywear",
                catalog.get(CosmeticType.HAT).size(),
                catalog.get(CosmeticType.PET).size(),
                catalog.get(CosmeticType.WINGS).size(),
                catalog.get(CosmeticType.BODYWEAR).size());
    }

    private static Cosmetic load(int id, CosmeticType type, String name, String modelFile) throws Exception {
        // A model listed in the index but absent from the jar yields null, and the caller skips it
        // without logging.
        try (InputStream in = CosmeticManager.class.getResourceAsStream(ROOT + modelFile)) {
            if (in == null) {
                return null;
            }
            JsonObject root = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            BedrockModel model = BedrockModel.parse(root.getAsJsonObject("model"));
            // Parts marked visible == false in the "models" list are hidden.
            if (root.has("models") && root.get("models").isJsonArray()) {
                // Collects parts whose visible flag is explicitly false; parts without the flag
                // stay visible.
                Set<String> hidden = new HashSet<>();
                for (JsonElement element : root.getAsJsonArray("models")) {
                    JsonObject part = element.getAsJsonObject();
                    if (part.has("visible") && !part.get("visible").getAsBoolean()) {
                        hidden.add(part.get("name").getAsString());
                    }
                }
                model.hide(hidden);
            }
            // An absent or non-object animation field is passed to parseAll as null.
            Map<String, BedrockAnimation> animations = BedrockAnimation.parseAll(
                    root.has("animation") && root.get("animation").isJsonObject() ? root.getAsJsonObject("animation") : null);

            int frames = 0;
            int frameHeight = 0;
            int frameTime = 0;
            if (root.has("textureAnimation") && root.get("textureAnimation").isJsonObject()) {
                JsonObject anim = root.getAsJsonObject("textureAnimation");
                // Each texture-animation value defaults to 0, and all three stay 0 when there is
                // no textureAnimation object.
                frames = anim.has("frameCount") ? anim.get("frameCount").getAsInt() : 0;
                frameHeight = anim.has("frameHeight") ? anim.get("frameHeight").getAsInt() : 0;
                frameTime = anim.has("frameTime") ? anim.get("frameTime").getAsInt() : 0;
            }

            // pos 2 = head attachment; anything else rides the body.
            Cosmetic.Attach attach = root.has("pos") && root.get("pos").getAsInt() == 2
                    ? Cosmetic.Attach.HEAD : Cosmetic.Attach.BODY;

            // Head-attached items of category 3 sit 0.5 higher.
            float offsetY = number(root, "y", 0.0f);
            if (attach == Cosmetic.Attach.HEAD && root.has("category") && root.get("category").getAsInt() == 3) {
                offsetY += 0.5f;
            }
            // Bodywear is centred vertically on the body, replacing the configured y offset.
            if (type == CosmeticType.BODYWEAR) {
                Float center = verticalCenter(model);
                if (center != null) {
                    // Example: cubes spanning y 0 to 16 give centre 8, so offsetY = -(6 - 8) / 16
                    // = 0.125; a centre below 6 gives a negative offset.
                    offsetY = -(BODY_CENTER - center) / 16.0f;
                }
            }

            // The texture is a required Base64 string; a missing field or bad encoding throws, and
            // the per-item catch skips the cosmetic.
            byte[] png = Base64.getDecoder().decode(root.get("texture").getAsString());
            // x, z and scale default to 0, 0 and 1; a non-numeric primitive throws
            // NumberFormatException, which skips the item.
            return new Cosmetic(id, type, name, model, animations, attach,
                    number(root, "x", 0), offsetY, number(root, "z", 0),
                    number(root, "scale", 1.0f), frames, frameHeight, frameTime, png);
        }
    }

    /** Y center of all cube extents, or null when the model has no cubes. */
    private static Float verticalCenter(BedrockModel model) {
        // Starting min above max means a model with no cubes leaves min > max, which the return
        // turns into null.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (BedrockModel.Bone bone : model.bones()) {
            for (BedrockModel.Cube cube : bone.cubes) {
                min = Math.min(min, cube.y1);
                max = Math.max(max, cube.y2);
            }
        }
        // Example: cubes spanning y 0–12 and 4–16 give min 0, max 16 and centre 8.
        return min > max ? null : (min + max) / 2.0f;
    }

    private static float number(JsonObject root, String key, float fallback) {
        // Only JSON primitives are read; objects, arrays and JSON null fall back.
        return root.has(key) && root.get(key).isJsonPrimitive() ? root.get(key).getAsFloat() : fallback;
    }

    // ========== selection ==========

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("smokevisuals").resolve("cosmetics.json");
    }

    private static void loadSelection() {
        Path path = file();
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // An empty file parses to null, which the root check below treats as no saved
            // selection.
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            for (CosmeticType type : CosmeticType.values()) {
                // Keys are each type's folder name; non-primitive values are skipped, and a
                // non-numeric one throws, ending the read for the remaining types.
                if (root != null && root.has(type.folder()) && root.get(type.folder()).isJsonPrimitive()) {
                    SELECTED.put(type, root.get(type.folder()).getAsInt());
                }
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to read cosmetics.json", e);
        }
    }

    private static void saveSelection() {
        JsonObject root = new JsonObject();
        // Only filled slots are written, so a cleared slot disappears from the file.
        for (Map.Entry<CosmeticType, Integer> entry : SELECTED.entrySet()) {
            root.addProperty(entry.getKey().folder(), entry.getValue());
        }
        Path path = file();
        try {
            // Creates the smokevisuals folder on first save; any I/O failure is logged and the
            // in-memory selection is kept.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to write cosmetics.json", e);
        }
    }
}
