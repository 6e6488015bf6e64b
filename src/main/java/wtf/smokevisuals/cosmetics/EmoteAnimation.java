/*
 * Holds a keyframed skeletal animation parsed from line-based text and evaluates it per bone,
 * channel and axis. parse builds a map from Bone to Channel to a three-entry Track array, each
 * Track an ordered list of Keys, and records the highest keyframe frame as the length. sample
 * looks up the tracks for one bone and channel and fills an x, y, z array. Track.sample picks
 * between a held end value, linear interpolation and a Bezier segment solved by bezier.
 */
package wtf.smokevisuals.cosmetics;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EmoteAnimation {
   /**
    * Only bones and channels named in a valid "ag" line get entries; axes never named stay null in
    * their array.
    */
   private final Map<EmoteAnimation.Bone, Map<EmoteAnimation.Channel, EmoteAnimation.Track[]>> bones;
   /**
    * Highest keyframe frame over all tracks, or 0 when there are no keyframes.
    */
   private final float length;
   private static final Map<String, EmoteAnimation.Bone> BONES = new HashMap<>();

   private EmoteAnimation(Map<EmoteAnimation.Bone, Map<EmoteAnimation.Channel, EmoteAnimation.Track[]>> bones, float length) {
      this.bones = bones;
      this.length = length;
   }

   public float length() {
      return this.length;
   }

   /**
    * Every axis starts at fallback and keeps it when its track is missing or empty; the result is
    * true once the channel exists, even if no axis has keys.
    */
   public boolean sample(EmoteAnimation.Bone bone, EmoteAnimation.Channel channel, float frame, float[] out, float fallback) {
      Map<EmoteAnimation.Channel, EmoteAnimation.Track[]> channels = this.bones.get(bone);
      EmoteAnimation.Track[] axes = channels == null ? null : channels.get(channel);
      out[0] = fallback;
      out[1] = fallback;
      out[2] = fallback;
      if (axes == null) {
         return false;
      } else {
         for(int i = 0; i < 3; ++i) {
            if (axes[i] != null && !axes[i].keys.isEmpty()) {
               out[i] = axes[i].sample(frame);
            }
         }

         return true;
      }
   }

   // Parses the line-based animation text: "ao" selects a bone, "ag" a channel axis, "kf" adds a keyframe.
   public static EmoteAnimation parse(String text) {
      Map<EmoteAnimation.Bone, Map<EmoteAnimation.Channel, EmoteAnimation.Track[]>> bones = new EnumMap<>(EmoteAnimation.Bone.class);
      EmoteAnimation.Bone bone = null;
      EmoteAnimation.Track track = null;
      float maxFrame = 0.0F;
      // Unknown line types are ignored; a bone or channel that fails to resolve leaves the current
      // track null, so its keyframes are skipped until the next valid "ag".
      for(String raw : text.split("\n")) {
         String line = raw.trim();
         if (!line.isEmpty()) {
            String[] p = line.split("\\s+");
            switch(p[0]) {
            case "ao":
               // Switching bone always drops the current track, so keyframes need a fresh "ag"
               // under the new bone.
               bone = p.length > 1 ? BONES.get(p[1]) : null;
               track = null;
               break;
            case "ag":
               track = null;
               if (bone != null && p.length >= 3) {
                  EmoteAnimation.Channel channel = null;
                  switch(p[1]) {
                  case "location":
                     channel = EmoteAnimation.Channel.LOCATION;
                     break;
                  case "rotation":
                     channel = EmoteAnimation.Channel.ROTATION;
                     break;
                  case "scale":
                     channel = EmoteAnimation.Channel.SCALE;
                     break;
                  default:
                     break;
                  }

                  // The axis is parsed before the channel is checked, so a non-numeric axis throws
                  // NumberFormatException out of parse even for an unknown channel.
                  int axis = Integer.parseInt(p[2]);
                  if (channel != null && axis >= 0 && axis <= 2) {
                     Map<EmoteAnimation.Channel, EmoteAnimation.Track[]> channels = bones.computeIfAbsent(bone, (b) -> {
                        return new EnumMap<>(EmoteAnimation.Channel.class);
                     });
                     EmoteAnimation.Track[] axes = channels.computeIfAbsent(channel, (c) -> {
                        return new EmoteAnimation.Track[3];
                     });
                     // A repeated "ag" for the same bone, channel and axis reuses the existing
                     // track and appends to its keys.
                     if (axes[axis] == null) {
                        axes[axis] = new EmoteAnimation.Track();
                     }

                     track = axes[axis];
                  }
               }
               break;
            case "kf":
               if (track != null && p.length >= 3) {
                  float frame = Float.parseFloat(p[1]);
                  float value = Float.parseFloat(p[2]);
                  // A Bezier key reads tokens 4 and 5 as its left handle and 6 and 7 as its right
                  // handle; every other key, including a Bezier line with too few tokens, becomes
                  // linear with both handles on the key point.
                  boolean bezier = p.length >= 8 && "BEZIER".equals(p[3]);
                  EmoteAnimation.Key key = bezier ? new EmoteAnimation.Key(frame, value, false, Float.parseFloat(p[6]), Float.parseFloat(p[7]), Float.parseFloat(p[4]), Float.parseFloat(p[5])) : new EmoteAnimation.Key(frame, value, true, frame, value, frame, value);
                  // Keys stay in file order, while Track.sample assumes ascending frames.
                  track.keys.add(key);
                  maxFrame = Math.max(maxFrame, frame);
               }
            }
         }
      }

      return new EmoteAnimation(bones, maxFrame);
   }

   static {
      BONES.put("anchor", EmoteAnimation.Bone.ANCHOR);
      BONES.put("low_body", EmoteAnimation.Bone.LOW_BODY);
      BONES.put("body", EmoteAnimation.Bone.BODY);
      BONES.put("head", EmoteAnimation.Bone.HEAD);
      BONES.put("right_arm", EmoteAnimation.Bone.RIGHT_ARM);
      BONES.put("low_right_arm", EmoteAnimation.Bone.LOW_RIGHT_ARM);
      BONES.put("left_arm", EmoteAnimation.Bone.LEFT_ARM);
      BONES.put("low_left_arm", EmoteAnimation.Bone.LOW_LEFT_ARM);
      BONES.put("right_leg", EmoteAnimation.Bone.RIGHT_LEG);
      BONES.put("low_right_leg", EmoteAnimation.Bone.LOW_RIGHT_LEG);
      // Each lower leg is accepted under two spellings.
      BONES.put("low_leg_right", EmoteAnimation.Bone.LOW_RIGHT_LEG);
      BONES.put("left_leg", EmoteAnimation.Bone.LEFT_LEG);
      BONES.put("low_left_leg", EmoteAnimation.Bone.LOW_LEFT_LEG);
      BONES.put("low_leg_left", EmoteAnimation.Bone.LOW_LEFT_LEG);
   }

   public static enum Channel {
      LOCATION,
      ROTATION,
      SCALE;

      private Channel() {
      }
   }

   public static enum Bone {
      ANCHOR,
      LOW_BODY,
      BODY,
      HEAD,
      RIGHT_ARM,
      LOW_RIGHT_ARM,
      LEFT_ARM,
      LOW_LEFT_ARM,
      RIGHT_LEG,
      LOW_RIGHT_LEG,
      LEFT_LEG,
      LOW_LEFT_LEG;

      private Bone() {
      }
   }

   private static final class Track {
      private final List<EmoteAnimation.Key> keys;

      private Track() {
         this.keys = new ArrayList<>();
      }

      /**
       * Needs at least one key, which sample() checks first. With a single key, or before the
       * first key, the first value holds; at or after the last key, the last value holds.
       */
      float sample(float frame) {
         if (this.keys.size() != 1 && !(frame <= this.keys.get(0).frame)) {
            EmoteAnimation.Key last = this.keys.get(this.keys.size() - 1);
            if (frame >= last.frame) {
               return last.value;
            } else {
               int i;
               // Linear scan that stops at the last key at or before frame, capped so i + 1 stays
               // a valid index. Example: keys at 0, 10 and 20 with frame 15 give i = 1, the
               // segment from 10 to 20.
               for(i = 0; i < this.keys.size() - 2 && frame >= this.keys.get(i + 1).frame; ++i) {
               }

               EmoteAnimation.Key a = this.keys.get(i);
               EmoteAnimation.Key b = this.keys.get(i + 1);
               // The left key's mode decides the segment. Linear example: values 2 and 6 on frames
               // 10 and 20 at frame 15 give t = 0.5 and 4. The 1e-4 floor keeps duplicate frames
               // from dividing by zero.
               if (a.linear) {
                  float t = (frame - a.frame) / Math.max(1.0E-4F, b.frame - a.frame);
                  return a.value + (b.value - a.value) * t;
               } else {
                  return bezier(a, b, frame);
               }
            }
         } else {
            return this.keys.get(0).value;
         }
      }

      // Solves the curve parameter for the frame with Newton iterations, then evaluates the value curve.
      private static float bezier(EmoteAnimation.Key a, EmoteAnimation.Key b, float frame) {
         // A flat handle, one sitting on its key's frame as linear keys do, is replaced by one a
         // third of the way into the segment at the key's value. Example: flat keys at frames 0
         // and 30 give x1 = 10 and x2 = 20, so x(u) = 30u and the start guess u = frame / 30 is
         // already exact.
         float x0 = a.frame;
         float x3 = b.frame;
         boolean flatA = a.rhx == a.frame;
         boolean flatB = b.linear || b.lhx == b.frame;
         float x1 = flatA ? x0 + (x3 - x0) / 3.0F : a.rhx;
         float y1 = flatA ? a.value : a.rhy;
         float x2 = flatB ? x3 - (x3 - x0) / 3.0F : b.lhx;
         float y2 = flatB ? b.value : b.lhy;
         float u = (frame - x0) / Math.max(1.0E-4F, x3 - x0);

         // At most 8 Newton steps, stopping once x is within 1e-4 of the frame or the slope is
         // near zero; clamping keeps u inside the segment.
         for(int iter = 0; iter < 8; ++iter) {
            float x = cubic(x0, x1, x2, x3, u) - frame;
            float dx = cubicDeriv(x0, x1, x2, x3, u);
            if (Math.abs(x) < 1.0E-4F || Math.abs(dx) < 1.0E-6F) {
               break;
            }

            u = Math.max(0.0F, Math.min(1.0F, u - x / dx));
         }

         // With flat handles and values 0 to 1, u = 0.25 gives 0.15625 instead of the linear 0.25,
         // an ease in and out.
         return cubic(a.value, y1, y2, b.value, u);
      }

      /**
       * Cubic Bezier in Bernstein form through control values a, b, c, d at parameter t.
       */
      private static float cubic(float a, float b, float c, float d, float t) {
         float u = 1.0F - t;
         return u * u * u * a + 3.0F * u * u * t * b + 3.0F * u * t * t * c + t * t * t * d;
      }

      /**
       * Derivative of cubic with respect to t, the slope for the Newton steps.
       */
      private static float cubicDeriv(float a, float b, float c, float d, float t) {
         float u = 1.0F - t;
         return 3.0F * u * u * (b - a) + 6.0F * u * t * (c - b) + 3.0F * t * t * (d - c);
      }
   }

   /**
    * rhx, rhy are the right handle and lhx, lhy the left; linear keys carry the key point in both.
    */
   private static record Key(float frame, float value, boolean linear, float rhx, float rhy, float lhx, float lhy) {
      private Key(float frame, float value, boolean linear, float rhx, float rhy, float lhx, float lhy) {
         this.frame = frame;
         this.value = value;
         this.linear = linear;
         this.rhx = rhx;
         this.rhy = rhy;
         this.lhx = lhx;
         this.lhy = lhy;
      }

      public float frame() {
         return this.frame;
      }

      public float value() {
         return this.value;
      }

      public boolean linear() {
         return this.linear;
      }

      public float rhx() {
         return this.rhx;
      }

      public float rhy() {
         return this.rhy;
      }

      public float lhx() {
         return this.lhx;
      }

      public float lhy() {
         return this.lhy;
      }
   }
}
