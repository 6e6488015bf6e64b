/*
 * Stores named block positions tagged with a world key and a dimension identifier, persists them
 * to a JSON file and draws a HUD indicator for them each frame. Lookups go through here(), which
 * filters only by the key from currentWorld(). find, add and remove build on it, so a name is
 * unique per world across all its dimensions. The render pass also filters by the player's
 * dimension and draws an arrow for each match. It then projects the position with the scene
 * matrices and adds a label when it lands near the screen.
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

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_642;

import org.joml.Matrix3x2fStack;
import org.joml.Matrix4f;
import org.joml.Vector4f;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.Theme;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.render.Icons;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.render.ScenePass;

/**
 * Named coordinates persisted to config/smokevisuals/waypoints.json, with
 * a directional indicator HUD element: every waypoint of the current world
 * and dimension gets an arrow around the screen centre pointing at it, plus
 * a small label when projected on screen.
 */
public final class Waypoints {
    /**
     * dimension holds the level's identifier string and world holds the key from currentWorld().
     * Coordinates are block positions, centred by +0.5 when drawn.
     */
    public record Waypoint(String name, int x, int y, int z, String dimension, String world) {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final List<Waypoint> WAYPOINTS = new ArrayList<>();

    /**
     * Distance in GUI pixels from the screen centre at which each arrow sits.
     */
    private static final float ARROW_RADIUS = 34F;

    private Waypoints() {}

    /**
     * Each call appends the file's entries to the list and registers another HUD element, so it
     * runs once at start-up.
     */
    public static void init() {
        load();
        HudElementRegistry.addLast(SmokeVisuals.id("waypoints"), (context, tickCounter) -> render(context));
    }

    /** Waypoints of the world the player is currently in. */
    public static List<Waypoint> here() {
        String world = currentWorld();
        List<Waypoint> out = new ArrayList<>();
        for (Waypoint w : WAYPOINTS) if (w.world().equals(world)) out.add(w);
        return out;
    }

    /** @return true if added, false if no world is loaded or the name is taken */
    public static boolean add(String name, int x, int y, int z) {
        class_310 mc = class_310.method_1551();
        // The name is checked against here(), so a name already used in another dimension of the
        // same world also counts as taken, ignoring case.
        if (mc.field_1687 == null || find(name) != null) return false;
        WAYPOINTS.add(new Waypoint(name, x, y, z,
                mc.field_1687.method_27983().method_29177().toString(), currentWorld()));
        save();
        return true;
    }

    public static boolean remove(String name) {
        Waypoint w = find(name);
        if (w == null) return false;
        WAYPOINTS.remove(w);
        save();
        return true;
    }

    public static Waypoint find(String name) {
        for (Waypoint w : here()) if (w.name().equalsIgnoreCase(name)) return w;
        return null;
    }

    /**
     * Builds the world key. A server entry gives "server:" plus a lower-cased string field of that
     * entry, and an integrated server gives "local:" plus a value from its save properties.
     * Anything else gives "unknown", which groups all such waypoints together.
     */
    private static String currentWorld() {
        class_310 mc = class_310.method_1551();
        class_642 server = mc.method_1558();
        if (server != null) return "server:" + server.field_3761.toLowerCase(Locale.ROOT);
        if (mc.method_1576() != null) {
            return "local:" + mc.method_1576().method_27728().method_150();
        }
        return "unknown";
    }

    // ---- directional indicator ----

    private static void render(class_332 context) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a player or a world, or while a client option flag is set.
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1690.field_1842) return;
        if (WAYPOINTS.isEmpty()) return;

        String dimension = mc.field_1687.method_27983().method_29177().toString();
        class_243 eye = mc.field_1773.method_19418().method_71156();
        float sw = context.method_51421();
        float sh = context.method_51443();
        // Positions are projected relative to the camera.
        Matrix4f viewProjection = new Matrix4f(ScenePass.projection()).mul(ScenePass.view());
        int accent = Theme.accent();

        // An arrow is drawn for every waypoint of this world and dimension, while its label may
        // still be skipped below.
        for (Waypoint w : here()) {
            if (!w.dimension().equals(dimension)) continue;
            double wx = w.x() + 0.5;
            double wy = w.y() + 0.5;
            double wz = w.z() + 0.5;
            // These are offsets from the camera to the block centre. For example, waypoint x=10
            // seen from eye x=10.5 gives dx=0.
            double dx = wx - eye.field_1352;
            double dy = wy - eye.field_1351;
            double dz = wz - eye.field_1350;
            // Straight-line distance rounded to whole blocks: offsets 3, 0 and 4 give 5m.
            int dist = (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));

            // Yaw toward the target: dx=0, dz=5 gives 0°, and dx=-5, dz=0 gives 90°.
            float targetYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            // The player's yaw is subtracted, so 0 means the target is straight ahead.
            float rel = class_3532.method_15393(targetYaw - mc.field_1724.method_36454());

            drawArrow(context, sw / 2F, sh / 2F, rel, accent);

            // Small label when the waypoint is projected on screen.
            Vector4f clip = viewProjection.transform(new Vector4f((float) dx, (float) dy, (float) dz, 1F));
            // Clip w at or below 0.05 means the point is behind the camera or almost on its plane,
            // where dividing by w would mirror the position or blow it up.
            if (clip.w <= 0.05F) continue;
            // Clip space to screen: x/w in -1..1 maps to 0..sw. y is flipped because screen y
            // grows downward, so y/w of 1 gives sy=0.
            float sx = (clip.x / clip.w * 0.5F + 0.5F) * sw;
            float sy = (1F - (clip.y / clip.w * 0.5F + 0.5F)) * sh;
            // Labels more than 50 px past a side or 30 px past the top or bottom are dropped,
            // while nearer ones still draw as partly visible pills.
            if (sx < -50 || sx > sw + 50 || sy < -30 || sy > sh + 30) continue;
            drawLabel(context, sx, sy, w.name(), dist + "m", accent);
        }
    }

    /** A chevron arrow orbiting the screen centre, rotated toward the target. */
    private static void drawArrow(class_332 context, float cx, float cy,
                                  float degrees, int accent) {
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(cx, cy);
        // Rotating about the centre and then moving up by ARROW_RADIUS puts the arrow 34 px above
        // centre at 0° and 34 px to its right at 90°, so it orbits toward the target.
        matrices.rotate((float) Math.toRadians(degrees));
        matrices.translate(0, -ARROW_RADIUS);

        float s = 13F;
        // Drop shadow: the same design in translucent black, nudged right and down, drawn first so
        // the accent copy covers it.
        Icons.drawDesign(context, Icons.D_WP_ARROW, -s / 2F + 0.6F, -s / 2F + 0.8F, s, s, 0x8C000000);
        Icons.drawDesign(context, Icons.D_WP_ARROW, -s / 2F, -s / 2F, s, s, Theme.alpha(accent, 1F));
        matrices.popMatrix();
    }

    /** Name + distance pill anchored above the projected waypoint, with a
     *  thin line down to its center. */
    private static void drawLabel(class_332 context, float x, float y,
                                  String name, String distance, int accent) {
        float nameSize = 9.5F;
        float distSize = 8.5F;
        float nameW = MsdfRenderer.width(Fonts.SEMIBOLD.get(), name, nameSize);
        float distW = MsdfRenderer.width(Fonts.MEDIUM.get(), distance, distSize);
        float h = 19F;
        float padX = 7F;
        float icon = 10F;
        // Pill width is padding, pin icon, a 5 px gap, the name, a 7 px gap, the distance chip
        // (text plus 5 px each side) and 4 px right padding. For example, nameW 40 and distW 20
        // give 103.
        float w = padX + icon + 5F + nameW + 7F + (distW + 10F) + 4F;

        float left = x - w / 2F;
        // The pill is centred on x, and its bottom sits 9 px above the projected point to leave
        // room for the stem and dot.
        float top = y - h - 9F;

        Radius pill = Radius.all(h / 2F);
        RenderUtil.drawShadow(context, left, top + 2F, w, h, pill, 8F, 0x66000000);
        RenderUtil.drawRoundedRectV(context, left, top, w, h, pill,
                0xE81C1B18, 0xE8111010);
        RenderUtil.drawRoundedOutline(context, left, top, w, h, pill, 1F, 0x1FFFFFFF);

        // indicator icon
        Icons.drawDesign(context, Icons.D_WP_PIN, left + padX, top + (h - icon) / 2F, icon, icon, accent);

        float textX = left + padX + icon + 5F;
        MsdfRenderer.drawBaseline(context, Fonts.SEMIBOLD.get(), name,
                textX, top + 12.8F, nameSize, 0xFFF4EFE8);

        // distance chip
        float chipX = textX + nameW + 7F;
        // The chip is inset 3.5 px from the pill's top and bottom, so the 19 px height gives a 12
        // px chip.
        float chipY = top + 3.5F;
        float chipH = h - 7F;
        RenderUtil.drawRoundedRect(context, chipX, chipY, distW + 10F, chipH,
                Radius.all(chipH / 2F), Theme.alpha(accent, 0.18F));
        MsdfRenderer.drawBaseline(context, Fonts.MEDIUM.get(), distance,
                chipX + 5F, top + 12.4F, distSize, Theme.alpha(accent, 1F));

        // stem down to the waypoint + a dot at its projected position
        RenderUtil.drawRoundedRect(context, x - 0.5F, top + h, 1F, 6.5F,
                Radius.ZERO, 0x66FFFFFF);
        // The stem above runs 6.5 px from the pill bottom at y-9 to y-2.5, ending inside this 7 px
        // dark disc. The accent dot drawn next sits centred on top of it.
        RenderUtil.drawRoundedRect(context, x - 3.5F, y - 3.5F, 7F, 7F,
                Radius.all(3.5F), 0xCC111010);
        RenderUtil.drawRoundedRect(context, x - 2.2F, y - 2.2F, 4.4F, 4.4F,
                Radius.all(2.2F), accent);
    }

    // ---- persistence ----

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("smokevisuals").resolve("waypoints.json");
    }

    private static void load() {
        Path path = file();
        if (!Files.exists(path)) return;
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(r, JsonObject.class);
            if (root == null || !root.has("waypoints")) return;
            for (JsonElement e : root.getAsJsonArray("waypoints")) {
                // A malformed entry is skipped alone, so the waypoints after it still load.
                try {
                    JsonObject o = e.getAsJsonObject();
                    // A missing field makes get return null, so the chained call throws and the
                    // catch below skips that entry.
                    WAYPOINTS.add(new Waypoint(o.get("name").getAsString(),
                            o.get("x").getAsInt(), o.get("y").getAsInt(), o.get("z").getAsInt(),
                            o.get("dimension").getAsString(), o.get("world").getAsString()));
                } catch (RuntimeException bad) {
                    SmokeVisuals.LOGGER.warn("Skipped a malformed waypoint: {}", e);
                }
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to read waypoints.json", e);
        }
    }

    /**
     * Rewrites the entries of every world and dimension, not only the current one. Write failures
     * are only logged, and the list keeps the change.
     */
    private static void save() {
        JsonArray list = new JsonArray();
        for (Waypoint w : WAYPOINTS) {
            JsonObject o = new JsonObject();
            o.addProperty("name", w.name());
            o.addProperty("x", w.x());
            o.addProperty("y", w.y());
            o.addProperty("z", w.z());
            o.addProperty("dimension", w.dimension());
            o.addProperty("world", w.world());
            list.add(o);
        }
        JsonObject root = new JsonObject();
        root.add("waypoints", list);
        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(root, w);
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to write waypoints.json", e);
        }
    }
}
