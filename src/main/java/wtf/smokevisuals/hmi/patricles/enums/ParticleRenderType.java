/*
 * Three plain constants; ordinals follow declaration order, ADDITIVE being 0.
 */
package wtf.smokevisuals.hmi.patricles.enums;

public enum ParticleRenderType {
    ADDITIVE,
    TRANSLUCENT,
    TRANSLUCENT_L
}
