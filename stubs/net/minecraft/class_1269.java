// Stand-in for Minecraft's ActionResult (class_1269): what using an item gave.
package net.minecraft;

public interface class_1269 {
    class_1269 field_5811 = new class_5812();

    /** The action went through; swingSource says who swings the hand. */
    record class_9860(class_9861 comp_2909) implements class_1269 {
    }

    /** The action did nothing. */
    record class_5812() implements class_1269 {
    }

    enum class_9861 { field_52427, field_52428, field_52429 }
}
