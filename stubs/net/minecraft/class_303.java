// Stand-in for Minecraft's ChatHudLine (class_303): a chat line and the HUD tick it arrived on.
package net.minecraft;

public record class_303(int comp_893, class_2561 comp_894) {

    /** One visible, wrapped row of a chat line. */
    public record class_7590(int comp_895, class_2561 comp_896, boolean comp_898) {
    }
}
