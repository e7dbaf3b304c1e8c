// Stand-in for Minecraft's TitleScreen: only what RenriLor calls, kept plain.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

/** The host's title screen: Singleplayer, Multiplayer, Mods, Options, Quit. */
public class TitleScreen extends Screen {
    /** What the Mods and Quit buttons do; set by the host (nothing by default). */
    public static Runnable modsAction = () -> { };
    public static Runnable quitAction = () -> { };

    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    protected void init() {
        int x = width / 2 - 100;
        int y = height / 4 + 48;
        addRenderableWidget(Button.builder(Component.literal("Singleplayer"), b -> minecraft.setScreen(new SelectWorldScreen(this))).bounds(x, y, 200, 20).build());
        // Multiplayer is always inactive in this stub, while the game's button opens the server
        // list.
        addRenderableWidget(Button.builder(Component.literal("Multiplayer"), b -> { }).bounds(x, y + 24, 200, 20).build()).active = false;
        addRenderableWidget(Button.builder(Component.literal("Mods"), b -> modsAction.run()).bounds(x, y + 48, 200, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"), b -> minecraft.setScreen(new OptionsScreen(this, minecraft.options))).bounds(x, y + 84, 98, 20).build());
        // Quit does nothing unless the host sets quitAction, whereas the game's button shuts the
        // client down.
        addRenderableWidget(Button.builder(Component.literal("Quit Game"), b -> quitAction.run()).bounds(x + 102, y + 84, 98, 20).build());
    }

    @Override
    public boolean shouldCloseOnEsc() { return false; }

    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(font, title, width / 2, 30, 0xFFFFFFFF);
    }
}
