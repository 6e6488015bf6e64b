/*
 * Keeps the client's pinned server first in a server list, recognizes it, rewrites its address for
 * connecting, and draws its name. All of these go through settings(), which reads
 * pinned_server.json on first use, caches the result in a static field, and writes a defaults file
 * when none exists. Address matches compare trimmed, lower-cased strings on both sides, so is(),
 * ensure() and redirect() agree on what counts as the pinned address.
 */
package wtf.smokevisuals.menu;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_332;
import net.minecraft.class_642;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.Theme;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.net.RedirectSync;

/**
 * The client's own server, kept first in the multiplayer list. Its name, the address players see
 * and type, and the address actually connected to are settings in pinned_server.json.
 */
public final class PinnedServer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final float SIZE = 9f;

    /**
     * Null until the first settings() call; only settings() assigns it, so the file is read at
     * most once per run and later edits to it are not picked up.
     */
    private static Settings settings;

    private PinnedServer() {
    }

    /** name: shown in the list; address: stored and typed; connect: where the address leads. */
    private record Settings(String name, String address, String connect) {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("smokevisuals").resolve("pinned_server.json");
    }

    /** The settings, read once; a missing file is written with the defaults. */
    private static Settings settings() {
        if (settings != null) return settings;
        Settings defaults = new Settings("SmokeVisuals", "smokevisuals", "localhost:25565");
        Path path = file();
        try {
            if (!Files.exists(path)) {
                Files.createDirectories(path.getParent());
                try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                    GSON.toJson(defaults, writer);
                }
                return settings = defaults;
            }
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // An empty file, or content that is not a JSON object or holds a non-string field,
                // makes this block throw, and the catch below then uses the defaults for every
                // field.
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                // A field missing from the file keeps its default.
                settings = new Settings(
                        root.has("name") ? root.get("name").getAsString() : defaults.name(),
                        root.has("address") ? root.get("address").getAsString() : defaults.address(),
                        root.has("connect") ? root.get("connect").getAsString() : defaults.connect());
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to read pinned_server.json, using defaults", e);
            // Any failure in creating, writing, reading or parsing caches the defaults, so the
            // file is not tried again this run.
            settings = defaults;
        }
        return settings;
    }

    private static String normal(String address) {
        // Null becomes the empty string, and " SmokeVisuals " and "smokevisuals" compare equal.
        return address == null ? "" : address.trim().toLowerCase(Locale.ROOT);
    }

    /** Whether this entry is the pinned server, by its address. */
    public static boolean is(class_642 server) {
        return server != null && normal(server.field_3761).equals(normal(settings().address()));
    }

    /** Puts the pinned server at index 0, moving it there when it stands elsewhere. */
    public static void ensure(List<class_642> list) {
        for (int i = 0; i < list.size(); i++) {
            if (is(list.get(i))) {
                // Only the first match is moved, and the others keep their order: with the pinned
                // entry at index 2, entries 0 and 1 shift to 1 and 2.
                if (i != 0) list.add(0, list.remove(i));
                return;
            }
        }
        // With no match, a new entry with the configured name and address is inserted; the list is
        // changed in place, so callers must pass a modifiable list.
        list.add(0, new class_642(settings().name(), settings().address(), class_642.class_8678.field_45611));
    }

    /**
     * The address to connect to: the pinned address leads to the connect address, carrying the
     * redirect state as its first host label; any other address is left as it is.
     */
    public static String redirect(String address) {
        if (!normal(address).equals(normal(settings().address()))) return address;
        String state = RedirectSync.token();
        // With token "abc" and connect "localhost:25565" the result is "abc.localhost:25565"; an
        // empty token gives the connect address unchanged.
        return state.isEmpty() ? settings().connect() : state + "." + settings().connect();
    }

    /** Draws the pinned server's name in the client font, cut to fit maxWidth. */
    public static void drawName(class_332 context, int x, int y, int maxWidth) {
        MsdfFont font = Fonts.SEMIBOLD.get();
        String name = settings().name();
        if (MsdfRenderer.width(font, name, SIZE) > maxWidth) {
            // Characters are dropped from the end until the name plus the ellipsis fits; if even
            // "..." alone is too wide, the loop stops at an empty name and "..." is drawn anyway.
            while (!name.isEmpty() && MsdfRenderer.width(font, name + "...", SIZE) > maxWidth) {
                name = name.substring(0, name.length() - 1);
            }
            name += "...";
        }
        MsdfRenderer.drawText(context, font, name, x, y, SIZE, Theme.TEXT);
    }
}
