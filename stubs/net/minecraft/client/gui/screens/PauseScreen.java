// Stand-in for Minecraft's PauseScreen: only what RenriLor calls, kept plain.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

/** The host's pause menu: back to game, options, LAN, save and quit. */
public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void init() {
        int x = width / 2 - 102;
        int y = height / 4 + 8;
        // Only four buttons are built here; the game's pause menu also offers Advancements,
        // Statistics and more, and its constructor takes a flag for whether to show the menu at
        // all.
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), b -> minecraft.setScreen(null)).bounds(x, y + 24, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"), b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options))).bounds(x, y + 48, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.shareToLan"), b -> minecraft.setScreen(new ShareToLanScreen(this))).bounds(x + 106, y + 48, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Save and Quit to Title"), b -> {
            minecraft.disconnectWithSavingScreen();
            minecraft.setScreen(new TitleScreen());
        }).bounds(x, y + 72, 204, 20).build());
    }

    @Override
    public void render(net.minecraft.client.gui.GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(font, title, width / 2, 40, 0xFFFFFFFF);
    }
}
