// Stand-in for Minecraft's TitleScreen (class_442).
package net.minecraft;

public class class_442 extends class_437 {
    /**
     * The fade flag is ignored here.
     */
    public class_442(boolean doBackgroundFade) {
        super(class_2561.method_43470("Title"));
    }

    public class_442() {
        this(false);
    }
}
