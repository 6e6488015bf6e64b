// Stand-in for Minecraft's SpecialModelRenderer (class_10515): an item drawn by code instead of a model.
package net.minecraft;

import java.util.function.Consumer;

import org.joml.Vector3fc;

public interface class_10515<T> {
    T method_65695(class_1799 stack);

    void method_65694(T data, class_811 mode, class_4587 matrices, class_11659 queue, int light, int overlay,
                      boolean glint, int outlineColor);

    void method_72175(Consumer<Vector3fc> sink);
}
