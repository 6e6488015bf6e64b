/*
 * Draws a fixed-position watermark built from rounded pills: row A holds an icon and the name, an
 * optional row B beside it shows user, fps, ping and time, and an optional row C shows
 * coordinates, speed and tps. Each row is rebuilt on every call as a list of Seg records, each
 * pairing an unscaled content width with a painter lambda. pillWidth sums paddings and contents,
 * and drawPill walks the same list and advances x by the same sums, so painted positions match the
 * measured width. x, y, width and height rebuild the rows to size and place the element from the
 * bound module's mode and sub-mode. render first advances the fps roll and the smoothed speed,
 * then paints.
 */
package wtf.smokevisuals.hud.impl;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_746;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.clickgui.SubSetting;
import wtf.smokevisuals.feature.Ping;
import wtf.smokevisuals.feature.Tps;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.hud.DesignSpec;
import wtf.smokevisuals.hud.HudElement;
import wtf.smokevisuals.mixin.BossBarHudAccessor;
import wtf.smokevisuals.render.Icons;
import wtf.smokevisuals.render.PanelBlur;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

public class WatermarkHud extends HudElement {

	private static final String NAME = "SmokeVisuals";

	/**
	 * fpsShown is the fps string on screen and fpsPrev the one it replaced; fpsPrev stays empty
	 * until the first change, and an empty fpsPrev turns the roll animation off.
	 */
	private String fpsShown = "";
	private String fpsPrev = "";
	/**
	 * roll runs from 0 to 1 after each fps change; rollDir is 1 when the new value is at least the
	 * old one and -1 otherwise.
	 */
	private final Anim roll = new Anim(1f, 9f);
	private int rollDir = 1;

	private static final float PILL_H = 26.5f;
	private static final float PILL_R = 10f;
	private static final float ROW_GAP = 4f;

	private static final float PILL_GAP = 3.5f;
	private static final float PAD_EDGE = 10.5f;
	private static final float PAD_SEG = 10f;
	private static final float PAD_END = 9.5f;
	private static final float ICON = 8f, ICON_GAP = 4.5f;
	private static final float BASE = 16f;
	private static final int FILL = DesignSpec.PANEL, DIVIDER = 0x07ffffff;
	private static final int ICON_COLOR = 0xff7a96dc;
	private static final int UNIT_COLOR = 0xffbdbdbe;

	public WatermarkHud() {
		super("watermark", "Watermark", 0.0995f, 0.2292f);
	}

	private MsdfFont nameFont() { return Fonts.MEDIUM.get(); }
	private MsdfFont valueFont() { return Fonts.MEDIUM.get(); }
	private MsdfFont unitFont() { return Fonts.MEDIUM.get(); }

	private static float w(MsdfFont f, String s, float sizePx) { return MsdfRenderer.width(f, s, sizePx); }

	/**
	 * Acts only when the fps string differs from the shown one. The first value arrives with
	 * fpsPrev empty, so roll is snapped to 1 and nothing animates; later changes snap to 0 and aim
	 * at 1. Example: "58" then "61" gives fpsPrev "58" and rollDir 1.
	 */
	private void syncFps() {
		String now = fps();
		if (now.equals(fpsShown)) return;
		fpsPrev = fpsShown;
		fpsShown = now;
		rollDir = parse(now) >= parse(fpsPrev) ? 1 : -1;
		roll.snap(fpsPrev.isEmpty() ? 1f : 0f);
		roll.set(1f);
	}

	/**
	 * Non-numeric text, including the initial empty string, parses as 0, so the first value counts
	 * as rising.
	 */
	private static int parse(String s) { try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; } }

	/**
	 * Eases between the old and new string widths so the segment and its "fps" unit slide instead
	 * of jumping. Example: old width 10, new 15, eased t 0.5 gives 12.5.
	 */
	private float fpsWidth() {
		float next = w(valueFont(), fpsShown, valueSize());
		if (fpsPrev.isEmpty()) return next;
		float prev = w(valueFont(), fpsPrev, valueSize());
		float t = Anim.easeOutCubic(roll.value());
		return prev + (next - prev) * t;
	}

	private String nick() { return mc.method_1548().method_1676(); }

	/**
	 * Sizes are unscaled; widths are measured at them and go through DesignSpec.px only when
	 * drawing or placing.
	 */
	private float valueSize() { return 7.603599f; }
	private float unitSize() { return valueSize() * 0.9f; }

	private float vw(String s) { return w(valueFont(), s, valueSize()); }
	private float uw(String s) { return w(unitFont(), s, unitSize()); }

	public final SubSetting showUser = new SubSetting("User", "Your nickname", true);
	public final SubSetting showFps = new SubSetting("FPS", "Frames per second", true);
	public final SubSetting showPing = new SubSetting("Ping", "Latency to the server", true);
	public final SubSetting showTime = new SubSetting("Time", "Current time", false);
	public final SubSetting showCoords = new SubSetting("Coordinates", "Your position", true);
	public final SubSetting showSpeed = new SubSetting("Speed", "Blocks per second", true);
	public final SubSetting showTps = new SubSetting("TPS", "Server ticks per second", true);

	/**
	 * Returned in the same order as the segments appear across rows B and C.
	 */
	public List<SubSetting> options() {
		return List.of(showUser, showFps, showPing, showTime, showCoords, showSpeed, showTps);
	}

	private static final float COORD_GAP = 4f;

	private String time() { return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")); }

	private String tps() { return String.format(Locale.ROOT, "%.1f", Tps.value()); }

	/**
	 * Math.floor before the int cast makes negatives round down, so -0.3 shows as -1, not 0.
	 */
	private String[] coords() {
		if (mc.field_1724 == null) return new String[] {"0", "0", "0"};
		return new String[] {
				String.valueOf((int) Math.floor(mc.field_1724.method_23317())),
				String.valueOf((int) Math.floor(mc.field_1724.method_23318())),
				String.valueOf((int) Math.floor(mc.field_1724.method_23321()))
		};
	}

	/**
	 * Sums three key/value pairs plus the two COORD_GAPs between them, matching the advances of
	 * the rowC painter.
	 */
	private float coordsWidth() {
		String[] c = coords();
		String[] keys = {"x", "y", "z"};
		float w = 0;
		for (int i = 0; i < 3; i++) w += uw(keys[i]) + vw(c[i]);
		return w + COORD_GAP * 2;
	}

	private double speed;
	private double lastX, lastZ;
	private long lastNanos;
	private class_746 lastPlayer;

	/**
	 * Measures horizontal speed only, from x and z, in blocks per second of wall-clock time.
	 */
	private void updateSpeed() {
		if (mc.field_1724 == null) { speed = 0; return; }
		long now = System.nanoTime();
		double x = mc.field_1724.method_23317(), z = mc.field_1724.method_23321();
		// The first sample, and the first of a new player entity (another world or dimension), only
		// records a position and time. No speed exists yet.
		if (lastPlayer != mc.field_1724) { lastNanos = now; lastX = x; lastZ = z; lastPlayer = mc.field_1724; speed = 0; return; }
		double dt = (now - lastNanos) / 1e9;
		// Samples under 50 ms apart are skipped without moving the stored position, so the next
		// distance covers the whole interval.
		if (dt < 0.05) return;
		double raw = Math.hypot(x - lastX, z - lastZ) / dt;
		// Moves speed halfway toward the new reading: speed 4 and raw 6 give 5.
		speed += (raw - speed) * 0.5;
		lastNanos = now;
		lastX = x;
		lastZ = z;
	}

	/**
	 * Halving never reaches exactly zero, so values under 0.05 are shown as 0.0.
	 */
	private String bps() { return String.format(Locale.ROOT, "%.1f", speed < 0.05 ? 0 : speed); }

	/**
	 * Receives the segment's content x after its left padding, the pill top, the shared baseline
	 * and the frame delta.
	 */
	private interface Painter { void paint(class_332 g, float x, float y, float baseline, float dt); }

	/**
	 * content is the unscaled inner width; logo adds 0.5 to the right padding when the segment is
	 * not last.
	 */
	private record Seg(float content, boolean logo, Painter painter) {}

	private float left(int i) { return i == 0 ? PAD_EDGE : PAD_SEG; }

	/**
	 * The last segment takes the row's own pad; others take PAD_END. Example for row A: the icon
	 * spans 10.5 + 8 + 10, then the name spans 10 + its width + 9.5.
	 */
	private float right(List<Seg> segs, int i, float pad) {
		if (i == segs.size() - 1) return pad;
		return PAD_END + (segs.get(i).logo() ? 0.5f : 0f);
	}

	private float pillWidth(List<Seg> segs, float pad) {
		float w = 0;
		for (int i = 0; i < segs.size(); i++) w += left(i) + segs.get(i).content() + right(segs, i, pad);
		return w;
	}

	private List<Seg> rowA() {
		List<Seg> segs = new ArrayList<>();
		// Row A ignores the settings, so it always has exactly two segments.
		segs.add(new Seg(ICON, true, (g, x, y, b, dt) -> icon(g, Icons.D_NS_CLOUD, x, y, ICON)));
		segs.add(new Seg(vw(NAME), false, (g, x, y, b, dt) -> value(g, NAME, x, b)));
		return segs;
	}

	private List<Seg> rowB() {
		List<Seg> segs = new ArrayList<>();
		if (showUser.isEnabled()) segs.add(new Seg(ICON + ICON_GAP + vw(nick()), false, (g, x, y, b, dt) -> {
			icon(g, Icons.D_NS_USER, x, y, ICON);
			value(g, nick(), x + DesignSpec.px(ICON + ICON_GAP), b);
		}));
		// Uses the animated fpsWidth plus a one-unit gap before "fps", so this segment's width
		// changes during a roll.
		if (showFps.isEnabled()) segs.add(new Seg(ICON + ICON_GAP + fpsWidth() + 1 + uw("fps"), false, (g, x, y, b, dt) -> {
			icon(g, Icons.D_NS_MONITOR, x, y, ICON);
			float cx = x + DesignSpec.px(ICON + ICON_GAP);
			drawFps(g, cx, b, dt);
			unit(g, "fps", cx + DesignSpec.px(fpsWidth() + 1), b);
		}));
		if (showPing.isEnabled()) segs.add(new Seg(ICON + ICON_GAP + vw(ping()) + 1 + uw("ms"), false, (g, x, y, b, dt) -> {
			icon(g, Icons.D_NS_CLOUD, x, y, ICON);
			float cx = x + DesignSpec.px(ICON + ICON_GAP);
			value(g, ping(), cx, b);
			unit(g, "ms", cx + DesignSpec.px(vw(ping()) + 1), b);
		}));
		// Sized by the fixed "00:00:00" template rather than the live time string.
		if (showTime.isEnabled()) segs.add(new Seg(ICON + ICON_GAP + vw("00:00:00"), false, (g, x, y, b, dt) -> {
			icon(g, Icons.D_NS_CLOCK, x, y, ICON);
			value(g, time(), x + DesignSpec.px(ICON + ICON_GAP), b);
		}));
		return segs;
	}

	private List<Seg> rowC() {
		List<Seg> segs = new ArrayList<>();
		// Draws each key as a unit, then its value, advancing by the same widths coordsWidth adds
		// up.
		if (showCoords.isEnabled()) segs.add(new Seg(ICON + ICON_GAP + coordsWidth(), false, (g, x, y, b, dt) -> {
			icon(g, Icons.D_NS_COORDS, x, y, ICON);
			float cx = x + DesignSpec.px(ICON + ICON_GAP);
			String[] v = coords();
			String[] k = {"x", "y", "z"};
			for (int i = 0; i < 3; i++) {
				unit(g, k[i], cx, b);
				cx += DesignSpec.px(uw(k[i]));
				value(g, v[i], cx, b);
				cx += DesignSpec.px(vw(v[i]) + COORD_GAP);
			}
		}));
		if (showSpeed.isEnabled()) segs.add(new Seg(ICON + ICON_GAP + vw(bps()) + 1 + uw("bps"), false, (g, x, y, b, dt) -> {
			icon(g, Icons.D_NS_BPS, x, y, ICON);
			float cx = x + DesignSpec.px(ICON + ICON_GAP);
			value(g, bps(), cx, b);
			unit(g, "bps", cx + DesignSpec.px(vw(bps()) + 1), b);
		}));
		if (showTps.isEnabled()) segs.add(new Seg(ICON + ICON_GAP + vw(tps()) + 1 + uw("tps"), false, (g, x, y, b, dt) -> {
			icon(g, Icons.D_NS_TPS, x, y, ICON);
			float cx = x + DesignSpec.px(ICON + ICON_GAP);
			value(g, tps(), cx, b);
			unit(g, "tps", cx + DesignSpec.px(vw(tps()) + 1), b);
		}));
		return segs;
	}

	/**
	 * Right padding of the last segment in rows A, B and C.
	 */
	private static final float LAST_A = 9.5f, LAST_B = 10.5f, LAST_C = 9.5f;

	/**
	 * Row A plus PILL_GAP plus row B, or row A alone when row B is empty.
	 */
	private float rowWidth() {
		List<Seg> b = rowB();
		float w = pillWidth(rowA(), LAST_A);
		return b.isEmpty() ? w : w + PILL_GAP + pillWidth(b, LAST_B);
	}

	/**
	 * Set through bind; while null, position and infoPosition both read 0.
	 */
	private wtf.smokevisuals.clickgui.Module module;

	public void bind(wtf.smokevisuals.clickgui.Module module) { this.module = module; }

	private final Anim chatLift = new Anim(0f, 14f);

	/**
	 * From x(): 0 is left, 1 is centered, 2 is right.
	 */
	private int position() { return module == null ? 0 : module.mode(); }
	/**
	 * From render: 0 stacks row C under the others, 1 anchors it bottom-left, 2 bottom-right. A
	 * centered watermark with sub-mode 0 maps to 1, so it never stacks row C.
	 */
	private int infoPosition() {
		int m = module == null ? 0 : module.subMode();
		return position() == 1 && m == 0 ? 1 : m;
	}

	/**
	 * Reads the bar list through a mixin accessor; returns 0 when field_1705 or its method_1740
	 * result is null.
	 */
	private int bossBars() {
		if (mc.field_1705 == null || mc.field_1705.method_1740() == null) return 0;
		return ((BossBarHudAccessor) mc.field_1705.method_1740()).smokevisuals$bossBars().size();
	}

	private static float margin() { return DesignSpec.px(6); }

	/**
	 * The element is forced on: setEnabled ignores its argument, and dragging is off because x and
	 * y are computed.
	 */
	@Override public boolean isEnabled() { return true; }
	@Override public void setEnabled(boolean enabled) { super.setEnabled(true); }
	@Override public boolean draggable() { return false; }

	/**
	 * Rounded so the pills start on whole pixels.
	 */
	@Override public float x() {
		float w = width();
		float bx = switch (position()) {
			case 1 -> (screenWidth() - w) / 2f;
			case 2 -> screenWidth() - w - margin();
			default -> margin();
		};
		return Math.round(bx);
	}

	@Override public float y() {
		if (position() == 1) {
			int n = bossBars();
			// Only a centered watermark moves below boss bars: with 2 bars and margin m, y is
			// round(50 + m / 2).
			if (n > 0) return Math.round(12 + 19 * n + margin() / 2);
		}
		return Math.round(margin());
	}

	/**
	 * Calls syncFps first so the measured fps width uses the current value; row C counts toward
	 * the width only when stacked.
	 */
	@Override public float width() {
		syncFps();
		List<Seg> rc = rowC();
		float information = !rc.isEmpty() && infoPosition() == 0 ? pillWidth(rc, LAST_C) : 0;
		return DesignSpec.px(Math.max(rowWidth(), information));
	}

	/**
	 * Two pills plus ROW_GAP when row C is stacked, otherwise one pill.
	 */
	@Override public float height() {
		boolean appended = !rowC().isEmpty() && infoPosition() == 0;
		return DesignSpec.px(appended ? PILL_H * 2 + ROW_GAP : PILL_H);
	}

	private void pill(class_332 g, float x, float y, float w) {
		RenderUtil.drawRoundedRect(g, x, y, DesignSpec.px(w), DesignSpec.px(PILL_H), Radius.all(DesignSpec.px(PILL_R)), FILL);
	}

	private void divider(class_332 g, float x, float y) {
		RenderUtil.drawRoundedRect(g, x, y + DesignSpec.px(0.5f), DesignSpec.px(0.5f), DesignSpec.px(PILL_H - 1), Radius.ZERO, DIVIDER);
	}

	private void icon(class_332 g, String glyph, float x, float y, float size) {
		float cell = DesignSpec.px(size);
		float scale = cell * 56f / 36f;
		float cx = x + cell / 2f - scale / 2f;
		float cy = y + DesignSpec.px(PILL_H) / 2f - scale / 2f;
		Icons.drawDesign(g, glyph, cx, cy, scale, scale, ICON_COLOR);
	}

	private void value(class_332 g, String s, float x, float baseline) {
		MsdfRenderer.drawBaseline(g, valueFont(), s, x, baseline, DesignSpec.px(valueSize()), -1);
	}

	private void unit(class_332 g, String s, float x, float baseline) {
		MsdfRenderer.drawBaseline(g, unitFont(), s, x, baseline, DesignSpec.px(unitSize()), UNIT_COLOR);
	}

	private void drawPill(class_332 g, float x, float y, List<Seg> segs, float pad, float baseline, float dt, boolean pill) {
		float w = pillWidth(segs, pad);
		// The row A pill draws its fill and a second rounded rect over it, with PanelBlur.manual
		// set only around those two draws.
		if (pill) {
			PanelBlur.manual = true;
			pill(g, x, y, w);
			RenderUtil.drawRoundedRect(g, x, y, DesignSpec.px(w), DesignSpec.px(PILL_H), Radius.all(DesignSpec.px(PILL_R)), 0xf2110e0f);
			PanelBlur.manual = false;
		} else {
			pill(g, x, y, w);
		}
		float sx = x;
		for (int i = 0; i < segs.size(); i++) {
			// A divider sits at the left edge of every segment after the first.
			if (i > 0) divider(g, sx, y);
			Seg s = segs.get(i);
			s.painter().paint(g, sx + DesignSpec.px(left(i)), y, baseline, dt);
			// Advances by the same sums pillWidth uses, so the last segment ends exactly at the
			// pill width.
			sx += DesignSpec.px(left(i) + s.content() + right(segs, i, pad));
		}
	}

	@Override
	public void render(class_332 g, float x, float y, float dt) {
		// syncFps runs before roll.update so a new change snaps roll to 0 before this frame
		// advances it.
		syncFps();
		roll.update(dt);
		updateSpeed();

		float baseline = y + DesignSpec.px(BASE);
		List<Seg> ra = rowA();
		drawPill(g, x, y, ra, LAST_A, baseline, dt, true);
		List<Seg> rb = rowB();
		if (!rb.isEmpty()) {
			// Row B starts after row A's width plus PILL_GAP.
			drawPill(g, x + DesignSpec.px(pillWidth(ra, LAST_A) + PILL_GAP), y, rb, LAST_B, baseline, dt, false);
		}
		List<Seg> rc = rowC();
		if (!rc.isEmpty()) {
			float cw = DesignSpec.px(pillWidth(rc, LAST_C));
			// Stacked row C sits one pill height plus ROW_GAP below, matching height().
			float ox = x, oy = y + DesignSpec.px(PILL_H + ROW_GAP);
			if (infoPosition() == 1) {
				// chatLift eases toward 1 while field_1755 is a class_408, raising the pill by up
				// to 16 minus the margin, never below 0.
				chatLift.set(mc.field_1755 instanceof class_408 ? 1f : 0f);
				float lift = chatLift.update(dt) * Math.max(0f, 16 - margin());
				ox = margin();
				oy = screenHeight() - DesignSpec.px(PILL_H) - margin() - lift;
			} else if (infoPosition() == 2) {
				// The bottom-right case needs row C's scaled width cw to right-align.
				ox = screenWidth() - cw - margin();
				oy = screenHeight() - DesignSpec.px(PILL_H) - margin();
			}
			// Row C's baseline sits half a unit above BASE.
			drawPill(g, ox, oy, rc, LAST_C, oy + DesignSpec.px(BASE - 0.5f), dt, false);
		}
	}

	// Changed digits roll in vertically while the previous ones roll out and fade.
	private void drawFps(class_332 g, float x, float baseline, float dt) {
		// Digits are compared right-aligned, so "99" to "100" rolls all three new digits ('1'
		// pairs with nothing) and the old "99" rolls out, while "58" to "59" rolls only the last
		// digit.
		float t = Anim.easeOutCubic(roll.value());
		float fontPx = DesignSpec.px(valueSize());
		float rollDistance = fontPx * 0.9f;
		MsdfFont f = valueFont();
		float maxW = DesignSpec.px(Math.max(w(f, fpsShown, valueSize()), w(f, fpsPrev, valueSize())));
		// The rectangle spans one font size above the baseline to a quarter below, 1 px wider than
		// the wider of the old and new strings on each side; method_44380 closes it at the end.
		g.method_44379((int) Math.floor(x - 1), (int) Math.floor(baseline - fontPx),
				(int) Math.ceil(x + maxW + 1), (int) Math.ceil(baseline + fontPx * 0.25f));
		boolean rolling = t < 1f && !fpsPrev.isEmpty();
		int n = fpsShown.length();
		int m = fpsPrev.length();
		for (int i = 0; i < n; i++) {
			char c = fpsShown.charAt(i);
			int fromRight = n - 1 - i;
			char pc = fromRight < m ? fpsPrev.charAt(m - 1 - fromRight) : 0;
			boolean changing = rolling && c != pc;
			// Each character is placed at the measured width of the prefix before it.
			float cx = x + DesignSpec.px(w(f, fpsShown.substring(0, i), valueSize()));
			// A changed digit starts rollDistance away in the rollDir direction and settles on the
			// baseline as t reaches 1. The old digit below moves the opposite way and fades out.
			float oy = changing ? (1f - t) * rollDistance * rollDir : 0f;
			// Changed digits fade in with t while unchanged ones stay opaque.
			int color = changing ? Theme.alpha(-1, t) : -1;
			MsdfRenderer.drawBaseline(g, f, String.valueOf(c), cx, baseline + oy, fontPx, color);
		}
		if (rolling) {
			for (int i = 0; i < m; i++) {
				char c = fpsPrev.charAt(i);
				int fromRight = m - 1 - i;
				char nc = fromRight < n ? fpsShown.charAt(n - 1 - fromRight) : 0;
				// Old digits that match the new digit in the same right-aligned slot are skipped,
				// since the new one already covers them.
				if (c == nc) continue;
				float cx = x + DesignSpec.px(w(f, fpsPrev.substring(0, i), valueSize()));
				float oy = -t * rollDistance * rollDir;
				MsdfRenderer.drawBaseline(g, f, String.valueOf(c), cx, baseline + oy, fontPx, Theme.alpha(-1, 1f - t));
			}
		}
		g.method_44380();
	}

	/**
	 * Draws value, gap, then unit in DesignSpec.GREY, and returns the x just past the unit.
	 */
	private float drawValue(class_332 g, String value, String unit, float gap, float x, float baseline) {
		MsdfRenderer.drawBaseline(g, valueFont(), value, x, baseline, DesignSpec.px(valueSize()), -1);
		x += DesignSpec.px(w(valueFont(), value, valueSize()) + gap);
		MsdfRenderer.drawBaseline(g, unitFont(), unit, x, baseline, DesignSpec.px(unitSize()), DesignSpec.GREY);
		return x + DesignSpec.px(w(unitFont(), unit, unitSize()));
	}

	private String fps() { return String.valueOf(mc.method_47599()); }

	/**
	 * Prefers a positive Ping.millis; otherwise reads method_2959 from the handler's entry for
	 * field_1724's method_5667, with 0 when the handler, field_1724 or the entry is missing.
	 */
	private String ping() {
		class_634 handler = mc.method_1562();
		if (handler == null || mc.field_1724 == null) return "0";
		int direct = Ping.millis();
		if (direct > 0) return String.valueOf(direct);
		class_640 e = handler.method_2871(mc.field_1724.method_5667());
		return String.valueOf(e == null ? 0 : e.method_2959());
	}
}
