/*
 * Holds named glyph strings for three MSDF fonts and small helpers that draw or measure them.
 * Single-character codes go to the general icon font through draw and width. Codepoints from
 * U+F000 upward go to the HUD icon font through drawFa and widthFa. The U+E0xx private-use
 * codepoints go to the design font through drawDesign and drawCell, which size a glyph by its ink
 * box rather than by font size. A constant only shows its glyph when it is passed to the helper
 * for its own font.
 */
package wtf.smokevisuals.render;

import net.minecraft.class_332;

import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;

/** Icon glyphs from three fonts: the general icon font, the HUD icon font
 *  (FontAwesome codepoints) and the design icon font (private-use codepoints). */
public final class Icons {
    /**
     * Codes for the general icon font, drawn with draw and measured with width.
     */
    public static final String SPARKLE = "0";
    public static final String FEATHER = "1";
    public static final String IMAGE = "3";
    public static final String APPS = "4";
    public static final String CLOUD = "H";
    public static final String MOON = "8";
    public static final String LIST = "9";
    public static final String GRID = ":";
    public static final String CHEVRON_RIGHT = "A";
    public static final String STAR = "B";
    public static final String CHECK_BOX = "C";
    public static final String SLIDERS = "D";
    public static final String LAYERS = "E";
    public static final String GEAR = "F";
    public static final String COPY = "G";
    public static final String SERVER = "I";
    public static final String GLOBE = "J";
    public static final String CUBE = "K";
    public static final String CLOSE = "M";
    public static final String STOPWATCH = "N";
    public static final String HEARTBEAT = "O";
    public static final String SHIELD = "P";
    public static final String CHEVRON_DOWN = "Q";
    public static final String CHEVRON_UP = "R";
    public static final String CHECK = "S";
    public static final String SUN = "T";

    /**
     * Codes for the HUD icon font, drawn with drawFa and measured with widthFa.
     */
    public static final String KEYBOARD = "\uF11C";
    public static final String FLASK = "\uF6E1";
    public static final String CLOCK = "\uF017";
    public static final String USER = "\uF007";
    public static final String WIFI = "\uF1EB";
    public static final String GAUGE = "\uF624";
    public static final String SIGNAL = "\uF68F";
    public static final String CIRCLE_CHECK = "\uF058";
    public static final String CIRCLE_XMARK = "\uF057";
    public static final String CIRCLE_INFO = "\uF05A";
    public static final String CIRCLE_WARN = "\uF06A";

    // design font icons
    public static final String D_CLOUD = "\uE000";
    /**
     * Design-font codepoints in the Unicode private-use area, drawn with drawDesign or drawCell.
     */
    public static final String D_SIGNAL = "\uE001";
    public static final String D_INFO_BOX = "\uE002";
    public static final String D_KEYBOARD = "\uE003";
    public static final String D_FLASK = "\uE004";
    /**
     * Navigation entries occupy the consecutive run from U+E030 to U+E035.
     */
    public static final String D_NAV_COMBAT = "\uE030";
    public static final String D_NAV_MISC = "\uE031";
    public static final String D_NAV_WORLD = "\uE032";
    public static final String D_NAV_RENDER = "\uE033";
    public static final String D_NAV_CONFIGS = "\uE034";
    public static final String D_NAV_THEMES = "\uE035";
    public static final String D_CROWN = "\uE036";
    public static final String D_SEARCH = "\uE037";
    public static final String D_GEAR = "\uE038";
    public static final String D_MODULE = "\uE039";
    public static final String D_KEYS = "\uE03A";
    public static final String D_TUNE = "\uE03B";
    public static final String D_CHECK = "\uE03C";
    public static final String D_MARK = "\uE03D";
    public static final String D_AVATAR = "\uE03E";
    public static final String D_NOTE = "\uE03F";
    public static final String D_PLUS = "\uE040";
    public static final String D_SAVE = "\uE041";
    public static final String D_TRASH = "\uE042";
    public static final String D_POP_TUNE = "\uE043";
    public static final String D_TARGET = "\uE044";
    public static final String D_NAV_COSMETICS = "\uE050";
    public static final String D_COS_CHIP = "\uE051";
    public static final String D_WP_ARROW = "\uE052";
    public static final String D_WP_PIN = "\uE053";

    /**
     * The E060 to E086 run continues after the main-menu and alt-screen blocks, which take E045 to
     * E04F.
     */
    public static final String D_CROSS = "\uE060";

    public static final String D_NS_LOGO = "\uE061";
    public static final String D_NS_USER = "\uE062";
    public static final String D_NS_MONITOR = "\uE063";
    public static final String D_NS_CLOUD = "\uE064";
    public static final String D_NS_TPS = "\uE065";
    public static final String D_NS_FLASK = "\uE066";
    public static final String D_NS_CMD = "\uE067";
    /**
     * Sits inside the D_NS_ run even though it carries a different prefix.
     */
    public static final String D_SV_LOGO = "\uE068";
    public static final String D_NS_CHEV = "\uE069";
    public static final String D_NS_GEAR = "\uE06A";
    public static final String D_NS_DOWN = "\uE06B";
    public static final String D_NS_CLOSE = "\uE06C";
    public static final String D_NS_KBD = "\uE06D";
    public static final String D_NS_CAL = "\uE06E";
    public static final String D_NS_SHARE = "\uE06F";
    public static final String D_NS_TRASH = "\uE070";
    public static final String D_NS_PLAY = "\uE071";
    public static final String D_NS_CHECKC = "\uE072";
    public static final String D_NS_USERC = "\uE073";
    public static final String D_NS_NEW = "\uE074";
    public static final String D_NS_EXPORT = "\uE075";
    public static final String D_NS_SAVE = "\uE076";
    public static final String D_NS_INFO = "\uE077";
    public static final String D_NS_SWORD = "\uE078";
    public static final String D_NS_COPIES = "\uE079";
    public static final String D_NS_CAMERA = "\uE07A";
    public static final String D_NS_PERSON = "\uE07B";
    public static final String D_NS_CUBE = "\uE07C";
    public static final String D_NS_FILE = "\uE07D";
    public static final String D_NS_BASKET = "\uE07E";
    public static final String D_NS_BADGE = "\uE07F";
    public static final String D_NS_CODE = "\uE080";
    public static final String D_NS_SEARCH = "\uE081";
    public static final String D_NS_CHECK = "\uE082";
    public static final String D_NS_CLOCK = "\uE083";
    public static final String D_NS_COORDS = "\uE084";
    public static final String D_NS_BPS = "\uE085";
    public static final String D_NS_LAYOUT = "\uE086";

    // main menu row icons
    public static final String D_MM_SPARK = "\uE045";
    /**
     * The main-menu run is E045 to E04A plus E04F, and E04B to E04E belong to the alt-screen group
     * below.
     */
    public static final String D_MM_MULTI = "\uE046";
    public static final String D_MM_ALT = "\uE047";
    public static final String D_MM_SINGLE = "\uE048";
    public static final String D_MM_SETTINGS = "\uE049";
    public static final String D_MM_EXIT = "\uE04A";
    public static final String D_MM_LANG = "\uE04F";

    // alt select screen icons
    public static final String D_ALT_CHECK = "\uE04B";
    /**
     * Follows D_ALT_CHECK at E04B to complete the alt-screen run.
     */
    public static final String D_ALT_ADD = "\uE04C";
    public static final String D_ALT_TRASH = "\uE04D";
    public static final String D_ALT_MODAL_ADD = "\uE04E";

    /**
     * Holds only constants and static helpers, so it is never instantiated.
     */
    private Icons() {
    }

    /** Draws a design-font glyph scaled so its ink height equals height, with
     *  the ink top placed at y. */
    public static void drawDesign(class_332 context, String icon, float x, float y, float width, float height, int color) {
        MsdfFont font = Fonts.DESIGN.get();
        // Only the first code point of icon is measured, so the icon is expected to be a single
        // glyph.
        float[] bounds = font.glyphBounds(icon.codePointAt(0));
        // Returns without drawing when the design font has no bounds for this glyph.
        if (bounds == null) return;
        // derive the baseline from the glyph's plane bounds so the ink box starts at y
        float planeTop = bounds[1];
        float planeHeight = bounds[3];
        // A glyph with no ink height would give an infinite scale, so it is skipped.
        if (planeHeight <= 0) return;
        // Scales so the ink height equals height, and width does not affect the scale. For
        // example, height 12 and planeHeight 0.75 give size 16.
        float size = height / planeHeight;
        // planeTop is the ink top's distance above the baseline in em units. Continuing the
        // example, planeTop 0.7 puts the baseline at y + 11.2, which puts the ink top at y.
        float baseline = y + planeTop * size;
        MsdfRenderer.drawBaseline(context, font, icon, x, baseline, size, color);
    }

    /** Draws a design icon centered at (cx, cy), its cell scaled to 56/36 of
     *  the content height. */
    public static void drawCell(class_332 context, String icon, float cx, float cy, float contentHeight, int color) {
        // For example, a content height of 36 gives a 56-unit cell, drawn with its top-left corner
        // at (cx - 28, cy - 28).
        float size = contentHeight * 56f / 36f;
        drawDesign(context, icon, cx - size / 2f, cy - size / 2f, size, size, color);
    }

    public static void draw(class_332 context, String icon, float x, float y, float size, int color) {
        // Unlike drawDesign, y and size go straight to the text renderer, with no ink-box
        // adjustment.
        MsdfRenderer.drawText(context, Fonts.ICONS.get(), icon, x, y, size, color);
    }

    /** Draws with the HUD icon font (FontAwesome codepoints). */
    public static void drawFa(class_332 context, String icon, float x, float y, float size, int color) {
        MsdfRenderer.drawText(context, Fonts.HUD_ICONS.get(), icon, x, y, size, color);
    }

    public static float width(String icon, float size) {
        // Measures with the general icon font, so it matches draw but not drawFa.
        return MsdfRenderer.width(Fonts.ICONS.get(), icon, size);
    }

    public static float widthFa(String icon, float size) {
        // Measures with the HUD icon font, to pair with drawFa.
        return MsdfRenderer.width(Fonts.HUD_ICONS.get(), icon, size);
    }
}
