// Stand-in for Minecraft's EntitySpawnReason: only what RenriLor calls, kept plain.
package net.minecraft.world.entity;

public enum EntitySpawnReason { MOB_SUMMONED }
