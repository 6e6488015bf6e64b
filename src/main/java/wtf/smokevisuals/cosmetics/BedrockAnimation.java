/*
 * Reads Bedrock-style animation JSON through Gson into named clips, each holding per-bone
 * rotation, position and scale tracks, and samples those tracks over time. parseAll walks the
 * "animations" object and hands each clip to parse. parse decodes every bone channel through
 * track, key and vector, and any channel it cannot read becomes a null track. A caller first maps
 * its clock through localTime and then asks each Track to sample at that clip time.
 */
package wtf.smokevisuals.cosmetics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parsed Bedrock model animation: per-bone keyframe tracks for rotation, position and scale,
 * sampled by linear or Catmull-Rom interpolation.
 */
public final class BedrockAnimation {

    /** One keyframe that carries separate pre/post values. */
    private record Key(float time, float[] pre, float[] post, boolean smooth) {}

    /**
     * Keys are sorted by ascending time and there is at least one, because track returns null
     * rather than an empty Track.
     */
    public static final class Track {
        private final Key[] keys;

        private Track(Key[] keys) {
            this.keys = keys;
        }

        /** Samples the channel at {@code time} into {@code out} (length 3). */
        public void sample(float time, float[] out) {
            // A single key always yields its post value; a time at or before the first key yields
            // that key's pre value.
            if (keys.length == 1 || time <= keys[0].time) {
                copy(keys.length == 1 ? keys[0].post : keys[0].pre, out);
                return;
            }
            final Key last = keys[keys.length - 1];
            // At or past the last key the last post value is held, so the clip never extrapolates.
            if (time >= last.time) {
                copy(last.post, out);
                return;
            }
            int i = 0;
            // Linear scan for the segment whose end key lies after time, capped so keys[i + 1]
            // always exists; with keys at 0, 1 and 2 and time 1.5 it stops at i = 1, giving a = 1,
            // b = 2 and t = 0.5.
            while (i < keys.length - 2 && time >= keys[i + 1].time) {
                i++;
            }
            final Key a = keys[i];
            final Key b = keys[i + 1];
            final float span = b.time - a.time;
            // A zero or negative span would divide by zero, so t falls back to 1, the end of the
            // segment.
            final float t = span <= 0 ? 1 : (time - a.time) / span;
            // Straight-line blend from a.post to b.pre, used only when neither end key asked for
            // Catmull-Rom.
            if (!a.smooth && !b.smooth) {
                for (int c = 0; c < 3; c++) {
                    out[c] = a.post[c] + (b.pre[c] - a.post[c]) * t;
                }
            } else {
                // The outer control points come from the neighbouring keys; at either end of the
                // track the segment's own endpoint is reused in their place.
                final float[] p0 = i > 0 ? keys[i - 1].post : a.post;
                final float[] p3 = i + 2 < keys.length ? keys[i + 2].pre : b.pre;
                for (int c = 0; c < 3; c++) {
                    out[c] = catmull(p0[c], a.post[c], b.pre[c], p3[c], t);
                }
            }
        }
    }

    public record BoneTracks(Track rotation, Track position, Track scale) {}

    private final float length;
    private final boolean loop;
    private final Map<String, BoneTracks> bones;

    private BedrockAnimation(float length, boolean loop, Map<String, BoneTracks> bones) {
        this.length = length;
        this.loop = loop;
        this.bones = bones;
    }

    /**
     * Returns the map the clip holds, not a copy.
     */
    public Map<String, BoneTracks> bones() {
        return bones;
    }

    /** Maps the absolute time to the animation's local timeline (looped or clamped). */
    public float localTime(float seconds) {
        // A clip with no positive length stays on its first frame.
        if (length <= 0) {
            return 0;
        }
        // With length 2, a looping clip maps 5 s to 1 s, while a non-looping clip clamps 5 s to 2
        // s.
        return loop ? seconds % length : Math.min(seconds, length);
    }

    /** Parses every animation in the document, keyed by its name. */
    public static Map<String, BedrockAnimation> parseAll(JsonObject root) {
        final Map<String, BedrockAnimation> out = new HashMap<>();
        // A null root or one without "animations" gives an empty map, not an error.
        if (root == null || !root.has("animations")) {
            return out;
        }
        final JsonObject animations = root.getAsJsonObject("animations");
        for (Map.Entry<String, JsonElement> entry : animations.entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                continue;
            }
            // Any runtime failure inside parse drops only that clip.
            try {
                out.put(entry.getKey(), parse(entry.getValue().getAsJsonObject()));
            } catch (RuntimeException ignored) {
                // a malformed animation is skipped without discarding the others
            }
        }
        return out;
    }

    private static BedrockAnimation parse(JsonObject animation) {
        // Accepts either a JSON boolean or the string "true"; any other primitive counts as false.
        final boolean loop = animation.has("loop") && isTrue(animation.get("loop"));
        final float length = animation.has("animation_length") ? animation.get("animation_length").getAsFloat() : 0;
        final Map<String, BoneTracks> bones = new HashMap<>();
        float maxTime = 0;
        if (animation.has("bones")) {
            for (Map.Entry<String, JsonElement> entry : animation.getAsJsonObject("bones").entrySet()) {
                // A bone whose value is not an object throws here, which discards the whole clip
                // in parseAll.
                final JsonObject channels = entry.getValue().getAsJsonObject();
                final Track rotation = track(channels.get("rotation"));
                final Track position = track(channels.get("position"));
                final Track scale = track(channels.get("scale"));
                bones.put(entry.getKey(), new BoneTracks(rotation, position, scale));
                maxTime = Math.max(maxTime, Math.max(last(rotation), Math.max(last(position), last(scale))));
            }
        }
        // An explicit positive length wins; otherwise the latest last-key time across all channels
        // is used, so with rotation ending at 1.5 and scale at 2 the length is 2.
        return new BedrockAnimation(length > 0 ? length : maxTime, loop, bones);
    }

    private static boolean isTrue(JsonElement element) {
        final JsonPrimitive primitive = element.getAsJsonPrimitive();
        return primitive.isBoolean() ? primitive.getAsBoolean() : "true".equals(primitive.getAsString());
    }

    private static float last(Track track) {
        // The keys are sorted, so the last one has the largest time; a missing track counts as 0.
        return track == null ? 0 : track.keys[track.keys.length - 1].time;
    }

    /** Decodes a channel given as a time-keyed map, a single keyframe object or a constant value. */
    private static Track track(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        final List<Key> keys = new ArrayList<>();

        // An object holding post, pre or vector is a single keyframe; any other object is read as
        // a map from time strings to keyframes.
        if (element.isJsonObject() && !isKeyObject(element.getAsJsonObject())) {
            // time-keyed map {"0.0": ...}
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                final float time;
                try {
                    // Entries whose name is not a number are ignored.
                    time = Float.parseFloat(entry.getKey());
                } catch (NumberFormatException ignored) {
                    continue;
                }
                final Key key = key(time, entry.getValue());
                if (key != null) {
                    keys.add(key);
                }
            }
        } else {
            // single constant value, vector array or single keyframe object
            final Key key = key(0, element);
            if (key != null) {
                keys.add(key);
            }
        }

        // Nothing readable means no track at all, so a BoneTracks component can be null.
        if (keys.isEmpty()) {
            return null;
        }
        // JSON member order need not follow time order, and sample relies on ascending times.
        keys.sort((a, b) -> Float.compare(a.time, b.time));
        return new Track(keys.toArray(new Key[0]));
    }

    private static boolean isKeyObject(JsonObject object) {
        return object.has("post") || object.has("pre") || object.has("vector");
    }

    private static Key key(float time, JsonElement value) {
        if (value.isJsonObject()) {
            final JsonObject object = value.getAsJsonObject();
            // A vector key has the same pre and post value and is always linear.
            if (object.has("vector")) {
                final float[] vector = vector(object.get("vector"));
                return vector == null ? null : new Key(time, vector, vector, false);
            }
            float[] post = object.has("post") ? vector(object.get("post")) : null;
            // When only one of pre and post is given or readable, the missing side copies the
            // other.
            float[] pre = object.has("pre") ? vector(object.get("pre")) : null;
            if (post == null) {
                post = pre;
            }
            if (pre == null) {
                pre = post;
            }
            if (post == null) {
                return null;
            }
            // Only the exact lerp_mode "catmullrom" turns on smooth interpolation.
            final boolean smooth = object.has("lerp_mode")
                    && "catmullrom".equals(object.get("lerp_mode").getAsString());
            return new Key(time, pre, post, smooth);
        }
        // A bare array or number becomes a linear key with identical pre and post.
        final float[] vector = vector(value);
        return vector == null ? null : new Key(time, vector, vector, false);
    }

    private static float[] vector(JsonElement element) {
        try {
            if (element.isJsonArray()) {
                final JsonArray array = element.getAsJsonArray();
                final float[] out = new float[3];
                for (int i = 0; i < 3; i++) {
                    // A one-element array is spread to all three axes, so [2] gives {2, 2, 2};
                    // shorter arrays pad with 0, so [1, 2] gives {1, 2, 0}, and elements past the
                    // third are ignored.
                    out[i] = array.size() == 1 ? array.get(0).getAsFloat()
                            : i < array.size() ? array.get(i).getAsFloat() : 0;
                }
                return out;
            }
            if (element.isJsonPrimitive()) {
                // A single number applies to all three axes.
                final float v = element.getAsFloat();
                return new float[]{v, v, v};
            }
        } catch (RuntimeException ignored) {
            // malformed vectors yield no key
        }
        // Objects and nulls, and anything that failed to convert, give no vector.
        return null;
    }

    /** Uniform Catmull-Rom interpolation between p1 and p2. */
    private static float catmull(float p0, float p1, float p2, float p3, float t) {
        final float t2 = t * t;
        final float t3 = t2 * t;
        // At t = 0 this evaluates to p1 and at t = 1 to p2, so adjacent segments meet exactly at
        // the keys.
        return 0.5f * ((2 * p1) + (-p0 + p2) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t2
                + (-p0 + 3 * p1 - 3 * p2 + p3) * t3);
    }

    /**
     * Both arrays must hold at least three elements.
     */
    private static void copy(float[] from, float[] to) {
        to[0] = from[0];
        to[1] = from[1];
        to[2] = from[2];
    }
}
