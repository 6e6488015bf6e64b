// Stand-in for Minecraft's ClientConnection (class_2535): a plain TCP link to the stand-in game server
// (peer.GameServer) that carries mod payloads as frames (channel id, length, bytes). What goes out is
// printed as "[server] ..."; with no server listening, the connection stays closed and packets only print.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class class_2535 {
    private class_634 handler;
    private Socket socket;
    private DataOutputStream out;

    public void setHandler(class_634 handler) {
        this.handler = handler;
    }

    /** Opens the link to the server at this address; false when nothing listens there. */
    public boolean connect(class_639 address) {
        try {
            socket = new Socket(address.method_2952(), address.method_2954());
            out = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            socket = null;
            return false;
        }
        Thread reader = new Thread(this::read, "Stand-in connection");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    public boolean isOpen() {
        return socket != null && !socket.isClosed();
    }

    public void disconnect() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
            // already gone
        }
        socket = null;
    }

    /** Reads frames from the server and hands their payloads to the client thread. */
    private void read() {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                class_2960 channel = class_2960.method_60656(in.readUTF());
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                var codec = PayloadTypeRegistry.playS2C().codec(channel);
                if (codec == null) continue;
                class_8710 payload = codec.decode(new class_2540(Unpooled.wrappedBuffer(bytes)));
                class_310.method_1551().execute(() -> method_10770(null, new class_2658(payload)));
            }
        } catch (IOException e) {
            socket = null;
        }
    }

    /** A packet arrived from the server. */
    public void method_10770(ChannelHandlerContext context, class_2596<?> packet) {
        if (packet instanceof class_2658 custom) ClientPlayNetworking.receive(custom.comp_1646());
        else if (handler != null) handler.onPacket(packet);
    }

    /** A packet goes to the server; mod payloads go over the link. */
    @SuppressWarnings("unchecked")
    public void method_10743(class_2596<?> packet) {
        System.out.println("[server] " + packet);
        // Every other packet is only printed and goes nowhere, where Minecraft sends all packets
        // to the server.
        if (!(packet instanceof class_2817 custom) || !isOpen()) return;
        class_2960 channel = custom.comp_1647().method_56479().comp_2242();
        var codec = (net.minecraft.class_9139<class_2540, class_8710>) PayloadTypeRegistry.playC2S().codec(channel);
        if (codec == null) return;
        class_2540 buf = new class_2540(Unpooled.buffer());
        codec.encode(buf, custom.comp_1647());
        byte[] bytes = new byte[buf.parent().readableBytes()];
        buf.parent().readBytes(bytes);
        try {
            synchronized (this) {
                out.writeUTF(channel.toString());
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            disconnect();
        }
    }
}
