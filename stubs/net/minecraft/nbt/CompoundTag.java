// Stand-in for Minecraft's CompoundTag: only what RenriLor calls, kept plain.
package net.minecraft.nbt;

import java.util.*;

import com.mojang.serialization.Codec;

/** Named values (String, Boolean, Integer, Long, Float, Double, CompoundTag); getters answer Optional. */
public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(t -> t.copy(), tag -> {
        if (tag instanceof CompoundTag c) return c.copy();
        throw new IllegalArgumentException("Not a compound tag: " + tag);
    });

    final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, Objects.requireNonNull(value)); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    /**
     * Accepts only compound values and throws on any other tag, while Minecraft's put takes every
     * tag type.
     */
    public Tag put(String key, Tag value) {
        if (!(value instanceof CompoundTag)) throw new IllegalArgumentException("Unsupported tag " + value);
        Object old = values.put(key, value);
        return old instanceof Tag t ? t : null;
    }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }
    public Optional<Integer> getInt(String key) {
        return number(key).map(Number::intValue);
    }
    public Optional<Long> getLong(String key) {
        return number(key).map(Number::longValue);
    }
    public Optional<Boolean> getBoolean(String key) {
        Object v = values.get(key);
        if (v instanceof Boolean b) return Optional.of(b);
        return number(key).map(n -> n.intValue() != 0);
    }
    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    private Optional<Number> number(String key) {
        Object v = values.get(key);
        if (v instanceof Number n) return Optional.of(n);
        if (v instanceof Boolean b) return Optional.of(b ? 1 : 0);
        return Optional.empty();
    }

    public boolean contains(String key) { return values.containsKey(key); }
    public Set<String> keySet() { return Collections.unmodifiableSet(values.keySet()); }
    public int size() { return values.size(); }
    public boolean isEmpty() { return values.isEmpty(); }
    public void remove(String key) { values.remove(key); }

    @Override public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        values.forEach((k, v) -> c.values.put(k, v instanceof CompoundTag t ? t.copy() : v));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }

    /**
     * Near SNBT but simpler: booleans print as true or false rather than 1b or 0b, floats and
     * doubles get no suffix, and strings are not escaped.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':');
            Object v = e.getValue();
            if (v instanceof String s) sb.append('"').append(s).append('"');
            else if (v instanceof Long) sb.append(v).append('L');
            else sb.append(v);
        }
        return sb.append('}').toString();
    }
}
