/*
 * Builds a bone tree and keyframed clips from Bedrock-style geometry and animation JSON, then
 * draws the textured mesh in first person. The constructor parses every bone into a pivot, a rest
 * rotation and a flat vertex array, links parents in a second pass, and turns each animation into
 * per-bone rotation, position and scale tracks. Each render call loops the static_idle clip and
 * picks an overlay action (draw, melee_1 or melee_2, inspect) from edge changes in swing and key
 * state. It fades the overlay in over 0.2 s and walks the tree recursively, nesting each bone's
 * transform inside its parent's. The timing fields persist between frames; reset makes the next
 * render start the draw clip again.
 */
package wtf.smokevisuals.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.floats.FloatArrayList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_746;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

import wtf.smokevisuals.SmokeVisualsClient;

/** Bedrock geometry, texture mesh and sampled Bedrock animation. */
final class CsKnifeSkeleton {
    private static final float FIRST_PERSON_RIGHT_OFFSET = .44F;
    private static final float FIRST_PERSON_GRIP_LIFT = .44F;
    private static final float MAIN_ARM_TILT = -30F;

    /**
     * A keyframe time in seconds and a three-component value.
     */
    private record Frame(float time, float[] value) {}
    private record Track(List<Frame> frames) {
        /**
         * Linear interpolation between the two frames around the time, clamped to the first and
         * last value; an empty track yields zeros. For frames (0 s, 0) and (0.5 s, 10), a time of
         * 0.2 s gives t = 0.4 and a value of 4. At the ends the stored array itself is returned,
         * so callers must not modify the result.
         */
        float[] sample(float seconds) {
            if (frames.isEmpty()) return new float[3];
            if (seconds <= frames.get(0).time()) return frames.get(0).value();
            for (int i = 1; i < frames.size(); i++) {
                Frame next = frames.get(i);
                if (seconds <= next.time()) {
                    Frame previous = frames.get(i - 1);
                    // The 0.0001 floor keeps two frames with the same time from dividing by zero.
                    float t = (seconds - previous.time()) / Math.max(.0001F, next.time() - previous.time());
                    float[] result = new float[3];
                    for (int axis = 0; axis < 3; axis++)
                        result[axis] = previous.value()[axis] + (next.value()[axis] - previous.value()[axis]) * t;
                    return result;
                }
            }
            return frames.get(frames.size() - 1).value();
        }
    }
    private record Channel(Track rotation, Track position, Track scale) {}
    private record Clip(float length, Map<String, Channel> channels) { Channel get(String bone) { return channels.get(bone); } }
    private static final class Bone {
        /**
         * The vertices array holds 8 floats per vertex (position, uv, normal) and 4 vertices per
         * polygon; parentBone is filled in after all bones are parsed.
         */
        final String name; final String parent; Bone parentBone; final float[] pivot; final float[] rotation; final float[] vertices;
        final List<Bone> children = new ArrayList<>();
        Bone(String name, String parent, float[] pivot, float[] rotation, float[] vertices) { this.name = name; this.parent = parent; this.pivot = pivot; this.rotation = rotation; this.vertices = vertices; }
    }

    private final List<Bone> roots = new ArrayList<>();
    private final Map<String, Clip> clips = new HashMap<>();
    private final Matrix4f idleViewInverse;
    /**
     * equippedAt of 0 means not yet started; actionAt is when the current overlay began; the two
     * booleans remember the last frame's state for edge detection; attackIndex alternates 0 and 1.
     */
    private long equippedAt, actionAt; private String action; private boolean wasSwinging, wasInspecting; private int attackIndex;

    CsKnifeSkeleton(JsonObject geometry, JsonObject animations) {
        Map<String, Bone> bones = new HashMap<>();
        for (JsonElement element : geometry.getAsJsonArray("bones")) {
            JsonObject json = element.getAsJsonObject();
            String name = json.get("name").getAsString(); String parent = json.has("parent") ? json.get("parent").getAsString() : null;
            float[] pivot = vector(json.getAsJsonArray("pivot"));
            Bone bone = new Bone(name, parent, pivot, json.has("rotation") ? vector(json.getAsJsonArray("rotation")) : new float[3],
                    json.has("poly_mesh") ? mesh(json.getAsJsonObject("poly_mesh"), pivot) : new float[0]);
            bones.put(name, bone);
        }
        // Parents are linked only after every bone exists, because a child may appear before its
        // parent in the JSON; a bone whose parent name is not found becomes a root.
        for (Bone bone : bones.values()) {
            Bone parent = bone.parent == null ? null : bones.get(bone.parent); bone.parentBone = parent;
            if (parent == null) roots.add(bone); else parent.children.add(bone);
        }
        for (Map.Entry<String, JsonElement> entry : animations.entrySet()) {
            // Clips without animation_length default to one second.
            JsonObject json = entry.getValue().getAsJsonObject(); float length = json.has("animation_length") ? json.get("animation_length").getAsFloat() : 1F;
            Map<String, Channel> channels = new HashMap<>();
            for (Map.Entry<String, JsonElement> animatedBone : json.getAsJsonObject("bones").entrySet()) {
                JsonObject pose = animatedBone.getValue().getAsJsonObject();
                channels.put(animatedBone.getKey(), new Channel(track(pose.get("rotation")), track(pose.get("position")), track(pose.get("scale"))));
            }
            clips.put(entry.getKey(), new Clip(length, channels));
        }
        Bone idleView = bones.get("idle_view");
        // The inverse of the idle_view bone's rest pose cancels that bone's transform, so the
        // model is drawn relative to it; without the bone this is the identity.
        idleViewInverse = idleView == null ? new Matrix4f() : viewPose(idleView, bones).invert();
    }

    void reset() { equippedAt = 0L; action = null; wasSwinging = false; wasInspecting = false; }

    void render(class_4587 matrices, class_11659 queue, class_2960 texture, int light) {
        long now = System.nanoTime();
        // The first frame after construction or reset starts the draw clip.
        if (equippedAt == 0L) { equippedAt = now; actionAt = now; action = "draw"; }
        class_310 mc = class_310.method_1551(); class_746 player = mc.field_1724;
        boolean swinging = player != null && player.field_6252;
        boolean inspecting = mc.field_1755 == null && SmokeVisualsClient.inspectKnifeKey != null && SmokeVisualsClient.inspectKnifeKey.method_1434();
        // Only the frame where swinging begins starts an attack; melee_1 and melee_2 alternate,
        // falling back to melee_1 when the numbered clip is missing.
        if (swinging && !wasSwinging) { action = clips.containsKey("melee_" + (attackIndex + 1)) ? "melee_" + (attackIndex + 1) : "melee_1"; attackIndex = (attackIndex + 1) % 2; actionAt = now; }
        else if (inspecting && !wasInspecting && !swinging) { action = "inspect"; actionAt = now; }
        wasSwinging = swinging; wasInspecting = inspecting;
        Clip overlay = clips.get(action); float elapsed = (now - actionAt) / 1_000_000_000F;
        // When the overlay runs out, inspect restarts while the key is still held; any other
        // action is dropped and the idle loop shows alone.
        if (overlay != null && elapsed >= overlay.length()) {
            if ("inspect".equals(action) && inspecting) actionAt = now; else { action = null; overlay = null; }
            elapsed = 0F;
        }
        // Idle time wraps by the clip length, with a floor of 0.01 s against a zero length.
        Clip idle = clips.get("static_idle"); float idleTime = idle == null ? 0F : ((now - equippedAt) / 1_000_000_000F) % Math.max(.01F, idle.length());
        // Ramps from 0 to 1 over 0.2 s; at 0.05 s the overlay weighs 0.25.
        float blend = overlay == null ? 0F : Math.min(1F, elapsed / .20F);
        matrices.method_22903();
        // First-person right-hand placement.
        matrices.method_46416(FIRST_PERSON_RIGHT_OFFSET, FIRST_PERSON_GRIP_LIFT, 0F);
        // The +1.5 offsets balance the 1.5 that viewPose subtracts at the root, and the 180-degree
        // turn uses the same axis drawBone uses for Z rotation.
        matrices.method_46416(0F, 1.5F, 0F); matrices.method_22907(class_7833.field_40718.rotationDegrees(180F)); matrices.method_46416(0F, 1.5F, 0F);
        matrices.method_34425(idleViewInverse); matrices.method_46416(0F, -1.5F, 0F);
        for (Bone root : roots) drawBone(root, matrices, queue, texture, light, idle, idleTime, overlay, elapsed, blend);
        matrices.method_22909();
    }

    /**
     * Rebuilds a bone's rest transform by first composing its ancestors' transforms. The offset
     * from the parent pivot is divided by 16, with Y negated, and roots are measured from (0, 24,
     * 0) and lowered 1.5. A pivot of (2, 20, 0) under a root at (0, 24, 0) gives a step of (0.125,
     * 0.25, 0). Rotations are applied Z, Y, X, the same order as drawBone.
     */
    private static Matrix4f viewPose(Bone bone, Map<String, Bone> bones) {
        Bone parent = bone.parent == null ? null : bones.get(bone.parent);
        Matrix4f result = parent == null ? new Matrix4f() : viewPose(parent, bones);
        float[] pivot = bone.pivot; float[] from = parent == null ? new float[]{0F, 24F, 0F} : parent.pivot;
        result.translate((pivot[0] - from[0]) / 16F, (from[1] - pivot[1]) / 16F - (parent == null ? 1.5F : 0F), (pivot[2] - from[2]) / 16F);
        result.rotateZ((float) Math.toRadians(bone.rotation[2])); result.rotateY((float) Math.toRadians(bone.rotation[1])); result.rotateX((float) Math.toRadians(bone.rotation[0]));
        return result;
    }

    /**
     * Applies the same pivot step as viewPose plus the animated position and rotation offsets,
     * then the scale. It draws the mesh and recurses into children inside this bone's push, so
     * children inherit the full transform.
     */
    private void drawBone(Bone bone, class_4587 matrices, class_11659 queue, class_2960 texture, int light, Clip idle, float idleTime, Clip overlay, float overlayTime, float blend) {
        float[] rot = pose(idle, idleTime, overlay, overlayTime, blend, bone.name, true); float[] pos = pose(idle, idleTime, overlay, overlayTime, blend, bone.name, false);
        matrices.method_22903(); Bone parent = bone.parentBone; float[] from = parent == null ? new float[]{0F, 24F, 0F} : parent.pivot;
        // Animated position Y is subtracted, matching the flipped Y of the pivot difference.
        matrices.method_46416((bone.pivot[0] - from[0] + pos[0]) / 16F, (from[1] - bone.pivot[1] - pos[1]) / 16F, (bone.pivot[2] - from[2] + pos[2]) / 16F);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(bone.rotation[2] + rot[2]));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(bone.rotation[1] + rot[1]));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(bone.rotation[0] + rot[0]));
        float[] scale = scalePose(idle, idleTime, overlay, overlayTime, blend, bone.name); matrices.method_22905(scale[0], scale[1], scale[2]);
        // The arm gets its own push so its tilt does not reach the knife mesh or the child bones.
        if (bone.name.equals("righthand_pos")) {
            // Draw the player's arm attached to the hand bone.
            matrices.method_22903();
            matrices.method_22907(class_7833.field_40718.rotationDegrees(180F));
            // The translate, rotate, translate-back sequence tilts the arm by 30 degrees about the
            // point (-0.375, 0.75, 0) instead of the bone origin.
            matrices.method_46416(-.375F, .75F, 0F);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(MAIN_ARM_TILT));
            matrices.method_46416(.375F, -.75F, 0F);
            CsKnifes.renderAttachedArm(matrices, queue, light);
            matrices.method_22909();
        }
        if (bone.vertices.length > 0) queue.method_73483(matrices, class_12249.method_75990(texture), (entry, consumer) -> {
            float[] v = bone.vertices;
            // The loop steps 8 floats per vertex: xyz, then uv, then the normal. A colour of -1
            // sets every channel to full.
            for (int i = 0; i < v.length; i += 8)
                consumer.method_56824(entry, v[i], v[i + 1], v[i + 2]).method_39415(-1).method_22913(v[i + 3], v[i + 4]).method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, v[i + 5], v[i + 6], v[i + 7]);
        });
        for (Bone child : bone.children) drawBone(child, matrices, queue, texture, light, idle, idleTime, overlay, overlayTime, blend);
        matrices.method_22909();
    }

    /**
     * Samples the idle track, using zeros when the bone has no idle channel, and mixes toward the
     * overlay sample by blend. An idle rotation of 10 and an overlay rotation of 40 at a blend of
     * 0.5 give 25. A bone animated only by the overlay blends up from zeros.
     */
    private static float[] pose(Clip idle, float idleTime, Clip overlay, float overlayTime, float blend, String bone, boolean rotation) {
        Track base = idle == null || idle.get(bone) == null ? null : rotation ? idle.get(bone).rotation() : idle.get(bone).position();
        Track action = overlay == null || overlay.get(bone) == null ? null : rotation ? overlay.get(bone).rotation() : overlay.get(bone).position();
        float[] value = base == null ? new float[3] : base.sample(idleTime);
        if (action == null || action.frames().isEmpty()) return value;
        float[] target = action.sample(overlayTime); float[] mixed = new float[3];
        for (int i = 0; i < 3; i++) mixed[i] = value[i] + (target[i] - value[i]) * blend;
        return mixed;
    }

    private static float[] scalePose(Clip idle, float idleTime, Clip overlay, float overlayTime, float blend, String bone) {
        Track base = idle == null || idle.get(bone) == null ? null : idle.get(bone).scale();
        Track action = overlay == null || overlay.get(bone) == null ? null : overlay.get(bone).scale();
        // Scale defaults to (1, 1, 1) instead of zeros, so an unanimated bone keeps its size.
        float[] value = base == null || base.frames().isEmpty() ? new float[]{1F, 1F, 1F} : base.sample(idleTime);
        if (action == null || action.frames().isEmpty()) return value; float[] target = action.sample(overlayTime);
        return new float[]{value[0] + (target[0] - value[0]) * blend, value[1] + (target[1] - value[1]) * blend, value[2] + (target[2] - value[2]) * blend};
    }

    /**
     * A bare array becomes one constant frame at time 0. An object is read as keyframes keyed by
     * time strings, and object values use their "post" entry. Entries whose value is not an array
     * are skipped, and a non-numeric key makes Float.parseFloat throw.
     */
    private static Track track(JsonElement element) {
        if (element == null || element.isJsonNull()) return new Track(List.of());
        if (element.isJsonArray()) return new Track(List.of(new Frame(0F, vector(element.getAsJsonArray()))));
        if (!element.isJsonObject()) return new Track(List.of());
        List<Frame> frames = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue(); if (value.isJsonObject()) value = value.getAsJsonObject().get("post");
            if (value != null && value.isJsonArray()) frames.add(new Frame(Float.parseFloat(entry.getKey()), vector(value.getAsJsonArray())));
        }
        // Sorting is needed because sample assumes frames in rising time order, and JSON key order
        // does not guarantee that.
        frames.sort(Comparator.comparingDouble(Frame::time));
        return new Track(frames);
    }

    private static float[] mesh(JsonObject mesh, float[] pivot) {
        JsonArray positions = mesh.getAsJsonArray("positions"), uvs = mesh.getAsJsonArray("uvs"), normals = mesh.getAsJsonArray("normals");
        FloatArrayList result = new FloatArrayList();
        for (JsonElement e : mesh.getAsJsonArray("polys")) {
            // Only triangles and quads are kept; a triangle repeats its last corner (corner 3
            // reads index 2) so every polygon emits four vertices.
            JsonArray poly = e.getAsJsonArray(); if (poly.size() < 3 || poly.size() > 4) continue;
            for (int i = 0; i < 4; i++) {
                JsonArray indices = poly.get(Math.min(i, poly.size() - 1)).getAsJsonArray();
                JsonArray p = positions.get(indices.get(0).getAsInt()).getAsJsonArray(), u = uvs.get(indices.get(1).getAsInt()).getAsJsonArray(), n = normals.get(indices.get(2).getAsInt()).getAsJsonArray();
                // Positions become block units relative to the bone pivot, with Y flipped: (4, 28,
                // 0) at pivot (0, 24, 0) becomes (0.25, -0.25, 0). The normal's Y is negated below
                // to match.
                result.add((p.get(0).getAsFloat() - pivot[0]) / 16F); result.add((pivot[1] - p.get(1).getAsFloat()) / 16F); result.add((p.get(2).getAsFloat() - pivot[2]) / 16F);
                result.add(u.get(0).getAsFloat()); result.add(u.get(1).getAsFloat()); result.add(n.get(0).getAsFloat()); result.add(-n.get(1).getAsFloat()); result.add(n.get(2).getAsFloat());
            }
        }
        return result.toFloatArray();
    }

    /**
     * Reads the first three elements; a shorter array throws.
     */
    private static float[] vector(JsonArray array) { return new float[]{array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()}; }
}
