/*
 * Publishes the game's current status to a locally running Discord client over its IPC named pipe
 * (Windows) or Unix domain socket. init loads discord.json and starts a daemon thread. The
 * thread's loop waits until a real application id is set, opens a Connection and sends a
 * handshake. After that it checks about once a second and sends a SET_ACTIVITY frame when the
 * status text has changed and at least four seconds have passed since the last send. Any exception
 * in the loop drops the connection, and connection attempts are spaced at least thirty seconds
 * apart. The loop thread shares connection and lastState with setApplicationId and stop, which
 * both go through the synchronized close.
 */
package wtf.smokevisuals.discord;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_642;

import wtf.smokevisuals.SmokeVisuals;

public final class DiscordRpc {
    private static final String DOWNLOAD_LABEL = "Скачать";
    private static final String DOWNLOAD_URL = "https://mod-download.example/";
    private static final String TITLE = "SmokeVisuals 1.1";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Minimum gap between two activity sends. update checks it even when the status text has
     * changed.
     */
    private static final long UPDATE_MS = 4000L;
    /**
     * Minimum spacing between connection attempts, measured from the start of each attempt, so
     * both a failed open and a dropped link wait this long.
     */
    private static final long RECONNECT_MS = 30_000L;
    /**
     * Taken once when the class loads and sent as the activity start time, so the elapsed timer
     * does not restart on reconnect.
     */
    private static final long STARTED = System.currentTimeMillis();

    /**
     * The loop treats this value as "no id configured". It is also written to the file so the user
     * has a key to replace.
     */
    private static final String DEFAULT_APPLICATION_ID = "YOUR_DISCORD_APPLICATION_ID";

    private static String applicationId = DEFAULT_APPLICATION_ID;
    private static String largeImage = "logo";

    /**
     * volatile because the loop thread writes it while connected reads it from other threads.
     * Writes happen under the class lock in run and close.
     */
    private static volatile Connection connection;
    /**
     * The last status text sent. Null forces the next update to send, which is why close and a new
     * connection both reset it.
     */
    private static String lastState;
    private static long lastSent;
    /**
     * Set once the first ERROR reply has been logged, so later error replies in the session are
     * not logged again.
     */
    private static boolean reportedError;
    private static boolean warned;

    private DiscordRpc() {
    }

    /**
     * config runs on the caller's thread before the loop starts, so the first pass already sees
     * the id from the file. Daemon, so the thread does not keep the JVM alive at exit.
     */
    public static void init() {
        config();
        Thread thread = new Thread(DiscordRpc::run, "SmokeVisuals discord");
        thread.setDaemon(true);
        thread.start();
    }

    public static String applicationId() {
        return applicationId;
    }

    public static void setApplicationId(String id) {
        // Blank input falls back to the placeholder, which the loop takes as no id. close drops
        // the live connection, so the loop reconnects and handshakes with the new id. A null id
        // throws from trim.
        applicationId = id.trim().isEmpty() ? DEFAULT_APPLICATION_ID : id.trim();
        saveConfig();
        close();
    }

    public static boolean connected() {
        return connection != null;
    }

    private static void run() {
        // Zero, so the first connection attempt is made at once.
        long nextConnect = 0L;
        while (true) {
            try {
                // With no id set, the loop re-reads the file every five seconds. This picks up an
                // id typed into discord.json without a restart, and the hint is logged only once.
                if (applicationId.equals(DEFAULT_APPLICATION_ID)) {
                    warnOnce();
                    Thread.sleep(5000L);
                    config();
                    continue;
                }

                if (connection == null) {
                    if (System.currentTimeMillis() < nextConnect) {
                        Thread.sleep(1000L);
                        continue;
                    }

                    // Set before opening, so the gap holds whether the open succeeds or not. For
                    // example, a failed attempt at t=0 means no new attempt before t=30 s, with
                    // one-second sleeps in between.
                    nextConnect = System.currentTimeMillis() + RECONNECT_MS;
                    // Stored under close's lock, so a close from another thread either closes
                    // this connection or comes before it, and never drops it unclosed.
                    Connection opened = Connection.open();
                    synchronized (DiscordRpc.class) {
                        connection = opened;
                    }
                    // open returns null when no endpoint answers. The next pass then sleeps in the
                    // branch above until nextConnect.
                    if (connection == null) {
                        continue;
                    }

                    // The handshake must come before any activity frame. Its reply is read here so
                    // it is not taken as the reply to the first activity frame. Clearing lastState
                    // makes the first update after connecting send the status.
                    handshake();
                    lastState = null;
                    SmokeVisuals.LOGGER.info("Discord RPC: подключено");
                }

                update();
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (Exception ignored) {
                close();
            }
        }
    }

    /**
     * Logs the raw reply only if it parses as a JSON object whose evt field is the string ERROR.
     * Empty replies, replies without evt and parse failures are all ignored.
     */
    private static void report(String response) {
        if (response.isEmpty() || reportedError) {
            return;
        }

        try {
            JsonObject root = GSON.fromJson(response, JsonObject.class);
            if (root != null && root.has("evt") && !root.get("evt").isJsonNull()
                    && "ERROR".equals(root.get("evt").getAsString())) {
                reportedError = true;
                SmokeVisuals.LOGGER.warn("Discord RPC: {}", response);
            }
        } catch (Exception ignored) {
        }
    }

    private static void warnOnce() {
        if (!warned) {
            warned = true;
            SmokeVisuals.LOGGER.info("Discord RPC: номер приложения не указан — впиши его командой "
                    + ".discord <id> или в config/smokevisuals/discord.json");
        }
    }

    /**
     * Opcode 0 carries the handshake, with protocol version 1 and the configured client id.
     */
    private static void handshake() throws IOException {
        JsonObject hello = new JsonObject();
        hello.addProperty("v", 1);
        hello.addProperty("client_id", applicationId);
        connection.send(0, hello);
        connection.read();
    }

    /**
     * Sends only when the text differs from the last text sent and UPDATE_MS has passed since the
     * last send. lastState changes only on a send, so a change held back by the gap still goes out
     * on a later pass: a change 2 s after a send waits until 4 s. Opcode 1 frames get exactly one
     * reply read each, which keeps requests and replies in step.
     */
    private static void update() throws IOException {
        String state = state();
        long now = System.currentTimeMillis();
        if (state.equals(lastState) || (now - lastSent) < UPDATE_MS) {
            return;
        }

        lastState = state;
        lastSent = now;
        connection.send(1, activity(state));
        report(connection.read());
    }

    /**
     * Wraps the activity (fixed title, the configured image key, the start time and one link
     * button) together with this process's pid.
     */
    private static JsonObject activity(String state) {
        JsonObject assets = new JsonObject();
        assets.addProperty("large_image", largeImage);
        assets.addProperty("large_text", TITLE);

        JsonObject timestamps = new JsonObject();
        timestamps.addProperty("start", STARTED);

        JsonObject button = new JsonObject();
        button.addProperty("label", DOWNLOAD_LABEL);
        button.addProperty("url", DOWNLOAD_URL);

        JsonArray buttons = new JsonArray();
        buttons.add(button);

        JsonObject activity = new JsonObject();
        activity.addProperty("details", TITLE);
        activity.addProperty("state", state);
        activity.add("timestamps", timestamps);
        activity.add("assets", assets);
        activity.add("buttons", buttons);

        JsonObject args = new JsonObject();
        args.addProperty("pid", ProcessHandle.current().pid());
        args.add("activity", activity);
        return command(args);
    }

    private static JsonObject command(JsonObject args) {
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", "SET_ACTIVITY");
        // Every frame gets a fresh random nonce.
        frame.addProperty("nonce", UUID.randomUUID().toString());
        frame.add("args", args);
        return frame;
    }

    /**
     * Picks one of three texts: the menu text when field_1687 is null, the server text with
     * field_3761 when method_1558 returns an entry, and the single-player text otherwise. A
     * 150-character address is cut to its first 110 characters.
     */
    private static String state() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) {
            return "В главном меню";
        }

        class_642 server = mc.method_1558();
        if (server != null) {
            String address = server.field_3761;
            return "Играет на " + (address.length() > 110 ? address.substring(0, 110) : address);
        }
        return "Одиночная игра";
    }

    public static void stop() {
        close();
    }

    /**
     * Holds the same class lock that run takes when storing a new connection. Clearing lastState
     * makes the next connection send the status again.
     */
    private static synchronized void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        lastState = null;
    }

    /**
     * Reads smokevisuals/discord.json from the Fabric config folder, and creates it from the
     * current values when it is missing. A missing or blank applicationId falls back to the
     * placeholder and rewrites the file. A missing largeImage keeps the current value. Read or
     * parse errors are logged and leave the earlier values unchanged.
     */
    private static void config() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("smokevisuals").resolve("discord.json");
        try {
            if (Files.exists(path)) {
                JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
                if (root != null) {
                    String id = root.has("applicationId") ? root.get("applicationId").getAsString().trim() : "";
                    applicationId = id.isEmpty() ? DEFAULT_APPLICATION_ID : id;
                    largeImage = root.has("largeImage") ? root.get("largeImage").getAsString() : largeImage;
                    if (id.isEmpty()) {
                        saveConfig();
                    }
                }
                return;
            }

            saveConfig();
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to read discord.json", e);
        }
    }

    private static void saveConfig() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("smokevisuals").resolve("discord.json");
        try {
            JsonObject root = new JsonObject();
            root.addProperty("applicationId", applicationId);
            root.addProperty("largeImage", largeImage);
            // Creates the smokevisuals folder on the first save. writeString replaces any existing
            // file.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(root));
        } catch (Exception e) {
            SmokeVisuals.LOGGER.warn("Failed to write discord.json", e);
        }
    }

    /**
     * One open IPC link: a named pipe opened as a file on Windows, or a Unix domain socket
     * elsewhere. Exactly one of pipe and socket is non-null.
     */
    private static final class Connection {
        private final RandomAccessFile pipe;
        private final SocketChannel socket;

        private Connection(RandomAccessFile pipe, SocketChannel socket) {
            this.pipe = pipe;
            this.socket = socket;
        }

        /**
         * Tries discord-ipc-0 through discord-ipc-9 in order and returns the first one that opens.
         * Failures at each index are swallowed, and null means none of them worked.
         */
        static Connection open() {
            boolean windows = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win");
            for (int i = 0; i < 10; i++) {
                try {
                    if (windows) {
                        return new Connection(new RandomAccessFile("\\\\.\\pipe\\discord-ipc-" + i, "rw"), null);
                    }

                    // On Unix, a missing socket file is skipped without a connect attempt.
                    Path path = socketDir().resolve("discord-ipc-" + i);
                    if (!Files.exists(path)) {
                        continue;
                    }

                    SocketChannel channel = SocketChannel.open(StandardProtocolFamily.UNIX);
                    channel.connect(UnixDomainSocketAddress.of(path));
                    return new Connection(null, channel);
                } catch (Exception ignored) {
                }
            }
            return null;
        }

        /**
         * Takes the first non-empty value of XDG_RUNTIME_DIR, TMPDIR or TMP, and falls back to
         * /tmp.
         */
        private static Path socketDir() {
            for (String key : new String[]{"XDG_RUNTIME_DIR", "TMPDIR", "TMP"}) {
                String value = System.getenv(key);
                if (value != null && !value.isEmpty()) {
                    return Path.of(value);
                }
            }
            return Path.of("/tmp");
        }

        // Frame layout: opcode and payload length as little-endian ints, then the JSON payload.
        void send(int opcode, JsonObject payload) throws IOException {
            // A 50-byte payload gives a 58-byte frame.
            byte[] data = payload.toString().getBytes(StandardCharsets.UTF_8);
            ByteBuffer buffer = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(opcode);
            buffer.putInt(data.length);
            buffer.put(data);

            // The pipe writes the whole array in one call. A socket channel may write only part of
            // it, so the buffer is flipped to read mode and written until nothing remains.
            if (pipe != null) {
                pipe.write(buffer.array());
            } else {
                buffer.flip();
                while (buffer.hasRemaining()) {
                    socket.write(buffer);
                }
            }
        }

        /**
         * Returns the payload as UTF-8 text and skips the opcode. A length of zero or less, or of
         * 1 MiB or more, returns an empty string without reading a body.
         */
        String read() throws IOException {
            ByteBuffer header = readBytes(8);
            header.order(ByteOrder.LITTLE_ENDIAN);
            header.getInt();
            int length = header.getInt();
            if (length <= 0 || length >= 1024 * 1024) {
                return "";
            }
            return new String(readBytes(length).array(), StandardCharsets.UTF_8);
        }

        /**
         * Blocks until exactly length bytes have arrived. On the socket, end of stream throws, and
         * run handles that by closing the connection.
         */
        private ByteBuffer readBytes(int length) throws IOException {
            byte[] bytes = new byte[length];
            if (pipe != null) {
                pipe.readFully(bytes);
                return ByteBuffer.wrap(bytes);
            }

            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            while (buffer.hasRemaining()) {
                if (socket.read(buffer) < 0) {
                    throw new IOException("Discord closed the connection");
                }
            }
            // Moves the position back to zero so the caller reads from the first byte.
            buffer.flip();
            return buffer;
        }

        /**
         * Close errors are swallowed, so the outer close always goes on to clear its field.
         */
        void close() {
            try {
                if (pipe != null) {
                    pipe.close();
                } else {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
