// Stand-in for Fabric API's PacketSender: sends a packet on the connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2596;

public interface PacketSender {
    void sendPacket(class_2596<?> packet);
}
