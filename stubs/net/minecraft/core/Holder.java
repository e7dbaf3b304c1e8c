// Stand-in for Minecraft's Holder: only what RenriLor calls, kept plain.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A value not held by any registry: in no tag. */
    record Direct<T>(T value) implements Holder<T> {
        @Override public boolean is(TagKey<T> tag) { return false; }
    }

    /** A registered value: tag questions go to its registry. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> registry, ResourceKey<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        @Override public T value() { return value; }
        @Override public boolean is(TagKey<T> tag) { return registry.isInTag(value, tag); }
        public boolean is(ResourceLocation id) { return key.location().equals(id); }
        public ResourceKey<T> key() { return key; }
        public ResourceLocation location() { return key.location(); }
        @Override public String toString() { return "Reference{" + key.location() + "}"; }
    }
}
