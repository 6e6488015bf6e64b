// Stand-in for the game server's side of the mod's server link: it listens on 127.0.0.1 and relays each
// payload frame (channel id, length, bytes) that one client sends to every connected client, the
// sender included. It keeps each connected client's last frame and hands those to a client that joins.
// It prints what it relays. Start: java -cp ... peer.GameServer [port] (default 25565).
package peer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accepts loopback connections on a daemon thread and gives each client a reader thread that reads
 * frames of UTF channel, int length and bytes. Each frame becomes the sender's last frame and goes
 * to every listed client, sender included, and a joining client first gets all stored frames. A
 * failed read or write drops that stream from both collections.
 */
public final class GameServer implements AutoCloseable {
    private final ServerSocket server;
    private final List<DataOutputStream> clients = new CopyOnWriteArrayList<>();
    /** Each connected client's last frame. */
    private final Map<DataOutputStream, Frame> last = new ConcurrentHashMap<>();

    private record Frame(String channel, byte[] bytes) {
    }

    public GameServer(int port) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "Game server");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 25565);
        System.out.println("[game-server] listening on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> relay(socket), "Game server client");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void relay(Socket socket) {
        DataOutputStream out;
        try {
            out = new DataOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            return;
        }
        clients.add(out);
        for (Frame frame : last.values()) send(out, frame.channel(), frame.bytes());
        if (!last.isEmpty()) System.out.println("[game-server] handed " + last.size() + " selections to a client that joined");
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                String channel = in.readUTF();
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                last.put(out, new Frame(channel, bytes));
                System.out.println("[game-server] relayed " + channel + " (" + bytes.length + " bytes) to " + clients.size() + " clients");
                for (DataOutputStream client : clients) send(client, channel, bytes);
            }
        } catch (IOException e) {
            clients.remove(out);
            last.remove(out);
        }
    }

    private void send(DataOutputStream client, String channel, byte[] bytes) {
        synchronized (client) {
            try {
                client.writeUTF(channel);
                client.writeInt(bytes.length);
                client.write(bytes);
                client.flush();
            } catch (IOException e) {
                clients.remove(client);
                last.remove(client);
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
