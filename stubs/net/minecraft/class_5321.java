// Stand-in for Minecraft's RegistryKey (class_5321): the id of a registry entry.
package net.minecraft;

/**
 * Only the entry id is held; Minecraft's key also records its registry's id.
 */
public record class_5321<T>(class_2960 value) {
    public class_2960 method_29177() {
        return value;
    }
}
