package wtf.smokevisuals;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmokeVisuals implements ModInitializer {
    public static final String MOD_ID = "smokevisuals";
    public static final String VERSION = "1.1";
    public static final Logger LOGGER = LoggerFactory.getLogger("SmokeVisuals");

    /**
     * Prefixes the MOD_ID namespace to the path, for example id("main") gives "smokevisuals:main".
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        LOGGER.info("SmokeVisuals loaded");
    }
}
