// Stand-in for Minecraft's client main class and for Fabric Loader's start: it reads fabric.mod.json,
// runs the mod's entrypoints, fires CLIENT_STARTED, then plays the game's loop from typed input lines
// and prints what a player would see that is text ([chat], [screen], [server]).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1007;
import net.minecraft.class_1132;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_639;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_8646;

import org.lwjgl.glfw.GLFW;

import wtf.smokevisuals.menu.AltManagerScreen;
import wtf.smokevisuals.menu.MainMenuScreen;

public final class Main {
    private static final int CONTROL = 2;
    private static final long FRAME_NANOS = 1_000_000_000L / 60;
    private final class_310 client;
    private long lastFrame;

    private Main(class_310 client) {
        this.client = client;
    }

    public static void main(String[] args) throws IOException {
        // Without --gameDir the folder is run here, where Minecraft's main defaults to the working
        // directory.
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        Main game = start(gameDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (game.client.isRunning() && (line = in.readLine()) != null) {
            try {
                game.run(line.strip());
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
            }
        }
        game.stop();
    }

    /** Loads the mod as Fabric would, with the game folder set, and returns the running game. */
    public static Main start(Path gameDir) {
        FabricLoader.getInstance().setGameDir(gameDir);
        class_310 client = new class_310(new class_320("Player", UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)),
            "", Optional.empty(), Optional.empty()));
        // Each mod's main and then client entrypoints run before the next mod's, while Fabric runs
        // every mod's main entrypoints before any client one.
        for (JsonObject mod : mods()) {
            for (String entry : entrypoints(mod, "main")) ((ModInitializer) create(entry)).onInitialize();
            for (String entry : entrypoints(mod, "client")) ((ClientModInitializer) create(entry)).onInitializeClient();
        }
        // Entity renderers are built once resources load: player renderers get their features.
        class_1007 renderer = new class_1007(false);
        // Fired once, for a fresh renderer that is dropped afterwards and with a null context,
        // while Fabric fires it for each living entity renderer the game builds, with its real
        // context.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker()
            .registerRenderers(class_1299.field_6097, renderer, renderer::addFeature, null);
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        return new Main(client);
    }

    public class_310 client() {
        return client;
    }

    private static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> files = Main.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return mods;
    }

    private static List<String> entrypoints(JsonObject mod, String kind) {
        List<String> out = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all == null || !all.has(kind)) return out;
        for (JsonElement e : all.getAsJsonArray(kind)) {
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        }
        return out;
    }

    /** Creates an entrypoint; a missing class fails the start, as in the game. */
    private static Object create(String className) {
        try {
            // Only a class with a no-argument constructor works here, while Fabric also takes
            // Class::member references and language adapters.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs one input line. */
    public void run(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] words = line.split("\\s+");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        switch (words[0]) {
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "frame" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) frame();
            }
            case "look" -> {
                for (String text : frame().field_59826.lines()) System.out.println("[look] " + text);
            }
            case "key" -> {
                press(rest, true);
                press(rest, false);
            }
            case "hold" -> press(rest, true);
            case "release" -> press(rest, false);
            case "type" -> {
                for (char c : rest.toCharArray()) if (client.field_1755 != null) client.field_1755.method_25400(new class_11905(c, 0));
            }
            case "click" -> click(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                words.length > 3 ? Integer.parseInt(words[3]) : 0);
            case "drag" -> drag(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "scroll" -> {
                if (client.field_1755 != null) {
                    // Fabric's scroll events are not fired here, so an allowMouseScroll listener
                    // cannot refuse a scroll as it can in the game.
                    client.field_1755.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0,
                        Double.parseDouble(words[3]));
                }
            }
            case "chat" -> chat(rest);
            case "join" -> join(words.length > 1 ? words[1] : "127.0.0.1");
            case "world" -> world(rest.isEmpty() ? "World" : rest);
            case "health" -> client.field_1724.method_6033(Float.parseFloat(words[1]));
            case "give" -> give(words[1], words[2], words.length > 3 ? Integer.parseInt(words[3]) : 1,
                words.length > 4 ? Integer.parseInt(words[4]) : 0);
            case "effect" -> client.field_1724.method_6092(new class_1293(known(class_1294.byName(words[1]), words[1]),
                Integer.parseInt(words[2]), words.length > 3 ? Integer.parseInt(words[3]) - 1 : 0));
            case "score" -> score(words[1], words[2], Integer.parseInt(words[3]));
            case "leave" -> leave();
            case "player" -> player(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                Double.parseDouble(words[4]));
            case "screen" -> client.method_1507(switch (rest) {
                case "menu" -> new MainMenuScreen();
                case "alts" -> new AltManagerScreen(null);
                case "chat" -> new class_408("", false);
                default -> throw new IllegalArgumentException("unknown screen " + rest);
            });
            case "quit" -> client.method_1592();
            default -> System.out.println("[error] unknown input: " + words[0]);
        }
    }

    /** Runs n game ticks: queued tasks, the interaction manager, the world, the HUD, then Fabric's END_CLIENT_TICK. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // START_CLIENT_TICK is never fired here, though Fabric fires it at the start of every
            // game tick.
            client.runTasks();
            if (client.field_1761 != null) client.field_1761.tick();
            if (client.field_1687 != null) client.field_1687.tick();
            client.field_1705.method_1742();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    /**
     * Draws one frame through the game renderer: the world in a world, then the HUD layers and the open
     * screen. Frames are paced at 60 a second, as the game's loop would, since the mod animates by real time.
     */
    public class_332 frame() {
        long wait = lastFrame + FRAME_NANOS - System.nanoTime();
        if (wait > 0) LockSupport.parkNanos(wait);
        lastFrame = System.nanoTime();
        client.runTasks();
        client.field_1773.method_3192(client.method_61966(), true);
        return client.field_1773.context();
    }

    /**
     * A key goes down or up: GLFW's state, then the open screen, or the key bindings when no screen is open
     * (a key going up always lets its binding go). "CTRL+A" holds Control; "MOUSE_BUTTON_MIDDLE" and the
     * like are mouse buttons, which an open screen gets at the cursor.
     */
    public void press(String name, boolean down) {
        String[] parts = name.toUpperCase().split("\\+");
        int modifiers = parts.length > 1 && parts[0].equals("CTRL") ? CONTROL : 0;
        String last = parts[parts.length - 1];
        class_437 screen = client.field_1755;
        class_3675.class_306 key;
        if (last.startsWith("MOUSE_BUTTON_")) {
            int button = code("GLFW_" + last);
            GLFW.setMouseButton(button, down);
            key = class_3675.class_307.field_1672.method_1447(button);
            if (screen != null) {
                int scale = client.method_22683().method_4495();
                class_11909 click = new class_11909(client.field_1729.method_1603() / scale,
                    client.field_1729.method_1604() / scale, new class_11910(button, modifiers));
                if (down) mouseDown(click);
                else release(click);
            }
        } else {
            int code = code("GLFW_KEY_" + last);
            GLFW.setKey(code, down);
            key = class_3675.class_307.field_1668.method_1447(code);
            // A key going up never reaches the screen, and Fabric's screen keyboard events are not
            // fired, while in the game the screen also gets the release and those events can
            // refuse a key.
            if (screen != null && down) screen.method_25404(new class_11908(code, 0, modifiers));
        }
        if (screen != null && down) return;
        class_304.method_1416(key, down);
        if (down) class_304.method_1420(key);
    }

    private static int code(String constant) {
        try {
            return GLFW.class.getField(constant).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("unknown key " + constant);
        }
    }

    /** A click at GUI coordinates: Fabric's allow events may refuse it before the screen sees it. */
    public void click(double x, double y, int button) {
        class_11909 click = moveTo(x, y, button);
        if (client.field_1755 == null) return;
        mouseDown(click);
        release(click);
    }

    /** Presses at one point, drags to the other in steps, and releases there. */
    public void drag(double x1, double y1, double x2, double y2) {
        class_11909 start = moveTo(x1, y1, 0);
        if (client.field_1755 == null) return;
        mouseDown(start);
        double lastX = x1, lastY = y1;
        for (int step = 1; step <= 4; step++) {
            double x = x1 + (x2 - x1) * step / 4, y = y1 + (y2 - y1) * step / 4;
            class_11909 move = moveTo(x, y, 0);
            if (client.field_1755 != null) client.field_1755.method_25403(move, x - lastX, y - lastY);
            frame();
            lastX = x;
            lastY = y;
        }
        release(moveTo(x2, y2, 0));
    }

    private void mouseDown(class_11909 click) {
        class_437 screen = client.field_1755;
        if (screen != null && ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, click)) {
            // Only the allow event fires here, and never as a double click, while the game with
            // Fabric also fires the before and after click events, as it does for releases.
            screen.method_25402(click, false);
        }
    }

    private void release(class_11909 click) {
        class_437 screen = client.field_1755;
        if (screen != null && ScreenMouseEvents.allowMouseRelease(screen).invoker().allowMouseRelease(screen, click)) {
            screen.method_25406(click);
        }
    }

    private class_11909 moveTo(double x, double y, int button) {
        int scale = client.method_22683().method_4495();
        client.field_1729.moveTo(x * scale, y * scale);
        return new class_11909(x, y, new class_11910(button, 0));
    }

    /** The player sends a line from the chat screen. */
    public void chat(String text) {
        class_408 chat = new class_408(text, false);
        chat.field_22787 = client;
        chat.method_44056(text, true);
    }

    /** Joins a world on a server at this address, with the local player in it. */
    public void join(String address) {
        if (client.field_1687 != null) leave();
        class_2535 connection = new class_2535();
        // A server stand-in listening at the address carries the mod's payloads; without one the game plays offline.
        if (!connection.connect(class_639.method_2950(address))) System.out.println("[loader] no server at " + address + ": playing offline");
        enter(connection, new class_642("Server", address, class_642.class_8678.field_45611), null);
    }

    /** Opens a singleplayer world of this name, with the local player in it. */
    public void world(String name) {
        if (client.field_1687 != null) leave();
        enter(new class_2535(), null, new class_1132(name));
    }

    private void enter(class_2535 connection, class_642 server, class_1132 integrated) {
        class_638 world = new class_638();
        class_746 player = new class_746(world, new GameProfile(client.method_1548().method_44717(), client.method_1548().method_1676()));
        player.method_24203(0, 64, 0);
        class_634 handler = new class_634(connection);
        client.joinWorld(world, player, handler, server, integrated);
        handler.addPlayerListEntry(new class_640(player.method_7334(), 0));
        client.method_1507(null);
        // Only JOIN fires, while Fabric's INIT, which the game fires first for a new connection,
        // does not.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, handler::method_52787, client);
    }

    /** Puts COUNT of an item in an inventory slot (0-35, 0-8 the hotbar) or head, chest, legs, feet, offhand. */
    public void give(String slot, String item, int count, int damage) {
        class_1799 stack = new class_1799(known(class_1802.byName(item), item), count);
        stack.method_7974(damage);
        class_746 player = client.field_1724;
        switch (slot) {
            case "head" -> player.method_5673(class_1304.field_6169, stack);
            case "chest" -> player.method_5673(class_1304.field_6174, stack);
            case "legs" -> player.method_5673(class_1304.field_6172, stack);
            case "feet" -> player.method_5673(class_1304.field_6166, stack);
            case "offhand" -> player.method_5673(class_1304.field_6171, stack);
            default -> player.method_31548().method_5447(Integer.parseInt(slot), stack);
        }
    }

    private static <T> T known(T value, String name) {
        if (value == null) throw new IllegalArgumentException("the stand-in has no " + name);
        return value;
    }

    /** The server shows an owner's score on the sidebar objective of this title. */
    public void score(String title, String owner, int value) {
        class_269 scoreboard = client.field_1687.method_8428();
        class_266 sidebar = scoreboard.method_1189(class_8646.field_45157);
        if (sidebar == null || !sidebar.method_1114().getString().equals(title)) {
            sidebar = new class_266(scoreboard, class_2561.method_43470(title));
            scoreboard.method_1158(class_8646.field_45157, sidebar);
        }
        scoreboard.setScore(sidebar, owner, value);
    }

    /** Leaves the world. */
    public void leave() {
        if (client.field_1687 == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
        client.method_1562().method_48296().disconnect();
        client.leaveWorld();
    }

    /** Another player appears in the world and the tab list. */
    public class_745 player(String name, double x, double y, double z) {
        class_745 other = new class_745(client.field_1687, new GameProfile(
            UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        other.method_24203(x, y, z);
        client.field_1687.method_53875(other);
        client.method_1562().addPlayerListEntry(new class_640(other.method_7334(), 0));
        return other;
    }

    /** Fabric's CLIENT_STOPPING, then the game ends. */
    public void stop() {
        // Nothing else is shut down here, unlike the game's stop.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
    }
}
