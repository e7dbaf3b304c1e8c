// Stand-in for Minecraft's DebugScreenOverlay: only what RenriLor calls, kept plain.
package net.minecraft.client.gui.components;

/** The F3 overlay: only whether it is shown. */
public class DebugScreenOverlay {
    public boolean renderDebug;
}
