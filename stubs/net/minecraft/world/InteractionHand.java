// Stand-in for Minecraft's InteractionHand: only what RenriLor calls, kept plain.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
