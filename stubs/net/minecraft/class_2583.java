// Stand-in for Minecraft's Style (class_2583): colour, bold, font and insertion of a text segment.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null);

    private final class_5251 color;
    private final Boolean bold;
    private final class_11719 font;
    private final String insertion;

    private class_2583(class_5251 color, Boolean bold, class_11719 font, String insertion) {
        this.color = color;
        this.bold = bold;
        this.font = font;
        this.insertion = insertion;
    }

    public class_5251 method_10973() {
        return color;
    }

    public String method_10955() {
        return insertion;
    }

    public class_2583 method_27703(class_5251 color) {
        return new class_2583(color, bold, font, insertion);
    }

    public class_2583 method_36139(int rgb) {
        return method_27703(class_5251.method_27717(rgb));
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, font, insertion);
    }

    public class_2583 method_27704(class_11719 font) {
        return new class_2583(color, bold, font, insertion);
    }

    public class_2583 method_10975(String insertion) {
        return new class_2583(color, bold, font, insertion);
    }

    /** This style with the parent's values where this one has none. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
            font != null ? font : parent.font, insertion != null ? insertion : parent.insertion);
    }
}
