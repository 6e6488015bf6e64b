package wtf.smokevisuals.cosmetics;

import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;

import wtf.smokevisuals.SmokeVisuals;

/**
 * One loaded cosmetic: baked Bedrock model, pre-parsed animation set and the PNG skin.
 * The skin pixels are uploaded as a texture lazily on first render.
 */
public final class Cosmetic {

    public enum Attach { HEAD, BODY }

    /** Player motion state used to pick an animation. */
    public enum Motion { GUI, IDLE, MOVING, FLYING, SWIMMING }

    private final int id;
    private final CosmeticType type;
    private final String name;
    private final BedrockModel model;
    private final Map<String, BedrockAnimation> animations;
    private final Attach attach;
    private final float offsetX;
    private final float offsetY;
    private final float offsetZ;
    private final float scale;

    /**
     * Animated-texture frames are stacked vertically. They are used only when all three values are
     * positive and there is more than one frame.
     */
    private final int frameCount;
    private final int frameHeight;
    private final int frameTime;

    /** Roll, in degrees, applied about a pivot by {@link #baseMatrix()}. */
    private float fixRoll;
    private float fixPivotX;
    private float fixPivotY;

    private byte[] png;
    private class_2960 textureId;
    private boolean textureFailed;

    Cosmetic(int id, CosmeticType type, String name, BedrockModel model, Map<String, BedrockAnimation> animations,
             Attach attach, float offsetX, float offsetY, float offsetZ, float scale,
             int frameCount, int frameHeight, int frameTime, byte[] png) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.model = model;
        this.animations = animations;
        this.attach = attach;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.scale = scale;
        this.frameCount = frameCount;
        this.frameHeight = frameHeight;
        this.frameTime = frameTime;
        this.png = png;
    }

    public int id() {
        return id;
    }

    public CosmeticType type() {
        return type;
    }

    public String name() {
        return name;
    }

    public BedrockModel model() {
        return model;
    }

    public Attach attach() {
        return attach;
    }

    public float offsetX() {
        return offsetX;
    }

    public float offsetY() {
        return offsetY;
    }

    public float offsetZ() {
        return offsetZ;
    }

    public float scale() {
        return scale;
    }

    /** Sets a roll, in degrees, about the given pivot. */
    void fixRoll(float degrees, float pivotX, float pivotY) {
        this.fixRoll = degrees;
        this.fixPivotX = pivotX;
        this.fixPivotY = pivotY;
    }

    /** The roll transform about the pivot, or identity when no roll is set. */
    public Matrix4f baseMatrix() {
        final Matrix4f matrix = new Matrix4f();
        // A zero roll leaves the identity matrix.
        if (fixRoll != 0) {
            // Moves to the pivot, rolls, then moves back. Pivot Y is negated in both moves, as the
            // renderer does with offsetY.
            matrix.translate(fixPivotX, -fixPivotY, 0)
                    .rotateZ((float) Math.toRadians(fixRoll))
                    .translate(-fixPivotX, fixPivotY, 0);
        }
        return matrix;
    }

    /** Vertical texture offset of the current frame of an animated texture. */
    public float frameOffset(float ticks) {
        // Also guards the division by frameTime.
        if (frameCount <= 1 || frameHeight <= 0 || frameTime <= 0) {
            return 0;
        }
        // The cast applies before the modulo. Example: frameTime 2, frameCount 4, frameHeight 32
        // and textureHeight 128 at ticks 5 give frame 2 and offset 64 / 128 = 0.5.
        final int frame = (int) (ticks / frameTime) % frameCount;
        return (float) (frame * frameHeight) / model.textureHeight();
    }

    /** Texture id, uploading the PNG bytes on first call. */
    public class_2960 texture() {
        // After one failure this keeps returning null without retrying the upload.
        if (textureId != null || textureFailed) {
            return textureId;
        }
        try {
            final class_1011 image = class_1011.method_49277(png);
            final class_2960 id = SmokeVisuals.id("cosmetic/" + this.id);
            class_310.method_1551().method_1531()
                    .method_4616(id, new class_1043(() -> "SmokeVisuals cosmetic " + this.id, image));
            textureId = id;
        } catch (Exception e) {
            textureFailed = true;
            SmokeVisuals.LOGGER.warn("Failed to load cosmetic texture {}", this.id, e);
        }
        // The bytes are dropped after the first attempt whether it succeeded or not, so the upload
        // is never tried again.
        png = null; // raw bytes no longer needed once uploaded (or permanently failed)
        return textureId;
    }

    /** The registered texture object, or null if unavailable. */
    public class_1044 textureObject() {
        class_2960 id = texture();
        return id == null ? null : class_310.method_1551().method_1531().method_4619(id);
    }

    /**
     * Picks the animation for the current motion state by clip name, falling back to an
     * idle-like clip and then to the first clip that isn't a variant.
     */
    public BedrockAnimation animation(Motion motion) {
        if (animations.isEmpty()) {
            return null;
        }
        // The clip for the motion is tried first, then an idle-like name, then any clip that is
        // not a variant.
        BedrockAnimation found = switch (motion) {
            case GUI -> find("gui");
            case MOVING -> find("moving", "walk", "walking", "run");
            case FLYING -> find("elytra", "flying");
            case SWIMMING -> find("swimming", "swimmings", "swim");
            // IDLE goes straight to the idle-like names.
            case IDLE -> null;
        };
        if (found == null) {
            found = find("idle", "main", "anim", "animation");
        }
        if (found == null) {
            // first clip that isn't a variant (.water/.sneak/.gui)
            for (Map.Entry<String, BedrockAnimation> entry : animations.entrySet()) {
                final String key = entry.getKey().toLowerCase(Locale.ROOT);
                // Unlike find(), this fallback also skips .gui clips. The result depends on the
                // map's iteration order.
                if (!key.endsWith(".water") && !key.endsWith(".sneak") && !key.endsWith(".gui")) {
                    return entry.getValue();
                }
            }
        }
        return found;
    }

    private BedrockAnimation find(String... words) {
        for (String word : words) {
            for (Map.Entry<String, BedrockAnimation> entry : animations.entrySet()) {
                final String key = entry.getKey().toLowerCase(Locale.ROOT);
                if (key.endsWith(".water") || key.endsWith(".sneak")) {
                    continue;
                }
                // Matches the last dotted segment or the whole key; for example,
                // "animation.hat.walk" matches "walk". Earlier words win over map order.
                final String last = key.contains(".") ? key.substring(key.lastIndexOf('.') + 1) : key;
                if (last.equals(word) || key.equals(word)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }
}
