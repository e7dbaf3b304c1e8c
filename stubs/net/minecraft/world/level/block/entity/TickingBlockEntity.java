// Stand-in for Minecraft's TickingBlockEntity: only what RenriLor calls, kept plain.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public interface TickingBlockEntity {
    void tick();
    boolean isRemoved();
    BlockPos getPos();
}
