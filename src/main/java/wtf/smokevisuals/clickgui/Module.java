/*
 * Stores one module's configuration, built up by chained calls that each return this: sub
 * settings, main and sub mode lists with their selected indices, named binds, number sliders, a
 * color option and display labels. Mode and sub mode setters clamp into their list's range. The
 * enabled state changes only through setEnabled, which locked modules can refuse and which reports
 * each accepted change to the onToggle callback.
 */
package wtf.smokevisuals.clickgui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

public class Module {
    private final String name;
    private final String description;
    private final List<SubSetting> settings = new ArrayList<>();
    /**
     * Stays -1 until setKey assigns a key.
     */
    private int key = -1;
    private boolean enabled;

    public Module(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public Module add(SubSetting setting) {
        settings.add(setting);
        return this;
    }

    private final List<String> modes = new ArrayList<>();
    /**
     * Index into modes; stays 0 when no modes were added.
     */
    private int mode;

    public Module modes(String... names) {
        modes.addAll(List.of(names));
        return this;
    }

    public List<String> modes() {
        return modes;
    }

    public int mode() {
        return mode;
    }

    public void setMode(int mode) {
        // A call with an empty list is ignored; otherwise the index is clamped, so with three
        // modes setMode(5) gives 2 and setMode(-1) gives 0.
        if (!modes.isEmpty()) this.mode = Math.max(0, Math.min(modes.size() - 1, mode));
    }

    private final List<String> subModes = new ArrayList<>();
    private int subMode;
    // Decides for which main mode the sub modes are shown
    private IntPredicate subModesFor = mode -> true;

    /**
     * Names are appended on each call, but the predicate is replaced, so only the last call's
     * predicate applies to all sub modes.
     */
    public Module subModes(IntPredicate visibleForMode, String... names) {
        subModes.addAll(List.of(names));
        subModesFor = visibleForMode;
        return this;
    }

    public List<String> subModes() {
        return subModes;
    }

    public boolean subModesVisible() {
        // The predicate receives the current main mode index, so sub modes can appear for some
        // main modes and hide for others.
        return !subModes.isEmpty() && subModesFor.test(mode);
    }

    public int subMode() {
        return subMode;
    }

    public void setSubMode(int subMode) {
        // Same clamping as setMode, against the sub mode list.
        if (!subModes.isEmpty()) this.subMode = Math.max(0, Math.min(subModes.size() - 1, subMode));
    }

    private final List<BindSetting> binds = new ArrayList<>();

    public Module bind(String name, int key) {
        binds.add(new BindSetting(name, key));
        return this;
    }

    public List<BindSetting> binds() {
        return binds;
    }

    private final List<NumberSetting> numbers = new ArrayList<>();
    private ColorOption colorOption;

    private String modesLabel;
    private String subModesLabel;
    private String group;
    private boolean bindHold;

    public Module number(String name, float min, float max, float value, float step, String suffix) {
        numbers.add(new NumberSetting(name, min, max, value, step, suffix));
        return this;
    }
    /**
     * The slider label gets a leading "+" for positive values.
     */
    public Module signedNumber(String name, float min, float max, float value, float step, String suffix) {
        numbers.add(new NumberSetting(name, min, max, value, step, suffix).signed());
        return this;
    }

    public List<NumberSetting> numbers() {
        return numbers;
    }

    public Module colorOption(ColorOption option) {
        this.colorOption = option;
        return this;
    }

    public ColorOption colorOption() {
        return colorOption;
    }

    public String name() {
        return name;
    }

    public String description() {
        return description;
    }

    public List<SubSetting> settings() {
        return settings;
    }

    public int key() {
        return key;
    }

    public Module modesLabel(String label) {
        this.modesLabel = label;
        return this;
    }

    public String modesLabel() {
        return modesLabel;
    }

    public Module subModesLabel(String label) {
        this.subModesLabel = label;
        return this;
    }

    public String subModesLabel() {
        return subModesLabel;
    }

    public Module group(String name) {
        this.group = name;
        return this;
    }

    public String group() {
        return group;
    }

    private boolean bindVisible = true;
    private boolean locked;
    private boolean silent;

    public boolean bindHold() {
        return bindHold;
    }

    public void setBindHold(boolean hold) {
        this.bindHold = hold;
    }

    public boolean bindVisible() {
        return bindVisible;
    }

    public void setBindVisible(boolean visible) {
        this.bindVisible = visible;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Forces the module on without calling onToggle; afterwards setEnabled(false) and toggle()
     * have no effect.
     */
    public Module locked() {
        this.locked = true;
        this.enabled = true;
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    public Module silent() {
        this.silent = true;
        return this;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setEnabled(boolean enabled) {
        // A refused disable on a locked module returns before the callback runs.
        if (locked && !enabled) return;
        this.enabled = enabled;
        // Runs on every accepted call, even when the state does not change.
        onToggle.accept(enabled);
    }

    /**
     * No-op default, so setEnabled works before a callback is set; onToggle replaces rather than
     * chains.
     */
    private java.util.function.Consumer<Boolean> onToggle = enabled -> {};

    public Module onToggle(java.util.function.Consumer<Boolean> action) {
        this.onToggle = action;
        return this;
    }

    public void toggle() {
        setEnabled(!enabled);
    }
}
