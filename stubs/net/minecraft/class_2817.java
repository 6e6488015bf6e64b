// Stand-in for Minecraft's CustomPayloadC2SPacket (class_2817): a mod payload going to the server.
package net.minecraft;

public record class_2817(class_8710 comp_1647) implements class_2596<Object> {
    @Override
    public String toString() {
        return "payload " + comp_1647.method_56479().comp_2242() + " " + comp_1647;
    }
}
