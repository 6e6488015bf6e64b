// Stand-in for Minecraft's ItemCooldownManager (class_1796): items that cannot be used yet.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    /**
     * Keyed by item, where the game keys cooldown groups.
     */
    private final Map<class_1792, Integer> ticksLeft = new HashMap<>();

    public boolean method_7904(class_1799 stack) {
        return ticksLeft.getOrDefault(stack.method_7909(), 0) > 0;
    }

    public void method_62835(class_1799 stack, int ticks) {
        ticksLeft.put(stack.method_7909(), ticks);
    }

    public void method_7903() {
        ticksLeft.replaceAll((item, ticks) -> Math.max(0, ticks - 1));
    }
}
