/*
 * Groups modules under a named page with an icon; the short constructor starts an empty mutable
 * list that add fills in chained calls.
 */
package wtf.smokevisuals.clickgui;

import java.util.ArrayList;
import java.util.List;

public record Category(String name, String icon, float iconW, float iconH, Page page, List<Module> modules) {

    public enum Page {
        MODULES,
        CONFIGS,
        THEMES,
        COSMETICS
    }

    public Category(String name, String icon, float iconW, float iconH, Page page) {
        this(name, icon, iconW, iconH, page, new ArrayList<>());
    }

    public Category add(Module module) {
        modules.add(module);
        return this;
    }
}
