// Stand-in for Minecraft's ValueFirstEncoder (class_9143): writes a value to a buffer, the value first.
package net.minecraft;

@FunctionalInterface
public interface class_9143<B, T> {
    void encode(T value, B buf);
}
