/*
 * Exposes class_2960.method_60655 through one @Safe method, so the JavaMethod safety check lets it
 * run.
 */
package wtf.smokevisuals.hmi.patricles.scripting;

import net.minecraft.class_2960;

import wtf.smokevisuals.hmi.annotation.Safe;

public class Texture {

    @Safe
    public class_2960 of(String namespace, String path){
        return class_2960.method_60655(namespace, path);
    }

}
