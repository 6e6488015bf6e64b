// Stand-in for Fabric API's ScreenMouseEvents: per-screen events that may refuse a click or release.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11909;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private static final Map<class_437, Event<AllowMouseClick>> CLICK = new WeakHashMap<>();
    private static final Map<class_437, Event<AllowMouseRelease>> RELEASE = new WeakHashMap<>();

    private ScreenMouseEvents() {
    }

    /**
     * Here click and release events persist per screen, while Fabric API makes them anew at each
     * screen init.
     */
    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        return CLICK.computeIfAbsent(screen, s -> new Event<>(listeners -> (sc, click) -> {
            for (AllowMouseClick l : listeners) if (!l.allowMouseClick(sc, click)) return false;
            return true;
        }));
    }

    public static Event<AllowMouseRelease> allowMouseRelease(class_437 screen) {
        return RELEASE.computeIfAbsent(screen, s -> new Event<>(listeners -> (sc, click) -> {
            for (AllowMouseRelease l : listeners) if (!l.allowMouseRelease(sc, click)) return false;
            return true;
        }));
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, class_11909 click);
    }

    @FunctionalInterface
    public interface AllowMouseRelease {
        boolean allowMouseRelease(class_437 screen, class_11909 click);
    }
}
