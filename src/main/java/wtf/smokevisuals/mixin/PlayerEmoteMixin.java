/*
 * Poses the local player's model from the emote that Emotes is playing, after method_62110
 * finishes. solve builds a world-space matrix for each bone by walking RIG parent links and
 * applying the location and rotation sampled at Emotes.frame(). setPart places the body and head
 * from their matrices. limb folds each two-bone arm or leg into its single model part by aiming
 * from the upper joint toward the end of the lower bone. apply then writes back the pivot and ZYX
 * Euler angles.
 */
package wtf.smokevisuals.mixin;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_10055;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.cosmetics.EmoteAnimation;
import wtf.smokevisuals.cosmetics.Emotes;

@Mixin(class_591.class)
public abstract class PlayerEmoteMixin {
    /**
     * The matrix is column-major and flips x and z, a half turn about y; it converts the animation
     * axes of every non-anchor bone into model axes.
     */
    private static final Matrix4f LIMB = new Matrix4f(-1, 0, 0, 0, 0, 1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1);
    /**
     * Maps animation x to -x, y to -z and z to -y; the matrix is symmetric and orthogonal, so the
     * transpose taken in solve is also its inverse.
     */
    private static final Matrix4f ANCHOR = new Matrix4f(-1, 0, 0, 0, 0, 0, -1, 0, 0, -1, 0, 0, 0, 0, 0, 1);
    private record Joint(EmoteAnimation.Bone parent, float x, float y, float z) {}
    /**
     * Every Bone that the loop in the emote method reaches needs an entry here, because solve
     * dereferences RIG.get(bone) without a check.
     */
    private static final Map<EmoteAnimation.Bone, Joint> RIG = new EnumMap<>(EmoteAnimation.Bone.class);

    static {
        RIG.put(EmoteAnimation.Bone.ANCHOR, new Joint(null, 0, 24, 0));
        RIG.put(EmoteAnimation.Bone.LOW_BODY, new Joint(EmoteAnimation.Bone.ANCHOR, 0, 12, 0));
        RIG.put(EmoteAnimation.Bone.BODY, new Joint(EmoteAnimation.Bone.LOW_BODY, 0, 6, 0));
        RIG.put(EmoteAnimation.Bone.HEAD, new Joint(EmoteAnimation.Bone.BODY, 0, 0, 0));
        RIG.put(EmoteAnimation.Bone.RIGHT_ARM, new Joint(EmoteAnimation.Bone.BODY, -5, 2, 0));
        RIG.put(EmoteAnimation.Bone.LOW_RIGHT_ARM, new Joint(EmoteAnimation.Bone.RIGHT_ARM, -5, 6, 0));
        RIG.put(EmoteAnimation.Bone.LEFT_ARM, new Joint(EmoteAnimation.Bone.BODY, 5, 2, 0));
        RIG.put(EmoteAnimation.Bone.LOW_LEFT_ARM, new Joint(EmoteAnimation.Bone.LEFT_ARM, 5, 6, 0));
        RIG.put(EmoteAnimation.Bone.RIGHT_LEG, new Joint(EmoteAnimation.Bone.ANCHOR, -1.9f, 12, 0));
        RIG.put(EmoteAnimation.Bone.LOW_RIGHT_LEG, new Joint(EmoteAnimation.Bone.RIGHT_LEG, -1.9f, 18, 0));
        RIG.put(EmoteAnimation.Bone.LEFT_LEG, new Joint(EmoteAnimation.Bone.ANCHOR, 1.9f, 12, 0));
        RIG.put(EmoteAnimation.Bone.LOW_LEFT_LEG, new Joint(EmoteAnimation.Bone.LEFT_LEG, 1.9f, 18, 0));
    }

    @Inject(method = "method_62110(Lnet/minecraft/class_10055;)V", at = @At("TAIL"))
    private void smokevisuals$emote(class_10055 state, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Only the state whose field_53528 matches the local player's method_5628 is posed; other
        // states are left as method_62110 set them.
        if (mc.field_1724 == null || state.field_53528 != mc.field_1724.method_5628()) return;

        Emotes.Emote emote = Emotes.playing();
        float frame = Emotes.frame();
        if (emote == null || frame < 0) return;

        EmoteAnimation animation = emote.animation();
        // The double cast is needed because the mixin class is not declared as a subtype; at run
        // time this is a class_591, which PlayerEntityModelMixin shows extends class_572.
        class_572<?> model = (class_572<?>) (Object) this;
        Map<EmoteAnimation.Bone, Matrix4f> world = new EnumMap<>(EmoteAnimation.Bone.class);

        for (EmoteAnimation.Bone bone : EmoteAnimation.Bone.values())
            solve(animation, frame, bone, world);

        // In the rest pose, BODY's matrix sits at y = 6, so the offset of -6 puts the body part's
        // origin at y = 0.
        setPart(model.field_3391, world.get(EmoteAnimation.Bone.BODY), new Vector3f(0, -6, 0), null); // body
        // These angles are read from the head before setPart overwrites them, so the head's own
        // look stays on top of the emote rotation.
        Quaternionf look = new Quaternionf().rotationZYX(model.field_3398.field_3674, model.field_3398.field_3675, model.field_3398.field_3654);
        setPart(model.field_3398, world.get(EmoteAnimation.Bone.HEAD), new Vector3f(), look); // head

        limb(model.field_3401, world.get(EmoteAnimation.Bone.RIGHT_ARM), world.get(EmoteAnimation.Bone.LOW_RIGHT_ARM)); // right arm
        limb(model.field_27433, world.get(EmoteAnimation.Bone.LEFT_ARM), world.get(EmoteAnimation.Bone.LOW_LEFT_ARM)); // left arm
        limb(model.field_3392, world.get(EmoteAnimation.Bone.RIGHT_LEG), world.get(EmoteAnimation.Bone.LOW_RIGHT_LEG)); // right leg
        limb(model.field_3397, world.get(EmoteAnimation.Bone.LEFT_LEG), world.get(EmoteAnimation.Bone.LOW_LEFT_LEG)); // left leg
    }

    /**
     * A bone already in world is returned as it is; otherwise its parent is solved first, so each
     * bone is built once per call whatever order the loop visits them in.
     */
    private static Matrix4f solve(EmoteAnimation animation, float frame, EmoteAnimation.Bone bone, Map<EmoteAnimation.Bone, Matrix4f> world) { // bone basis in world space
        Matrix4f done = world.get(bone);
        if (done != null) return done;

        Joint joint = RIG.get(bone);
        Matrix4f parent = joint.parent() == null ? new Matrix4f() : solve(animation, frame, joint.parent(), world);
        Joint parentJoint = joint.parent() == null ? null : RIG.get(joint.parent());
        float px = parentJoint == null ? 0 : parentJoint.x();
        float py = parentJoint == null ? 0 : parentJoint.y();
        float pz = parentJoint == null ? 0 : parentJoint.z();

        Matrix4f axes = bone == EmoteAnimation.Bone.ANCHOR ? ANCHOR : LIMB;
        float[] v = new float[3];
        // Copying parent keeps the stored parent matrix unchanged. With no samples, RIGHT_ARM ends
        // at (0,24,0)+(0,-12,0)+(0,-6,0)+(-5,-4,0) = (-5,2,0), which is its RIG pivot.
        Matrix4f m = new Matrix4f(parent).translate(joint.x() - px, joint.y() - py, joint.z() - pz);

        if (animation.sample(bone, EmoteAnimation.Channel.LOCATION, frame, v, 0))
            m.translate(axes.transformDirection(new Vector3f(v[0] * 16, v[1] * 16, v[2] * 16)));

        if (animation.sample(bone, EmoteAnimation.Channel.ROTATION, frame, v, 0)) { // local rotation applied in Z, Y, X order
            Matrix4f local = new Matrix4f().rotateZ(v[2]).rotateY(v[1]).rotateX(v[0]);
            // Conjugating by axes rewrites the rotation in model axes: under LIMB, a sampled x
            // angle a becomes -a about model x, and likewise for z, while y is unchanged.
            // Post-multiplying turns the bone about its own pivot.
            m.mul(new Matrix4f(axes).mul(local).mul(new Matrix4f(axes).transpose()));
        }

        world.put(bone, m);
        return m;
    }

    private static void setPart(class_630 part, Matrix4f bone, Vector3f offset, Quaternionf extra) {
        Vector3f origin = bone.transformPosition(new Vector3f(offset));
        Quaternionf rotation = bone.getNormalizedRotation(new Quaternionf());
        if (extra != null) rotation.mul(extra);
        apply(part, origin, rotation);
    }

    private static void limb(class_630 part, Matrix4f upper, Matrix4f lower) {
        Vector3f root = upper.transformPosition(new Vector3f());
        Vector3f end = lower.transformPosition(new Vector3f(0, 6, 0));
        Quaternionf rotation = upper.getNormalizedRotation(new Quaternionf());

        // For the right arm in the rest pose, root is (-5,2,0) and end is (-5,12,0), so target and
        // along are both +y and the aim adds no turn.
        Vector3f along = rotation.transform(new Vector3f(0, 1, 0));
        Vector3f target = end.sub(root, new Vector3f());
        // When root and end are within 0.01 units of each other, there is no usable direction, and
        // the upper bone's rotation is kept as it is.
        if (target.lengthSquared() > 0.0001f) {
            target.normalize();
            rotation = new Quaternionf().rotationTo(along, target).mul(rotation); // aim the whole limb at the end of the lower segment
        }

        apply(part, root, rotation);
    }

    private static void apply(class_630 part, Vector3f origin, Quaternionf rotation) {
        // The ZYX decomposition matches the rotationZYX used for the head's look, so field_3654,
        // field_3675 and field_3674 receive the x, y and z angles in one convention.
        Vector3f euler = rotation.getEulerAnglesZYX(new Vector3f());
        part.field_3657 = origin.x;
        part.field_3656 = origin.y;
        part.field_3655 = origin.z;
        part.field_3654 = euler.x;
        part.field_3675 = euler.y;
        part.field_3674 = euler.z;
    }
}
