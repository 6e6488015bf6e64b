// Stand-in for Minecraft's PlayerEntityRenderer (class_1007): counts the right arms it is asked to draw.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_10055, class_591> {
    public int rightArms;

    public class_1007(boolean slim) {
        super(new class_591(new class_630(), slim));
    }

    public void method_4220(class_4587 matrices, class_11659 queue, int light, class_2960 skin, boolean sleeve) {
        // Only counts; the game's renderer draws the arm here.
        rightArms++;
    }
}
