// Stand-in for Minecraft's GuiRenderState (class_11246): the GUI elements submitted this frame. Each
// element's vertices are written into a recording buffer, as the real game does when it draws them, and
// their colours are kept; the item stacks drawn are listed. Text is read back: vanilla text as given, and
// glyph quads sampling an MSDF font atlas by the atlas cell each samples (the font's .json beside its
// .png names the character), so the start can print what a frame shows.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class class_11246 {
    private static final Map<class_2960, Map<String, float[]>> FONTS = new HashMap<>();

    private final List<class_11244> elements = new ArrayList<>();
    private final List<class_1799> items = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();

    /** A string drawn this frame, with the box it covers on screen and its font size. */
    private record Text(String text, float x0, float y0, float x1, float y1, float size) {
    }

    public void method_70919(class_11244 element) {
        elements.add(element);
        // Writes the vertices at once here; the game only stores the element and builds its
        // vertices when the GUI is drawn.
        class_287 buffer = new class_287();
        element.method_70917(buffer);
        colors.addAll(buffer.colors());
        readText(element, buffer);
    }

    public List<class_11244> elements() {
        return elements;
    }

    public List<class_1799> items() {
        return items;
    }

    /** The colour of every vertex written this frame. */
    public List<Integer> colors() {
        return colors;
    }

    /** Vanilla text drawn at this point, one font line tall. */
    void addText(String text, int x, int y, int width, int color) {
        if (!text.isEmpty() && (color >>> 24) != 0) texts.add(new Text(text, x, y, x + width, y + 9, 9));
    }

    /**
     * The text drawn, one line per row, each after the GUI point where it starts ("X,Y text"):
     * strings side by side on a row (less than twelve font sizes apart) are joined, with a space
     * where the gap between them is wider than a letter's spacing (a fifth of the font size).
     */
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        StringBuilder line = null;
        Text last = null;
        for (Text t : texts) {
            float h = Math.min(t.y1() - t.y0(), last == null ? 0 : last.y1() - last.y0());
            boolean sameRow = last != null && t.x0() >= last.x0() && t.x0() - last.x1() < 12 * t.size()
                && Math.min(t.y1(), last.y1()) - Math.max(t.y0(), last.y0()) >= h / 2;
            if (!sameRow) {
                if (line != null) lines.add(line.toString());
                line = new StringBuilder(Math.round(t.x0()) + "," + Math.round(t.y0()) + " " + t.text());
            } else {
                if (t.x0() - last.x1() > 0.2f * t.size()) line.append(' ');
                line.append(t.text());
            }
            last = t;
        }
        if (line != null) lines.add(line.toString());
        return lines;
    }

    /**
     * Each four vertices are one glyph: the first one's texture point names the atlas cell, and the
     * quad's width over the glyph's own gives the size; a gap wider than a fifth of it is a space.
     */
    private void readText(class_11244 element, class_287 buffer) {
        class_11231 setup = element.comp_4056();
        if (setup == null || setup.comp_4141() == null || buffer.uvs().size() < 4) return;
        Map<String, float[]> glyphs = font(class_310.method_1551().method_1531().idOf(setup.comp_4141()));
        if (glyphs == null) return;
        StringBuilder text = new StringBuilder();
        float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        float size = 0;
        boolean seen = false;
        for (int i = 0; i + 3 < buffer.uvs().size(); i += 4) {
            float[] uv = buffer.uvs().get(i);
            float[] glyph = glyphs.get(Math.round(uv[0] * 512) + "," + Math.round((1 - uv[1]) * 512));
            float left = buffer.positions().get(i)[0], right = buffer.positions().get(i + 2)[0];
            // Icon glyphs (private-use characters) are no text.
            if (glyph == null || (glyph[0] >= 0xE000 && glyph[0] <= 0xF8FF)) continue;
            if (glyph[1] > 0) size = (right - left) / glyph[1];
            if (!text.isEmpty() && left - x1 > 0.2f * size) text.append(' ');
            text.appendCodePoint((int) glyph[0]);
            x0 = Math.min(x0, left);
            x1 = Math.max(x1, right);
            y0 = Math.min(y0, buffer.positions().get(i)[1]);
            y1 = Math.max(y1, buffer.positions().get(i + 1)[1]);
            if ((buffer.colors().get(i) >>> 24) != 0) seen = true;
        }
        if (seen) texts.add(new Text(text.toString(), x0, y0, x1, y1, size));
    }

    /**
     * Atlas cell (its left and top edge in 512ths of the atlas) to the character and its ink width in
     * em, from the font's .json; null if none.
     */
    private static Map<String, float[]> font(class_2960 atlas) {
        if (atlas == null || !atlas.method_12832().endsWith(".png")) return null;
        if (!FONTS.containsKey(atlas)) FONTS.put(atlas, load(atlas));
        return FONTS.get(atlas);
    }

    private static Map<String, float[]> load(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832().replace(".png", ".json");
        try (InputStream in = class_11246.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            float w = root.getAsJsonObject("atlas").get("width").getAsFloat();
            float h = root.getAsJsonObject("atlas").get("height").getAsFloat();
            Map<String, float[]> glyphs = new HashMap<>();
            for (JsonElement e : root.getAsJsonArray("glyphs")) {
                JsonObject g = e.getAsJsonObject();
                if (!g.has("atlasBounds")) continue;
                JsonObject b = g.getAsJsonObject("atlasBounds"), plane = g.getAsJsonObject("planeBounds");
                glyphs.put(Math.round(b.get("left").getAsFloat() / w * 512) + "," + Math.round(b.get("top").getAsFloat() / h * 512),
                    new float[] {g.get("unicode").getAsInt(), plane.get("right").getAsFloat() - plane.get("left").getAsFloat()});
            }
            return glyphs;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
