// Stand-in for Minecraft's MobSpawnerBlockEntity (class_2636).
package net.minecraft;

public class class_2636 extends class_2586 {
    public class_2636(class_2338 pos) {
        super(pos);
    }
}
