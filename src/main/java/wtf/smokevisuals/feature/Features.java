/*
 * Static accessors turn each feature Module's enabled flag, mode, sub-mode, sliders, toggle
 * options, colour and key bind into plain values for the rest of the client. Most accessors
 * null-check their field and fall back to a default when it is null or the requested index is past
 * the end of its list, so they can be called before the fields are set. Two private helpers,
 * number and option, do the bounds-checked slider and toggle lookups, and colour accessors fall
 * back to Theme.accent(). Besides the public fields, the only state is the fixed WORLD_TIMES
 * table.
 */
package wtf.smokevisuals.feature;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.clickgui.Module;

/**
 * Static accessors for the feature modules' settings.
 */
public final class Features {
    /**
     * Private constructor: the class is only a holder for static fields and accessors.
     */
    private Features() {}

    /**
     * Each field stays null until assigned, and the accessors below treat null as the default.
     * Freelook reads Features.freelook directly, but only after freelookEnabled() has returned
     * true, which already proves it non-null through short-circuiting.
     */
    public static Module csKnifes, fullBright, worldTime, blockHighlight,
            customFog, chinaHat,
            jumpCircles, clickPearl,
            noFriendDamage, swingAnimation,
            aspectRatio, predictions, clearWater, saturation, shulkerPreview,
            soundFilter, friendsHighlight, totemReminder, totemHotbar, damageNumbers, hitEffects, lowHealth, freelook,
            animations, itemPhysics, customSphere, itemScroller,
            motionBlur, othersCosmetics,
            removals, targetEsp, trails, bubbles, hitColor,
            optimizer,
            jerking,
            selfNameTags, noHurtCam,
            worldWeather;

    /**
     * Enabled checks follow one pattern: a null module counts as off, so the feature stays
     * inactive until its module exists.
     */
    public static boolean csKnifesEnabled() {
        return csKnifes != null && csKnifes.isEnabled();
    }

    /**
     * Mode index 0 is the fallback, so callers with a switch on the mode see their first case when
     * the module is missing.
     */
    public static int csKnifesMode() {
        return csKnifes == null ? 0 : csKnifes.mode();
    }

    public static boolean blockHighlightEnabled() {
        return blockHighlight != null && blockHighlight.isEnabled();
    }

    public static int blockHighlightMode() {
        return blockHighlight == null ? 0 : blockHighlight.mode();
    }

    /**
     * Sliders are read as percentages: a value of 40 gives 0.4, and a missing slider gives 100 /
     * 100 = 1.0 through number's fallback.
     */
    public static float blockHighlightStrength() {
        return number(blockHighlight, 0) / 100f;
    }

    public static float blockHighlightAlpha() {
        return number(blockHighlight, 1) / 100f;
    }

    /**
     * Returns 100 when the module is null or the index is at or past the slider count. Every call
     * in this file passes a non-negative constant or fixed index.
     */
    private static float number(Module module, int index) {
        if (module == null || index >= module.numbers().size()) return 100;
        return module.numbers().get(index).value();
    }

    /**
     * The colour option itself can be null even when the module exists; either case falls back to
     * the theme accent.
     */
    public static int blockHighlightColor() {
        return blockHighlight == null || blockHighlight.colorOption() == null
                ? Theme.accent() : blockHighlight.colorOption().color();
    }

    public static boolean customFogEnabled() {
        return customFog != null && customFog.isEnabled();
    }

    public static float customFogDistance() {
        // Unlike density, the distance is returned unscaled, so a missing slider yields 100 rather
        // than 1.
        return number(customFog, 0);
    }

    public static float customFogDensity() {
        return number(customFog, 1) / 100f;
    }

    public static int customFogColor() {
        return customFog == null || customFog.colorOption() == null
                ? Theme.accent() : customFog.colorOption().color();
    }

    public static boolean chinaHatEnabled() {
        return chinaHat != null && chinaHat.isEnabled();
    }

    public static int chinaHatColor() {
        return chinaHat == null || chinaHat.colorOption() == null
                ? Theme.accent() : chinaHat.colorOption().color();
    }

    public static boolean chinaHatShader() {
        // Mode 1 selects the shader variant; any other mode, or no module, means the plain one.
        return chinaHat != null && chinaHat.mode() == 1;
    }

    public static int chinaHatEffect() {
        return chinaHat == null ? 0 : chinaHat.subMode();
    }

    public static boolean jumpCirclesEnabled() {
        return jumpCircles != null && jumpCircles.isEnabled();
    }

    public static boolean jumpCirclesShader() {
        return jumpCircles != null && jumpCircles.mode() == 1;
    }

    /** The Glass effect only exists on the shader ring. */
    public static boolean jumpCirclesGlass() {
        // Needs both the shader mode and effect index 3; in mode 0 the effect index is ignored, so
        // this stays false.
        return jumpCirclesShader() && jumpCirclesEffect() == 3;
    }

    public static int jumpCirclesEffect() {
        return jumpCircles == null ? 0 : jumpCircles.subMode();
    }

    public static float jumpCirclesAlpha() {
        return number(jumpCircles, 0) / 100f;
    }

    public static int jumpCirclesColor() {
        return jumpCircles == null || jumpCircles.colorOption() == null
                ? Theme.accent() : jumpCircles.colorOption().color();
    }

    public static boolean clickPearlEnabled() {
        return clickPearl != null && clickPearl.isEnabled();
    }

    /** Key bound to instant pearls; -1 = unbound. */
    public static int clickPearlKey() {
        // Only the first bind is used; a null module or an empty bind list gives -1.
        return clickPearl == null || clickPearl.binds().isEmpty()
                ? -1 : clickPearl.binds().get(0).key();
    }

    public static boolean noFriendDamageEnabled() {
        return noFriendDamage != null && noFriendDamage.isEnabled();
    }

    public static boolean swingAnimationEnabled() {
        return swingAnimation != null && swingAnimation.isEnabled();
    }

    public static boolean aspectRatioEnabled() {
        return aspectRatio != null && aspectRatio.isEnabled();
    }

    /** The forced ratio: 4:3, 16:9, 8:5, or the value of the first slider. */
    public static float aspectRatio() {
        // With no module the ratio is 16:9 (about 1.778). Mode 3 or above takes the first slider's
        // raw value, so a slider set to 2.33 forces 2.33:1; with no sliders it falls back to 16:9
        // again.
        if (aspectRatio == null) return 16f / 9f;
        return switch (aspectRatio.mode()) {
            case 0 -> 4f / 3f;
            case 1 -> 16f / 9f;
            case 2 -> 8f / 5f;
            default -> aspectRatio.numbers().isEmpty()
                    ? 16f / 9f : aspectRatio.numbers().get(0).value();
        };
    }

    public static boolean alertsEnabled() {
        // Returns true unconditionally; no module backs this switch.
        return true;
    }

    public static boolean predictionsEnabled() {
        return predictions != null && predictions.isEnabled();
    }

    public static boolean clearWaterEnabled() {
        return clearWater != null && clearWater.isEnabled();
    }

    public static float clearWaterClarity() {
        return number(clearWater, 0) / 100f;
    }

    public static boolean clearWaterNoOverlay() {
        // Option index 0 of the module; out of range or null gives false via option().
        return option(clearWater, 0);
    }

    public static boolean saturationEnabled() {
        return saturation != null && saturation.isEnabled();
    }

    public static float saturationFactor() {
        // The slider is an offset from neutral: 50 gives 1.5 and 0 gives 1.0, and a null module or
        // empty slider list also returns the neutral 1.
        return saturation == null || saturation.numbers().isEmpty() ? 1
                : 1 + saturation.numbers().get(0).value() / 100f;
    }

    public static boolean shulkerPreviewEnabled() {
        return shulkerPreview != null && shulkerPreview.isEnabled();
    }

    public static boolean shulkerPreviewTint() {
        return option(shulkerPreview, 0);
    }

    public static boolean soundFilterEnabled() {
        return soundFilter != null && soundFilter.isEnabled();
    }

    public static boolean soundFilterRule(int index) {
        // The caller chooses the rule index; an index past the option list reads as false instead
        // of throwing.
        return option(soundFilter, index);
    }

    public static boolean friendsHighlightEnabled() {
        return friendsHighlight != null && friendsHighlight.isEnabled();
    }

    public static boolean friendsHighlightTab() {
        return option(friendsHighlight, 0);
    }

    public static boolean friendsHighlightNametag() {
        return option(friendsHighlight, 1);
    }

    public static int friendsHighlightColor() {
        return friendsHighlight == null || friendsHighlight.colorOption() == null
                ? Theme.accent() : friendsHighlight.colorOption().color();
    }

    public static boolean totemReminderEnabled() {
        return totemReminder != null && totemReminder.isEnabled();
    }

    public static boolean totemReminderCount() {
        return option(totemReminder, 0);
    }

    public static boolean totemHotbarEnabled() {
        return totemHotbar != null && totemHotbar.isEnabled();
    }

    public static int totemHotbarMode() {
        return totemHotbar == null ? 0 : totemHotbar.mode();
    }

    public static float totemReminderHealth() {
        return number(totemReminder, 0);
    }

    /**
     * Mirror of number() for toggle options: false when the module is null or the index is at or
     * past the option count. It does not look at the module's own enabled flag.
     */
    private static boolean option(Module module, int index) {
        return module != null && index < module.settings().size()
                && module.settings().get(index).isEnabled();
    }

    public static boolean damageNumbersEnabled() {
        return damageNumbers != null && damageNumbers.isEnabled();
    }

    public static float damageNumbersSize() {
        // Scale factor for floater size; a missing slider gives 1.0.
        return number(damageNumbers, 0) / 100f;
    }

    public static boolean damageNumbersHealing() {
        // CombatFx shows heal floaters only when this option is on and health rose by at least
        // 0.5.
        return option(damageNumbers, 0);
    }

    /** Show damage on everything, not only on entities the player hit. */
    public static boolean damageNumbersAll() {
        // When off, CombatFx only shows damage on entities attacked within its 1500 ms window.
        return option(damageNumbers, 1);
    }

    public static boolean hitEffectsEnabled() {
        return hitEffects != null && hitEffects.isEnabled();
    }

    public static int hitEffectsMode() {
        // CombatFx maps modes 1 to 4 to specific particles; 0 and anything else use its default
        // case.
        return hitEffects == null ? 0 : hitEffects.mode();
    }

    /** Particles per hit. */
    public static int hitEffectsAmount() {
        // The slider is rounded, so 7.6 gives 8. CombatFx clamps the amount to at least 1 and
        // triples it on kills, making 8 into 24.
        return Math.round(number(hitEffects, 0));
    }

    /** Whether the cosmetic lightning comes down on the kill. */
    public static boolean hitEffectsLightning() {
        // Reads option 0 of hitEffects directly; the result equals option(hitEffects, 0).
        return hitEffects != null && !hitEffects.settings().isEmpty()
                && hitEffects.settings().get(0).isEnabled();
    }

    public static boolean lowHealthEnabled() {
        return lowHealth != null && lowHealth.isEnabled();
    }

    public static float lowHealthHearts() {
        return number(lowHealth, 0);
    }

    public static boolean freelookEnabled() {
        return freelook != null && freelook.isEnabled();
    }

    /** Switch to third person while freelooking; off = first-person freelook. */
    public static boolean freelookThirdPerson() {
        return freelook != null && !freelook.settings().isEmpty()
                && freelook.settings().get(0).isEnabled();
    }

    /** Whether the animation option at the given index is ticked. */
    public static boolean animation(int option) {
        // Unlike option(), this also requires the animations module itself to be enabled, so a
        // ticked option on a disabled module reads false.
        return animations != null && animations.isEnabled()
                && option < animations.settings().size()
                && animations.settings().get(option).isEnabled();
    }

    public static float animationSpeed() {
        // Speed as a fraction, 100 meaning 1.0; missing slider gives 1.0.
        return number(animations, 0) / 100f;
    }

    public static boolean itemPhysicsEnabled() {
        return itemPhysics != null && itemPhysics.isEnabled();
    }

    public static boolean customSphereEnabled() {
        return customSphere != null && customSphere.isEnabled();
    }

    public static int customSphereIndex() {
        return customSphere == null ? 0 : customSphere.mode();
    }

    public static boolean itemScrollerEnabled() {
        return itemScroller != null && itemScroller.isEnabled();
    }

    public static boolean motionBlurEnabled() {
        return motionBlur != null && motionBlur.isEnabled();
    }

    public static float motionBlurStrength() {
        // Falls back to 0.5, not to number()'s 100-based default, when the module or its sliders
        // are missing.
        return motionBlur == null || motionBlur.numbers().isEmpty() ? 0.5f
                : motionBlur.numbers().get(0).value() / 100f;
    }

    public static boolean othersCosmeticsEnabled() {
        // The inverse default: a null module counts as enabled, so others' cosmetics show until
        // the module exists and is switched off.
        return othersCosmetics == null || othersCosmetics.isEnabled();
    }

    public static boolean removalsEnabled() {
        return removals != null && removals.isEnabled();
    }

    public static boolean targetEspEnabled() {
        return targetEsp != null && targetEsp.isEnabled();
    }

    public static float targetEspAlpha() {
        return number(targetEsp, 0) / 100f;
    }

    public static float targetEspGlass() {
        return number(targetEsp, 1) / 100f;
    }

    public static boolean targetEspTwoRows() {
        // Null module or mode 0 means two rows; any other mode means one.
        return targetEsp == null || targetEsp.mode() == 0;
    }

    public static int targetEspColor() {
        return targetEsp == null || targetEsp.colorOption() == null
                ? Theme.accent() : targetEsp.colorOption().color();
    }

    public static boolean trailsEnabled() {
        return trails != null && trails.isEnabled();
    }

    public static int trailsLength() {
        // Clamped to at least 2 points: a slider of 1.2 rounds to 1 and becomes 2. A missing
        // slider gives 100.
        return Math.max(2, Math.round(number(trails, 0)));
    }

    public static float trailsBrightness() {
        return number(trails, 1) / 100f;
    }

    public static int trailsColor() {
        return trails == null || trails.colorOption() == null
                ? Theme.accent() : trails.colorOption().color();
    }

    public static boolean bubblesEnabled() {
        return bubbles != null && bubbles.isEnabled();
    }

    public static float bubblesAmount() {
        return number(bubbles, 0);
    }

    public static float bubblesSize() {
        return number(bubbles, 1) / 100f;
    }

    public static float bubblesAlpha() {
        return number(bubbles, 2) / 100f;
    }

    public static float bubblesDistortion() {
        return number(bubbles, 3) / 100f;
    }

    public static int bubblesColor() {
        return bubbles == null || bubbles.colorOption() == null
                ? Theme.accent() : bubbles.colorOption().color();
    }

    public static boolean hitColorEnabled() {
        return hitColor != null && hitColor.isEnabled();
    }

    public static int hitColor() {
        return hitColor == null || hitColor.colorOption() == null
                ? Theme.accent() : hitColor.colorOption().color();
    }

    public static boolean jerkingEnabled() {
        return jerking != null && jerking.isEnabled();
    }

    public static boolean selfNameTagsEnabled() {
        return selfNameTags != null && selfNameTags.isEnabled();
    }

    public static boolean noHurtCamEnabled() {
        return noHurtCam != null && noHurtCam.isEnabled();
    }

    /** Rain level forced onto the world, or -1 to leave the server's weather alone. */
    public static float weatherRainOverride() {
        // Returns -1 when off. Mode 0 forces a rain level of 0, and any other mode forces 1,
        // including mode 2, which weatherSnow turns into snow.
        if (worldWeather == null || !worldWeather.isEnabled()) return -1;
        return worldWeather.mode() == 0 ? 0 : 1;
    }

    /** Whether the forced precipitation should drop as snow rather than rain. */
    public static boolean weatherSnow() {
        // True only for mode 2 while enabled; weatherRainOverride already reports level 1 for this
        // mode.
        return worldWeather != null && worldWeather.isEnabled() && worldWeather.mode() == 2;
    }

    /** Whether the forced precipitation is rain. */
    public static boolean weatherRain() {
        // True only for mode 1 while enabled, so at most one of weatherRain and weatherSnow is
        // true.
        return worldWeather != null && worldWeather.isEnabled() && worldWeather.mode() == 1;
    }

    /**
     * In-game tick values indexed by the WorldTime mode, so the table supports exactly four modes.
     */
    private static final long[] WORLD_TIMES = {1000, 6000, 12500, 18000};

    public static boolean fullBrightEnabled() {
        return fullBright != null && fullBright.isEnabled();
    }

    /** Fixed in-game time while WorldTime is on, else -1 to leave the world clock alone. */
    public static long worldTimeOverride() {
        if (worldTime == null || !worldTime.isEnabled()) return -1;
        int mode = worldTime.mode();
        // A mode outside the table returns -1, the same value as a disabled module, so the world
        // clock is left alone.
        return mode >= 0 && mode < WORLD_TIMES.length ? WORLD_TIMES[mode] : -1;
    }
}
