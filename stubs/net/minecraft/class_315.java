// Stand-in for Minecraft's GameOptions (class_315): the video options the mod reads and lowers, the key
// bindings, the perspective and the HUD flag. write() saves the options to options.txt.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

import wtf.smokevisuals.mixin.GameOptionsAccessor;

public class class_315 implements GameOptionsAccessor {
    private static final class_304.class_11900 MOVEMENT = class_304.class_11900.method_74698(class_2960.method_60656("movement"));
    private static final class_304.class_11900 GAMEPLAY = class_304.class_11900.method_74698(class_2960.method_60656("gameplay"));
    private static final class_304.class_11900 MULTIPLAYER = class_304.class_11900.method_74698(class_2960.method_60656("multiplayer"));

    private final File file;
    public boolean field_1842;
    private boolean field_63473;
    private class_5498 perspective = class_5498.field_26664;
    private final Set<String> enabledPacks = new LinkedHashSet<>();
    private final List<class_7172<?>> all = new ArrayList<>();
    public final class_304 field_1903 = key("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT);
    public final class_304 field_1886 = mouse("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT, GAMEPLAY);
    public final class_304 field_1871 = mouse("key.pickItem", GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GAMEPLAY);
    public final class_304 field_1907 = key("key.playerlist", GLFW.GLFW_KEY_TAB, MULTIPLAYER);
    private final class_7172<class_4066> particles = option("particles", class_4066.field_18197);
    private final class_7172<Boolean> entityShadows = option("entityShadows", true);
    private final class_7172<class_4063> clouds = option("renderClouds", class_4063.field_18164);
    private final class_7172<Integer> biomeBlend = option("biomeBlendRadius", 2);
    private final class_7172<Integer> weatherRadius = option("weatherRadius", 10);
    private final class_7172<Double> entityDistance = option("entityDistanceScaling", 1.0);
    private final class_7172<Boolean> ao = option("ao", true);
    private final class_7172<Boolean> cutoutLeaves = option("cutoutLeaves", true);
    private final class_7172<Boolean> vignette = option("vignette", true);
    private final class_7172<Boolean> improvedTransparency = option("improvedTransparency", false);
    private final class_7172<Integer> fov = option("fov", 70);

    public class_315(File file) {
        this.file = file;
    }

    private <T> class_7172<T> option(String key, T value) {
        class_7172<T> option = new class_7172<>(key, value);
        all.add(option);
        return option;
    }

    private static class_304 key(String name, int code, class_304.class_11900 category) {
        return class_304.register(new class_304(name, class_3675.class_307.field_1668, code, category));
    }

    private static class_304 mouse(String name, int button, class_304.class_11900 category) {
        return class_304.register(new class_304(name, class_3675.class_307.field_1672, button, category));
    }

    public class_7172<class_4066> method_42475() {
        return particles;
    }

    public class_7172<Boolean> method_42435() {
        return entityShadows;
    }

    public class_7172<class_4063> method_42528() {
        return clouds;
    }

    public class_7172<Integer> method_41805() {
        return biomeBlend;
    }

    public class_7172<Integer> method_75333() {
        return weatherRadius;
    }

    public class_7172<Double> method_42517() {
        return entityDistance;
    }

    public class_7172<Boolean> method_41792() {
        return ao;
    }

    public class_7172<Boolean> method_75334() {
        return cutoutLeaves;
    }

    public class_7172<Boolean> method_75335() {
        return vignette;
    }

    public class_7172<Boolean> method_75337() {
        return improvedTransparency;
    }

    public class_7172<Integer> method_41808() {
        return fov;
    }

    public class_5498 method_31044() {
        return perspective;
    }

    /** Changes the camera's perspective and prints the "[view] ..." line a player would notice. */
    public void method_31043(class_5498 perspective) {
        if (perspective != this.perspective) System.out.println("[view] " + switch (perspective) {
            case field_26664 -> "first person";
            case field_26665 -> "third person back";
            case field_26666 -> "third person front";
        });
        this.perspective = perspective;
    }

    /** The text background colour at this opacity. */
    public int method_19345(float opacity) {
        // The given opacity is always used here; Minecraft can take it from the text background
        // opacity option instead.
        return Math.round(opacity * 255) << 24;
    }

    @Override
    public boolean smokevisuals$isApplyingGraphicsMode() {
        return field_63473;
    }

    @Override
    public void smokevisuals$setApplyingGraphicsMode(boolean applyingGraphicsMode) {
        this.field_63473 = applyingGraphicsMode;
    }

    /** Enables the resource packs the manager lists and saves them with the options. */
    public void method_49598(class_3283 manager) {
        enabledPacks.clear();
        enabledPacks.addAll(manager.method_29210());
        // Only the list and the file change here; Minecraft also reloads resources when the
        // enabled packs changed.
        method_1640();
    }

    /** Sends the client settings to the server. */
    public void method_1643() {
        class_310 client = class_310.method_1551();
        if (client.method_1562() != null) client.method_1562().method_52787(new class_2803(method_53842()));
    }

    /** The client settings the server is told of; the skin-parts byte shows every part. */
    public class_8791 method_53842() {
        // The language is fixed at en_us and no option is read; Minecraft builds these from the
        // current options.
        return new class_8791("en_us", 0x7F);
    }

    /** Whether the player shows this part of their skin; every part is shown. */
    public boolean method_32594(class_1664 part) {
        return true;
    }

    /** Writes the options to options.txt. */
    public void method_1640() {
        StringBuilder out = new StringBuilder();
        for (class_7172<?> option : all) out.append(option.key()).append(':').append(option.method_41753()).append('\n');
        // The set prints as [a, b], unlike Minecraft's options.txt, which stores a JSON array of
        // quoted names.
        out.append("resourcePacks:").append(enabledPacks).append('\n');
        try {
            Files.createDirectories(file.toPath().getParent());
            Files.writeString(file.toPath(), out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A failed write throws here; Minecraft logs the error and goes on.
            throw new RuntimeException(e);
        }
    }
}
