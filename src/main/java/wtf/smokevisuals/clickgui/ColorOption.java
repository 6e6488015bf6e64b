package wtf.smokevisuals.clickgui;

import java.awt.Color;

import wtf.smokevisuals.Theme;

/**
 * Colour choice of a module: the client accent, or a custom colour kept as hue, saturation and
 * brightness (each 0..1).
 */
public final class ColorOption {
    private boolean custom;
    private float hue;
    private float saturation = 1f;
    private float brightness = 1f;

    /** The colour in use: the custom one when chosen, otherwise the current accent. */
    public int color() {
        return custom ? customColor() : Theme.accent();
    }

    /** The custom colour as opaque ARGB, whether or not it is in use. */
    public int customColor() {
        // HSBtoRGB already sets alpha to 0xFF.
        return Color.HSBtoRGB(hue, saturation, brightness);
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public float hue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float saturation() {
        return saturation;
    }

    public float brightness() {
        return brightness;
    }

    public void setSaturationBrightness(float saturation, float brightness) {
        this.saturation = saturation;
        this.brightness = brightness;
    }
}
