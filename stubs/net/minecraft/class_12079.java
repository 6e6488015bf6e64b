// Stand-in for Minecraft's AssetInfo (class_12079): only what the mod calls.
package net.minecraft;

public interface class_12079 {

    /** AssetInfo.TextureAsset (class_12079$class_12081): an asset drawn from one texture. */
    interface class_12081 extends class_12079 {
        class_2960 comp_3627();
    }

    /** AssetInfo.TextureAssetInfo (class_12079$class_10726): a texture asset by its texture id. */
    record class_10726(class_2960 comp_3627) implements class_12081 {
    }
}
