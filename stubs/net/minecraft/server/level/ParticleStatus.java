// Stand-in for Minecraft's ParticleStatus: only what RenriLor calls, kept plain.
package net.minecraft.server.level;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
