// Stand-in for Minecraft's Heightmap: only what RenriLor calls, kept plain.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    // The flat stand-in world has no leaves or fluids on top, so every type answers the same height.
    public enum Types { WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES, OCEAN_FLOOR }
}
