// Stand-in for Minecraft's EntryListWidget (class_350): a list of entries with one selected.
package net.minecraft;

public abstract class class_350<E extends class_350.class_351<E>> {
    private E selected;

    public E method_25334() {
        return selected;
    }

    public void method_25313(E entry) {
        this.selected = entry;
    }

    /** A row of the list. */
    public abstract static class class_351<E extends class_351<E>> {
    }
}
