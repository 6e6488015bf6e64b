// Stand-in for Minecraft's RaycastContext (class_3959): a ray from start to end.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;

    /**
     * Ignores shape, fluid and entity, which Minecraft's ray tests use.
     */
    public class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    public class_243 start() {
        return start;
    }

    public class_243 end() {
        return end;
    }

    public enum class_242 { field_1348, field_1345, field_1347 }

    public enum class_3960 { field_17558, field_17559 }
}
