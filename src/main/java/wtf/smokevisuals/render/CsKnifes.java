/*
 * Loads each Counter-Strike knife model on first use from bundled resources and renders it.
 * model() turns the geometry JSON into a flat array of textured quad vertices, registers the PNG
 * as a texture, and reads the display transform and the "knife_and_right" animation tracks. Each
 * result is cached in MODELS, and each failure is recorded in FAILED so it is never retried.
 * method_65694 draws the animated skeleton in the two first-person modes and the flat mesh in
 * every other mode. animate() and resetEquipAnimation share static timing state (equippedModel,
 * equippedAt and the inspect fields) across frames.
 */
package wtf.smokevisuals.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.floats.FloatArrayList;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10515;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Vector3f;
import org.joml.Vector3fc;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.SmokeVisualsClient;
import wtf.smokevisuals.feature.Features;

/**
 * Counter-Strike knives. Every model ships inside the jar as raw polygon data (positions, UVs and
 * face corners — Bedrock .geo.json) and is built into quads here (triangles repeat their last
 * corner), textured, and posed by each knife's bundled display and animation files. The
 * animations are read from each model's "knife_and_right" bone.
 */
public final class CsKnifes implements class_10515<Integer> {
	/**
	 * Optional hook set through setArmRenderer; renderAttachedArm does nothing while it is null.
	 */
	private static ArmRenderer armRenderer;

	public static void setArmRenderer(ArmRenderer renderer) {
		armRenderer = renderer;
	}

	static void renderAttachedArm(class_4587 matrices, class_11659 queue, int light) {
		if (armRenderer != null) armRenderer.render(matrices, queue, light);
	}

	public static final CsKnifes INSTANCE = new CsKnifes();
	/**
	 * The "selected" integer used throughout is an index into this array, and each id also names
	 * the four resource files of that knife, so reordering the array changes which number picks
	 * which knife.
	 */
	private static final String[] IDS = {"bayonet", "bowie", "butterfly", "canis", "cord", "css", "default_ct", "default_t",
		"falchion", "flip", "gut", "karambit", "kukri", "m9", "navaja", "outdoor", "push", "skeleton", "stiletto", "tactical",
		"talon", "ursus"};
	/**
	 * Lazily filled cache, parallel to IDS; model() fills a slot on the first successful load.
	 */
	private static final Model[] MODELS = new Model[IDS.length];
	/**
	 * Once a slot is true, model() returns null for that index without reading any resource again.
	 */
	private static final boolean[] FAILED = new boolean[IDS.length];
	/**
	 * Two opposite corners of a cube spanning -0.6 to 0.6 on each axis; method_72175 reports these
	 * same corners for every model.
	 */
	private static final Vector3fc[] BOUNDS = {new Vector3f(-0.6F, -0.6F, -0.6F), new Vector3f(0.6F, 0.6F, 0.6F)};

	private record Track(float[] times, float[][] values) {
		/**
		 * Interpolates each axis linearly between the keyframes around the given time; for times
		 * {0, 0.5} and values {0,0,0} and {10,0,0}, 0.25 s gives f = 0.5 and {5,0,0}. Times before
		 * the first key return the first value and times after the last key return the last value;
		 * these are the stored arrays themselves, not copies.
		 */
		float[] sample(float seconds) {
			if (times.length == 0) return new float[3];
			if (seconds <= times[0]) return values[0];
			for (int i = 1; i < times.length; i++) {
				if (seconds <= times[i]) {
					// The 0.0001 floor keeps two keys at the same time from dividing by zero.
					float f = (seconds - times[i - 1]) / Math.max(0.0001f, times[i] - times[i - 1]);
					float[] result = new float[3];
					for (int a = 0; a < 3; a++) result[a] = values[i - 1][a] + (values[i][a] - values[i - 1][a]) * f;
					return result;
				}
			}
			return values[values.length - 1];
		}
	}

	private record Animation(float length, Track rotation, Track position) {
	}

	/**
	 * quads holds 8 floats per vertex (x, y, z, u, v, nx, ny, nz) and 4 vertices per face. grip is
	 * the depth-axis offset in scaled units, and handX and handZ are in degrees.
	 */
	private record Model(float[] quads, class_2960 texture, CsKnifeSkeleton skeleton, float scale, float grip, float handX,
		float handZ, Animation idle, Animation draw, Animation attack, Animation inspect, float[] baseRotation, float[] basePosition) {
	}

	/**
	 * equippedAt is the nanoTime at which the current knife came out and drives the draw and idle
	 * clocks; inspectAt is the nanoTime of the last inspect key press.
	 */
	private static long equippedAt = System.nanoTime(), inspectAt;
	/**
	 * -1 matches no index, so the next first-person render treats any knife as newly equipped.
	 */
	private static int equippedModel = -1;
	/**
	 * Zero means no earlier frame, and animate() then uses a frame delta of zero.
	 */
	private static long lastFrameAt;

	private static float inspectTime;
	private static float inspectBlend;
	/**
	 * Key state from the previous frame, used to detect the press edge.
	 */
	private static boolean inspecting;

	private CsKnifes() {
	}

	/**
	 * Has the side effect of loading the model if it is not yet cached.
	 */
	public static boolean available(int selected) {
		return model(selected) != null;
	}

	public static boolean applies(class_1799 stack) {
		return Features.csKnifesEnabled() && (
			stack.method_31574(class_1802.field_8845)
				|| stack.method_31574(class_1802.field_8371)
				|| stack.method_31574(class_1802.field_8528)
				|| stack.method_31574(class_1802.field_8091)
				|| stack.method_31574(class_1802.field_61338)
				|| stack.method_31574(class_1802.field_8802)
				|| stack.method_31574(class_1802.field_22022)
		);
	}

	/**
	 * Resets the current skeleton and forgets the equipped index, so the next first-person render
	 * resets the skeleton and restarts the draw animation.
	 */
	public static void resetEquipAnimation() {
		if (equippedModel >= 0 && MODELS[equippedModel] != null) MODELS[equippedModel].skeleton().reset();
		equippedModel = -1;
		inspecting = false;
		inspectBlend = 0;
	}

	/**
	 * Turns a missing resource into an exception, so model()'s catch marks the knife as failed
	 * rather than passing null on.
	 */
	private static InputStream resource(String path) throws FileNotFoundException {
		InputStream stream = CsKnifes.class.getResourceAsStream("/assets/smokevisuals/cs_knifes/" + path);
		if (stream == null) throw new FileNotFoundException(path);
		return stream;
	}

	/**
	 * An out-of-range or failed index gives null and a cached index returns its model. Otherwise
	 * geometry, texture, animations and display are all loaded; any exception along the way marks
	 * the index failed, logs it and returns null.
	 */
	private static Model model(int selected) {
		if (selected < 0 || selected >= IDS.length || FAILED[selected]) return null;
		if (MODELS[selected] != null) return MODELS[selected];
		String name = IDS[selected];

		try {
			JsonObject root;
			try (InputStreamReader reader = new InputStreamReader(resource("geo_models/melee/" + name + "_geo.json"), StandardCharsets.UTF_8)) {
				// Only the first entry of "minecraft:geometry" is used.
				root = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
			}

			FloatArrayList vertices = new FloatArrayList();
			// Minimum x, y, z go in slots 0–2 and maximum x, y, z in slots 3–5; the infinities let
			// the first position set both sides.
			float[] bounds = {Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY};
			JsonArray bones = root.getAsJsonArray("bones");
			for (JsonElement boneElement : bones) {
				JsonObject bone = boneElement.getAsJsonObject();
				if (!bone.has("poly_mesh")) continue;
				JsonObject mesh = bone.getAsJsonObject("poly_mesh");
				JsonArray positions = mesh.getAsJsonArray("positions");
				JsonArray uvs = mesh.getAsJsonArray("uvs");
				// Bounds cover every listed position, including positions that no polygon uses.
				for (JsonElement positionElement : positions) {
					JsonArray p = positionElement.getAsJsonArray();
					for (int axis = 0; axis < 3; axis++) {
						float value = p.get(axis).getAsFloat();
						bounds[axis] = Math.min(bounds[axis], value);
						bounds[axis + 3] = Math.max(bounds[axis + 3], value);
					}
				}
				for (JsonElement polyElement : mesh.getAsJsonArray("polys")) {
					JsonArray poly = polyElement.getAsJsonArray();
					// Polygons with fewer than 3 or more than 4 corners are dropped.
					if (poly.size() < 3 || poly.size() > 4) continue;
					float[] normal = faceNormal(positions, poly);
					for (int c = 0; c < 4; c++) {
						// Every face emits exactly four vertices; for a triangle, min(c, 2) yields
						// corners 0, 1, 2, 2.
						JsonArray corner = poly.get(Math.min(c, poly.size() - 1)).getAsJsonArray(); // triangle: repeat last
						// A corner is read as [position index, uv index]; the normal is not read
						// from the corner but computed once per face.
						JsonArray p = positions.get(corner.get(0).getAsInt()).getAsJsonArray();
						JsonArray uv = uvs.get(corner.get(1).getAsInt()).getAsJsonArray();
						vertices.add(p.get(0).getAsFloat());
						vertices.add(p.get(1).getAsFloat());
						vertices.add(p.get(2).getAsFloat());
						vertices.add(uv.get(0).getAsFloat());
						vertices.add(uv.get(1).getAsFloat());
						vertices.add(normal[0]);
						vertices.add(normal[1]);
						vertices.add(normal[2]);
					}
				}
			}
			// A model with no usable face counts as a load failure through the catch below.
			if (vertices.isEmpty()) throw new IllegalArgumentException("No polygon mesh for " + name);

			// Recenter the mesh and scale it so the larger of its height and depth spans 1.25 units.
			float cx = (bounds[0] + bounds[3]) * 0.5f, cy = (bounds[1] + bounds[4]) * 0.5f;
			float cz = (bounds[2] + bounds[5]) * 0.5f;
			// Only height (Y) and depth (Z) set the scale, so X is not limited to 1.25. For
			// example, height 2 and depth 5 give extent 5 and scale 0.25.
			float extent = Math.max(bounds[4] - bounds[1], bounds[5] - bounds[2]);
			float scale = 1.25f / extent;
			float[] data = vertices.toFloatArray();
			// Only the first three floats of each 8-float vertex are moved; UVs and normals stay
			// as read.
			for (int i = 0; i < data.length; i += 8) {
				data[i] = (data[i] - cx) * scale;
				data[i + 1] = (data[i + 1] - cy) * scale;
				data[i + 2] = (data[i + 2] - cz) * scale;
			}

			byte[] png;
			try (InputStream stream = resource("textures/melee/" + name + "_uv.png")) {
				png = stream.readAllBytes();
			}
			class_1011 image = class_1011.method_49277(png);
			class_2960 texture = SmokeVisuals.id("cs_knifes/" + name);
			// Registers the decoded image under the id cs_knifes/<name>; render passes this id
			// back as model.texture().
			class_310.method_1551().method_1531().method_4616(texture, new class_1043(() -> "CS Knifes " + name, image));

			JsonObject animations;
			try (InputStreamReader reader = new InputStreamReader(resource("animations/melee/" + name + ".animation.json"), StandardCharsets.UTF_8)) {
				animations = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("animations");
			}

			// A missing animation name or bone gives null; a missing idle falls back to the attack
			// animation.
			Animation idle = animation(animations, "static_idle");
			Animation draw = animation(animations, "draw");
			Animation attack = animation(animations, "melee_1");
			Animation inspect = animation(animations, "inspect");
			if (idle == null) idle = attack;
			// The idle pose at time 0 is the base pose; animate() subtracts it, so the start of
			// idle adds no offset.
			float[] baseRotation = idle == null ? new float[3] : idle.rotation().sample(0);
			float[] basePosition = idle == null ? new float[3] : idle.position().sample(0);

			JsonObject display;
			try (InputStreamReader reader = new InputStreamReader(resource("display/melee/" + name + ".json"), StandardCharsets.UTF_8)) {
				display = JsonParser.parseReader(reader).getAsJsonObject();
			}
			// The hand rotation comes from each knife's bundled third-person right hand transform; the
			// grip sits 10% in from the end of the depth axis picked by the sign of its X rotation.
			JsonArray rotation = display.getAsJsonObject("transforms").getAsJsonObject("thirdperson_righthand").getAsJsonArray("rotation");
			float handX = rotation.get(0).getAsFloat();
			// For Z bounds -2 to 8 (depth 10), a negative handX puts the grip at -2 + 1 = -1 and
			// any other value at 8 - 1 = 7.
			float gripZ = handX < 0 ? bounds[2] + (bounds[5] - bounds[2]) * 0.1f : bounds[5] - (bounds[5] - bounds[2]) * 0.1f;
			float grip = (gripZ - cz) * scale;
			// The assignment caches the model and also returns it.
			return MODELS[selected] = new Model(data, texture, new CsKnifeSkeleton(root, animations), scale, grip, handX, rotation.get(2).getAsFloat(), idle, draw, attack, inspect, baseRotation, basePosition);
		} catch (Exception e) {
			FAILED[selected] = true;
			SmokeVisuals.LOGGER.warn("CS Knifes: can't load bundled model {}", name, e);
			return null;
		}
	}

	/**
	 * Returns null when the animation or its "knife_and_right" bone is missing; a missing
	 * "animation_length" defaults to 1 second.
	 */
	private static Animation animation(JsonObject animations, String name) {
		if (!animations.has(name)) return null;
		JsonObject animation = animations.getAsJsonObject(name);
		JsonObject bone = animation.getAsJsonObject("bones").getAsJsonObject("knife_and_right");
		if (bone == null) return null;
		float length = animation.has("animation_length") ? animation.get("animation_length").getAsFloat() : 1;
		return new Animation(length, track(bone, "rotation"), track(bone, "position"));
	}

	/**
	 * A missing channel gives an empty track, which samples as zeros. A bare array is one keyframe
	 * at time 0. An object's keys are parsed as times in seconds and kept in the object's
	 * iteration order, which sample() expects to be ascending.
	 */
	private static Track track(JsonObject bone, String channel) {
		JsonElement element = bone.get(channel);
		if (element == null) return new Track(new float[0], new float[0][3]);
		if (element.isJsonArray()) return new Track(new float[]{0}, new float[][]{vector(element.getAsJsonArray())});
		JsonObject frames = element.getAsJsonObject();
		float[] times = new float[frames.size()];
		float[][] values = new float[frames.size()][];
		int i = 0;
		for (Map.Entry<String, JsonElement> entry : frames.entrySet()) {
			times[i] = Float.parseFloat(entry.getKey());
			values[i++] = vector(entry.getValue().getAsJsonArray());
		}
		return new Track(times, values);
	}

	private static float[] vector(JsonArray array) {
		return new float[]{array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat()};
	}

	/**
	 * Cross product (b - a) × (c - a) of the first three corners; a near-zero result is left
	 * unnormalized rather than divided by a tiny length.
	 */
	private static float[] faceNormal(JsonArray positions, JsonArray poly) {
		float[] a = point(positions, poly, 0), b = point(positions, poly, 1), c = point(positions, poly, 2);
		Vector3f n = new Vector3f(b[0] - a[0], b[1] - a[1], b[2] - a[2]).cross(c[0] - a[0], c[1] - a[1], c[2] - a[2]);
		if (n.lengthSquared() > 1.0e-6f) n.normalize();
		return new float[]{n.x, n.y, n.z};
	}

	private static float[] point(JsonArray positions, JsonArray poly, int i) {
		JsonArray p = positions.get(poly.get(i).getAsJsonArray().get(0).getAsInt()).getAsJsonArray();
		return new float[]{p.get(0).getAsFloat(), p.get(1).getAsFloat(), p.get(2).getAsFloat()};
	}

	@Override
	public Integer method_65695(class_1799 stack) {
		// Returns 0 for every stack.
		return 0;
	}

	public void method_72175(Consumer<Vector3fc> sink) {
		for (Vector3fc vector : BOUNDS) sink.accept(vector);
	}

	@Override
	public void method_65694(Integer selected, class_811 mode, class_4587 matrices, class_11659 queue, int light, int overlay, boolean glint, int outlineColor) {
		// The first draw of a knife can trigger its full load here.
		Model model = model(selected);
		if (model == null) return;

		// First person draws the animated skeleton instead of the flat mesh.
		if (mode == class_811.field_4322 || mode == class_811.field_4321) {
			// Switching to a different knife resets its skeleton once before drawing.
			if (equippedModel != selected) {
				model.skeleton().reset();
				equippedModel = selected;
			}
			model.skeleton().render(matrices, queue, model.texture(), light);
			return;
		}

		// The method_22903 here is matched by method_22909 at the end, so none of these transforms
		// reach the caller.
		matrices.method_22903();
		// Moves the origin to the centre of the unit block the mesh is drawn in.
		matrices.method_46416(0.5f, 0.5f, 0.5f);
		boolean firstPerson = mode == class_811.field_4322 || mode == class_811.field_4321;
		if (firstPerson || mode == class_811.field_4320 || mode == class_811.field_4323) {
			// Hand modes use the knife's display X rotation followed by its Z rotation.
			matrices.method_22907(class_7833.field_40714.rotationDegrees(model.handX()));
			matrices.method_22907(class_7833.field_40718.rotationDegrees(model.handZ()));
			if (firstPerson) animate(model, selected, matrices);
			// Shift the knife so the hand holds its grip point.
			matrices.method_46416(0, 0, -model.grip());
		} else if (mode == class_811.field_4317 || mode == class_811.field_4319) {
			// Fixed angles for the two remaining modes in this branch; the branches below give one
			// other mode 30° about X and every other mode 90°.
			matrices.method_22907(class_7833.field_40714.rotationDegrees(65));
			matrices.method_22907(class_7833.field_40718.rotationDegrees(-35));
		} else if (mode == class_811.field_4318) {
			matrices.method_22907(class_7833.field_40714.rotationDegrees(30));
		} else {
			matrices.method_22907(class_7833.field_40714.rotationDegrees(90));
		}

		// Emits each 8-float vertex with colour -1, its UV, the overlay constant, the given light
		// and its normal; consecutive groups of four vertices form one quad.
		queue.method_73483(matrices, class_12249.method_76000(model.texture()), (entry, consumer) -> {
			float[] quads = model.quads();
			for (int i = 0; i < quads.length; i += 8)
				consumer.method_56824(entry, quads[i], quads[i + 1], quads[i + 2]).method_39415(-1)
					.method_22913(quads[i + 3], quads[i + 4]).method_22922(class_4608.field_21444)
					.method_60803(light).method_60831(entry, quads[i + 5], quads[i + 6], quads[i + 7]);
		});
		matrices.method_22909();
	}

	/**
	 * Applies the knife bone's own animations relative to the idle base pose: melee_1 while
	 * attacking, draw when the knife comes out, static_idle (looping) otherwise, blended toward
	 * inspect while the inspect key is held. Translations are scaled by the model's scale.
	 */
	private static void animate(Model model, int selected, class_4587 matrices) {
		long now = System.nanoTime();
		// Equipping a different knife restarts the draw clock and cancels any inspect blend.
		if (equippedModel != selected) {
			equippedModel = selected;
			equippedAt = now;
			inspecting = false;
			inspectBlend = 0;
		}
		// The frame delta is capped at 0.05 s, so a 0.2 s stall moves the inspect blend by only
		// 0.35 instead of jumping to its end.
		float frameSeconds = lastFrameAt == 0 ? 0 : Math.min(0.05f, (now - lastFrameAt) / 1_000_000_000f);
		lastFrameAt = now;
		float seconds = (now - equippedAt) / 1_000_000_000f;
		float[] rotation = null, position = null;
		float weight = 1;

		// Inspect only counts while no screen is open; the blend fades in while held and out when released.
		class_746 p = class_310.method_1551().field_1724;
		// Inspect needs a player, no open screen, a registered key that is held, and an inspect
		// animation.
		boolean inspectKey = p != null && class_310.method_1551().field_1755 == null
			&& SmokeVisualsClient.inspectKnifeKey != null && SmokeVisualsClient.inspectKnifeKey.method_1434()
			&& model.inspect() != null;
		// Restart the inspect timer on the press edge.
		if (inspectKey && !inspecting) inspectAt = now;
		if (inspectKey) inspectTime = (now - inspectAt) / 1_000_000_000f;
		inspecting = inspectKey;
		// A rate of 7 per second fades the blend fully in or out in about 0.14 s and keeps it
		// within 0–1.
		inspectBlend = Math.clamp(inspectBlend + frameSeconds * (inspectKey ? 7 : -7), 0, 1);

		// Attack takes priority. The phase (0–1) is scaled to the attack length, and the weight
		// ramps over the first and last 10%: phase 0.05 gives 0.5, phase 0.5 gives 1 and phase
		// 0.95 gives 0.5.
		if (p != null && p.field_6252 && model.attack() != null) {
			float phase = p.method_6055(1);
			float time = phase * model.attack().length();
			rotation = model.attack().rotation().sample(time);
			position = model.attack().position().sample(time);
			weight = Math.min(1, Math.min(phase * 10.0f, (1.0f - phase) * 10.0f));
		} else if (model.draw() != null && seconds < model.draw().length()) {
			rotation = model.draw().rotation().sample(seconds);
			position = model.draw().position().sample(seconds);
		} else if (model.idle() != null) {
			// Idle loops; the 0.1 s floor keeps the modulo away from zero or tiny lengths.
			float time = seconds % Math.max(0.1f, model.idle().length());
			rotation = model.idle().rotation().sample(time);
			position = model.idle().position().sample(time);
		} else {
			// With no track to play, no transform is applied at all.
			return;
		}
		// The arrays are cloned first because sample() can return a track's own keyframe arrays,
		// which blending in place would overwrite. Inspect never blends in during an attack swing.
		if (inspectBlend > 0 && model.inspect() != null && p != null && !p.field_6252) {
			rotation = rotation.clone();
			position = position.clone();
			float time = inspectTime % Math.max(0.1f, model.inspect().length());
			float[] inspectRotation = model.inspect().rotation().sample(time), inspectPosition = model.inspect().position().sample(time);
			for (int i = 0; i < 3; i++) {
				rotation[i] += (inspectRotation[i] - rotation[i]) * inspectBlend;
				position[i] += (inspectPosition[i] - position[i]) * inspectBlend;
			}
		}

		// Translations are halved on top of the model scale.
		float handScale = 0.5f;
		// Translates by the offset from the base pose times model scale, the 0.5 factor and the
		// attack weight, then rotates about X, Y and Z in that order.
		matrices.method_46416((position[0] - model.basePosition()[0]) * model.scale() * handScale * weight,
			(position[1] - model.basePosition()[1]) * model.scale() * handScale * weight,
			(position[2] - model.basePosition()[2]) * model.scale() * handScale * weight);
		matrices.method_22907(class_7833.field_40714.rotationDegrees((rotation[0] - model.baseRotation()[0]) * weight));
		matrices.method_22907(class_7833.field_40716.rotationDegrees((rotation[1] - model.baseRotation()[1]) * weight));
		matrices.method_22907(class_7833.field_40718.rotationDegrees((rotation[2] - model.baseRotation()[2]) * weight));
	}
	@FunctionalInterface
	public interface ArmRenderer {
		void render(class_4587 matrices, class_11659 queue, int light);
	}
}
