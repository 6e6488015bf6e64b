// Stand-in for Minecraft's ShulkerBoxBlock (class_2480).
package net.minecraft;

public class class_2480 extends class_2248 {
    static final class_2480 PLAIN = new class_2480(null);
    private final class_1767 color;

    public class_2480(class_1767 color) {
        this.color = color;
    }

    public class_1767 method_10528() {
        return color;
    }
}
