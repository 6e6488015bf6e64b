// Stand-in for Minecraft's Slot (class_1735): one slot of an inventory in a screen.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871;
    public int field_7874;
    private final int index;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        // Drops x and y, which Minecraft keeps as the slot's screen position.
        this.index = index;
    }

    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public int method_34266() {
        return index;
    }

    public boolean method_7682() {
        return true;
    }

    public boolean method_7680(class_1799 stack) {
        return true;
    }
}
