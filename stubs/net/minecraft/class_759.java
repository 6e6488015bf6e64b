// Stand-in for Minecraft's HeldItemRenderer (class_759): the first-person hand's equip animation.
package net.minecraft;

public class class_759 {
    public int equipResets;

    public void method_3215(class_1268 hand) {
        // Only counts calls here, where Minecraft sets that hand's equip progress to zero.
        equipResets++;
    }
}
