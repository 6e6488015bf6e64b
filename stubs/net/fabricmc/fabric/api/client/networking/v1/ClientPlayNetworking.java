// Stand-in for Fabric API's ClientPlayNetworking: payload receivers by channel, and sending payloads.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id.comp_2242(), handler) == null;
    }

    /** Whether the connected server takes payloads: the stand-in's connection has a live server behind it. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        // The id is ignored and any open connection counts, unlike Fabric API, which checks that
        // the server announced that channel.
        class_634 handler = class_310.method_1551().method_1562();
        return handler != null && handler.method_48296().isOpen();
    }

    public static void send(class_8710 payload) {
        class_310.method_1551().method_1562().method_52787(new class_2817(payload));
    }

    /** Hands a payload from the server to its receiver, on the client thread. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479().comp_2242());
        class_310 client = class_310.method_1551();
        if (handler != null) handler.receive(payload, () -> client);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
