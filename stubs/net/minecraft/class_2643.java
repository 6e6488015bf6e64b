// Stand-in for Minecraft's EndGatewayBlockEntity (class_2643).
package net.minecraft;

public class class_2643 extends class_2640 {
    public class_2643(class_2338 pos) {
        super(pos);
    }
}
