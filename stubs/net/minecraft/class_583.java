// Stand-in for Minecraft's EntityModel (class_583): a model with a root part.
package net.minecraft;

public abstract class class_583<T> {
    protected final class_630 root = new class_630();

    /**
     * The root argument is ignored in this stub, so method_63512 returns a new empty part, while
     * Minecraft's model keeps the part it is given.
     */
    protected class_583(class_630 root) {
    }

    public class_630 method_63512() {
        return root;
    }
}
