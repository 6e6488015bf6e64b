/*
 * Holds HUD sizes in design units and colors as ints, and turns design units into pixels. scale()
 * recomputes its factor on every call from the window's GUI scale and height and the percentage in
 * GuiSettings. px() multiplies a span by that factor. The nested classes only group constants per
 * panel and cannot be instantiated. durabilityColor blends the shared colors through Theme.lerp.
 */
package wtf.smokevisuals.hud;

import net.minecraft.class_310;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.clickgui.GuiSettings;

/**
 * HUD layout constants in design units, plus helpers that convert design units to screen px.
 */
public final class DesignSpec {

    /**
     * A fixed factor, separate from scale(); it does not follow the window or the HUD percentage.
     */
    public static final float SCALE = 1f;

    /**
     * Together with REFERENCE_GUI_SCALE, this sets where scale() equals 1: height 1440 at GUI
     * scale 2 with the HUD percentage at 100.
     */
    private static final double REFERENCE_HEIGHT = 1440;
    private static final double REFERENCE_GUI_SCALE = 2;

    /** Live design scale: framebuffer height relative to a 1440-px reference at GUI scale 2,
     *  divided by the current GUI scale and multiplied by the HUD scale percentage. */
    public static float scale() {
        var window = class_310.method_1551().method_22683();
        var gui = window.method_4495();
        var height = window.method_4506();
        // A non-positive height or GUI scale returns 1 directly, so this fallback never applies
        // hudScale().
        if (gui <= 0 || height <= 0) {
            return 1f;
        }
        // The ratio is computed in double, cast to float, then multiplied by the percentage.
        // Example: height 1080, GUI scale 2 and HUD 100 gives 2 * 1080 / 1440 / 2 = 0.75. Height
        // 1440 at GUI scale 3 gives about 0.667, and HUD 150 at height 1440, GUI 2 gives 1.5.
        return (float) (REFERENCE_GUI_SCALE * height / REFERENCE_HEIGHT / gui)
                * GuiSettings.hudScale() / 100f;
    }

    /**
     * The WHITE_ names track the top byte as a share of 0xFF: 0x66 is 102, about 40 percent; 0x80
     * is 128, about 50; 0xD9 is 217, about 85.
     */
    public static final int PANEL      = 0xE00A0A0B;
    public static final int POTION_CHIP = 0x1AFFFFFF;
    public static final int SHADOW     = 0xFF0F1523;
    public static final float SHADOW_SIGMA = 7.5f;
    public static final int CHIP       = 0x1A2B2A33;
    public static final int ICON_SLOT  = 0x1A757575;
    public static final int DIVIDER    = 0x0DFFFFFF;
    public static final int SEGMENT    = 0x80393333;
    public static final int WHITE      = 0xFFFFFFFF;
    public static final int GREY       = 0xFF8E8E93;
    public static final int RED        = 0xFFFF4D4D;
    public static final int GREEN      = 0xFFBBFBA3;
    public static final int WHITE_40   = 0x66FFFFFF;
    public static final int WHITE_50   = 0x80FFFFFF;
    public static final int WHITE_85   = 0xD9FFFFFF;

    /** Stroke width shared by the HUD panels. */
    public static final float STROKE = 1.5f;

    /** Per-durability tint: red→yellow→green. */
    public static int durabilityColor(float fraction) {
        // Splits at one half. 0.75 gives t = 0.5 between yellow and GREEN, 0.25 gives t = 0.5
        // between RED and yellow, and exactly 0.5 takes the lower branch with t = 1. Nothing
        // clamps the input, so fractions outside 0 to 1 pass t outside 0 to 1 to Theme.lerp.
        final int yellow = 0xFFFFCC00;
        return fraction > 0.5f
                ? Theme.lerp(yellow, GREEN, (fraction - 0.5f) * 2f)
                : Theme.lerp(RED, yellow, fraction * 2f);
    }

    private DesignSpec() {
    }

    /**
     * Converts a design-unit span to screen px.
     */
    public static float px(float designUnits) {
        // Calls scale() each time, so results follow window and HUD changes. Example: 34 units at
        // scale 0.75 is 25.5 px.
        return designUnits * scale();
    }

    /**
     * DOT_TOP 15.89 plus DOT_SIZE 4 puts the dot's bottom at 19.89. CLOUD_TOP 10.25 plus CLOUD_H
     * 12.75 ends the cloud at 23, inside the 34-unit HEIGHT.
     */
    public static final class Watermark {

        public static final float HEIGHT = 34f;
        public static final float RADIUS = 13f;
        public static final float PAD_LEFT = 9.62f;
        public static final float PAD_RIGHT = 11.86f;
        public static final float BASELINE = 22.14f;
        public static final float NAME_SIZE = 14.2f;
        public static final float VALUE_SIZE = 13.92f;
        public static final float UNIT_SIZE = 14.2f;
        public static final float DOT_SIZE = 4f;
        public static final float DOT_TOP = 15.89f;
        public static final float CLOUD_TOP = 10.25f;
        public static final float CLOUD_W = 16.5f;
        public static final float CLOUD_H = 12.75f;
        public static final float SIGNAL_TOP = 10.75f;
        public static final float SIGNAL_W = 15f;
        public static final float SIGNAL_H = 11.25f;
        public static final float GAP_NAME_DOT = 8.19f;
        public static final float GAP_DOT_CLOUD = 8.62f;
        public static final float GAP_CLOUD_VALUE = 7.31f;
        public static final float GAP_FPS_UNIT = 4.88f;
        public static final float GAP_UNIT_SIGNAL = 8.22f;
        public static final float GAP_SIGNAL_VALUE = 8.38f;
        public static final float GAP_MS_UNIT = 1.23f;

        private Watermark() {
        }
    }

    /**
     * Slots start at SLOT_X 9 and are 12 wide, ending at 21, seven units left of VDIV_X 28.
     * SLOT_STEP 21 leaves 9 units between slots. The divider runs from 38 to 82, and the chip runs
     * from 88 to 106, leaving 11 of the 117-unit WIDTH.
     */
    public static final class KeyBinds {

        public static final float WIDTH = 117f;
        public static final float RADIUS = 13f;
        public static final float ICON_X = 10.75f;
        public static final float ICON_Y = 8.75f;
        public static final float ICON_W = 16.5f;
        public static final float ICON_H = 16.5f;
        public static final float TITLE_X = 38.97f;
        public static final float TITLE_CAP_TOP = 13.29f;
        public static final float TITLE_SIZE = 13.56f;
        public static final float SLOT_X = 9f;
        public static final float SLOT_TOP = 35f;
        public static final float SLOT_SIZE = 12f;
        public static final float SLOT_RADIUS = 2f;
        public static final float SLOT_STEP = 21f;
        public static final float VDIV_X = 28f;
        public static final float VDIV_TOP = 35f;
        public static final float HDIV_X = 38f;
        public static final float HDIV_W = 44f;
        public static final float HDIV_FIRST_Y = 51f;
        public static final float NAME_X = 38.78f;
        public static final float NAME_SIZE = 11.04f;
        public static final float ROW_CAP_TOP = 36.43f;
        public static final float ROW_STEP = 21.97f;
        public static final float CHIP_X = 88f;
        public static final float CHIP_TOP = 32f;
        public static final float CHIP_SIZE = 18f;
        public static final float CHIP_RADIUS = 5f;
        public static final float KEY_SIZE = 10.9f;
        public static final float NAME_CHIP_GAP = 5.94f;
        public static final float PAD_BOTTOM = 14.89f;

        private KeyBinds() {
        }
    }

    /**
     * The divider ends at HDIV_X 38 plus HDIV_W 72 = 110, the same point as CHIP_X 90 plus CHIP_W
     * 20. That leaves 7 of the 117-unit WIDTH on the right.
     */
    public static final class Potions {

        public static final float WIDTH = 117f;
        public static final float RADIUS = 13f;
        public static final float ICON_X = 8.75f;
        public static final float ICON_Y = 9.5f;
        public static final float ICON_W = 12.5f;
        public static final float ICON_H = 17f;
        public static final float TITLE_X = 38.97f;
        public static final float TITLE_CAP_TOP = 13.32f;
        public static final float TITLE_SIZE = 13.39f;
        public static final float SLOT_X = 9f;
        public static final float SLOT_TOP = 35f;
        public static final float SLOT_SIZE = 12f;
        public static final float SLOT_STEP = 21f;
        public static final float VDIV_X = 28f;
        public static final float VDIV_TOP = 35f;
        public static final float HDIV_X = 38f;
        public static final float HDIV_W = 72f;
        public static final float HDIV_FIRST_Y = 50f;
        public static final float NAME_X = 38.42f;
        public static final float NAME_SIZE = 9.42f;
        public static final float ROW_CAP_TOP = 37.84f;
        public static final float ROW_STEP = 21.04f;
        public static final float CHIP_X = 90f;
        public static final float CHIP_TOP = 37f;
        public static final float CHIP_W = 20f;
        public static final float CHIP_H = 10f;
        public static final float CHIP_RADIUS = 3f;
        public static final float TIME_SIZE = 5.34f;
        public static final float NAME_CHIP_GAP = 15.7f;
        public static final float PAD_BOTTOM = 15.69f;

        private Potions() {
        }
    }

    /**
     * BOX_TOP 14.75 plus BOX_SIZE 20.5 ends at 35.25, leaving 14.75 below it in the 50-unit
     * HEIGHT, so the box is vertically centered.
     */
    public static final class Notify {

        public static final float HEIGHT = 50f;
        public static final float RADIUS = 16f;
        public static final float GAP = 6f;

        public static final float BOX_X = 16.75f;
        public static final float BOX_TOP = 14.75f;
        public static final float BOX_SIZE = 20.5f;
        public static final float DOT_CY = 21.4f;
        public static final float DOT_SIZE = 1.8f;
        public static final float STEM_TOP = 24.5f;
        public static final float STEM_H = 4.5f;
        public static final float STEM_W = 1.5f;

        public static final float TEXT_X = 55.06f;
        public static final float TEXT_CAP_TOP = 19.91f;
        public static final float TEXT_SIZE = 12.55f;

        public static final float HIGHLIGHT_GAP = 4.47f;
        public static final float PAD_RIGHT = 20.96f;
        private Notify() {
        }
    }

    /**
     * TOTAL_WIDTH 339.5 equals OFF_X 294.5 plus OFF 45, covering the offhand slot, which starts
     * 5.5 units past the 289-unit WIDTH. The head block spans 6.5 to 79.5 and the info block 85.5
     * to 283.5, leaving 6 units between them.
     */
    public static final class Target {

        public static final float WIDTH = 289f;

        public static final float HEIGHT = 84f;

        public static final float RADIUS = 16f;

        public static final float TOTAL_WIDTH = 339.5f;

        // ── Colors
        public static final int PANEL = 0xFF151412;
        public static final int BLOCK = 0xFF1B1A18;
        public static final int BLOCK_STROKE = 0xFF21201D;

        public static final float BLOCK_RADIUS = 13.5f;

        // ── Head block
        public static final float HEAD_X = 6.5f;
        public static final float HEAD_Y = 7.5f;

        public static final float HEAD_W = 73.0f;

        public static final float HEAD_H = 70.0f;

        // ── Skin
        public static final float SKIN_X = 14f;
        public static final float SKIN_Y = 16f;

        public static final float SKIN = 54f;

        public static final float SKIN_RADIUS = 7f;

        // ── Info block
        public static final float INFO_X = 85.5f;
        public static final float INFO_Y = 7.5f;
        public static final float INFO_W = 198f;
        public static final float INFO_H = 70f;

        // ── Title row
        public static final float ICON_X = 98.67f;

        public static final float ICON_Y = 20.67f;

        public static final float ICON = 15.67f;

        public static final float NAME_X = 117.41f;

        public static final float NAME_BASELINE = 33f;

        public static final float NAME_SIZE = 12.5f;

        // ── Armor slots
        public static final float SLOT_X = 98f;

        public static final float SLOT_Y = 46f;

        public static final float SLOT = 17f;

        /**
         * Two units more than SLOT 17, so neighboring slots sit 2 units apart.
         */
        public static final float SLOT_STEP = 19f;

        public static final float SLOT_RADIUS = 3f;

        public static final int SLOT_BG = 0x08D9D9D9;

        public static final float DURABILITY_BASELINE = 71f;

        public static final float DURABILITY_SIZE = 6f;

        // ── Health ring
        public static final float RING_CX = 243.5f;
        public static final float RING_CY = 43.5f;
        /**
         * Around RING_CX 243.5, this radius reaches from 222.5 to 264.5, inside the info block's
         * right edge at 283.5.
         */
        public static final float RING_R = 21f;
        public static final float RING_W = 5f;
        public static final int RING_BG = 0x14FFFFFF;
        public static final float HP_BASELINE = 48.22f;
        public static final float HP_SIZE = 12.17f;

        // ── Offhand slot
        public static final float OFF_X = 294.5f;
        public static final float OFF_Y = 19.5f;
        public static final float OFF = 45f;
        public static final float OFF_ITEM = 24f;
        public static final float OFF_DURABILITY_BASELINE = 58f;

        private Target() {
        }
    }
}
