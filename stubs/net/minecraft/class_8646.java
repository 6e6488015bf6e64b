// Stand-in for Minecraft's ScoreboardDisplaySlot (class_8646): where an objective is shown.
package net.minecraft;

public enum class_8646 {
    field_45157,
    field_45158;

    /** The team-coloured sidebar slot for a team colour; the stand-in has none. */
    public static class_8646 method_52622(class_124 color) {
        return null;
    }
}
