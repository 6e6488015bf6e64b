/*
 * Generated setter for the class_320 field field_1726 of class_310; @Mutable removes the final
 * modifier so the assignment is allowed.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface MinecraftClientAccessor {

    @Accessor("field_1726")
    @Mutable
    void setSession(class_320 session);
}
