// Stand-in for Minecraft's Team (class_268): a team's colour.
package net.minecraft;

public class class_268 extends class_270 {
    private final class_124 color;

    public class_268(class_124 color) {
        this.color = color;
    }

    public class_124 method_1202() {
        return color;
    }

    /** A name as the team shows it; the stand-in's teams add nothing. */
    public static class_5250 method_1142(class_270 team, class_2561 name) {
        return class_2561.method_43473().method_10852(name);
    }
}
