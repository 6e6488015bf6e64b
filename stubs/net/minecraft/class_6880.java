// Stand-in for Minecraft's RegistryEntry (class_6880): a registered value and its id.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    String method_55840();

    boolean method_55838(class_6880<T> other);

    /** An entry with an id. */
    record class_6883<T>(class_2960 id, T comp_349) implements class_6880<T> {
        @Override
        public String method_55840() {
            return id.toString();
        }

        @Override
        public boolean method_55838(class_6880<T> other) {
            return this == other;
        }
    }
}
