// Stand-in for Minecraft's BipedEntityModel (class_572): head, body, arms and legs.
package net.minecraft;

public class class_572<T extends class_10034> extends class_583<T> {
    /**
     * New empty parts here, not root's named children as in Minecraft.
     */
    public final class_630 field_3398 = new class_630();
    public final class_630 field_3391 = new class_630();
    public final class_630 field_3401 = new class_630();
    public final class_630 field_27433 = new class_630();
    public final class_630 field_3392 = new class_630();
    public final class_630 field_3397 = new class_630();

    public class_572(class_630 root) {
        super(root);
    }

    public class_630 method_2838() {
        return field_3398;
    }
}
