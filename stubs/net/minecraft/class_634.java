// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): chat, commands and packets to the
// server, the tab list, and the packets that arrive.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;

public class class_634 {
    private final class_2535 connection;
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();
    private final List<class_2596<?>> sent = new ArrayList<>();

    public class_634(class_2535 connection) {
        this.connection = connection;
        connection.setHandler(this);
    }

    public class_2535 method_48296() {
        return connection;
    }

    public void method_52787(class_2596<?> packet) {
        sent.add(packet);
        connection.method_10743(packet);
    }

    /** Packets sent so far, oldest first. */
    public List<class_2596<?>> sent() {
        return sent;
    }

    /** A chat line goes to the server unless a listener of Fabric's ALLOW_CHAT refuses it. */
    public void method_45729(String message) {
        // Fabric's MODIFY_CHAT and after-send chat events are not fired here.
        if (!ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(message)) return;
        method_52787(new ChatMessage(message));
    }

    public void method_45730(String command) {
        // Fabric's command events are not fired here, unlike in the game, so listeners cannot
        // refuse a command.
        method_52787(new ChatCommand(command));
    }

    public class_640 method_2871(UUID id) {
        return playerList.get(id);
    }

    public Collection<class_640> method_2880() {
        return playerList.values();
    }

    public void addPlayerListEntry(class_640 entry) {
        playerList.put(entry.method_2966().id(), entry);
    }

    /** A packet from the server: world time reaches the world. */
    void onPacket(class_2596<?> packet) {
        // Only world time is acted on; every other server packet is ignored here.
        class_310 client = class_310.method_1551();
        if (packet instanceof class_2761 time && client.field_1687 != null) {
            client.field_1687.method_29959(time.comp_0(), time.comp_1());
        }
    }

    /** A chat message the player sends. */
    public record ChatMessage(String message) implements class_2596<Object> {
        @Override
        public String toString() {
            return "chat " + message;
        }
    }

    /** A command the player sends, without its slash. */
    public record ChatCommand(String command) implements class_2596<Object> {
        @Override
        public String toString() {
            return "command /" + command;
        }
    }
}
