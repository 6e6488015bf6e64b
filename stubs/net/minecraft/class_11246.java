// Stand-in for Minecraft's GuiRenderState (class_11246): the GUI elements submitted this frame. Each
// element's vertices are written into a recording buffer, as the real game does when it draws them, and
// their colours are kept; the item stacks drawn are listed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11246 {
    private final List<class_11244> elements = new ArrayList<>();
    private final List<class_1799> items = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public void method_70919(class_11244 element) {
        elements.add(element);
        class_287 buffer = new class_287();
        element.method_70917(buffer);
        colors.addAll(buffer.colors());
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
}
