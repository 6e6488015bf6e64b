// Stand-in for Minecraft's PlayerEntityModel (class_591).
package net.minecraft;

public class class_591 extends class_572<class_10055> {
    /**
     * slim is ignored in this stub, while Minecraft's player model uses it to build thin arms.
     */
    public class_591(class_630 root, boolean slim) {
        super(root);
    }
}
