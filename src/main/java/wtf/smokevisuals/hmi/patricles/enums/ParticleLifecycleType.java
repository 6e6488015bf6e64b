/*
 * Four plain constants, SCALE through KEYFRAME, with no fields or behavior.
 */
package wtf.smokevisuals.hmi.patricles.enums;

public enum ParticleLifecycleType {
    SCALE,
    OPACITY,
    SPAWN,
    KEYFRAME
}
