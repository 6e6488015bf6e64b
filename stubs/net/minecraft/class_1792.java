// Stand-in for Minecraft's Item (class_1792): a kind of item with its id, stack size and durability.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final class_2960 id;
    private final int maxCount;
    private final int maxDamage;

    public class_1792(class_2960 id, int maxCount, int maxDamage) {
        this.id = id;
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public class_2960 id() {
        return id;
    }

    public int maxCount() {
        return maxCount;
    }

    public int maxDamage() {
        return maxDamage;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
