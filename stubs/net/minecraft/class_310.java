// Stand-in for Minecraft's MinecraftClient (class_310): the client's current screen, world, player,
// options and session. The start (net.minecraft.client.main.Main) drives its ticks and frames.
package net.minecraft;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

import net.fabricmc.loader.api.FabricLoader;
import wtf.smokevisuals.mixin.MinecraftClientAccessor;

public class class_310 implements Executor, MinecraftClientAccessor {
    private static class_310 instance;

    public final File field_1697;
    public final class_315 field_1690;
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329();
    public final class_312 field_1729 = new class_312();
    public final class_309 field_1774 = new class_309();
    public final class_757 field_1773 = new class_757();
    public final class_761 field_1769 = new class_761();
    public class_638 field_1687;
    public class_746 field_1724;
    public class_636 field_1761;
    public class_437 field_1755;
    public class_239 field_1765;
    private class_320 field_1726;
    private boolean field_46551;
    private final class_1041 window = new class_1041();
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_3283 resourcePackManager = new class_3283();
    private final class_340 debugHud = new class_340();
    private final class_276 framebuffer = new class_6367("main", 1920, 1080, true);
    private final class_9779 tickCounter = ignored -> 0.0f;
    private final class_898 entityRenderDispatcher;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_634 networkHandler;
    private class_642 currentServer;
    private class_1132 server;
    private boolean running = true;
    private boolean windowFocused = true;
    private int fps = 60;

    public class_310(class_320 session) {
        instance = this;
        this.field_1697 = FabricLoader.getInstance().getGameDir().toFile();
        this.field_1690 = new class_315(new File(field_1697, "options.txt"));
        this.entityRenderDispatcher = new class_898(this);
        this.field_1726 = session;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Changes the screen and prints the "[screen] Name" line a player would notice. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        // A null screen stays null here even with no world loaded; Minecraft shows the title
        // screen in that case.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
        if (old != null || screen != null) {
            System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_320 method_1548() {
        return field_1726;
    }

    @Override
    public void setSession(class_320 session) {
        this.field_1726 = session;
    }

    public static boolean method_1498() {
        return !instance.field_1690.field_1842;
    }

    public int method_47599() {
        // Fixed at 60 here; Minecraft reports the measured frame rate.
        return fps;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_340 method_53526() {
        return debugHud;
    }

    public class_642 method_1558() {
        return currentServer;
    }

    public class_1132 method_1576() {
        return server;
    }

    public boolean method_1542() {
        return server != null;
    }

    public class_9779 method_61966() {
        return tickCounter;
    }

    public class_276 method_1522() {
        return framebuffer;
    }

    public boolean method_1493() {
        // Never paused here; Minecraft reports whether the game is paused.
        return false;
    }

    public boolean method_1569() {
        // Nothing changes windowFocused, so this is always true here, unlike Minecraft, which
        // follows the window's focus.
        return windowFocused;
    }

    public class_1297 method_1560() {
        // Always the player here; Minecraft's camera entity can be another entity, as when
        // spectating.
        return field_1724;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_3283 method_1520() {
        return resourcePackManager;
    }

    public void method_1592() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Runs a task on the client thread at the start of the next tick. */
    @Override
    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Runs the queued tasks; the start calls this each tick and frame. */
    public void runTasks() {
        while (true) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) return;
            task.run();
        }
    }

    /** Joins a world: sets the world, the player, the connection and the server entry. */
    public void joinWorld(class_638 world, class_746 player, class_634 handler, class_642 serverInfo, class_1132 integrated) {
        this.field_1687 = world;
        this.field_1724 = player;
        this.networkHandler = handler;
        this.currentServer = serverInfo;
        this.server = integrated;
        this.field_1761 = new class_636(handler);
        world.method_53875(player);
    }

    /** Leaves the world. */
    public void leaveWorld() {
        field_46551 = true;
        field_1687 = null;
        field_1724 = null;
        field_1761 = null;
        networkHandler = null;
        currentServer = null;
        server = null;
        field_46551 = false;
    }
}
