// Stand-in for Minecraft's SpawnEggItem: only what RenriLor calls, kept plain.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class SpawnEggItem extends Item {
    public SpawnEggItem(ResourceLocation id) { super(id); }
}
