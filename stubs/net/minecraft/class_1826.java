// Stand-in for Minecraft's SpawnEggItem (class_1826): the stand-in has no spawn eggs.
package net.minecraft;

public class class_1826 extends class_1792 {
    public class_1826(class_2960 id) {
        super(id, 64, 0);
    }

    public static class_1826 method_8019(class_1299<?> type) {
        // Always null, where Minecraft returns the type's spawn egg when it has one.
        return null;
    }
}
