// Stand-in for Minecraft's DrawContext (class_332): the GUI pose, the scissor stack and the elements
// submitted in a frame. Vanilla fills, text and items draw nothing here; the elements the mod submits,
// the text and the item stacks drawn are kept in the render state.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3x2fStack;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_332 {
    private final class_310 client;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    public final class_8214 field_44659 = new class_8214();
    public final class_11246 field_59826;

    public class_332(class_310 client, class_11246 state) {
        this.client = client;
        this.field_59826 = state;
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        field_44659.push(new class_8030(x1, y1, x2 - x1, y2 - y1));
    }

    public void method_44380() {
        field_44659.pop();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        field_59826.addText(text.getString(), x, y, font.method_27525(text), color);
    }

    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        field_59826.addText(text, x, y, font.method_1727(text), color);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        // Only the count is drawn in method_51431 below; Minecraft's stack overlay also draws the
        // durability bar and the cooldown shade.
        field_59826.items().add(stack);
    }

    public void method_51423(class_1309 entity, class_1799 stack, int x, int y, int seed) {
    }

    /** A stack's overlay: its count in the slot's corner when more than one. */
    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
        if (stack.method_7947() > 1) method_51433(font, String.valueOf(stack.method_7947()), x + 17 - font.method_1727(String.valueOf(stack.method_7947())), y + 9, -1, true);
    }

    public void method_52707(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, int color) {
    }

    public void method_52708(RenderPipeline pipeline, class_2960 sprite, int textureWidth, int textureHeight, int u, int v,
                             int x, int y, int width, int height, int color) {
    }

    /** The nested scissor rectangles; each push is cut to the one below it. */
    public static class class_8214 {
        private final Deque<class_8030> stack = new ArrayDeque<>();

        void push(class_8030 rect) {
            class_8030 top = stack.peekLast();
            class_8030 cut = top == null ? rect : top.method_49701(rect);
            stack.addLast(cut == null ? new class_8030(0, 0, 0, 0) : cut);
        }

        void pop() {
            // An empty stack throws NoSuchElementException here, where Minecraft throws
            // IllegalStateException for scissor stack underflow.
            stack.removeLast();
        }

        public class_8030 method_70863() {
            return stack.peekLast();
        }
    }
}
