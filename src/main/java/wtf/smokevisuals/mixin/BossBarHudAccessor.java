/*
 * Mixin accessor interface that lets other client code read the boss bar map held by class_337
 * without reflection.
 */
package wtf.smokevisuals.mixin;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_337;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_337.class)
public interface BossBarHudAccessor {
    /**
     * Exposes the private field_2060 of class_337: the boss bars shown, by id.
     */
    @Accessor("field_2060")
    Map<UUID, class_345> smokevisuals$bossBars();
}
