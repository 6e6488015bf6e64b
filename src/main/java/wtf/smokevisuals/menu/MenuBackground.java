package wtf.smokevisuals.menu;

import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;

/**
 * Draws the main-menu backdrop image, cropped to fill the screen, and the
 * rain effect on top of it.
 */
public final class MenuBackground {

    private static final class_2960 TEXTURE = SmokeVisuals.id("textures/gui/main_menu.png");

    // The source art is 1920×1002; preserve its shape and crop to fill.
    private static final float IMAGE_W = 1920f, IMAGE_H = 1002f;

    // A dark wash keeps glass, title and UI glyphs legible without hiding the art.
    private static final int DIM = 0xCC181818;

    // Shared rain effect drawn over the backdrop.
    private static final MenuRain RAIN = new MenuRain();

    private MenuBackground() {
    }

    /**
     * Every caller shares one MenuRain. Its state carries over between calls, and a different size
     * resets it.
     */
    public static void rain(class_332 context, int width, int height, float dt) {
        RAIN.render(context, width, height, dt);
    }

    public static void draw(class_332 context, int width, int height) {
        class_310 client = class_310.method_1551();
        class_1044 texture = client.method_1531().method_4619(TEXTURE);
        // At 1920×1080 the screen (1.778) is narrower than the image (1.916). About 92.8% of the
        // width shows, so u runs from 0.036 to 0.964.
        float imageAspect = IMAGE_W / IMAGE_H;
        float screenAspect = width / (float) height;

        float u0 = 0f, u1 = 1f, v0 = 0f, v1 = 1f;
        // A screen narrower than the image crops horizontally,
        // a wider one crops vertically.
        if (screenAspect > imageAspect) {
            float visible = imageAspect / screenAspect;
            v0 = (1f - visible) / 2f;
            v1 = v0 + visible;
        } else {
            float visible = screenAspect / imageAspect;
            u0 = (1f - visible) / 2f;
            u1 = u0 + visible;
        }
        RenderUtil.drawRoundedTexture(context, texture, 0, 0, width, height,
                Radius.ZERO, 0xFFFFFFFF, u0, v0, u1, v1, true);
        // The wash goes over the image, never under it.
        RenderUtil.drawRoundedRect(context, 0, 0, width, height, Radius.ZERO, DIM);
    }
}
