// Stand-in for Minecraft's Renderable: only what RenriLor calls, kept plain.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick);
}
