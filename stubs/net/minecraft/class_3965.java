// Stand-in for Minecraft's BlockHitResult (class_3965): a ray that hit a block, or missed.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 pos;
    private final boolean missed;

    public class_3965(class_243 pos, class_2338 blockPos, boolean missed) {
        super(pos);
        this.pos = blockPos;
        this.missed = missed;
    }

    public static class_3965 method_17778(class_243 pos) {
        // Minecraft's createMissed also takes the side and block position; here the block is the
        // one containing pos.
        return new class_3965(pos, class_2338.method_49638(pos), true);
    }

    public class_2338 method_17777() {
        return pos;
    }

    @Override
    public class_240 method_17783() {
        return missed ? class_240.field_1333 : class_240.field_1332;
    }
}
