/*
 * Builds a chat line from a bold prefix coloured character by character, a dark gray arrow and the
 * message, then appends it to the client's chat. info prints one line and lines calls it once per
 * element.
 */
package wtf.smokevisuals.command;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import wtf.smokevisuals.Theme;

/**
 * Prints a smokevisuals-branded message to the player's chat. The prefix is
 * the client name blended through the theme accent with a mirror-wave
 * lightness sweep.
 */
public final class ChatPrint {
    private static final String PREFIX = "Smoke Visuals";

    private ChatPrint() {}

    public static void info(String message) {
        class_310 mc = class_310.method_1551();
        // Returns silently while that HUD field is null, so nothing is printed and no exception is
        // raised.
        if (mc.field_1705 == null) return;
        mc.field_1705.method_1743().method_1812(build(message));
    }

    public static void lines(Iterable<String> lines) {
        for (String line : lines) info(line);
    }

    public static class_2561 build(String message) {
        class_5250 out = class_2561.method_43473();
        int accent = Theme.accent() & 0x00FFFFFF;
        // The highlight colour is the accent blended 55% toward white. Alpha is added for
        // blending, then masked off because the text colour takes RGB only.
        int light = Theme.lerp(accent | 0xFF000000, 0xFFFFFFFF, 0.55F) & 0x00FFFFFF;
        int last = PREFIX.length() - 1;
        for (int i = 0; i < PREFIX.length(); i++) {
            // Guards a one-character prefix against dividing by zero.
            float t = last == 0 ? 0F : i / (float) last;
            // Triangle wave over 0..1. The 13-character prefix gives last = 12, so i=0 and i=12
            // get wave 0 (pure accent) and i=6 gets wave 1 (full highlight).
            float wave = 1F - Math.abs(t * 2F - 1F);
            int color = Theme.lerp(accent | 0xFF000000, light | 0xFF000000, wave) & 0x00FFFFFF;
            out.method_10852(class_2561.method_43470(String.valueOf(PREFIX.charAt(i)))
                    .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(color)).method_10982(true)));
        }
        // '&' works as an alternative formatting code character.
        out.method_10852(class_2561.method_43470(" §8→ §f" + message.replace('&', '§')));
        return out;
    }
}
