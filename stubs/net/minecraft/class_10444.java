// Stand-in for Minecraft's ItemRenderState (class_10444): the layers an item is drawn with.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_10444 {
    private final List<class_10446> layers = new ArrayList<>();

    public class_10446 method_65601() {
        class_10446 layer = new class_10446();
        layers.add(layer);
        return layer;
    }

    public List<class_10446> layers() {
        return layers;
    }

    /** How an item's enchantment glint is drawn. */
    public enum class_10445 { field_55345, field_55346, field_55347 }

    /** One layer: here, a special model renderer and its data. */
    public static class class_10446 {
        public class_10515<?> specialRenderer;
        public Object specialData;

        public <T> void method_65617(class_10515<T> renderer, T data) {
            this.specialRenderer = renderer;
            this.specialData = data;
        }
    }
}
