// Stand-in for Minecraft's BlockState: only what RenriLor calls, kept plain.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

// One state per block: the stand-in blocks have no properties.
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.isInTag(block, tag); }
    public boolean isAir() { return block == Blocks.AIR; }
    public float getDestroySpeed(LevelAccessor level, BlockPos pos) { return block.defaultDestroyTime(); }

    @Override public String toString() { return block.toString(); }
}
