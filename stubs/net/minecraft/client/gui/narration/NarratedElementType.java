// Stand-in for Minecraft's NarratedElementType: only what RenriLor calls, kept plain.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
