// Stand-in for Minecraft's LevelAccessor: only what RenriLor calls, kept plain.
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean isClientSide();
}
