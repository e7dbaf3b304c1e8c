// Stand-in for Minecraft's BlockEntity: only what RenriLor calls, kept plain.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's, carries no level, type or saved data.
 */
public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private boolean removed;

    public BlockEntity(BlockPos pos, BlockState state) { this.pos = pos; this.state = state; }

    public BlockPos getBlockPos() { return pos; }
    public BlockState getBlockState() { return state; }
    public boolean isRemoved() { return removed; }
    public void setRemoved() { removed = true; }
}
