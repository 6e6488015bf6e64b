// Stand-in for Minecraft's Text (class_2561): styled text with siblings.
package net.minecraft;

import java.util.List;

public interface class_2561 extends class_5348 {

    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }

    class_2583 method_10866();

    List<class_2561> method_10855();

    class_5250 method_27661();

    /** The plain string: this text's own content followed by its siblings'. */
    String getString();
}
