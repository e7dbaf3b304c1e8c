// Stand-in for Minecraft's Block: only what RenriLor calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final float destroyTime;
    private final BlockState defaultState;

    public Block(ResourceLocation id, float destroyTime) {
        this.id = id;
        this.destroyTime = destroyTime;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() { return defaultState; }
    public float defaultDestroyTime() { return destroyTime; }
    public String getDescriptionId() { return "block." + id.getNamespace() + "." + id.getPath(); }
    public Component getName() { return Component.translatable(getDescriptionId()); }

    // The item of the same id (air when the block has none).
    public Item asItem() { return BuiltInRegistries.ITEM.getValue(id); }

    @Override public String toString() { return "Block{" + id + "}"; }
}
