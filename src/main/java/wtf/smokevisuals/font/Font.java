package wtf.smokevisuals.font;

/**
 * A {@link MsdfFont} bound to a specific pixel size.
 */
public record Font(MsdfFont font, float size) {

    /**
     * Nominal line height for vertical centering: {@code 0.7 * size}.
     */
    public float height() {
        // Size 10 gives a height of 7 pixels.
        return size * 0.7f;
    }

    /** Measured single-line width in pixels at this size. */
    public float width(String text) {
        return font.getWidth(text, size);
    }
}
