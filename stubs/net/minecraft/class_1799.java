// Stand-in for Minecraft's ItemStack (class_1799): an item, a count, damage and components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public boolean method_7960() {
        return this == field_8037 || item == class_1802.field_8162 || count <= 0;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public int method_7914() {
        return item.maxCount();
    }

    public boolean method_7963() {
        return item.maxDamage() > 0;
    }

    public int method_7936() {
        return item.maxDamage();
    }

    public int method_7919() {
        return damage;
    }

    public void method_7974(int damage) {
        this.damage = damage;
    }

    public class_2561 method_7964() {
        // A literal of the id's path, such as diamond_sword, where Minecraft gives the translated
        // item name.
        return class_2561.method_43470(item.id().method_12832());
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        // Sees only components set through method_57379, so an unset type gives null, where
        // Minecraft also returns the item's default components.
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) components.put(type, value);
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.item == b.item && Objects.equals(a.components, b.components);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
