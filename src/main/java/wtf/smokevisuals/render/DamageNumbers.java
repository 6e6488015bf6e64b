/*
 * Shows floating damage and heal numbers that rise and fade above entities. add() records each hit
 * with a jittered world position, the formatted text, a random side drift and its spawn time.
 * render() runs every frame: it projects each entry through ScenePass's view and projection, drops
 * expired or off-screen ones, and draws the text with a pop-in, an upward rise, a sideways drift
 * and a fade. Each number is drawn as four offset outline copies followed by the coloured fill.
 */
package wtf.smokevisuals.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.util.Anim;

/**
 * Floating damage numbers that pop above struck entities and drift upward as they fade.
 */
public final class DamageNumbers {
	/**
	 * Each entry's progress t is its age divided by 1500 ms; an entry is removed once t reaches 1.
	 */
	private static final long LIFE_MS = 1500;
	private static final int HEAL = 0xff5aff8a, OUTLINE = 0;
	/**
	 * Once 64 entries exist, the oldest (index 0) is dropped before a new one is added.
	 */
	private static final int MAX = 64;
	private static final float CAP = 9;
	private static final List<Entry> LIST = new ArrayList<>();

	/**
	 * Scratch objects shared by all entries and rebuilt on every render call.
	 */
	private static final Matrix4f VIEW_PROJECTION = new Matrix4f();
	private static final Vector4f POINT = new Vector4f();

	private record Entry(double x, double y, double z, String text, float amount, boolean heal, float side, long born) {
	}

	private DamageNumbers() {
	}

	public static void clear() {
		LIST.clear();
	}

	public static void add(class_1309 entity, float amount, boolean heal) {
		if (LIST.size() >= MAX) LIST.remove(0);
		// Amounts of 10 or more are rounded, so 12.6 shows "13"; smaller amounts keep one decimal
		// with ".0" stripped, so 4.0 shows "4" and 4.5 shows "4.5".
		String number = amount >= 10 ? String.valueOf(Math.round(amount)) : String.format(Locale.ROOT, "%.1f", amount).replace(".0", "");
		// The random offset covers ±30% of the entity's width on X and Z.
		double spread = entity.method_17681() * 0.6;
		double x = entity.method_23317() + (Math.random() - 0.5) * spread;
		double z = entity.method_23321() + (Math.random() - 0.5) * spread;
		// Starts at 95% of the entity's height, plus up to 0.15 extra.
		double y = entity.method_23318() + entity.method_17682() * 0.95 + Math.random() * 0.15;
		// Random value from -1 to 1 that scales a sideways drift of up to 22 pixels.
		float side = (float) (Math.random() * 2 - 1);
		LIST.add(new Entry(x, y, z, heal ? "+" + number : number, amount, heal, side, System.currentTimeMillis()));
	}

	/**
	 * Tint steps by damage amount, plus a bolder weight for big hits.
	 */
	private static int tint(Entry e) {
		if (e.heal()) return HEAL;
		// Red from 8, orange from 5 and yellow from 2.5; for example, a 6 damage hit is orange.
		if (e.amount() >= 8) return 0xffff3b3b;
		if (e.amount() >= 5) return 0xffff8a3d;
		if (e.amount() >= 2.5f) return 0xffffd34d;
		return 0xffffffff;
	}

	private static float weight(Entry e) {
		if (e.heal()) return 1.0F;
		// Size multiplier: 9 damage gives 1.35, 6 gives 1.18, and anything below 5 or any heal
		// gives 1.
		return e.amount() >= 8 ? 1.35f : e.amount() >= 5 ? 1.18f : 1.0f;
	}

	public static void render(class_332 context) {
		// Disabling the feature also drops pending entries, so they do not reappear when it is
		// turned back on.
		if (LIST.isEmpty() || !Features.damageNumbersEnabled()) {
			LIST.clear();
			return;
		}
		class_310 mc = class_310.method_1551();
		if (mc.field_1773 == null || mc.field_1773.method_19418() == null) return;
		MsdfFont font = Fonts.BOLD.get();
		class_243 camera = mc.field_1773.method_19418().method_71156();
		VIEW_PROJECTION.set(ScenePass.projection()).mul(ScenePass.view());
		int width = context.method_51421(), height = context.method_51443();
		float userScale = Features.damageNumbersSize();
		long now = System.currentTimeMillis();
		for (var iterator = LIST.iterator(); iterator.hasNext(); ) {
			Entry e = iterator.next();
			float t = (now - e.born()) / (float) LIFE_MS;
			if (t >= 1) {
				iterator.remove();
				continue;
			}
			double rx = e.x() - camera.field_1352;
			// Rises one block over the entry's lifetime, eased out cubically.
			double ry = e.y() + 1.0 * Anim.easeOutCubic(t) - camera.field_1351;
			double rz = e.z() - camera.field_1350;
			POINT.set((float) rx, (float) ry, (float) rz, 1).mul(VIEW_PROJECTION);
			// Skips points behind the camera or too close to the near plane.
			if (POINT.w <= 0.05f) continue;
			float sx = (POINT.x / POINT.w * 0.5f + 0.5f) * width + e.side() * 22 * Anim.easeOutCubic(t);
			// Converts normalized device coordinates to pixels, flipping Y so that screen Y grows
			// downward.
			float sy = (0.5f - POINT.y / POINT.w * 0.5f) * height;
			// Allows 80 px of horizontal and 40 px of vertical margin before culling.
			if (sx < -80 || sx > width + 80 || sy < -40 || sy > height + 40) continue;
			float distance = (float) Math.sqrt(rx * rx + ry * ry + rz * rz);
			// The factor is 12 / distance clamped to 0.8–2.2: at 6 blocks it is 2, and at 20
			// blocks the 0.6 result is raised to 0.8.
			float perspective = class_3532.method_15363(12 / Math.max(distance, 1), 0.8F, 2.2F);
			// During the first 20% of its life, the number grows from 0.35 to full size with an
			// overshoot.
			float pop = t < 0.2f ? 0.35F + 0.65F * Anim.easeOutBack(t / 0.2f) : 1;
			// Dividing by CAP_HEIGHT makes the capital height CAP pixels times the other factors.
			float size = CAP * perspective * pop * weight(e) * userScale / MsdfRenderer.CAP_HEIGHT;
			// Fully opaque until the last 30% of life; at t = 0.85 alpha is 255 × 0.5, which
			// rounds to 128.
			int alpha = Math.round(255 * Anim.clamp01((1 - t) / 0.3f));
			int color = (alpha << 24) | (tint(e) & 0xffffff);
			// The outline uses 70% of the fill's alpha.
			int outline = ((alpha * 7 / 10) << 24) | (OUTLINE & 0xffffff);
			// The outline offset is 9% of the size, but at least 1 pixel.
			float edge = Math.max(1.0F, size * 0.09F);
			float x = sx - MsdfRenderer.width(font, e.text(), size) / 2;
			// The four offset copies form the outline; the fill is drawn last so it sits on top.
			MsdfRenderer.drawBaseline(context, font, e.text(), x - edge, sy, size, outline);
			MsdfRenderer.drawBaseline(context, font, e.text(), x + edge, sy, size, outline);
			MsdfRenderer.drawBaseline(context, font, e.text(), x, sy - edge, size, outline);
			MsdfRenderer.drawBaseline(context, font, e.text(), x, sy + edge, size, outline);
			MsdfRenderer.drawBaseline(context, font, e.text(), x, sy, size, color);
		}
	}
}
