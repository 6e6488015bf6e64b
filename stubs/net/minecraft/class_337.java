// Stand-in for Minecraft's BossBarHud (class_337): the boss bars shown, by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import wtf.smokevisuals.mixin.BossBarHudAccessor;

public class class_337 implements BossBarHudAccessor {
    private final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();

    @Override
    public Map<UUID, class_345> smokevisuals$bossBars() {
        return field_2060;
    }
}
