/*
 * Each bone's matrix is derived from its parent's stored matrix or the cosmetic's base matrix,
 * then stored in a per-call array so later bones can copy it. Cubes of visible bones are then
 * expanded to eight corners and emitted face by face, with UVs divided by the texture size and
 * shifted by vOffset.
 */
package wtf.smokevisuals.cosmetics;

import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Turns a cosmetic's Bedrock geometry into transformed quads for one frame:
 * parent-first bone hierarchy with pivots, cube-level rotations, and an
 * optional animation applied per bone track. Quads stream one at a time to a
 * sink; the arrays handed to it are reused between calls.
 */
public final class CosmeticMesh {
    /** Per face {-Z,+Z,+X,-X,-Y,+Y}: corner indices into the cube's corner layout, UVs {(u2,v1),(u1,v1),(u1,v2),(u2,v2)}. */
    private static final int[][] FACE_CORNERS = {
            {1, 0, 3, 2}, {4, 5, 6, 7}, {5, 1, 2, 6},
            {0, 4, 7, 3}, {5, 4, 0, 1}, {2, 3, 7, 6}
    };
    /**
     * Same face order as FACE_CORNERS and the cube's faces array; each normal is transformed by
     * the cube matrix and renormalised per quad.
     */
    private static final float[][] FACE_NORMALS = {
            {0, 0, -1}, {0, 0, 1}, {1, 0, 0}, {-1, 0, 0}, {0, -1, 0}, {0, 1, 0}
    };

    /** Per-quad consumer: 4 corners x3 positions (flat), 4 UV pairs (flat), outward normal. */
    @FunctionalInterface
    public interface Sink {
        /**
         * positions holds 12 floats and uvs 8, both overwritten by the next call, so a sink that
         * keeps them must copy.
         */
        void quad(float[] positions, float[] uvs, float nx, float ny, float nz);
    }

    private CosmeticMesh() {
    }

    public static void build(Cosmetic cosmetic, BedrockAnimation animation, float seconds,
                             float vOffset, Sink sink) {
        BedrockModel model = cosmetic.model();
        List<BedrockModel.Bone> bones = model.bones();
        Matrix4f[] matrices = new Matrix4f[bones.size()];
        // Without an animation no tracks are sampled and time stays 0.
        float time = animation == null ? 0 : animation.localTime(seconds);
        float[] tmp = new float[3];
        float texW = model.textureWidth();
        float texH = model.textureHeight();
        float[] corners = new float[24];
        float[] positions = new float[12];
        float[] uvs = new float[8];
        Vector3f point = new Vector3f();
        Vector3f normal = new Vector3f();

        for (int index : model.order()) {
            BedrockModel.Bone bone = bones.get(index);
            // No parent (negative index), or a parent not yet computed, falls back to the base
            // matrix, so children must follow parents in order() to inherit their pose.
            Matrix4f matrix = (bone.parent >= 0 && matrices[bone.parent] != null)
                    ? new Matrix4f(matrices[bone.parent])
                    : cosmetic.baseMatrix();
            float rx = bone.rotX;
            float ry = bone.rotY;
            float rz = bone.rotZ;
            float sx = 1, sy = 1, sz = 1;
            if (animation != null) {
                BedrockAnimation.BoneTracks tracks = animation.bones().get(bone.name);
                if (tracks != null) {
                    if (tracks.position() != null) {
                        tracks.position().sample(time, tmp);
                        // The animated Y is negated, and the translation comes before the pivot
                        // rotation, so it moves the bone in its parent's frame.
                        matrix.translate(tmp[0], -tmp[1], tmp[2]);
                    }
                    if (tracks.rotation() != null) {
                        tracks.rotation().sample(time, tmp);
                        // Rotation keyframes add to the rest rotation in degrees, while scale
                        // keyframes replace the default of 1.
                        rx += tmp[0];
                        ry += tmp[1];
                        rz += tmp[2];
                    }
                    if (tracks.scale() != null) {
                        tracks.scale().sample(time, tmp);
                        sx = tmp[0];
                        sy = tmp[1];
                        sz = tmp[2];
                    }
                }
            }
            matrix.translate(bone.pivotX, bone.pivotY, bone.pivotZ);
            if (rx != 0 || ry != 0 || rz != 0) {
                // rotateZYX turns a point about X first, then Y, then Z.
                matrix.rotateZYX((float) Math.toRadians(rz), (float) Math.toRadians(ry), (float) Math.toRadians(rx));
            }
            if (sx != 1 || sy != 1 || sz != 1) {
                matrix.scale(sx, sy, sz);
            }
            // Moving to the pivot, transforming, then moving back makes rotation and scale act
            // about the pivot rather than the origin.
            matrix.translate(-bone.pivotX, -bone.pivotY, -bone.pivotZ);
            matrices[index] = matrix;
            // Hidden bones still store their matrix, so their visible children keep the pose.
            if (!bone.visible) {
                continue;
            }

            for (BedrockModel.Cube cube : bone.cubes) {
                Matrix4f cubeMatrix = matrix;
                if (cube.rotated()) {
                    // Cube rotation applies about the cube's own pivot after
                    // the animated bone pose.
                    cubeMatrix = new Matrix4f(matrix)
                            .translate(cube.pivotX, cube.pivotY, cube.pivotZ)
                            .rotateZYX((float) Math.toRadians(cube.rotZ),
                                    (float) Math.toRadians(cube.rotY),
                                    (float) Math.toRadians(cube.rotX))
                            .translate(-cube.pivotX, -cube.pivotY, -cube.pivotZ);
                }
                // Corners 0–3 lie on z1 and 4–7 on z2, the layout FACE_CORNERS indexes into.
                corner(corners, 0, cube.x1, cube.y1, cube.z1);
                corner(corners, 1, cube.x2, cube.y1, cube.z1);
                corner(corners, 2, cube.x2, cube.y2, cube.z1);
                corner(corners, 3, cube.x1, cube.y2, cube.z1);
                corner(corners, 4, cube.x1, cube.y1, cube.z2);
                corner(corners, 5, cube.x2, cube.y1, cube.z2);
                corner(corners, 6, cube.x2, cube.y2, cube.z2);
                corner(corners, 7, cube.x1, cube.y2, cube.z2);

                for (int f = 0; f < 6; f++) {
                    BedrockModel.Face face = cube.faces[f];
                    // A face whose u range and v range are both zero has no texture region and is
                    // not drawn.
                    if (face == null || (face.u1() == face.u2() && face.v1() == face.v2())) {
                        continue;
                    }
                    int[] order = FACE_CORNERS[f];
                    for (int k = 0; k < 4; k++) {
                        int c = order[k] * 3;
                        cubeMatrix.transformPosition(corners[c], corners[c + 1], corners[c + 2], point);
                        positions[k * 3] = point.x;
                        positions[k * 3 + 1] = point.y;
                        positions[k * 3 + 2] = point.z;
                    }
                    // Example: u1 16 on a 64-wide texture gives 0.25; vOffset shifts only v.
                    float u1 = face.u1() / texW;
                    float u2 = face.u2() / texW;
                    float v1 = face.v1() / texH + vOffset;
                    float v2 = face.v2() / texH + vOffset;
                    uvs[0] = u2; uvs[1] = v1;
                    uvs[2] = u1; uvs[3] = v1;
                    uvs[4] = u1; uvs[5] = v2;
                    uvs[6] = u2; uvs[7] = v2;

                    float[] n = FACE_NORMALS[f];
                    cubeMatrix.transformDirection(n[0], n[1], n[2], normal);
                    // Renormalised because bone or cube scale changes the direction's length.
                    normal.normalize();
                    sink.quad(positions, uvs, normal.x, normal.y, normal.z);
                }
            }
        }
    }

    private static void corner(float[] corners, int index, float x, float y, float z) {
        corners[index * 3] = x;
        corners[index * 3 + 1] = y;
        corners[index * 3 + 2] = z;
    }
}
