// Stand-in for Minecraft's WorldTimeUpdateS2CPacket (class_2761): the server's world time.
package net.minecraft;

public record class_2761(long comp_0, long comp_1) implements class_2596<Object> {
}
