// Stand-in for Minecraft's OptionsScreen: only what RenriLor calls, kept plain.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.network.chat.Component;

/** The options menu: opens the video and controls screens; Done goes back. */
public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.literal("Options"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void init() {
        int x = width / 2 - 155;
        // Only Video and Controls are offered here, while the game's options screen also has FOV,
        // sound, language, chat, resource pack and accessibility entries, among others.
        addRenderableWidget(Button.builder(Component.literal("Video Settings..."), b -> minecraft.setScreen(new VideoSettingsScreen(this, minecraft, options))).bounds(x, height / 6 + 48, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Controls..."), b -> minecraft.setScreen(new ControlsScreen(this, options))).bounds(x + 160, height / 6 + 48, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose()).bounds(width / 2 - 100, height / 6 + 168, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(font, title, width / 2, 15, 0xFFFFFFFF);
    }
}
