package wtf.smokevisuals.hmi;

import org.joml.Matrix4f;

/**
 * The hand matrices FishingBobberMixin places the line's tip with: one for the main hand and one
 * for the off hand. Both start as identity and are never null.
 */
public final class LuaTestHMI {
    public static Matrix4f matricesMain = new Matrix4f();
    public static Matrix4f matricesOff = new Matrix4f();

    private LuaTestHMI() {
    }
}
