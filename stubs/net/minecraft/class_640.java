// Stand-in for Minecraft's PlayerListEntry (class_640): a player in the tab list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private int latency;
    private class_2561 displayName;

    /**
     * Unlike Minecraft, latency is fixed at construction and cannot be changed later.
     */
    public class_640(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public int method_2959() {
        return latency;
    }

    public class_2561 method_2971() {
        return displayName;
    }

    public void method_2962(class_2561 displayName) {
        this.displayName = displayName;
    }
}
