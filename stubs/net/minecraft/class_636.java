// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): item use, attacks, slot clicks and
// the hotbar selection go to the server.
package net.minecraft;

public class class_636 {
    private final class_634 handler;
    private int selectedSlot;

    public class_636(class_634 handler) {
        this.handler = handler;
    }

    /** One game tick: a changed hotbar selection goes to the server. */
    public void tick() {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null || player.method_31548().method_67532() == selectedSlot) return;
        selectedSlot = player.method_31548().method_67532();
        handler.method_52787(new SelectSlot(selectedSlot));
    }

    /** Uses the item in the hand: a thrown item such as a pearl leaves the hand. */
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        // The stack here is always method_6047's, whatever hand is passed.
        class_1799 stack = player.method_6047();
        if (stack.method_7960()) return class_1269.field_5811;
        handler.method_52787(new UseItem(hand, stack.method_7909().toString()));
        if (stack.method_31574(class_1802.field_8634)) stack.method_7939(stack.method_7947() - 1);
        return new class_1269.class_9860(class_1269.class_9861.field_52427);
    }

    /** Attacks the entity: the attack goes to the server. */
    public void method_2918(class_1657 player, class_1297 target) {
        // Only the packet is sent; the game also makes the player attack.
        handler.method_52787(new Attack(target.method_5628()));
    }

    public void method_2906(int syncId, int slot, int button, class_1713 action, class_1657 player) {
        // Only the packet is sent; the game also applies the click locally.
        handler.method_52787(new ClickSlot(syncId, slot, button, action));
    }

    /** The item-use packet. */
    public record UseItem(class_1268 hand, String item) implements class_2596<Object> {
        @Override
        public String toString() {
            return "use " + item;
        }
    }

    /** The attack packet. */
    public record Attack(int entityId) implements class_2596<Object> {
        @Override
        public String toString() {
            return "attack " + entityId;
        }
    }

    /** The hotbar-selection packet. */
    public record SelectSlot(int slot) implements class_2596<Object> {
        @Override
        public String toString() {
            return "select " + slot;
        }
    }

    /** The slot-click packet. */
    public record ClickSlot(int syncId, int slot, int button, class_1713 action) implements class_2596<Object> {
    }
}
