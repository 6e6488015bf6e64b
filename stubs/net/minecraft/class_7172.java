// Stand-in for Minecraft's SimpleOption (class_7172): one named option value.
package net.minecraft;

public class class_7172<T> {
    private final String key;
    private T value;

    public class_7172(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String key() {
        return key;
    }

    public T method_41753() {
        return value;
    }

    public void method_41748(T value) {
        // Any value is stored as given here, with none of the validation or change callback of
        // Minecraft's option.
        this.value = value;
    }
}
