// Stand-in for Minecraft's LightLayer: only what RenriLor calls, kept plain.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
