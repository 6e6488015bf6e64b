// Stand-in for Minecraft's EnderPearlEntity (class_1684): a thrown pearl.
package net.minecraft;

public class class_1684 extends class_1297 {
    public class_1684(class_1299<? extends class_1684> type, class_1937 world) {
        super(type, world);
    }
}
