// Stand-in for the Discord client's local IPC: it creates the Unix socket discord-ipc-0 in the folder that
// XDG_RUNTIME_DIR names, answers each frame (int32 LE opcode, int32 LE length, JSON) with one frame and
// prints what it got. Start: XDG_RUNTIME_DIR=DIR java -cp ... peer.DiscordPeer
package peer;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class DiscordPeer implements AutoCloseable {
    /** Each frame received, as "op N JSON", oldest first. */
    public final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private final Path socket;
    private final ServerSocketChannel server;

    public DiscordPeer(Path dir) throws IOException {
        Files.createDirectories(dir);
        socket = dir.resolve("discord-ipc-0");
        Files.deleteIfExists(socket);
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socket));
        Thread accept = new Thread(this::serve, "Discord peer");
        accept.setDaemon(true);
        accept.start();
    }

    public static void main(String[] args) throws Exception {
        String dir = System.getenv("XDG_RUNTIME_DIR");
        if (dir == null || dir.isEmpty()) {
            System.err.println("XDG_RUNTIME_DIR names no folder");
            System.exit(2);
        }
        DiscordPeer peer = new DiscordPeer(Path.of(dir));
        Runtime.getRuntime().addShutdownHook(new Thread(peer::close));
        System.out.println("[discord] listening on " + peer.socket);
        Thread.currentThread().join();
    }

    /** One client at a time: frames are answered until it goes, then the next is taken. */
    private void serve() {
        while (server.isOpen()) {
            try (SocketChannel client = server.accept()) {
                while (true) {
                    ByteBuffer header = read(client, 8);
                    int op = header.getInt();
                    String json = new String(read(client, header.getInt()).array(), StandardCharsets.UTF_8);
                    System.out.println("[discord] op " + op + " " + json);
                    frames.add("op " + op + " " + json);
                    write(client, reply(op, json));
                }
            } catch (IOException e) {
                // the client went away, or the peer closed
            }
        }
    }

    /** The handshake gets READY; a command gets its own cmd and nonce back. */
    private static JsonObject reply(int op, String json) {
        JsonObject reply = new JsonObject();
        // Any op 0 frame gets a bare READY whatever client_id it carries; Discord's READY also
        // holds a data object, and Discord rejects an unknown client_id.
        if (op == 0) {
            reply.addProperty("cmd", "DISPATCH");
            reply.addProperty("evt", "READY");
            return reply;
        }
        // Every other op, ping and close included, gets an op 1 frame echoing only cmd and nonce;
        // Discord answers a ping with op 4 and gives command replies data.
        JsonObject frame = JsonParser.parseString(json).getAsJsonObject();
        reply.add("cmd", frame.get("cmd"));
        reply.add("nonce", frame.get("nonce"));
        return reply;
    }

    private static ByteBuffer read(SocketChannel client, int length) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) if (client.read(buffer) < 0) throw new IOException("closed");
        return buffer.flip();
    }

    private static void write(SocketChannel client, JsonObject payload) throws IOException {
        byte[] data = payload.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(1).putInt(data.length).put(data).flip();
        while (buffer.hasRemaining()) client.write(buffer);
    }

    @Override
    public void close() {
        try {
            server.close();
            Files.deleteIfExists(socket);
        } catch (IOException ignored) {
            // already gone
        }
    }
}
