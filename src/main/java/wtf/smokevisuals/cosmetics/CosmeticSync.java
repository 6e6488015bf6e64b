/*
 * Shares the local cosmetic selection with nearby players through one signal bit, the top bit of
 * each player's model-parts byte, and reads theirs back the same way. Each client tick, tick
 * samples that bit for every other player into a per-player Receiver. The Receiver times the
 * edges, rebuilds the bit stream and, once a frame passes its CRC, stores the selection in REMOTE
 * for remote() to look up. The same tick drives transmit, which plays a queued frame of timed high
 * and low steps through set and the static level, rebuilding the frame whenever the queue runs
 * dry. applyRemote fills REMOTE directly.
 */
package wtf.smokevisuals.cosmetics;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import wtf.smokevisuals.feature.SmokeUsers;
import wtf.smokevisuals.mixin.PlayerLikeEntityAccessor;
import wtf.smokevisuals.net.ServerLink;

public final class CosmeticSync {
   /**
    * This order fixes both the bit order of a frame and the parameter order of applyRemote; EMOTE
    * is never sent.
    */
   private static final CosmeticType[] TYPES = new CosmeticType[]{CosmeticType.HAT, CosmeticType.PET, CosmeticType.WINGS, CosmeticType.BODYWEAR};
   /**
    * Transmit timings in client ticks: a 20-tick high sync, low pulses of 3 ticks for a 0 and 7
    * for a 1, and 3-tick high gaps between bits.
    */
   private static final int SYNC_TICKS = 20;
   private static final int GAP_TICKS = 3;
   private static final int ZERO_TICKS = 3;
   private static final int ONE_TICKS = 7;
   /**
    * Receiver limits: a high run of at least 13 samples starts a frame, so a 3-tick gap never
    * does. A low run over 5 reads as 1, so a zero pulse stretched to 5 still reads 0, and a low
    * run over 14 aborts the frame.
    */
   private static final int SYNC_MIN = 13;
   private static final int BIT_THRESHOLD = 5;
   private static final int LOW_MAX = 14;
   private static final int MARK_TIMEOUT = 40;
   /**
    * High (true) is the idle level, held between frames and whenever nothing is sent.
    */
   private static boolean level = true;
   /**
    * Queued steps as {level, ticks}, with level 1 meaning high; outIndex is the next step to play
    * and outLeft the ticks the current step still holds.
    */
   private static final List<int[]> OUT = new ArrayList<>();
   private static int outIndex;
   private static int outLeft;
   private static final Map<UUID, CosmeticSync.Receiver> RECEIVERS = new ConcurrentHashMap<>();
   /**
    * The last decoded or applied selection per player, mapping type to cosmetic id; each update
    * replaces a player's whole map and never merges into it.
    */
   private static final Map<UUID, Map<CosmeticType, Integer>> REMOTE = new ConcurrentHashMap<>();

   private CosmeticSync() {
   }

   public static void init() {
      ClientTickEvents.END_CLIENT_TICK.register(CosmeticSync::tick);
   }

   public static boolean level() {
      return level;
   }

   /**
    * A negative id means nothing is selected for that type and is left out of the map, so remote()
    * returns null for it.
    */
   public static void applyRemote(UUID player, int hat, int pet, int wings, int bodywear) {
      Map<CosmeticType, Integer> selection = new EnumMap<>(CosmeticType.class);
      int[] ids = new int[]{hat, pet, wings, bodywear};

      for(int i = 0; i < TYPES.length; ++i) {
         if (ids[i] >= 0) {
            selection.put(TYPES[i], ids[i]);
         }
      }

      REMOTE.put(player, selection);
   }

   public static Cosmetic remote(UUID player, CosmeticType type) {
      Map<CosmeticType, Integer> selection = REMOTE.get(player);
      Integer id = selection == null ? null : selection.get(type);
      return id == null ? null : CosmeticManager.byId(type, id);
   }

   public static boolean markedRecently(class_1657 player) {
      CosmeticSync.Receiver receiver = RECEIVERS.get(player.method_5667());
      if (receiver != null) {
         // lastHigh of -1 means the bit was never seen high. The timeout counts this receiver's own
         // samples, not wall time.
         return receiver.lastHigh >= 0 && receiver.ticks - receiver.lastHigh <= MARK_TIMEOUT;
      } else {
         // A player without a Receiver yet falls back to the bit as it is right now.
         return raw(player);
      }
   }

   // The top bit of the player's model-parts byte carries the signal.
   private static boolean raw(class_1657 player) {
      Byte parts = player.method_5841().method_12789(PlayerLikeEntityAccessor.smokevisuals$modelPartsKey());
      return parts != null && (parts & SmokeUsers.MARK_BIT) != 0;
   }

   private static void tick(class_310 client) {
      if (client.field_1687 != null && client.field_1724 != null) {
         boolean others = false;
         for(class_1657 player : client.field_1687.method_18456()) {
            if (player != client.field_1724) {
               others = true;
               // Each other player gets one Receiver, created on first sight and sampled once per
               // tick, so its sample counts line up with the transmitter's tick timings.
               RECEIVERS.computeIfAbsent(player.method_5667(), (id) -> {
                  return new CosmeticSync.Receiver();
               }).sample(player.method_5667(), raw(player));
            }
         }

         // Receivers of players no longer found in the world are dropped, so a returning player is
         // decoded from scratch.
         RECEIVERS.keySet().removeIf((id) -> {
            return client.field_1687.method_18470(id) == null;
         });
         transmit(client, others);
      } else {
         // Without a world or player nothing is sent: receivers are dropped, level returns to idle
         // high and any half-played frame is discarded.
         RECEIVERS.clear();
         if (!level) {
            level = true;
         }

         OUT.clear();
      }
   }

   // Plays the queued frame one step at a time, each step holding the signal level for a number of ticks.
   private static void transmit(class_310 client, boolean others) {
      if (OUT.isEmpty()) {
         if (!others || !CosmeticManager.loaded() || ServerLink.linked()) {
            set(client, true);
            return;
         }

         buildFrame();
      }

      // After buildFrame outLeft is 0, so the first decrement plays the sync step at once. A
      // 20-tick step set on tick T is replaced on tick T+20. When the last step runs out the queue
      // is cleared, and the next tick builds a fresh frame, so frames repeat for as long as
      // sending is allowed.
      --outLeft;
      if (outLeft <= 0) {
         if (outIndex >= OUT.size()) {
            OUT.clear();
            outIndex = 0;
         } else {
            int[] step = OUT.get(outIndex++);
            set(client, step[0] == 1);
            outLeft = step[1];
         }
      }
   }

   // Frame: a long high sync pulse, then per bit a low pulse (short = 0, long = 1) followed by a short high gap.
   private static void buildFrame() {
      List<Boolean> bits = new ArrayList<>();

      for(CosmeticType type : TYPES) {
         Cosmetic cosmetic = CosmeticManager.selected(type);
         // Each type adds a presence bit, followed by its 8-bit id only when present. Example:
         // only a hat with id 5 gives 1,00000101,0,0,0 and then 8 CRC bits, 20 bits in all; a
         // frame has at most 44.
         bits.add(cosmetic != null);
         if (cosmetic != null) {
            push(bits, cosmetic.id(), 8);
         }
      }

      // The CRC covers every presence and id bit before it, the same range decode recomputes it
      // over.
      push(bits, crc(bits), 8);
      OUT.clear();
      outIndex = 0;
      outLeft = 0;
      OUT.add(new int[]{1, SYNC_TICKS});

      // Every bit ends in a high gap, so the line finishes each frame at the idle level.
      for(int i = 0; i < bits.size(); ++i) {
         OUT.add(new int[]{0, bits.get(i) ? ONE_TICKS : ZERO_TICKS});
         OUT.add(new int[]{1, GAP_TICKS});
      }

   }

   private static void set(class_310 client, boolean high) {
      if (level != high) {
         level = high;
         client.field_1690.method_1643();
      }
   }

   private static void push(List<Boolean> bits, int value, int count) {
      // Pushes the most significant bit first and keeps only the low count bits of value, so an id
      // above 255 loses its high bits.
      for(int i = count - 1; i >= 0; --i) {
         bits.add((value >> i & 1) != 0);
      }

   }

   // CRC-8 (polynomial 0x07) over the bit list.
   private static int crc(List<Boolean> bits) {
      // Starts at 90 and shifts each bit in from the top. Example: an empty list yields 90; a
      // single true bit shifts 90 to 180, then XOR 7 gives 179.
      int crc = 90;
      for(boolean bit : bits) {
         boolean top = (crc & 128) != 0;
         crc = crc << 1 & 255;
         if (top ^ bit) {
            crc ^= 7;
         }
      }

      return crc;
   }

   /**
    * Per-player decoder state: ticks counts samples, lastHigh is the sample of the latest high,
    * state and since describe the current run, and framing tells whether bits are being collected.
    */
   private static final class Receiver {
      int ticks;
      int lastHigh = -1;
      boolean state;
      int since;
      boolean framing;
      final List<Boolean> bits = new ArrayList<>();

      void sample(UUID owner, boolean high) {
         ++this.ticks;
         if (high) {
            this.lastHigh = this.ticks;
         }

         if (this.ticks == 1) {
            this.state = high;
            this.since = this.ticks;
         } else if (high != this.state) {
            // duration is the length in samples of the run that just ended; a low held for 7
            // samples gives 7, read as 1.
            int duration = this.ticks - this.since;
            this.state = high;
            this.since = this.ticks;
            if (!high) {
               if (duration >= SYNC_MIN) {
                  this.framing = true;
                  this.bits.clear();
               }

            } else {
               // A rising edge ends a low pulse; a low that is too long, or one seen outside a
               // frame, drops framing until the next sync.
               if (this.framing && duration <= LOW_MAX) {
                  this.bits.add(duration > BIT_THRESHOLD);
                  // Decoding is retried after every bit and returns early until the frame is
                  // complete.
                  this.decode(owner);
               } else {
                  this.framing = false;
               }

            }
         }
      }

      private void decode(UUID owner) {
         int pos = 0;
         Map<CosmeticType, Integer> selection = new EnumMap<>(CosmeticType.class);

         for(CosmeticType type : CosmeticSync.TYPES) {
            if (pos >= this.bits.size()) {
               return;
            }

            if (this.bits.get(pos++)) {
               if (pos + 8 > this.bits.size()) {
                  return;
               }

               selection.put(type, this.read(pos));
               pos += 8;
            }
         }

         if (pos + 8 > this.bits.size()) {
            return;
         }

         // A complete frame ends framing whether or not its CRC matches, so a bad frame is dropped
         // and the next sync starts over.
         this.framing = false;
         if (this.read(pos) == CosmeticSync.crc(this.bits.subList(0, pos))) {
            CosmeticSync.REMOTE.put(owner, selection);
         }

      }

      /**
       * Reads 8 bits from pos, most significant first, the inverse of push.
       */
      private int read(int pos) {
         int value = 0;

         for(int i = 0; i < 8; ++i) {
            value = value << 1 | (this.bits.get(pos + i) ? 1 : 0);
         }

         return value;
      }
   }
}
