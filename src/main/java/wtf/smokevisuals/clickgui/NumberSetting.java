/*
 * Holds a slider value clamped to min and max and snapped to steps counted from min. fraction and
 * setFraction convert between the value and a 0 to 1 slider position, and label formats it for
 * display.
 */
package wtf.smokevisuals.clickgui;

import java.util.Locale;

import wtf.smokevisuals.lang.Lang;

/** Slider setting of a module. */
public final class NumberSetting {
    private final String name;
    private final float min;
    private final float max;
    private final float step;
    private final String suffix;

    private float value;

    private boolean signed;

    public NumberSetting signed() {
        this.signed = true;
        return this;
    }

    public NumberSetting(String name, float min, float max, float value, float step, String suffix) {
        this.name = name;
        this.min = min;
        this.max = max;
        // A step of zero or less becomes 1, so the division in setValue never uses it.
        this.step = step <= 0 ? 1f : step;
        this.suffix = suffix == null ? "" : suffix;
        setValue(value);
    }

    public String name() {
        return name;
    }

    public float value() {
        return value;
    }

    public void setValue(float raw) {
        float clamped = Math.max(min, Math.min(max, raw));
        // With min 0, step 0.5, raw 3.3 gives 6.6 steps, rounded to 7, so 3.5.
        value = min + Math.round((clamped - min) / step) * step;
        // Rounding can overshoot when the range is not a whole number of steps: max 1, step 0.4
        // rounds 1 up to 1.2, clamped back to 1.
        value = Math.max(min, Math.min(max, value));
    }

    public float fraction() {
        float range = max - min;
        // An empty or inverted range yields 0.
        return range <= 0 ? 0f : (value - min) / range;
    }

    public void setFraction(float fraction) {
        setValue(min + (max - min) * Math.max(0f, Math.min(1f, fraction)));
    }

    public String label() {
        // Whole numbers print without decimals only when step is at least 1; otherwise two
        // decimals with a dot separator.
        String number = step >= 1f && value == Math.rint(value)
                ? String.valueOf((int) value) : String.format(Locale.ROOT, "%.2f", value);
        return (signed && value > 0f ? "+" : "") + number + Lang.t(suffix);
    }
}
