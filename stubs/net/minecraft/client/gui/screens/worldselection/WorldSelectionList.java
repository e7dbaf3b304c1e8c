// Stand-in for Minecraft's WorldSelectionList: only what RenriLor calls, kept plain.
package net.minecraft.client.gui.screens.worldselection;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.world.level.storage.LevelSummary;

/** The saved worlds, one 36 px row each from the top of the list; a click selects a row. */
public class WorldSelectionList implements Renderable, GuiEventListener {
    public static final int ROW_HEIGHT = 36;

    /** One world row; the mod reads its `summary` field by reflection. */
    public class WorldListEntry implements GuiEventListener {
        private final LevelSummary summary;
        private final int index;

        WorldListEntry(LevelSummary summary, int index) {
            this.summary = summary;
            this.index = index;
        }

        public LevelSummary getSummary() { return summary; }

        int top() { return y0 + index * ROW_HEIGHT - scrollAmount; }

        @Override
        public boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= rowLeft() && mouseX < rowLeft() + ROW_WIDTH && mouseY >= Math.max(top(), y0)
                    && mouseY < Math.min(top() + ROW_HEIGHT, y1);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // A click only selects the row, while in the game a second quick click on the same row
            // also plays that world.
            if (!isMouseOver(mouseX, mouseY)) return false;
            selected = this;
            return true;
        }

        @Override public void setFocused(boolean focused) { }
        @Override public boolean isFocused() { return selected == this; }
    }

    private static final int ROW_WIDTH = 220;
    private final int width;
    private final int y0;
    private final int y1;
    private final List<WorldListEntry> entries = new ArrayList<>();
    private WorldListEntry selected;
    private int scrollAmount;
    private boolean focused;

    public WorldSelectionList(int width, int y0, int y1, List<LevelSummary> worlds) {
        this.width = width;
        this.y0 = y0;
        this.y1 = y1;
        for (LevelSummary s : worlds) entries.add(new WorldListEntry(s, entries.size()));
    }

    int rowLeft() { return width / 2 - ROW_WIDTH / 2; }

    public List<WorldListEntry> children() { return entries; }

    /**
     * The selection changes only through clicks, since no keyPressed is defined here, whereas the
     * game's list also moves it with the arrow keys.
     */
    public WorldListEntry getSelected() { return selected; }

    /** The row under the mouse, if any. */
    public Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (WorldListEntry e : entries) if (e.isMouseOver(mouseX, mouseY)) return Optional.of(e);
        return Optional.empty();
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseY >= y0 && mouseY < y1 && mouseX >= 0 && mouseX < width;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (WorldListEntry e : entries) if (e.mouseClicked(mouseX, mouseY, button)) return true;
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int max = Math.max(0, entries.size() * ROW_HEIGHT - (y1 - y0));
        scrollAmount = (int) Math.max(0, Math.min(max, scrollAmount - scrollY * ROW_HEIGHT / 2));
        return true;
    }

    /**
     * Each row shows only the level name and id, without the icon, date and game-mode line that
     * the game draws.
     */
    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
        gui.enableScissor(0, y0, width, y1);
        for (WorldListEntry e : entries) {
            int top = e.top();
            String mark = e == selected ? "> " : "";
            gui.drawString(font, mark + e.summary.getLevelName(), rowLeft() + 4, top + 2, 0xFFFFFFFF, false);
            gui.drawString(font, e.summary.getLevelId(), rowLeft() + 4, top + 14, 0xFF808080, false);
        }
        gui.disableScissor();
    }

    @Override public void setFocused(boolean focused) { this.focused = focused; }
    @Override public boolean isFocused() { return focused; }
}
