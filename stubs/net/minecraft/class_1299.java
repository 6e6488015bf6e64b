// Stand-in for Minecraft's EntityType (class_1299): a kind of entity with its name and size.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player", 0.6f, 1.8f);
    public static final class_1299<class_1538> field_6112 = new class_1299<>("lightning_bolt", 0.0f, 0.0f);
    public static final class_1299<class_1542> field_6052 = new class_1299<>("item", 0.25f, 0.25f);
    public static final class_1299<class_1684> field_6082 = new class_1299<>("ender_pearl", 0.25f, 0.25f);
    /**
     * The zombie type is typed to the plain living entity here, not the game's zombie class.
     */
    public static final class_1299<class_1309> field_6051 = new class_1299<>("zombie", 0.6f, 1.95f);

    private final String name;
    private final float width;
    private final float height;

    public class_1299(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String name() {
        return name;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }
}
