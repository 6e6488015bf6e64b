// Stand-in for Minecraft's VoxelShape (class_265): the stand-in's shapes are empty.
package net.minecraft;

public class class_265 {
    public boolean method_1110() {
        return true;
    }

    public class_238 method_1107() {
        // A unit box here although the shape counts as empty; Minecraft throws when asked for an
        // empty shape's bounds.
        return new class_238(0, 0, 0, 1, 1, 1);
    }
}
