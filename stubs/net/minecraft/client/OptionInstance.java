// Stand-in for Minecraft's OptionInstance: only what RenriLor calls, kept plain.
package net.minecraft.client;

import java.util.function.Consumer;

// One option value; set() stores it and tells the listener (sound volumes reach the sound manager).
public class OptionInstance<T> {
    private final String key;
    private T value;
    private final Consumer<T> onChange;

    public OptionInstance(String key, T initial) {
        this(key, initial, v -> {});
    }

    public OptionInstance(String key, T initial, Consumer<T> onChange) {
        this.key = key;
        this.value = initial;
        this.onChange = onChange;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        onChange.accept(value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
