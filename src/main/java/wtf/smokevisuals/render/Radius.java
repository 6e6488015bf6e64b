/*
 * Holds one radius per corner of a rounded rectangle; factories fill all four corners, only the
 * top pair or only the bottom pair, and clamp and max derive capped or largest values.
 */
package wtf.smokevisuals.render;

/** Per-corner corner radii (top-left, top-right, bottom-right, bottom-left). */
public record Radius(float topLeft, float topRight, float bottomRight, float bottomLeft) {

    public static final Radius ZERO = all(0f);

    public static Radius all(float r) {
        return new Radius(r, r, r, r);
    }

    public static Radius top(float r) {
        return new Radius(r, r, 0f, 0f);
    }

    public static Radius bottom(float r) {
        return new Radius(0f, 0f, r, r);
    }

    /** Clamps each radius so it never exceeds half the smallest dimension. */
    public Radius clamp(float width, float height) {
        // A 10 by 22 box gives cap 5: radius 4.5 stays, 8 becomes 5.
        float cap = Math.min(width, height) * 0.5f;
        return new Radius(
                Math.min(topLeft, cap),
                Math.min(topRight, cap),
                Math.min(bottomRight, cap),
                Math.min(bottomLeft, cap));
    }

    public float max() {
        return Math.max(Math.max(topLeft, topRight), Math.max(bottomRight, bottomLeft));
    }
}
