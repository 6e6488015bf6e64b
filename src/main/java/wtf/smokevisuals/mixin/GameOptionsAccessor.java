/*
 * Mixin-generated getter and setter for the boolean field field_63473 of class_315, for use by
 * code outside that class.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_315.class)
public interface GameOptionsAccessor {

    @Accessor("field_63473")
    boolean smokevisuals$isApplyingGraphicsMode();

    @Accessor("field_63473")
    void smokevisuals$setApplyingGraphicsMode(boolean applyingGraphicsMode);
}
