package wtf.smokevisuals.feature;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2350;
import net.minecraft.class_777;

/**
 * The performance engine: while on, it lowers graphics options according to the mode and backs a
 * set of culling and throttle checks.
 *
 * The mode is checked every client tick, but the options are only rewritten when it changes.
 */
public final class Optimizer {
    /**
     * One shared pretty-printing instance writes and reads the snapshot file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private Optimizer() {
    }

    public static void init() {
        // Runs at the end of every client tick. sync returns early unless the wanted preset
        // differs from the one already applied.
        ClientTickEvents.END_CLIENT_TICK.register(client -> sync());
    }

    public static boolean active() {
        // Reports inactive until Features.optimizer exists, so early callers get the unoptimized
        // path.
        return Features.optimizer != null && Features.optimizer.isEnabled();
    }

    public static int mode() {
        // With no feature object, the lightest mode, 0, is used.
        return Features.optimizer == null ? 0 : Features.optimizer.mode();
    }

    /** Distance past which entities and block entities are culled, scaled by mode (smaller = more culling). */
    private static double cullDistance() {
        // Every mode above 1 falls to the default, so mode 2 and higher cull past 32 blocks.
        return switch (mode()) {
            case 0 -> 64.0;
            case 1 -> 48.0;
            default -> 32.0;
        };
    }

    /**
     * Whether to skip an entity's render this frame while Optimizer is on: entities beyond the
     * scaled distance are culled, except players, the excluded entity types and entities flagged
     * by {@code method_5851}.
     */
    public static boolean cull(net.minecraft.class_1297 entity, double cameraX, double cameraY, double cameraZ) {
        if (!active()) return false;
        if (entity instanceof net.minecraft.class_1657
                || entity instanceof net.minecraft.class_1510
                || entity instanceof net.minecraft.class_1528 || entity.method_5851())
            return false;
        // The camera entity and entities tied to the local player are always kept.
        var mc = net.minecraft.class_310.method_1551();
        if (entity == mc.method_1560() || entity.method_5626(mc.field_1724)) return false;
        double distance = cullDistance();
        // Compares squared distances so no square root is needed. In mode 0 the limit is 64 * 64 =
        // 4096.
        return entity.method_5649(cameraX, cameraY, cameraZ) > distance * distance;
    }

    /**
     * Whether to skip a block entity's render while Optimizer is on, past the same scaled distance
     * as entities. A few block entity types are never culled.
     */
    public static boolean cullBlockEntity(net.minecraft.class_2586 blockEntity, net.minecraft.class_243 camera) {
        // Without a camera or block entity, nothing is culled.
        if (!active() || camera == null || blockEntity == null) return false;
        if (blockEntity instanceof net.minecraft.class_2580
                || blockEntity instanceof net.minecraft.class_2640
                || blockEntity instanceof net.minecraft.class_2643
                || blockEntity instanceof net.minecraft.class_2636) return false;
        double distance = cullDistance();
        // Squared distance from the block position to the camera, checked against the squared
        // limit as for entities.
        return blockEntity.method_11016().method_40081(camera.field_1352, camera.field_1351, camera.field_1350)
                > distance * distance;
    }

    /** Particle budget: drop a growing share of particles spawned beyond these distances. */
    private static int particleCounter;

    /** Drops particles far from the camera, thinning further with distance. */
    public static boolean dropFarParticle(net.minecraft.class_703 particle) {
        // One counter serves both distance bands. Masking its low bits keeps working after it
        // overflows, because the low bits still cycle.
        if (!active()) return false;
        var mc = net.minecraft.class_310.method_1551();
        // Before the renderer or camera exists, no particle is dropped.
        if (mc.field_1773 == null || mc.field_1773.method_19418() == null) return false;
        net.minecraft.class_243 center = particle.method_3064().method_1005();
        double distanceSquared = mc.field_1773.method_19418().method_71156().method_1025(center);
        if (distanceSquared > 32.0 * 32.0)
            return (++particleCounter & 3) != 0;   // beyond 32: keep a quarter
        if (distanceSquared > 16.0 * 16.0)
            return (++particleCounter & 1) != 0;   // beyond 16: keep half
        return false;
    }

    private static int seeThroughLabels;

    /**
     * Resets the see-through label budget.
     */
    public static void resetLabels() {
        // Until this runs, the quota keeps counting across calls.
        seeThroughLabels = 0;
    }

    /**
     * Whether to skip a see-through name label: past a distance, or beyond a small quota counted
     * since the last {@link #resetLabels}.
     */
    public static boolean skipSeeThroughLabel(double squaredDistance) {
        if (!active()) return false;
        // Mode 2 keeps labels within 6 blocks, which is a squared limit of 36.
        double maxDistance = switch (mode()) { case 0 -> 16.0; case 1 -> 10.0; default -> 6.0; };
        if (squaredDistance > maxDistance * maxDistance) return true;
        // Only labels within range use up the quota. The 13th and later in-range labels are
        // skipped until the next reset.
        return ++seeThroughLabels > 12;
    }

    /**
     * Caps the frame rate at 30 while the window is unfocused and Optimizer is on.
     */
    public static int limitBackgroundFps(int fps) {
        var mc = net.minecraft.class_310.method_1551();
        if (!active() || mc.method_1569()) return fps;   // only throttle when alt-tabbed
        // A lower limit is left alone: 20 stays 20, while 144 becomes 30.
        return Math.min(fps, 30);
    }

    /** Distance past which entity features are skipped, scaled by mode. */
    private static double featureDistance() {
        return switch (mode()) { case 0 -> 48.0; case 1 -> 35.0; default -> 24.0; };
    }

    /** Whether to skip entity features far from the camera while Optimizer is on. */
    public static boolean farFeatures(double squaredDistance) {
        if (!active()) return false;
        double d = featureDistance();
        return squaredDistance > d * d;
    }

    /** Distance past which items are skipped, shorter than the general cull distance. */
    private static double itemDistance() {
        return switch (mode()) { case 0 -> 12.0; case 1 -> 8.0; default -> 6.0; };
    }

    /**
     * Whether to skip an item's render while Optimizer is on, at a much shorter distance than
     * other entities.
     */
    public static boolean farItem(double squaredDistance) {
        if (!active()) return false;
        double d = itemDistance();
        return squaredDistance > d * d;
    }

    /** Whether to skip a spawner's render, at a shorter distance than other block entities. */
    public static boolean cullSpawner(double squaredDistance) {
        if (!active()) return false;
        // Mode 2 and higher cull spawners past 12 blocks, a squared distance of 144.
        double max = switch (mode()) { case 0 -> 24.0; case 1 -> 16.0; default -> 12.0; };
        return squaredDistance > max * max;
    }

    /** Whether particle light should be cached; on whenever Optimizer is on. */
    public static boolean cacheParticleLight() {
        return active();
    }

    /** Whether a particle at this position is far enough from the camera to be drawn the cheap way. */
    public static boolean cheapParticle(double x, double y, double z) {
        if (!active()) return false;
        var mc = net.minecraft.class_310.method_1551();
        if (mc.field_1773 == null) return false;
        // Mode 0 draws particles the cheap way past 16 blocks, a squared distance of 256.
        double max = switch (mode()) { case 0 -> 16.0; case 1 -> 12.0; default -> 10.0; };
        net.minecraft.class_4184 camera = mc.field_1773.method_19418();
        return camera.method_71156().method_1028(x, y, z) > max * max;
    }

    /**
     * Largest depth span a quad not facing along the Z axis may have and still count as flat:
     * just over 1/16 of a block.
     */
    private static final float FLAT_EDGE = 0.0626F;

    /**
     * Keys are compared by reference, so equal lists from different owners get separate entries.
     * Each call is synchronized, but get-then-put is not atomic, so two threads may compute the
     * same entry and the later put wins.
     */
    private static final Map<List<class_777>, List<class_777>> FLAT = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * {@code quads} reduced to its quads facing along the Z axis, when every other quad is flat in
     * depth within {@link #FLAT_EDGE}; otherwise the original list.
     *
     * <p>Results are cached by list identity, and the cache is dropped once it grows past 4096
     * entries.
     */
    public static List<class_777> flatQuads(List<class_777> quads) {
        // An empty list is returned as is and never cached.
        if (quads.isEmpty()) return quads;
        List<class_777> cached = FLAT.get(quads);
        if (cached == null) {
            // The whole cache is dropped rather than evicted entry by entry. With the check before
            // put, it holds at most 4097 entries.
            if (FLAT.size() > 4096) FLAT.clear();
            cached = compute(quads);
            FLAT.put(quads, cached);
        }
        return cached;
    }

    private static List<class_777> compute(List<class_777> quads) {
        // tiny meshes are already cheap; don't risk visuals for no gain
        if (quads.size() < 8) return quads;
        List<class_777> faces = new ArrayList<>();
        for (class_777 quad : quads) {
            // Quads facing along the Z axis are kept. A single other quad that is not thin keeps
            // the whole list unchanged.
            if (quad.comp_3723().method_10166() == class_2350.class_2351.field_11051) {
                faces.add(quad);
            } else if (!thin(quad)) {
                // The original list is returned, never a partly filtered one.
                return quads;
            }
        }
        // A list with no Z-facing quads is returned unchanged, so a non-empty input never yields
        // an empty result. A filtered result is immutable.
        return faces.isEmpty() ? quads : List.copyOf(faces);
    }

    private static boolean thin(class_777 quad) {
        // These seeds let the first vertex set both bounds.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            float z = quad.method_76648(i).z();
            min = Math.min(min, z);
            max = Math.max(max, z);
        }
        // A depth span of 0.0625 (1/16 block) counts as flat, but 0.07 does not.
        return max - min <= FLAT_EDGE;
    }

    /** The preset last applied so flips don't re-apply. -1 = nothing managed. */
    private static int applied = -1;

    private static void sync() {
        var mc = net.minecraft.class_310.method_1551();
        if (mc.field_1690 == null) return;
        // -1 stands for off, matching the meaning of applied.
        int wanted = active() ? mode() : -1;
        if (applied == -1 && wanted == -1) {
            // off and nothing managed: restore a snapshot left over from an earlier run
            if (java.nio.file.Files.exists(file())) restore(mc.field_1690);
            return;
        }
        if (wanted == applied) return;

        // Restoring first deletes the snapshot, so snapshot() records the user's own values and
        // not the previous preset's. Because apply only lowers, going from mode 2 to mode 1 would
        // otherwise keep mode-2 values.
        restore(mc.field_1690);    // revert the previous preset
        if (wanted >= 0) apply(mc.field_1690, wanted);
        applied = wanted;
        mc.field_1690.method_1640();
    }

    private static void apply(net.minecraft.class_315 o, int mode) {
        // Taken before any write, so the file holds the values as they were before lowering.
        snapshot(o);
        withoutPreset(o, () -> {
            // lower only moves an option to a higher ordinal, never back, so a setting already
            // below the target is kept.
            lower(o.method_42475(), net.minecraft.class_4066.field_18198);   // particles: lowered
            o.method_42435().method_41748(false);         // entity shadows off
            // Higher modes add to lower ones, and the later min calls can only tighten.
            if (mode >= 1) {
                // Clouds use the opposite direction: an option only moves to a lower ordinal.
                lowerClouds(o.method_42528(), net.minecraft.class_4063.field_18162);  // clouds: lowered
                min(o.method_41805(), 1);                         // biome blend: at most 1
                min(o.method_75333(), 5);                     // weather range: at most 5
                minDouble(o.method_42517(), 0.75);             // entity distance: at most 75%
            }
            if (mode >= 2) {
                lower(o.method_42475(), net.minecraft.class_4066.field_18199);   // particles: lowered further
                o.method_41792().method_41748(false);       // smooth lighting off
                o.method_75334().method_41748(false);
                o.method_75335().method_41748(false);
                o.method_75337().method_41748(false);
                min(o.method_41805(), 0);                      // biome blend: 0
                min(o.method_75333(), 3);                     // weather range: at most 3
                minDouble(o.method_42517(), 0.5);              // entity distance: at most 50%
            }
        });
    }

    private static void lower(net.minecraft.class_7172<net.minecraft.class_4066> option, net.minecraft.class_4066 target) {
        if (option.method_41753().ordinal() < target.ordinal()) option.method_41748(target);
    }

    private static void lowerClouds(net.minecraft.class_7172<net.minecraft.class_4063> option, net.minecraft.class_4063 target) {
        if (option.method_41753().ordinal() > target.ordinal()) option.method_41748(target);
    }

    private static void min(net.minecraft.class_7172<Integer> option, int value) {
        if (option.method_41753() > value) option.method_41748(value);
    }

    private static void minDouble(net.minecraft.class_7172<Double> option, double value) {
        if (option.method_41753() > value) option.method_41748(value);
    }

    /**
     * Runs a block of option writes with the options' graphics-mode flag set, restoring the
     * previous flag afterwards.
     */
    private static void withoutPreset(net.minecraft.class_315 options, Runnable action) {
        var accessor = (wtf.smokevisuals.mixin.GameOptionsAccessor) options;
        // The previous flag is restored instead of false, so a nested call leaves an outer call's
        // flag set. finally resets it even when a write throws.
        boolean was = accessor.smokevisuals$isApplyingGraphicsMode();
        accessor.smokevisuals$setApplyingGraphicsMode(true);
        try {
            action.run();
        } finally {
            accessor.smokevisuals$setApplyingGraphicsMode(was);
        }
    }

    // --- config-file snapshot/restore of the options changed above ---

    private static java.nio.file.Path file() {
        return net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir()
                .resolve("smokevisuals").resolve("optimizer.json");
    }

    private static void snapshot(net.minecraft.class_315 o) {
        java.nio.file.Path path = file();
        if (java.nio.file.Files.exists(path)) return;   // keep the original across re-applies
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();
        // Enums are stored by name() and read back with valueOf. The keys must match those in
        // restore.
        root.addProperty("particles", o.method_42475().method_41753().name());
        root.addProperty("entityShadows", o.method_42435().method_41753());
        root.addProperty("clouds", o.method_42528().method_41753().name());
        root.addProperty("biomeBlend", o.method_41805().method_41753());
        root.addProperty("weatherRadius", o.method_75333().method_41753());
        root.addProperty("entityDistance", o.method_42517().method_41753());
        root.addProperty("ao", o.method_41792().method_41753());
        root.addProperty("cutoutLeaves", o.method_75334().method_41753());
        root.addProperty("vignette", o.method_75335().method_41753());
        root.addProperty("improvedTransparency", o.method_75337().method_41753());
        try {
            java.nio.file.Files.createDirectories(path.getParent());
            try (java.io.Writer writer = java.nio.file.Files.newBufferedWriter(path, java.nio.charset.StandardCharsets.UTF_8)) {
                GSON.toJson(root, writer);
            }
        } catch (java.io.IOException e) {
            wtf.smokevisuals.SmokeVisuals.LOGGER.warn("Failed to save optimizer snapshot", e);
        }
    }

    private static void restore(net.minecraft.class_315 o) {
        java.nio.file.Path path = file();
        if (!java.nio.file.Files.exists(path)) return;
        try (java.io.Reader reader = java.nio.file.Files.newBufferedReader(path, java.nio.charset.StandardCharsets.UTF_8)) {
            // An empty file parses to null, which skips the writes but still deletes the file.
            com.google.gson.JsonObject root = GSON.fromJson(reader, com.google.gson.JsonObject.class);
            if (root != null) {
                withoutPreset(o, () -> {
                    // A missing key or an unknown enum name throws and is caught below. Writes
                    // made before the failing one stay in effect.
                    o.method_42475().method_41748(net.minecraft.class_4066.valueOf(root.get("particles").getAsString()));
                    o.method_42435().method_41748(root.get("entityShadows").getAsBoolean());
                    o.method_42528().method_41748(net.minecraft.class_4063.valueOf(root.get("clouds").getAsString()));
                    o.method_41805().method_41748(root.get("biomeBlend").getAsInt());
                    o.method_75333().method_41748(root.get("weatherRadius").getAsInt());
                    o.method_42517().method_41748(root.get("entityDistance").getAsDouble());
                    o.method_41792().method_41748(root.get("ao").getAsBoolean());
                    o.method_75334().method_41748(root.get("cutoutLeaves").getAsBoolean());
                    o.method_75335().method_41748(root.get("vignette").getAsBoolean());
                    o.method_75337().method_41748(root.get("improvedTransparency").getAsBoolean());
                });
            }
        } catch (Exception e) {
            wtf.smokevisuals.SmokeVisuals.LOGGER.warn("Failed to restore optimizer snapshot", e);
        }
        try {
            // The file is deleted even after a failed read. Otherwise sync would retry the same
            // file every tick while off.
            java.nio.file.Files.deleteIfExists(path);
        } catch (java.io.IOException e) {
            wtf.smokevisuals.SmokeVisuals.LOGGER.warn("Failed to delete optimizer snapshot", e);
        }
        net.minecraft.class_310.method_1551().field_1690.method_1640();
    }
}
