/*
 * Replaces the stack argument of method_65596 in class_10442 under three conditions: the context
 * is class_811.field_4316, the custom-sphere feature is on, and the stack is
 * class_1802.field_8575. In that case the method gets a stack carrying a profile component built
 * from one of four fixed texture values. The built class_9296 lives in static fields keyed by
 * texture index and is rebuilt only when the index changes. Every other call passes the stack
 * through unchanged.
 */
package wtf.smokevisuals.mixin;

import com.google.common.collect.ImmutableMultimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_11566;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_811;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import wtf.smokevisuals.feature.Features;

@Mixin(class_10442.class)
public class CustomSphereMixin {
    /**
     * These are texture property values, one per selectable sphere, and the index from
     * Features.customSphereIndex() picks among them.
     */
    private static final String[] TEXTURES = {
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjAzMTM0ZThiMDAxOGExNDYyYmU2NDMwYzJmMTdiM2NlMzVmNzZhM2IwZGFmYWZhNGFkOWM4OWY0NTk5Mjk0YSJ9fX0=",
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmJlY2M2NDVmMTI5YzhiYzJmYWE0ZDgxNDU0ODFmYWIxMWFkMmVlNzU3NDlkNjI4ZGNkOTk5YWE5NGU3In19fQ==",
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZGZhMTMwMzJmYTkzOWYxODRkYWE2YTRlMTFlNmYzYTkxM2U0OGYyNTA0OTgxNjVjNTY2NWNjZjQ5YzcyYTE0MCJ9fX0=",
            "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYmJjZmYwZTNiNzY0ZjFkYzkwNzYxZjIzN2IwZTgwYjQ4ZTU3YzU1NDE5NDgwZmNjNzA2OTVkNzIwZTZjYTI5In19fQ=="
    };

    /**
     * These are shared across all calls, and cachedIndex starts at -1 so it cannot equal a clamped
     * index on first use.
     */
    private static class_9296 cached;
    private static int cachedIndex = -1;

    @ModifyVariable(
            method = "method_65596",
            at = @At("HEAD"),
            argsOnly = true
    )
    private class_1799 smokevisuals$sphere(class_1799 stack, class_10444 state, class_1799 same,
                                            class_811 context, class_1937 world, class_11566 holder, int seed) {
        if (context != class_811.field_4316 || !Features.customSphereEnabled() || !stack.method_31574(class_1802.field_8575)) {
            return stack;
        }

        // Only the upper end is clamped, so a setting of 7 selects the last entry, index 3.
        int index = Math.min(Features.customSphereIndex(), TEXTURES.length - 1);
        if (cached == null || cachedIndex != index) {
            // A name-based UUID from the texture string gives the same id for the same texture
            // every time. The profile name is "Sphere" plus the first 10 hex digits of that id
            // with dashes removed.
            UUID id = UUID.nameUUIDFromBytes(TEXTURES[index].getBytes(StandardCharsets.UTF_8));
            GameProfile profile = new GameProfile(id, "Sphere" + id.toString().replace("-", "").substring(0, 10),
                    new PropertyMap(ImmutableMultimap.of("textures", new Property("textures", TEXTURES[index]))));
            cached = class_9296.method_73307(profile);
            cachedIndex = index;
        }
        // The component is set on the object returned by stack.method_7972(), not on the incoming
        // stack, and that object replaces the argument.
        class_1799 copy = stack.method_7972();
        copy.method_57379(class_9334.field_49617, cached);
        return copy;
    }
}
