// Stand-in for Minecraft's PacketByteBuf (class_2540): a netty buffer with the game's helpers.
package net.minecraft;

import java.util.UUID;

import io.netty.buffer.ByteBuf;

/**
 * Wraps the buffer without being one; the game's class extends ByteBuf.
 */
public class class_2540 {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    public ByteBuf parent() {
        return parent;
    }

    public class_2540 writeInt(int value) {
        parent.writeInt(value);
        return this;
    }

    public int readInt() {
        return parent.readInt();
    }

    public class_2540 method_10797(UUID uuid) {
        parent.writeLong(uuid.getMostSignificantBits());
        parent.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        return new UUID(parent.readLong(), parent.readLong());
    }
}
