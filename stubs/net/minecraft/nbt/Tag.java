// Stand-in for Minecraft's Tag: only what RenriLor calls, kept plain.
package net.minecraft.nbt;

/** An NBT-like value; CompoundTag is the one kind the mod builds. */
public interface Tag {
    Tag copy();
}
