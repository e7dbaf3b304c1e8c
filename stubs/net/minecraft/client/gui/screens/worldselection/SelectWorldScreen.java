// Stand-in for Minecraft's SelectWorldScreen: only what RenriLor calls, kept plain.
package net.minecraft.client.gui.screens.worldselection;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelSummary;

/** The world list: saved worlds from the host, Play Selected World, Create New World, Cancel. */
public class SelectWorldScreen extends Screen {
    /** Set by the host: the saved worlds, and what playing one does (load it and log the player in). */
    public static Supplier<List<LevelSummary>> worldsHook = () -> {
        var source = net.minecraft.client.Minecraft.getInstance().getLevelSource();
        return source == null ? List.of() : source.listLevels();
    };
    public static Consumer<LevelSummary> playWorldHook = s -> { };

    private final Screen lastScreen;
    private WorldSelectionList list;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.literal("Select World"));
        this.lastScreen = lastScreen;
    }

    public WorldSelectionList getList() { return list; }

    @Override
    protected void init() {
        // Worlds are taken once from worldsHook, with no search box and no Edit, Delete or
        // Re-Create buttons as in the game.
        list = addRenderableWidget(new WorldSelectionList(width, 48, height - 64, worldsHook.get()));
        addRenderableWidget(Button.builder(Component.literal("Play Selected World"), b -> play()).bounds(width / 2 - 154, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Create New World"), b -> minecraft.setScreen(new CreateWorldScreen(this))).bounds(width / 2 + 4, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose()).bounds(width / 2 + 4, height - 28, 150, 20).build());
    }

    /**
     * Play hands the selected summary to playWorldHook, which does nothing by default, and closes
     * at once instead of showing the game's loading progress.
     */
    private void play() {
        WorldSelectionList.WorldListEntry e = list.getSelected();
        if (e == null) return;
        playWorldHook.accept(e.getSummary());
        minecraft.setScreen(null);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        gui.drawCenteredString(font, title, width / 2, 8, 0xFFFFFFFF);
    }
}
