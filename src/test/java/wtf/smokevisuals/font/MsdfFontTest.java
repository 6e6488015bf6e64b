/*
 * Checks width and ink measuring of the regular MSDF font once the test game has loaded it.
 */
package wtf.smokevisuals.font;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;

class MsdfFontTest {
    @BeforeAll
    static void start() {
        TestGame.start();
    }

    @Test
    void measuresWithGlyphAdvancesAndSkipsColourCodesAndUnmappedChars() {
        MsdfFont font = Fonts.REGULAR.get();
        // A is 0.64 em and b 0.54 em in the bundled font; "§c" and U+4E00 add nothing.
        assertEquals(11.8f, font.getWidth("A§cb\u4e00", 10f), 1e-4f);
        // The third argument is added once per character, so two characters at 0.5 add 1.0 to the
        // plain width.
        assertEquals(font.getWidth("Ab", 10f) + 2 * 0.5f, font.getWidth("Ab", 10f, 0.5f, 0f), 1e-4f);
        // The expected pair, 0.4 and 6.0, lies within A's advance of 0.64 em times 10, which is
        // 6.4.
        assertArrayEquals(new float[] {0.4f, 6.0f}, font.inkRange("A", 10f, 0f, 0f), 1e-4f);
    }
}
