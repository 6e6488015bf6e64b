// Stand-in for Minecraft's StringVisitable (class_5348): text that can be walked segment by segment.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {

    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    /** Called for each styled segment; a present result stops the walk. */
    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String segment);
    }
}
