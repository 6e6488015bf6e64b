/*
 * A static Mixin accessor for class_11890's field_62514, a class_2940<Byte>. Mixin replaces the
 * throwing body when it applies, so calls return the field.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_11890;
import net.minecraft.class_2940;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_11890.class)
public interface PlayerLikeEntityAccessor {
    @Accessor("field_62514")
    static class_2940<Byte> smokevisuals$modelPartsKey() {
        throw new AssertionError();
    }
}
