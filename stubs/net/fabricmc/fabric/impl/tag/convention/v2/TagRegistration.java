// Stand-in for Fabric API's convention tag helper: tag keys in the shared "c" namespace.
package net.fabricmc.fabric.impl.tag.convention.v2;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class TagRegistration<T> {
    public static final TagRegistration<class_1792> ITEM_TAG = new TagRegistration<>(class_7924.field_41197);

    private final class_5321<? extends class_2378<T>> registry;

    private TagRegistration(class_5321<? extends class_2378<T>> registry) {
        this.registry = registry;
    }

    public class_6862<T> registerC(String path) {
        return class_6862.method_40092(registry, class_2960.method_60655("c", path));
    }
}
