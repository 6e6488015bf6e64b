package wtf.smokevisuals.hud.impl;

import net.minecraft.class_10799;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.hud.DesignSpec;
import wtf.smokevisuals.hud.HudElement;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

/** Armour column. The four worn pieces sit in a strip cut from the hotbar texture,
 *  with each piece's remaining durability drawn above it. Anchored right of the
 *  hotbar at the bottom of the screen and hidden while no armour is worn. */
public class ArmorHud extends HudElement {
    private static final class_2960 HOTBAR = class_2960.method_60656("hud/hotbar");
    private static final int TEXTURE_W = 182;
    private static final int TEXTURE_H = 22;
    private static final int SLOT = 20;
    private static final int COUNT = 4;
    /**
     * One pixel over four 20px slots: 20 * 4 + 1 = 81, so the strip includes the slot border after
     * the fourth slot.
     */
    private static final int STRIP_W = SLOT * COUNT + 1;
    /**
     * Centres a 14px span in a 20px slot: (20 - 14) / 2 = 3px on each side.
     */
    private static final int ITEM_INSET = (SLOT - 14) / 2;
    private static final float TEXT_SIZE = 9f;
    private static final float TEXT_GAP = 2f;

    private static final class_1304[] SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
    };
    private final Anim panel = new Anim(0, 12);

    public ArmorHud() {
        super("armor", "Armor Hud", 0.6f, 0.94f);
    }

    @Override
    public boolean draggable() {
        return false;
    }

    @Override
    public float x() {
        // Right of the hotbar.
        return Math.round(screenWidth() / 2f + 91f + 20f);
    }

    @Override
    public float y() {
        // Bottom-anchored.
        return Math.round(screenHeight() - height());
    }

    private class_1799[] pieces() {
        class_1799[] out = new class_1799[SLOTS.length];
        for (int i = 0; i < SLOTS.length; i++) {
            // With no player every slot reads as field_8037, so wearing() is false and render
            // draws nothing.
            out[i] = mc.field_1724 == null ? class_1799.field_8037 : mc.field_1724.method_6118(SLOTS[i]);
        }
        return out;
    }

    private boolean wearing() {
        for (class_1799 s : pieces()) if (!s.method_7960()) return true;
        return false;
    }

    @Override
    public boolean visible() {
        // The panel.value() check keeps the element visible while it fades out, so render can
        // finish the animation.
        return isEnabled() && (wearing() || editing() || panel.value() > 0.01f);
    }

    @Override
    public float width() {
        return STRIP_W + 1;
    }

    @Override
    public float height() {
        // 22 + 2 + 9 = 33: the text line sits above the strip.
        return TEXTURE_H + TEXT_GAP + TEXT_SIZE;
    }

    @Override
    public void render(class_332 g, float x, float y, float dt) {
        // Shown while any armour is worn or the editor is open.
        panel.set(wearing() || editing() ? 1 : 0);
        // The target is set and advanced before the early return, so the fade keeps moving even
        // while nothing is drawn.
        float a = Anim.easeOutCubic(panel.update(dt));
        if (a <= 0.001f || mc.field_1724 == null) return;

        class_1799[] items = pieces();
        int x0 = Math.round(x);
        int top = Math.round(y + TEXT_SIZE + TEXT_GAP);
        int tint = RenderUtil.fade(Theme.alpha(0xFFFFFFFF, a));

        // The left part of the hotbar texture closed by its 1px right edge,
        // drawn at the panel alpha so the whole component settles as one.
        RenderUtil.pushAlpha(a);
        g.method_52708(class_10799.field_56883, HOTBAR, TEXTURE_W, TEXTURE_H, 0, 0, x0, top, STRIP_W, TEXTURE_H, tint);
        // Source column 181 is the last column of the 182px texture, placed at x0 + 81 to close
        // the strip.
        g.method_52708(class_10799.field_56883, HOTBAR, TEXTURE_W, TEXTURE_H, 181, 0, x0 + STRIP_W, top, 1, TEXTURE_H, tint);

        for (int i = 0; i < items.length; i++) {
            class_1799 s = items[i];
            if (!s.method_7960()) {
                int ix = x0 + ITEM_INSET + i * SLOT;
                int iy = top + ITEM_INSET;
                g.method_51423(mc.field_1724, s, ix, iy, 0);
                g.method_51431(mc.field_1772, s, ix, iy);
            }
        }
        RenderUtil.popAlpha();

        // Durability sits above each piece, centred on its item.
        for (int i = 0; i < items.length; i++) {
            // Item x plus 8 is the item's centre; the text is drawn at y, above the strip that
            // starts at y + 11.
            drawDurability(g, items[i], x0 + ITEM_INSET + i * SLOT + 8f, y, a);
        }
    }

    /** The remaining durability, centred on its piece and coloured by how much is
     *  left - empty slots and unbreakable gear are skipped. */
    private void drawDurability(class_332 g, class_1799 stack, float centerX, float baseline, float a) {
        if (stack.method_7960() || !stack.method_7963()) return;
        int left = stack.method_7936() - stack.method_7919();
        // Clamped to 0..1 for the colour lookup, e.g. 363 - 63 = 300 left gives 300 / 363 ≈ 0.83.
        float fraction = Math.max(0f, Math.min(1f, (float) left / stack.method_7936()));
        String s = String.valueOf(left);
        class_327 f = mc.field_1772;
        g.method_51433(f, s, Math.round(centerX - f.method_1727(s) / 2f), Math.round(baseline),
                RenderUtil.fade(Theme.alpha(DesignSpec.durabilityColor(fraction), a)), true);
    }
}
