/*
 * Draws a hint box centred near the bottom of the screen and hands left and middle clicks and
 * left-button releases to HudManager, which moves, resets and saves the elements. Input that
 * HudManager does not consume falls through to the default screen handling.
 */
package wtf.smokevisuals.hud;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.render.Icons;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;

/**
 * Screen for editing the HUD layout. Shows a hint box at the bottom; mouse input is passed to
 * {@link HudManager}.
 */
public class HudEditScreen extends class_437 {
    public HudEditScreen() {
        super(class_2561.method_43470("HUD Layout"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);

        float w = field_22789;
        float h = field_22790;
        String hint = "Drag elements to move them";
        float size = 9f;
        float iconSize = 10f;
        float textWidth = MsdfRenderer.width(Fonts.MEDIUM.get(), hint, size);
        float iconWidth = Icons.width(Icons.SLIDERS, iconSize);
        float padX = 8f;
        float iconGap = 5f;
        // Box width is both paddings plus icon, gap and text; with a 10 px icon and 100 px text it
        // is 16 + 10 + 5 + 100 = 131.
        float boxW = padX * 2 + iconWidth + iconGap + textWidth;
        float boxH = 20f;
        // On a 400 px wide screen that 131 px box starts at (400 - 131) / 2 = 134.5.
        float boxX = (w - boxW) / 2f;
        float boxY = h - boxH - 12f;

        RenderUtil.drawRoundedRect(context, boxX, boxY, boxW, boxH,
                Radius.all(9f), 0xFF161616);

        Icons.draw(context, Icons.SLIDERS, boxX + padX, boxY + (boxH - iconSize * 0.7f) / 2f - 1f, iconSize, 0xFFFFFFFF);
        // Text is centred on an assumed glyph height of 0.7 × size, giving (20 - 6.3) / 2 = 6.85
        // px from the box top.
        MsdfRenderer.drawText(context, Fonts.MEDIUM.get(), hint, boxX + padX + iconWidth + iconGap,
                boxY + (boxH - size * 0.7f) / 2f, size, DesignSpec.GREY);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        // Consumed only for a left or middle click on a visible, draggable element.
        if (HudManager.onMouseClick(this, mouseX, mouseY, button)) return true;
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        int button = click.method_74245();
        // True only when a left release ends an active drag, which also saves the layout.
        if (HudManager.onMouseRelease(button)) return true;
        return super.method_25406(click);
    }

    @Override
    public boolean method_25421() {
        return false; // the game keeps running while the layout is edited
    }
}
