package wtf.smokevisuals.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_332;

import wtf.smokevisuals.render.GuiShape;
import wtf.smokevisuals.render.RenderUtil;

/**
 * Rain over the menu backdrop: slanted falling streaks, soft bokeh circles
 * and drops that sit on the glass, then slide down leaving a faint trail.
 *
 * Motion is per-frame on the wall clock (pass dt in seconds).
 */
public final class MenuRain {

    /** Sizes are relative to a 1080 px tall screen. */
    private static final float BASE_H = 1080f;

    /** Horizontal drift per vertical pixel of the streaks. */
    private static final float SLANT = 0.16f;

    private static final int STREAKS = 170;
    private static final int BOKEH = 34;

    private static final int DROPS = 22;

    /** A falling rain streak. */
    private static final class Streak {
        float x, y, speed, length, thickness, alpha;
    }

    private static final class Bokeh {
        float x, y, radius, alpha;
        float age, life;
    }

    /** A drop on the glass: it holds still, then slides down leaving a fading trail above it. */
    private static final class Drop {
        float x, y, radius;
        float hold;       // seconds left perched (<=0 means sliding)
        float speed;      // slide speed
        float trailTop;   // top end of the trail
        float envelope;   // the trail's fade level
        float wobble, appear;
    }

    private final Random random = new Random();
    private final List<Streak> streaks = new ArrayList<>();
    private final List<Bokeh> bokeh = new ArrayList<>();
    private final List<Drop> drops = new ArrayList<>();
    /**
     * -1 never matches a real size, so the first render always resets.
     */
    private float width = -1f, height = -1f;

    /** One frame of streaks, bokeh and drops. */
    public void render(class_332 context, float w, float h, float dt) {
        if (w != width || h != height) reset(w, h);
        // Scale for sizes and speeds. A 720 px tall screen gives k ≈ 0.667.
        float k = h / BASE_H;
        dt = Math.min(dt, 0.05f); // a stalled frame must not teleport the rain

        drawStreaks(context, w, h, k, dt);
        drawBokeh(context, w, h, k, dt);
        drawDrops(context, w, h, k, dt);
    }

    // ==================== Streaks ====================
    private void reset(float w, float h) {
        width = w;
        height = h;
        streaks.clear();
        bokeh.clear();
        drops.clear();
        for (int i = 0; i < STREAKS; i++) {
            Streak s = new Streak();
            spawnStreak(s, w, h);
            // Spread from just above the top to the bottom, so rain is already falling at first
            // paint.
            s.y = random.nextFloat() * (h + s.length) - s.length;
            streaks.add(s);
        }
        for (int i = 0; i < BOKEH; i++) {
            Bokeh b = new Bokeh();
            spawnBokeh(b, w, h);
            // Random starting ages keep the bokeh from all fading in together.
            b.age = random.nextFloat() * b.life;
            bokeh.add(b);
        }
        for (int i = 0; i < DROPS; i++) {
            Drop d = new Drop();
            spawnDrop(d, w, h);
            d.appear = 1f; // drops already on the pane at first paint
            drops.add(d);
        }
    }

    /**
     * Streaks drift left by SLANT per pixel of fall, about 173 px over a 1080 px height. The x
     * range is widened by that much.
     */
    private void spawnStreak(Streak s, float w, float h) {
        float k = h / BASE_H;
        boolean far = random.nextFloat() < 0.6f;
        // Far streaks (60%) fall at 720–1080 px/s and near ones at 1200–1800 px/s, at k = 1.
        s.speed = (far ? 900f : 1500f) * (0.8f + random.nextFloat() * 0.4f) * k;
        s.length = (far ? 34f : 70f) * (0.7f + random.nextFloat() * 0.6f) * k;
        s.thickness = (far ? 1.0f : 1.6f) * k;
        s.alpha = far ? 0.06f + random.nextFloat() * 0.06f : 0.12f + random.nextFloat() * 0.10f;
        // Spawn over the wider area the slant needs so no corner stays empty.
        s.x = random.nextFloat() * (w + h * SLANT);
        // Starts above the top edge, staggered by up to 30% of the height, so respawns don't
        // arrive in rows.
        s.y = -s.length - random.nextFloat() * h * 0.3f;
    }

    /** Soft white circles that fade in and out over their life. */
    private void drawBokeh(class_332 context, float w, float h, float k, float dt) {
        GuiShape shape = RenderUtil.softBatch(context);
        for (Bokeh b : bokeh) {
            b.age += dt;
            if (b.age > b.life) spawnBokeh(b, w, h);
            float t = b.age / b.life;
            // Zero at birth and at end of life, peaking halfway.
            float fade = (float) Math.sin(Math.PI * t);
            float d = b.radius * 2f;
            RenderUtil.addSoft(shape, b.x - b.radius, b.y - b.radius, d, d,
                    b.radius, b.radius * 0.45f, argb(0xFFFFFF, b.alpha * fade));
        }
        shape.submit(context);
    }

    private void spawnBokeh(Bokeh b, float w, float h) {
        float k = h / BASE_H;
        b.x = random.nextFloat() * w;
        b.y = random.nextFloat() * h;
        b.radius = (5f + random.nextFloat() * 16f) * k;
        b.alpha = 0.035f + random.nextFloat() * 0.045f;
        b.life = 4f + random.nextFloat() * 7f;
        b.age = 0f;
    }

    private void drawStreaks(class_332 context, float w, float h, float k, float dt) {
        GuiShape shape = RenderUtil.rectBatch(context);
        for (Streak s : streaks) {
            s.y += s.speed * dt;
            s.x -= s.speed * SLANT * dt; // leftward drift
            // Respawns once the top of the streak passes the bottom edge.
            if (s.y > h) spawnStreak(s, w, h);
            int head = argb(0xFFFFFF, s.alpha);
            int tail = argb(0xFFFFFF, 0f);
            // The last argument is the drift over the streak's own length. A 70 px streak gives 70
            // × 0.16 = 11.2.
            RenderUtil.addRect(shape, s.x, s.y, s.thickness, s.length, s.thickness * 0.5f,
                    tail, head, s.length * SLANT);
        }
        shape.submit(context);
    }

    private static int argb(int rgb, float alpha) {
        // Alpha is clamped to 0–1 before scaling. For example, 0.12 becomes round(30.6) = 31.
        int value = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return (value << 24) | (rgb & 0xFFFFFF);
    }

    // ==================== Drops ====================
    private void spawnDrop(Drop d, float w, float h) {
        float k = h / BASE_H;
        d.x = random.nextFloat() * w;
        // Drops spawn only in the upper 70%, leaving room to slide.
        d.y = random.nextFloat() * h * 0.7f;
        d.radius = (3f + random.nextFloat() * 5f) * k;
        d.hold = 0.4f + random.nextFloat() * 3.5f; // first perch: 0.4–3.9s
        d.speed = 0f;
        d.trailTop = d.y;
        d.envelope = 0f;
        d.wobble = random.nextFloat() * 10f;
        d.appear = 0f;
    }

    private void drawDrops(class_332 context, float w, float h, float k, float dt) {
        // Four batches, so all trails sit under all bodies, then rims, then glints, whatever order
        // the drops are in.
        GuiShape trails = RenderUtil.rectBatch(context);
        GuiShape bodies = RenderUtil.rectBatch(context);
        GuiShape rims = RenderUtil.outlineBatch(context);
        GuiShape glints = RenderUtil.rectBatch(context);
        for (Drop d : drops) {
            // Fades in over about 0.67 s.
            d.appear = Math.min(1f, d.appear + dt * 1.5f);
            if (d.hold > 0f) {
                // Perched on the glass; the trail above fades away.
                d.hold -= dt;
                // A full trail fades out in about 0.83 s while perched.
                d.envelope = Math.max(0f, d.envelope - dt * 1.2f);
                if (d.hold <= 0f) {
                    d.trailTop = d.y;
                    d.envelope = 1f;
                    // The k factors cancel, leaving (60–220) × radius / 4. A 6 px drop slides at
                    // 90–330 px/s.
                    d.speed = (60f + random.nextFloat() * 160f) * (d.radius / (4f * k)) * k;
                }
            } else {
                // Sliding: the trail follows up to nine radii behind, and the drop sways sideways.
                d.y += d.speed * dt;
                // The trail top only moves down, keeping at most nine radii of trail.
                d.trailTop = Math.max(d.trailTop, d.y - d.radius * 9f);
                d.wobble += dt * 3f;
                d.x += (float) Math.sin(d.wobble) * 6f * k * dt;
                // Now and then the drop stops again.
                if (random.nextFloat() < dt * 0.35f) {
                    // The per-frame chance is dt × 0.35, about one stop per three seconds of
                    // sliding. The new perch lasts 0.3–2.3 s.
                    d.hold = 0.3f + random.nextFloat() * 2.0f;
                }
            }

            // Respawns only once the whole drop is below the bottom edge.
            if (d.y - d.radius > h) {
                spawnDrop(d, w, h);
                continue;
            }

            float a = d.appear;
            float trailLen = d.y - d.trailTop;
            // Trails of 1 px or less are skipped.
            if (d.envelope > 0f && trailLen > 1f) {
                // Thin trail fading out toward its top.
                float tw = d.radius * 0.55f;
                RenderUtil.addRect(trails, d.x - tw / 2f, d.trailTop, tw, trailLen, tw / 2f,
                        argb(0xFFFFFF, 0f), argb(0xFFFFFF, 0.06f * d.envelope * a), 0f);
            }

            // The drop: faint body, rim and a small glint at its upper left.
            float size = d.radius * 2f;
            float left = d.x - d.radius;
            float top = d.y - d.radius;
            // The body is 10% taller than wide.
            RenderUtil.addRect(bodies, left, top, size, size * 1.1f, d.radius,
                    argb(0xFFFFFF, 0.02f * a), argb(0xFFFFFF, 0.09f * a), 0f);
            // The rim stroke never drops below 0.8 px on small screens.
            RenderUtil.addOutline(rims, left, top, size, size * 1.1f, d.radius, Math.max(0.8f, k),
                    argb(0xFFFFFF, 0.1f * a));

            float spec = d.radius * 0.45f;
            RenderUtil.addRect(glints, left + d.radius * 0.4f, top + d.radius * 0.35f,
                    spec, spec, spec / 2f,
                    argb(0xFFFFFF, 0.28f * a),
                    argb(0xFFFFFF, 0.28f * a), 0f);
        }
        trails.submit(context);
        bodies.submit(context);
        rims.submit(context);
        glints.submit(context);
    }
}
