/*
 * Loads emote animations from bundled resources on a background thread and plays one of them
 * locally at a time. init starts loadAll, which reads index.json and builds each Emote through
 * load from its .bobj animation, optional meta file and icon. loadAll then publishes the sorted
 * list and sets the volatile loaded flag, and list() stays empty until then. play and stop set the
 * shared playing emote and its start time, and frame() turns elapsed time into an animation frame.
 * tick runs every client tick and ends playback on movement, on the key it checks, or when a
 * non-looping emote runs out; disconnecting also stops it.
 */
package wtf.smokevisuals.cosmetics;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;

import wtf.smokevisuals.SmokeVisuals;

public final class Emotes {
   public static final float FPS = 20.0F;
   private static final String ROOT = "/wtf/smokevisuals/cosmetics/";
   private static final Gson GSON = new Gson();
   private static final List<Emotes.Emote> EMOTES = new ArrayList<>();
   /**
    * Written only after EMOTES is filled, so a reader that sees true through list() sees the
    * complete list.
    */
   private static volatile boolean loaded;
   private static Emotes.Emote playing;
   private static long startNanos;

   private Emotes() {
   }

   public static void init() {
      Thread thread = new Thread(Emotes::loadAll, "SmokeVisuals emotes");
      thread.setDaemon(true);
      thread.start();
      ClientTickEvents.END_CLIENT_TICK.register(Emotes::tick);
      ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
         stop();
      });
   }

   public static boolean loaded() {
      return loaded;
   }

   public static List<Emotes.Emote> list() {
      return loaded ? EMOTES : List.of();
   }

   public static Emotes.Emote playing() {
      return playing;
   }

   public static boolean isPlaying(Emotes.Emote emote) {
      return playing == emote;
   }

   /**
    * Playing the emote that is already running toggles it off; any other emote replaces it and
    * restarts the clock from zero.
    */
   public static void play(Emotes.Emote emote) {
      if (playing == emote) {
         stop();
      } else {
         playing = emote;
         startNanos = System.nanoTime();
      }
   }

   public static void stop() {
      playing = null;
   }

   public static float frame() {
      Emotes.Emote emote = playing;
      if (emote == null) {
         return -1.0F;
      } else {
         // Elapsed seconds times 20. Example: 2.5 s gives frame 50; with a length of 40, a looping
         // emote shows frame 10 and a non-looping one holds at 40.
         float frame = (System.nanoTime() - startNanos) / 1.0E9F * FPS;
         float length = emote.animation.length();
         // An animation whose keyframes all sit at frame 0 or earlier always reports frame 0.
         if (length <= 0.0F) {
            return 0.0F;
         } else {
            if (frame >= length) {
               if (emote.looping) {
                  frame %= length;
               } else {
                  frame = length;
               }
            }

            return frame;
         }
      }
   }

   // Stops the emote when the player moves or attacks, or when a non-looping one has finished.
   private static void tick(class_310 mc) {
      Emotes.Emote emote = playing;
      if (emote != null) {
         class_746 player = mc.field_1724;
         if (player == null) {
            stop();
         } else {
            double moved = player.method_23317() - player.field_6014;
            double movedZ = player.method_23321() - player.field_5969;
            // Only horizontal movement since the previous tick counts, a squared distance above
            // 1e-4, that is more than 0.01 blocks, or the flag read through
            // field_3913.field_54155.
            boolean moving = moved * moved + movedZ * movedZ > 1.0E-4D || player.field_3913 != null && player.field_3913.field_54155.comp_3163();
            if (moving || mc.field_1690.field_1886.method_1434()) {
               stop();
            } else if (!emote.looping && (System.nanoTime() - startNanos) / 1.0E9F * FPS >= emote.animation.length()) {
               stop();
            }

         }
      }
   }

   private static void loadAll() {
      List<Emotes.Emote> list = new ArrayList<>();

      try {
         // A missing index.json returns from loadAll at once, skipping the publishing steps below.
         try (InputStream in = Emotes.class.getResourceAsStream(ROOT + "index.json")) {
            if (in == null) {
               return;
            }

            JsonObject index = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for(JsonElement element : index.getAsJsonArray("items")) {
               JsonObject item = element.getAsJsonObject();
               if ("emote".equals(item.get("type").getAsString())) {
                  String bobj = null;
                  String icon = null;
                  // Of an item's files only the .bobj and .icon.png ones matter; paths are
                  // normalized to forward slashes, and a later match replaces an earlier one.
                  for(JsonElement file : item.getAsJsonArray("files")) {
                     String path = file.getAsString().replace('\\', '/');
                     if (path.endsWith(".bobj")) {
                        bobj = path;
                     } else if (path.endsWith(".icon.png")) {
                        icon = path;
                     }
                  }

                  if (bobj != null) {
                     try {
                        // A failing emote is logged and skipped so the rest still load; a null
                        // from load, meaning a missing .bobj resource, is skipped without a log.
                        Emotes.Emote emote = load(item.get("id").getAsInt(), item.get("name").getAsString(), bobj, icon);
                        if (emote != null) {
                           list.add(emote);
                        }
                     } catch (Exception e) {
                        SmokeVisuals.LOGGER.warn("Failed to load emote {}", bobj, e);
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         // An error outside a single emote, such as a malformed index, stops the scan, but the
         // emotes gathered so far are still sorted and published below.
         SmokeVisuals.LOGGER.warn("Failed to load emotes", e);
      }

      // Sorting before publishing makes list() return emotes in id order.
      list.sort(Comparator.comparingInt(Emotes.Emote::id));
      EMOTES.addAll(list);
      loaded = true;
      SmokeVisuals.LOGGER.info("Emotes loaded: {}", list.size());
   }

   private static Emotes.Emote load(int id, String name, String bobjFile, String iconFile) throws Exception {
      String text;
      try (InputStream in = Emotes.class.getResourceAsStream(ROOT + bobjFile)) {
         if (in == null) {
            return null;
         }

         text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }

      EmoteAnimation animation = EmoteAnimation.parse(text);
      boolean looping = true;
      byte[] icon = null;
      // The metadata sits beside the animation, so "a/x.bobj" looks for "a/x.meta.json".
      String meta = bobjFile.substring(0, bobjFile.length() - ".bobj".length()) + ".meta.json";

      try (InputStream in = Emotes.class.getResourceAsStream(ROOT + meta)) {
         if (in != null) {
            JsonObject m = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            // Looping defaults to true when there is no meta file or it has no "looping" key.
            looping = !m.has("looping") || m.get("looping").getAsBoolean();
         }
      }

      if (iconFile != null) {
         try (InputStream in = Emotes.class.getResourceAsStream(ROOT + iconFile)) {
            if (in != null) {
               icon = in.readAllBytes();
            }
         }
      }

      return new Emotes.Emote(id, name, animation, looping, icon);
   }

   public static final class Emote {
      private final int id;
      private final String name;
      private final EmoteAnimation animation;
      private final boolean looping;
      /**
       * iconPng holds the raw PNG until icon() first runs; iconId and iconFailed then record the
       * outcome.
       */
      private byte[] iconPng;
      private class_2960 iconId;
      private boolean iconFailed;

      Emote(int id, String name, EmoteAnimation animation, boolean looping, byte[] iconPng) {
         this.id = id;
         this.name = name;
         this.animation = animation;
         this.looping = looping;
         this.iconPng = iconPng;
      }

      public int id() {
         return this.id;
      }

      public String name() {
         return this.name;
      }

      public EmoteAnimation animation() {
         return this.animation;
      }

      // Registers the icon texture on first use and releases the PNG bytes afterwards.
      public class_2960 icon() {
         // Registration is tried once: on success iconId is cached under "emote_icon/" plus the
         // emote id, on failure iconFailed is set and every later call returns null.
         if (this.iconId == null && !this.iconFailed) {
            try {
               class_1011 image = class_1011.method_49277(this.iconPng);
               class_2960 id = SmokeVisuals.id("emote_icon/" + this.id);
               class_310.method_1551().method_1531().method_4616(id, new class_1043(() -> {
                  return "SmokeVisuals emote " + this.id;
               }, image));
               this.iconId = id;
            } catch (Exception e) {
               this.iconFailed = true;
            }

            this.iconPng = null;
            return this.iconId;
         } else {
            return this.iconId;
         }
      }
   }
}
