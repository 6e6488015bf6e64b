// Stand-in for Minecraft's SoundManager (class_1144): sounds go to the sound system.
package net.minecraft;

public class class_1144 {
    private final class_1140 soundSystem = new class_1140();

    public class_1140.class_11518 method_4873(class_1113 sound) {
        return soundSystem.method_4854(sound);
    }
}
