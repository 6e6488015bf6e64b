// Stand-in for Minecraft's ClientOptionsC2SPacket (class_2803): the client settings going out.
package net.minecraft;

public record class_2803(class_8791 comp_1963) implements class_2596<Object> {
}
