package wtf.smokevisuals.feature;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2480;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5632;
import net.minecraft.class_5684;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

/**
 * Draws the contents of shulker boxes in their tooltips as a 9-column grid of 3 to 6 rows,
 * by handing {@link TooltipComponentCallback} a component built from the stack's container data.
 * The grid can be tinted with the box's dye color.
 */
public final class ShulkerPreview {

    private static final int COLUMNS = 9;
    private static final int SLOT = 18;
    /** Tint used when the box has no dye color. */
    private static final int DEFAULT_COLOR = 0x956895;
    public static boolean suppress;

    private ShulkerPreview() {
    }

    public static void init() {
        // Returning null for any other data leaves it to other handlers.
        TooltipComponentCallback.EVENT.register(data -> data instanceof Data d ? new Preview(d) : null);
    }

    /** Whether the stack's item places a shulker box block. */
    private static boolean isShulker(class_1799 stack) {
        return class_2248.method_9503(stack.method_7909()) instanceof class_2480;
    }

    private static boolean hasContents(class_1799 stack) {
        class_9288 contents = stack.method_58694(class_9334.field_49622);
        // True once the container component yields at least one entry.
        return contents != null && contents.method_59714().iterator().hasNext();
    }

    /** Whether the preview grid applies to this stack: the feature is on AND it's a populated shulker. */
    public static boolean active(class_1799 stack) {
        return Features.shulkerPreviewEnabled() && isShulker(stack) && hasContents(stack);
    }

    /**
     * The tooltip data the shulker item should report: whatever is already there, else a tinted
     * {@link Data} when the preview is {@link #active}.
     */
    public static Optional<class_5632> data(class_1799 stack, Optional<class_5632> original) {
        // Tooltip data already present always wins. This only fills the gap.
        if (original.isPresent() || !active(stack)) return original;
        List<class_1799> slots = stack.method_58694(class_9334.field_49622).method_57489().toList();
        class_1767 dye = class_2248.method_9503(stack.method_7909()) instanceof class_2480 block
                ? block.method_10528() : null;
        // With tinting on, use the box's dye color (the default color for an undyed box);
        // otherwise a neutral grey.
        int color = Features.shulkerPreviewTint()
                ? (dye == null ? DEFAULT_COLOR : dye.method_7787() & 0xFFFFFF) : 0x808080;
        return Optional.of(new Data(slots, color));
    }

    /** Tooltip data handed back to us via the callback; carries the color to tint the backdrop with. */
    public record Data(List<class_1799> slots, int color) implements class_5632 {
    }

    private static final class Preview implements class_5684 {

        private final Data data;
        private final int rows;

        Preview(Data data) {
            this.data = data;
            // Ceiling division, clamped to 3..6 rows. For example, 10 slots gives (10 + 8) / 9 =
            // 2, which becomes 3, and 60 gives 7, which becomes 6. Slots past 54 are not drawn.
            this.rows = Math.min(6, Math.max(3, (data.slots().size() + COLUMNS - 1) / COLUMNS));
        }

        @Override
        public int method_32664(class_327 textRenderer) {
            // 9 columns of 18 px give 162 px.
            return COLUMNS * SLOT;
        }

        @Override
        public int method_32661(class_327 textRenderer) {
            // 2 px of padding above and below, so 3 rows take 58 px.
            return rows * SLOT + 4;
        }

        @Override
        public void method_32666(class_327 textRenderer, int x, int y, int width, int height, class_332 context) {
            // The color must fit in 24 bits, or its high bits would mix into these alphas.
            int back = 0x55000000 | data.color();
            int edge = 0x33000000 | data.color();

            // Every cell in the grid is drawn, including those beyond the slot list.
            for (int i = 0; i < rows * COLUMNS; i++) {
                int sx = x + (i % COLUMNS) * SLOT;
                int sy = y + 2 + (i / COLUMNS) * SLOT;

                // cell border, tinted with the dye color
                context.method_25294(sx, sy, sx + SLOT - 1, sy + SLOT - 1, edge);
                // The fill is inset by 1 px, which leaves the first rect showing as a border.
                context.method_25294(sx + 1, sy + 1, sx + SLOT - 2, sy + SLOT - 2, back);

                // Cells past the end of the slot list stay empty.
                if (i < data.slots().size()) {
                    class_1799 stack = data.slots().get(i);
                    if (!stack.method_7960()) {
                        context.method_51427(stack, sx + 1, sy + 1);
                        context.method_51431(textRenderer, stack, sx + 1, sy + 1);
                    }
                }
            }
        }
    }
}
