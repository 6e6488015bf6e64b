/*
 * Shared helpers for the tests. Each start gets its own temporary folder, so config files written
 * by one run never reach another. output swaps System.out to capture printed text, and hook
 * reaches a mixin handler through reflection.
 */
package wtf.smokevisuals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/** Starts the game stand-in with the mod in a fresh game folder, and reads what it prints. */
public final class TestGame {
    private TestGame() {
    }

    public static Main start() {
        return Main.start(folder());
    }

    public static Path folder() {
        try {
            return Files.createTempDirectory("smokevisuals");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** What the game prints while the action runs. */
    public static String output(Runnable action) {
        // System.out is restored in finally, so an action that throws can't leave later tests
        // printing into this buffer.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs a mixin's handler by name as its injection point would (one declared on a superclass too). */
    public static Object hook(Object mixin, String name, Object... args) throws Exception {
        // Walks from the concrete class up to Object and calls the first declared method with a
        // matching name. Overloads are not told apart, so when two methods share a name, whichever
        // getDeclaredMethods lists first is the one invoked.
        for (Class<?> type = mixin.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    return method.invoke(mixin, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
