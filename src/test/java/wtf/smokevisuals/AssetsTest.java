package wtf.smokevisuals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_1921;
import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.menu.MenuBackground;
import wtf.smokevisuals.render.BadgeIcon;
import wtf.smokevisuals.render.Bubbles;
import wtf.smokevisuals.render.CsKnifes;
import wtf.smokevisuals.render.JumpGlass;
import wtf.smokevisuals.render.MotionBlur;
import wtf.smokevisuals.render.PanelBlur;
import wtf.smokevisuals.render.Predictions;
import wtf.smokevisuals.render.Saturation;
import wtf.smokevisuals.render.SvPipelines;
import wtf.smokevisuals.render.Trails;
import wtf.smokevisuals.render.WorldFx;

class AssetsTest {
    @BeforeAll
    static void start() {
        TestGame.start();
    }

    @Test
    void fontsAndTexturesAreBundled() throws Exception {
        // Every font the code draws with, parsed by MsdfFont, and its atlas.
        for (Fonts.Lazy font : List.of(Fonts.REGULAR, Fonts.MEDIUM, Fonts.SEMIBOLD, Fonts.BOLD, Fonts.ICONS,
                Fonts.HUD_ICONS, Fonts.DESIGN)) {
            image(font.get().getAtlasId());
        }
        image(WorldFx.CIRCLE);
        image((class_2960) field(MenuBackground.class, "TEXTURE"));
        // MainMenuScreen's flags and SmokeUsers' badge font.
        image(SmokeVisuals.id("textures/gui/flag_ru.png"));
        image(SmokeVisuals.id("textures/gui/flag_us.png"));
        resource("font/icons.json").close();
        image(SmokeVisuals.id("textures/font/icons.png"));
    }

    @Test
    void everyPipelineFindsItsShaders() throws Exception {
        List<RenderPipeline> pipelines = new ArrayList<>();
        for (Class<?> owner : List.of(SvPipelines.class, WorldFx.class, JumpGlass.class, Bubbles.class, MotionBlur.class,
                Saturation.class, PanelBlur.class, BadgeIcon.class, Trails.class, Predictions.class)) {
            for (Field f : owner.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof RenderPipeline pipeline) pipelines.add(pipeline);
                if (value instanceof class_1921 layer) pipelines.add(layer.setup().pipeline());
                if (value instanceof class_1921[] layers) for (class_1921 l : layers) pipelines.add(l.setup().pipeline());
            }
        }
        Set<String> shaders = new HashSet<>();
        for (RenderPipeline pipeline : pipelines) {
            shaders.add(shader(pipeline.getVertexShader(), ".vsh"));
            shaders.add(shader(pipeline.getFragmentShader(), ".fsh"));
        }
        // The game's own shaders (screenquad, position_color) are left to the game.
        shaders.remove(null);
        // sv_gui and sv_world, the seven GUI and five world fragment shaders, five fullscreen passes.
        assertEquals(19, shaders.size(), shaders.toString());
        // CosmeticPreview and MenuSnapshot keep their pipelines private.
        shader(SmokeVisuals.id("core/sv_cosmetic"), ".fsh");
        shader(SmokeVisuals.id("core/sv_menu_fly"), ".vsh");
        shader(SmokeVisuals.id("core/sv_menu_fly"), ".fsh");
    }

    @Test
    void everyKnifeLoadsThroughCsKnifes() {
        for (int knife = 0; knife < 22; knife++) assertTrue(CsKnifes.available(knife), "knife " + knife);
        assertFalse(CsKnifes.available(22));
    }

    /** The file of a shader in the mod's namespace, found on the classpath; null for one of the game's. */
    private static String shader(class_2960 id, String extension) throws IOException {
        if (!id.method_12836().equals(SmokeVisuals.MOD_ID)) return null;
        String path = "shaders/" + id.method_12832() + extension;
        resource(path).close();
        return path;
    }

    private static void image(class_2960 id) throws IOException {
        assertEquals(SmokeVisuals.MOD_ID, id.method_12836());
        try (InputStream in = resource(id.method_12832())) {
            assertNotNull(ImageIO.read(in), id.toString());
        }
    }

    private static InputStream resource(String path) {
        InputStream in = AssetsTest.class.getResourceAsStream("/assets/smokevisuals/" + path);
        assertNotNull(in, path);
        return in;
    }

    private static Object field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
