/*
 * Three plain constants, ITEM, HAND and SCREEN, carrying no data.
 */
package wtf.smokevisuals.hmi.patricles.enums;

public enum RenderSpace {
    ITEM,
    HAND,
    SCREEN
}
