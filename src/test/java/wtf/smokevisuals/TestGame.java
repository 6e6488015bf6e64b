package wtf.smokevisuals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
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
}
