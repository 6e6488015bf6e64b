package wtf.smokevisuals.font;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;

import net.minecraft.class_2960;

import wtf.smokevisuals.SmokeVisuals;

/** Reads bundled mod resources straight from the classpath. */
public final class ResourceProvider {
    private static final Gson GSON = new Gson();

    private ResourceProvider() {
    }

    /**
     * Parses {@code assets/<namespace>/<path>} of {@code id} into {@code type}. Returns null when
     * the file is missing or cannot be parsed.
     */
    public static <T> T fromJson(class_2960 id, Class<T> type) {
        String path = "/assets/" + id.method_12836() + "/" + id.method_12832();
        try (InputStream in = ResourceProvider.class.getResourceAsStream(path)) {
            if (in == null) {
                SmokeVisuals.LOGGER.warn("Resource not found: {}", path);
                return null;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, type);
            }
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to read {}", path, e);
            return null;
        }
    }
}
