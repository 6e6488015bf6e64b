// Stand-in for Minecraft's ContainerComponent (class_9288): the items stored in a container item.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

public record class_9288(List<class_1799> stacks) {
    public Stream<class_1799> method_57489() {
        return stacks.stream();
    }

    public Iterable<class_1799> method_59714() {
        return stacks.stream().filter(s -> !s.method_7960()).toList();
    }
}
