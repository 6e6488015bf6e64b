// Stand-in for Minecraft's BlockState (class_2680): the stand-in's world is all air.
package net.minecraft;

public class class_2680 {
    public static final class_2680 AIR = new class_2680();

    public boolean method_26215() {
        return this == AIR;
    }

    public class_265 method_26218(class_1922 world, class_2338 pos) {
        // World and position are ignored and the shape is always empty here, unlike Minecraft,
        // which gives the block's outline shape.
        return new class_265();
    }
}
