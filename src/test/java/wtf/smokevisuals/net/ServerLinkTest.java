/*
 * Checks that cosmetic selections cross a peer.GameServer in both directions, using a raw socket
 * as the second client. The socket speaks the framing that read() parses: a UTF channel name, an
 * int length, then a Selection encoded with its CODEC. It sends its pick before this client joins
 * and reads its own pick back. The test then joins, ticks until CosmeticSync knows the remote hat,
 * and expects this client's own selection to arrive on the socket.
 */
package wtf.smokevisuals.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.UUID;

import io.netty.buffer.Unpooled;

import net.minecraft.class_2540;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import peer.GameServer;
import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.cosmetics.CosmeticManager;
import wtf.smokevisuals.cosmetics.CosmeticSync;
import wtf.smokevisuals.cosmetics.CosmeticType;

class ServerLinkTest {
    @Test
    void selectionsTravelThroughTheServerBothWays() throws Exception {
        // Port 0 lets the server take a free port, read back with server.port(). The try closes
        // both server and socket at the end.
        try (GameServer server = new GameServer(0);
             Socket other = new Socket(InetAddress.getLoopbackAddress(), server.port())) {
            Main game = TestGame.start();
            while (!CosmeticManager.loaded()) Thread.sleep(10);
            assertFalse(ServerLink.linked());

            // The other client picks before this one joins; its pick comes back to it.
            UUID id = UUID.randomUUID();
            class_2540 buf = new class_2540(Unpooled.buffer());
            // The hat id 1 is what the later HAT check reads back; the remaining -1 values are
            // sent as they are.
            ServerLink.Selection.CODEC.encode(buf, new ServerLink.Selection(id, 1, -1, -1, -1));
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            out.writeUTF("smokevisuals:selection");
            // Only readableBytes of the backing array are written, because an Unpooled buffer's
            // array can be larger than the data in it.
            out.writeInt(buf.parent().readableBytes());
            out.write(buf.parent().array(), 0, buf.parent().readableBytes());
            out.flush();
            DataInputStream in = new DataInputStream(other.getInputStream());
            assertEquals(id, read(in).player());

            // The server hands the other client's pick to this client when it joins.
            game.join("127.0.0.1:" + server.port());
            // Polls up to 200 times, 10 ms and one tick each (about two seconds), before the
            // assertion below would fail on null.
            for (int i = 0; i < 200 && CosmeticSync.remote(id, CosmeticType.HAT) == null; i++) {
                Thread.sleep(10);
                game.tick(1);
            }
            assertEquals(1, CosmeticSync.remote(id, CosmeticType.HAT).id());
            assertTrue(ServerLink.linked());
            // The other client sees the selection sent on join.
            assertEquals(game.client().field_1724.method_5667(), read(in).player());

            // Leaving drops the link.
            game.leave();
            assertFalse(ServerLink.linked());
        }
    }

    private static ServerLink.Selection read(DataInputStream in) throws Exception {
        assertEquals("smokevisuals:selection", in.readUTF());
        // readFully blocks until the whole length-prefixed body has arrived.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return ServerLink.Selection.CODEC.decode(new class_2540(Unpooled.wrappedBuffer(bytes)));
    }
}
