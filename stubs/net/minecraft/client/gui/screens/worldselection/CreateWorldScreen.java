// Stand-in for Minecraft's CreateWorldScreen: only what RenriLor calls, kept plain.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The host's create-world screen: a name, a Create button that creates and loads the world, Cancel. */
public class CreateWorldScreen extends Screen {
    /** Set by the host: creates and loads a world of this name (LevelEvent.Load, then the player logs in). */
    public static Consumer<String> createWorldHook = name -> { };

    private final Screen lastScreen;
    public String worldName = "New World";

    public CreateWorldScreen(Screen lastScreen) {
        super(Component.literal("Create New World"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), b -> onCreate()).bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose()).bounds(width / 2 + 5, height - 28, 150, 20).build());
    }

    /** Creates the world through the host hook, then returns to the game (also when pressed from another screen). */
    private void onCreate() {
        createWorldHook.accept(worldName);
        minecraft.setScreen(null);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(font, title, width / 2, 20, 0xFFFFFFFF);
        gui.drawString(font, "World Name: " + worldName, width / 2 - 100, 60, 0xFFA0A0A0, false);
    }
}
