// Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots, the first 9 the hotbar.
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    private final class_1657 player;
    private final class_1799[] stacks = new class_1799[36];
    private int selected;

    public class_1661(class_1657 player) {
        this.player = player;
        Arrays.fill(stacks, class_1799.field_8037);
    }

    @Override
    public class_1799 method_5438(int slot) {
        // Covers only the 36 main slots, where Minecraft also maps indices 36 to 40 to armour and
        // offhand.
        return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }

    public int method_67532() {
        return selected;
    }

    public void method_61496(int slot) {
        selected = slot;
    }

    /** How many of the item the inventory holds, the offhand included. */
    public int method_18861(class_1792 item) {
        int total = 0;
        for (class_1799 stack : stacks) if (stack.method_7909() == item) total += stack.method_7947();
        class_1799 offhand = player.method_6079();
        if (offhand.method_7909() == item) total += offhand.method_7947();
        return total;
    }
}
