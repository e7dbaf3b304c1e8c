// Stand-in for Minecraft's DataComponentType: only what RenriLor calls, kept plain.
package net.minecraft.core.component;

import net.minecraft.resources.ResourceLocation;

/** A key in an item stack's component map; the value type is T. */
public final class DataComponentType<T> {
    private final ResourceLocation id;

    DataComponentType(ResourceLocation id) { this.id = id; }

    public ResourceLocation id() { return id; }

    @Override public String toString() { return id.toString(); }
}
