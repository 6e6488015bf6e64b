package wtf.smokevisuals.cosmetics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bedrock geometry converted to the model space the renderer draws in: X mirrored and Y pointing
 * down from the neck (y = 24 - bedrock y), as Minecraft's own model parts are. Bone rotations are
 * converted with it (X and Y angles negated). Anything malformed throws.
 */
public final class BedrockModel {
    /** Bedrock face names in the order of {@link Cube#faces}: -Z, +Z, +X, -X, -Y, +Y after the mirror. */
    private static final String[] FACES = {"north", "south", "west", "east", "up", "down"};
    /** Bedrock's neck height: y = 24 becomes y = 0. */
    private static final float NECK = 24f;

    private final List<Bone> bones;
    private final int[] order;
    private final int textureWidth;
    private final int textureHeight;

    private BedrockModel(List<Bone> bones, int[] order, int textureWidth, int textureHeight) {
        this.bones = bones;
        this.order = order;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    /** Texture pixels of one face: from (u1, v1) to (u2, v2). */
    public record Face(float u1, float v1, float u2, float v2) {
    }

    public static final class Bone {
        public final String name;
        /** Index of the parent bone in {@link #bones()}, or -1 for a root bone. */
        public final int parent;
        public final float pivotX, pivotY, pivotZ;
        public final float rotX, rotY, rotZ;
        public final List<Cube> cubes;
        public boolean visible = true;

        private Bone(String name, int parent, float[] pivot, float[] rotation, List<Cube> cubes) {
            this.name = name;
            this.parent = parent;
            this.pivotX = pivot[0];
            this.pivotY = pivot[1];
            this.pivotZ = pivot[2];
            this.rotX = rotation[0];
            this.rotY = rotation[1];
            this.rotZ = rotation[2];
            this.cubes = cubes;
        }
    }

    public static final class Cube {
        /** Corners with x1 <= x2, y1 <= y2, z1 <= z2, inflate included. */
        public final float x1, y1, z1, x2, y2, z2;
        public final float pivotX, pivotY, pivotZ;
        public final float rotX, rotY, rotZ;
        /** Indexed -Z, +Z, +X, -X, -Y, +Y; null where the face has no uv. */
        public final Face[] faces;

        private Cube(float[] min, float[] max, float[] pivot, float[] rotation, Face[] faces) {
            this.x1 = min[0];
            this.y1 = min[1];
            this.z1 = min[2];
            this.x2 = max[0];
            this.y2 = max[1];
            this.z2 = max[2];
            this.pivotX = pivot[0];
            this.pivotY = pivot[1];
            this.pivotZ = pivot[2];
            this.rotX = rotation[0];
            this.rotY = rotation[1];
            this.rotZ = rotation[2];
            this.faces = faces;
        }

        public boolean rotated() {
            return rotX != 0 || rotY != 0 || rotZ != 0;
        }
    }

    /**
     * Reads a geometry: either a whole geometry file ({@code "minecraft:geometry": [...]}) or one
     * geometry object ({@code description} and {@code bones}).
     */
    public static BedrockModel parse(JsonObject json) {
        JsonObject geometry = json.has("minecraft:geometry")
                ? json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject() : json;
        JsonObject description = geometry.getAsJsonObject("description");
        int textureWidth = description.get("texture_width").getAsInt();
        int textureHeight = description.get("texture_height").getAsInt();
        JsonArray array = geometry.getAsJsonArray("bones");

        Map<String, Integer> indices = new HashMap<>();
        for (int i = 0; i < array.size(); i++) {
            indices.put(array.get(i).getAsJsonObject().get("name").getAsString(), i);
        }
        List<Bone> bones = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject bone = element.getAsJsonObject();
            int parent = -1;
            if (bone.has("parent")) {
                Integer index = indices.get(bone.get("parent").getAsString());
                if (index == null) throw new IllegalArgumentException("Unknown parent bone " + bone.get("parent"));
                parent = index;
            }
            List<Cube> cubes = new ArrayList<>();
            if (bone.has("cubes")) {
                for (JsonElement cube : bone.getAsJsonArray("cubes")) cubes.add(cube(cube.getAsJsonObject()));
            }
            bones.add(new Bone(bone.get("name").getAsString(), parent,
                    point(vector(bone, "pivot", 0f)), rotation(vector(bone, "rotation", 0f)), cubes));
        }
        return new BedrockModel(List.copyOf(bones), order(bones), textureWidth, textureHeight);
    }

    private static Cube cube(JsonObject cube) {
        float[] origin = vector(cube, "origin", Float.NaN);
        float[] size = vector(cube, "size", Float.NaN);
        if (Float.isNaN(origin[0]) || Float.isNaN(size[0])) throw new IllegalArgumentException("Cube without origin or size");
        float inflate = cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0f;
        // The mirrored, flipped box: x from -(ox + sx) to -ox, y from 24 - (oy + sy) to 24 - oy.
        float[] min = {-(origin[0] + size[0]) - inflate, NECK - (origin[1] + size[1]) - inflate, origin[2] - inflate};
        float[] max = {-origin[0] + inflate, NECK - origin[1] + inflate, origin[2] + size[2] + inflate};
        // Without a pivot, the cube turns about its own centre.
        float[] pivot = cube.has("pivot") ? point(vector(cube, "pivot", 0f))
                : new float[] {(min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2};
        Face[] faces = new Face[FACES.length];
        JsonElement uv = cube.get("uv");
        if (uv != null && uv.isJsonArray()) {
            box(faces, uv.getAsJsonArray().get(0).getAsFloat(), uv.getAsJsonArray().get(1).getAsFloat(), size);
        } else if (uv != null && uv.isJsonObject()) {
            for (int f = 0; f < FACES.length; f++) {
                JsonObject face = uv.getAsJsonObject().getAsJsonObject(FACES[f]);
                if (face == null) continue;
                float[] at = vector(face, "uv", 0f);
                float[] span = vector(face, "uv_size", 0f);
                faces[f] = new Face(at[0], at[1], at[0] + span[0], at[1] + span[1]);
            }
        }
        if (cube.has("mirror") && cube.get("mirror").getAsBoolean()) {
            // A mirrored cube shows each face flipped and its side faces swapped.
            for (int f = 0; f < faces.length; f++) {
                Face face = faces[f];
                if (face != null) faces[f] = new Face(face.u2(), face.v1(), face.u1(), face.v2());
            }
            Face west = faces[2];
            faces[2] = faces[3];
            faces[3] = west;
        }
        return new Cube(min, max, pivot, rotation(vector(cube, "rotation", 0f)), faces);
    }

    /** The box layout: the top row holds up and down, the row below east, north, west and south. */
    private static void box(Face[] faces, float u, float v, float[] size) {
        float w = size[0], h = size[1], d = size[2];
        faces[0] = new Face(u + d, v + d, u + d + w, v + d + h);
        faces[1] = new Face(u + 2 * d + w, v + d, u + 2 * d + 2 * w, v + d + h);
        faces[2] = new Face(u + d + w, v + d, u + 2 * d + w, v + d + h);
        faces[3] = new Face(u, v + d, u + d, v + d + h);
        faces[4] = new Face(u + d, v, u + d + w, v + d);
        faces[5] = new Face(u + d + w, v, u + d + 2 * w, v + d);
    }

    /** Bone indices with every parent before its children; a cycle throws. */
    private static int[] order(List<Bone> bones) {
        int[] order = new int[bones.size()];
        boolean[] placed = new boolean[bones.size()];
        int count = 0;
        while (count < bones.size()) {
            int before = count;
            for (int i = 0; i < bones.size(); i++) {
                int parent = bones.get(i).parent;
                if (!placed[i] && (parent < 0 || placed[parent])) {
                    placed[i] = true;
                    order[count++] = i;
                }
            }
            if (count == before) throw new IllegalArgumentException("Bone parents form a cycle");
        }
        return order;
    }

    private static float[] vector(JsonObject json, String key, float fallback) {
        if (!json.has(key)) return new float[] {fallback, fallback, fallback};
        JsonArray array = json.getAsJsonArray(key);
        float[] out = new float[3];
        for (int i = 0; i < array.size() && i < 3; i++) out[i] = array.get(i).getAsFloat();
        return out;
    }

    private static float[] point(float[] bedrock) {
        return new float[] {-bedrock[0], NECK - bedrock[1], bedrock[2]};
    }

    private static float[] rotation(float[] bedrock) {
        return new float[] {-bedrock[0], -bedrock[1], bedrock[2]};
    }

    public List<Bone> bones() {
        return bones;
    }

    public int[] order() {
        return order;
    }

    public int textureWidth() {
        return textureWidth;
    }

    public int textureHeight() {
        return textureHeight;
    }

    /** Hides the bones with these names; their children still follow their pose. */
    public void hide(Set<String> names) {
        for (Bone bone : bones) {
            if (names.contains(bone.name)) bone.visible = false;
        }
    }
}
