/*
 * Builds class_6862<class_1792> values from string ids. getVanillaTag pairs class_7924.field_41197
 * with class_2960.method_60656(id), and getFabricTag hands the id to Fabric's
 * TagRegistration.ITEM_TAG.registerC. Both carry @Safe, which the JavaMethod safety check
 * requires.
 */
package wtf.smokevisuals.hmi.scripting.script_wrappers;

import net.fabricmc.fabric.impl.tag.convention.v2.TagRegistration;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

import wtf.smokevisuals.hmi.annotation.Safe;

public class JSTags {


    @Safe
    public class_6862<class_1792> getVanillaTag(String id){
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60656(id));
    }

    @Safe
    public class_6862<class_1792> getFabricTag(String id){
        return TagRegistration.ITEM_TAG.registerC(id);
    }

}
