package wtf.smokevisuals.net;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.cosmetics.CosmeticManager;
import wtf.smokevisuals.cosmetics.CosmeticSync;
import wtf.smokevisuals.cosmetics.CosmeticType;

/**
 * Carries cosmetic selections through the game server the player is on, on the mod's own plugin
 * channel. The server passes each selection on to every client, the sender included; that answer
 * is what marks the link as up.
 */
public final class ServerLink {
    private static volatile boolean linked;

    private ServerLink() {
    }

    /** One player's selection, one id per slot (-1 for none). */
    public record Selection(UUID player, int hat, int pet, int wings, int bodywear) implements class_8710 {
        public static final class_8710.class_9154<Selection> ID = new class_8710.class_9154<>(SmokeVisuals.id("selection"));
        public static final class_9139<class_2540, Selection> CODEC = class_8710.method_56484(Selection::write, Selection::new);

        private Selection(class_2540 buf) {
            this(buf.method_10790(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
        }

        private void write(class_2540 buf) {
            buf.method_10797(player);
            buf.writeInt(hat);
            buf.writeInt(pet);
            buf.writeInt(wings);
            buf.writeInt(bodywear);
        }

        @Override
        public class_8710.class_9154<Selection> method_56479() {
            return ID;
        }
    }

    public static void init() {
        PayloadTypeRegistry.playC2S().register(Selection.ID, Selection.CODEC);
        PayloadTypeRegistry.playS2C().register(Selection.ID, Selection.CODEC);
        ClientPlayNetworking.registerGlobalReceiver(Selection.ID, (payload, context) -> {
            linked = true;
            CosmeticSync.applyRemote(payload.player(), payload.hat(), payload.pet(), payload.wings(), payload.bodywear());
        });
        // A new server has to answer again before the link counts as up.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            linked = false;
            sendSelection();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> linked = false);
    }

    /** True while the server answers on the channel. */
    public static boolean linked() {
        return linked;
    }

    /** Sends the local selection; the send is queued on the connection, so this never blocks. */
    public static void sendSelection() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || !ClientPlayNetworking.canSend(Selection.ID)) return;
        ClientPlayNetworking.send(new Selection(client.field_1724.method_5667(),
                CosmeticManager.selectedId(CosmeticType.HAT), CosmeticManager.selectedId(CosmeticType.PET),
                CosmeticManager.selectedId(CosmeticType.WINGS), CosmeticManager.selectedId(CosmeticType.BODYWEAR)));
    }
}
