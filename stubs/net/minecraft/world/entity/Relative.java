// Stand-in for Minecraft's Relative: only what RenriLor calls, kept plain.
package net.minecraft.world.entity;

// Teleport components taken as offsets instead of absolute values.
public enum Relative { X, Y, Z, Y_ROT, X_ROT }
