// Stand-in for Minecraft's OrderedRenderCommandQueue (class_11659): custom geometry queued per layer.
// The stand-in runs each callback at once into a recording buffer.
package net.minecraft;

public interface class_11659 {
    void method_73483(class_4587 matrices, class_1921 layer, class_11660 custom);

    /** Writes the geometry of one queued draw. */
    @FunctionalInterface
    interface class_11660 {
        void render(class_4587.class_4665 entry, class_4588 consumer);
    }

    /** A queue that runs every callback straight into a recording buffer. */
    static class_11659 immediate() {
        return (matrices, layer, custom) -> custom.render(matrices.method_23760(), new class_287());
    }
}
