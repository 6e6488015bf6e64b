// Stand-in for Minecraft's EndPortalBlockEntity (class_2640).
package net.minecraft;

public class class_2640 extends class_2586 {
    public class_2640(class_2338 pos) {
        super(pos);
    }
}
