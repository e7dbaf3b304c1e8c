/*
 * Shows a scrolling grid of registered items grouped into rarity sections and passes the chosen
 * item id to a callback. The list skips air, blacklisted items, spawn eggs when the config filters
 * them, and rarity tiers that the global win count has not yet unlocked. init builds the list
 * once, sorted by tier. render, mouseClicked, mouseScrolled and computeContentHeight each walk the
 * filtered list the same way, a header and then rows of COLS cells per tier, so hit tests and
 * scroll limits match what is drawn. Q opens a search box, typed text collects in searchText, and
 * only Enter copies it into searchFilter, which every layout walk reads.
 */
package renrilor.client;

import renrilor.ChallengeModifier;
import renrilor.RenriLorMod;
import renrilor.config.ChallengeConfig;
import renrilor.config.ItemBlacklistManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

import org.jetbrains.annotations.NotNull;

public class ItemSelectionGrid extends AnimatedScreen {

    /**
     * The item selected when the screen opens, and the value the Back button hands to onSelect
     * unchanged.
     */
    private final ResourceLocation currentItem;
    private final ChallengeModifier currentModifier;
    private final Consumer<ResourceLocation> onSelect;
    /**
     * Built in init and ordered by ascending rarity tier. List.sort is stable, so items within a
     * tier keep their registry order, and each tier forms one contiguous run that the section
     * walks depend on.
     */
    private List<ItemEntry> sortedItems;
    /**
     * Pixels the grid content is shifted up. mouseScrolled keeps it between 0 and its computed
     * maximum, and applying a search filter resets it to 0.
     */
    private int scrollOffset = 0;
    /**
     * Starts as currentItem and changes only when an item cell is clicked; Confirm sends it only
     * when it is not null.
     */
    private ResourceLocation selected;
    /**
     * Index into sortedItems of the cell under the mouse. render resets it to -1 each frame before
     * the grid pass and reads it afterwards to draw the tooltip.
     */
    private int hoveredIndex = -1;
    private final ParticleSystem particles = new ParticleSystem();
    private CustomButton confirmBtn;
    private CustomButton backBtn;
    /**
     * The lowercased text that filtering actually uses. It is kept separate from searchText so the
     * grid changes only when Enter is pressed, not on every keystroke.
     */
    private String searchFilter = "";
    private boolean showSearch = false;
    /**
     * Time the box was opened, used by render for its 150 ms text fade-in.
     */
    private long searchOpenTime = 0L;
    /** Set when Q opens the search box: that key's own character event follows and is not search text. */
    private boolean skipSearchKeyChar = false;
    private String searchText = "";

    /**
     * These are read once when the class is initialized, so config changes made later are not seen
     * by screens opened afterwards.
     */
    private static final int COLS = ChallengeConfig.ITEM_GRID_COLS.get();
    private static final int CELL = ChallengeConfig.ITEM_GRID_CELL.get();
    private static final int GRID_TOP = ChallengeConfig.ITEM_GRID_TOP.get();

    /**
     * When the search box is shown, the whole grid moves down by SEARCH_H + 4 pixels.
     */
    private static final int SEARCH_H = 20;
    private static final int SECTION_H = 22;

    private record ItemEntry(ResourceLocation id, Rarity rarity, ItemStack stack) {}

    protected ItemSelectionGrid(ResourceLocation currentItem, ChallengeModifier currentModifier, Consumer<ResourceLocation> onSelect) {
        super(Component.translatable("gui.renrilor.select_item"));
        this.currentItem = currentItem;
        this.currentModifier = currentModifier;
        this.onSelect = onSelect;
        this.selected = currentItem;
    }

    @Override
    protected void init() {
        super.init();
        buildItemList();

        int cx = this.width / 2;
        // Clicking Confirm with a null selection does nothing, and the screen stays open.
        confirmBtn = addRenderableWidget(new CustomButton(cx - 80, this.height - 28, 160, 20, Component.translatable("gui.renrilor.confirm"), () -> {
            if (selected != null) onSelect.accept(selected);
        }));
        // Back reports the original item, so the caller gets the same value as if nothing had been
        // chosen.
        backBtn = addRenderableWidget(new CustomButton(10, this.height - 28, 60, 20, Component.translatable("gui.renrilor.back"), () -> onSelect.accept(currentItem)));
    }

    /**
     * Rebuilds sortedItems from the item registry and applies the blacklist, spawn egg and unlock
     * filters before sorting by tier.
     */
    private void buildItemList() {
        sortedItems = new ArrayList<>();

        int wins = RenriLorMod.globalWinCount;
        // Two thresholds gate whole tiers. Reaching the advanced count unlocks RARE and EPIC
        // items, and reaching the legendary count unlocks LEGENDARY items.
        boolean advancedUnlocked = wins >= ChallengeConfig.ADVANCED_ITEM_UNLOCK_WINS.get();
        boolean legendaryUnlocked = wins >= ChallengeConfig.LEGENDARY_ITEM_UNLOCK_WINS.get();

        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // Skips entries without a registry key and the air item, which has nothing to draw.
            if (id == null || "minecraft:air".equals(id.toString())) continue;
            ItemStack stack = new ItemStack(item);
            // The blacklist is checked against a fresh single-item stack together with the local
            // player.
            if (ItemBlacklistManager.isBlacklisted(stack, minecraft.player)) continue;

            if (ChallengeConfig.FILTER_SPAWN_EGGS.get() && item instanceof SpawnEggItem) {
                continue;
            }

            Rarity rarity = Rarity.forItem(stack);

            if (rarity == Rarity.LEGENDARY && !legendaryUnlocked) continue;
            // Tiers other than RARE, EPIC and LEGENDARY are not gated by wins.
            if ((rarity == Rarity.RARE || rarity == Rarity.EPIC) && !advancedUnlocked) continue;

            sortedItems.add(new ItemEntry(id, rarity, stack));
        }
        sortedItems.sort(Comparator.comparingInt(e -> e.rarity.tier));
    }

    /**
     * Centres the grid horizontally. For example, width 400, COLS 9 and CELL 20 give (400 - 180) /
     * 2 = 110.
     */
    private int getGridLeft() {
        int totalW = COLS * CELL;
        return (this.width - totalW) / 2;
    }

    private List<Integer> getSectionBreaks() {
        List<Integer> breaks = new ArrayList<>();
        if (sortedItems.isEmpty()) return breaks;
        int currentTier = sortedItems.get(0).rarity.tier;
        for (int i = 0; i < sortedItems.size(); i++) {
            int t = sortedItems.get(i).rarity.tier;
            if (t != currentTier) {
                breaks.add(i);
                currentTier = t;
            }
        }
        return breaks;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the box is open every key is consumed, so keys such as Q and Escape do not reach
        // the screen. Text itself arrives through charTyped.
        if (showSearch) {
            skipSearchKeyChar = false; // a later key: the Q press brought no character
            // Escape (GLFW 256) closes and clears the search instead of closing the screen.
            if (keyCode == 256) {
                showSearch = false;
                searchText = "";
                searchFilter = "";
                return true;
            }
            // Enter or keypad Enter (257 or 335) applies the typed text as a lowercase filter and
            // scrolls back to the top, because the old offset may exceed the filtered content.
            if (keyCode == 257 || keyCode == 335) {
                searchFilter = searchText.toLowerCase();
                scrollOffset = 0;
                return true;
            }
            // Backspace (259) removes one character; on empty text it falls through and is simply
            // swallowed.
            if (keyCode == 259 && !searchText.isEmpty()) {
                searchText = searchText.substring(0, searchText.length() - 1);
                return true;
            }
            return true;
        }
        // Q (GLFW 81) toggles the box. Closing it clears both the typed text and the active
        // filter, so the full list returns.
        if (keyCode == 81) {
            showSearch = !showSearch;
            if (showSearch) {
                searchOpenTime = System.currentTimeMillis();
                skipSearchKeyChar = true;
            } else {
                searchText = "";
                searchFilter = "";
            }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (showSearch) {
            // Drops the one character event produced by the Q press that opened the box.
            if (skipSearchKeyChar) { skipSearchKeyChar = false; return true; }
            // Only letters, digits, space, underscore and hyphen are accepted. Other characters,
            // such as the colon in a namespaced id, are ignored.
            if (Character.isLetterOrDigit(codePoint) || codePoint == ' ' || codePoint == '_' || codePoint == '-') {
                searchText += codePoint;
            }
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The grid starts below the fixed section header and, when open, the search box.
        // mouseClicked and render compute this value the same way.
        int gridTop = GRID_TOP + (showSearch ? SEARCH_H + 4 : 0) + SECTION_H;
        int totalContentH = computeContentHeight();
        // The visible height is the screen minus gridTop and the 65 px footer that render clips,
        // and shorter content gives maxScroll 0. Content 400, height 300 and gridTop 60 give 225.
        int maxScroll = Math.max(0, totalContentH - (this.height - gridTop - 65));
        if (scrollY < 0) {
            // A negative scrollY scrolls down. Each notch moves one cell height, clamped at both
            // ends.
            scrollOffset = Math.min(maxScroll, scrollOffset + CELL);
        } else {
            scrollOffset = Math.max(0, scrollOffset - CELL);
        }
        return true;
    }

    /**
     * Counts the header and row pixels of the filtered list, used as the scroll extent. A filter
     * that matches nothing gives 0.
     */
    private int computeContentHeight() {
        int items = 0;
        int prevTier = -1;
        int sections = 0;
        int rows = 0;
        for (ItemEntry entry : sortedItems) {
            if (!matchesFilter(entry)) continue;
            if (entry.rarity.tier != prevTier) {
                sections++;
                prevTier = entry.rarity.tier;
                items = 0;
            }
            // Each section starts its own rows, as render lays them out: two sections of 10 items
            // with COLS 9 give 2 + 2 rows. Each distinct tier adds one header.
            if (items++ % COLS == 0) rows++;
        }
        return sections * SECTION_H + rows * CELL;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button selects. Other buttons go straight to the default handling.
        if (button == 0) {
            int gridTop = GRID_TOP + (showSearch ? SEARCH_H + 4 : 0) + SECTION_H;
            int gridLeft = getGridLeft();
            int gridRight = gridLeft + COLS * CELL;

            // The bounds test uses the visible band, so clicks on cells that are scrolled out of
            // view or clipped under the footer select nothing.
            if (mouseX >= gridLeft && mouseX < gridRight && mouseY >= gridTop && mouseY < this.height - 65) {
                int clickY = (int) mouseY;
                // Content coordinates are converted to screen coordinates by subtracting the
                // scroll offset.
                int cursorY = gridTop - scrollOffset;
                int prevTier = -1;

                // Walk the sections the same way render lays them out
                for (int i = 0; i < sortedItems.size(); i++) {
                    ItemEntry entry = sortedItems.get(i);
                    if (!matchesFilter(entry)) continue;

                    if (prevTier != entry.rarity.tier) {
                        cursorY += SECTION_H;
                        prevTier = entry.rarity.tier;
                    }

                    int count = 0;

                    int j = i;
                    // Walks every filtered entry of the current tier and places each one at column
                    // count % COLS and row count / COLS. This reproduces the cell positions that
                    // render uses.
                    for (; j < sortedItems.size(); j++) {
                        ItemEntry e2 = sortedItems.get(j);
                        if (!matchesFilter(e2)) continue;
                        if (e2.rarity.tier != prevTier) break;

                        int c = count % COLS;
                        int r = count / COLS;
                        int ex = gridLeft + c * CELL;
                        int ey = cursorY + r * CELL;

                        if (mouseX >= ex && mouseX < ex + CELL && clickY >= ey && clickY < ey + CELL) {
                            selected = e2.id;
                            return true;
                        }
                        count++;
                    }
                    // Rounds up to whole rows. For example, 10 items with COLS 9 take 2 rows.
                    int rows = (count + COLS - 1) / COLS;
                    cursorY += rows * CELL;
                    // Sets i just before the first entry of the next tier, so the outer loop's
                    // increment resumes there without revisiting entries.
                    i = j - 1;
                }
            }

            int sx = this.width / 2 - 80;
            int sy = GRID_TOP;
            // Clicks inside the search box are consumed so they do not reach widgets underneath.
            if (showSearch && mouseX >= sx && mouseX <= sx + 160
                    && mouseY >= sy && mouseY <= sy + SEARCH_H) {
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void tick() {
        super.tick();
        // Particles advance and new ambient ones spawn on each tick, independent of frame rate;
        // render only draws them.
        particles.tick();
        particles.spawnAmbient(this.width, this.height);
    }

    /**
     * Case-insensitive substring match on either the display name or the full id. For example,
     * "stone" matches minecraft:cobblestone. An empty filter matches everything.
     */
    private boolean matchesFilter(ItemEntry entry) {
        if (searchFilter.isEmpty()) return true;
        String name = entry.stack.getHoverName().getString().toLowerCase();
        String id = entry.id.toString().toLowerCase();
        return name.contains(searchFilter) || id.contains(searchFilter);
    }

    @Override
    public void render(@NotNull GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);

        long elapsed = elapsed();
        // The intro animation runs over the first 400 ms and is then held at full progress.
        float animProgress = Math.min(1f, elapsed / 400f);
        float ease = AnimationHelper.easeOutCubic(animProgress);

        int cx = this.width / 2;

        AnimationHelper.drawTitle(gui, this.font, Component.translatable("gui.renrilor.select_item").getString(), cx, 15, elapsed, ease);

        particles.render(gui);

        int gridLeft = getGridLeft();
        int gridRight = gridLeft + COLS * CELL;
        int gridTop = GRID_TOP + (showSearch ? SEARCH_H + 4 : 0) + SECTION_H;
        int gridBottom = this.height - 65;

        if (showSearch) {
            int sx = this.width / 2 - 80;
            int sy = GRID_TOP;
            float searchAnim = Math.min(1f, (System.currentTimeMillis() - searchOpenTime) / 150f);
            float searchEase = AnimationHelper.easeOutCubic(searchAnim);
            gui.fill(sx, sy, sx + 160, sy + SEARCH_H, 0xBB0B0B1A);
            gui.fill(sx, sy, sx + 160, sy + 1, StyleConstants.GOLD_DIM);
            gui.fill(sx, sy + SEARCH_H - 1, sx + 160, sy + SEARCH_H, StyleConstants.GOLD_DIM);
            gui.fill(sx, sy, sx + 1, sy + SEARCH_H, StyleConstants.GOLD_DIM);
            gui.fill(sx + 159, sy, sx + 160, sy + SEARCH_H, StyleConstants.GOLD_DIM);
            // The cursor underscore alternates with a space every 500 ms, so the text width stays
            // the same.
            String display = searchText + ((System.currentTimeMillis() % 1000) < 500 ? "_" : " ");
            int stx = sx + 4;
            int sty = sy + (SEARCH_H - this.font.lineHeight) / 2;
            // Text alpha rises from 0 to 204 as the fade-in eases.
            int textAlpha = (int)(204 * searchEase);
            gui.drawString(this.font, "\uD83D\uDD0D " + display, stx, sty, (textAlpha << 24) | 0xCCCCCC, false);
        }

        int wins = RenriLorMod.globalWinCount;
        int advWins = ChallengeConfig.ADVANCED_ITEM_UNLOCK_WINS.get();
        int legWins = ChallengeConfig.LEGENDARY_ITEM_UNLOCK_WINS.get();
        String progMsg;
        // Shows the next unmet threshold: advanced first, then legendary, and a completion message
        // once both are reached.
        if (wins < advWins) {
            progMsg = Component.translatable("gui.renrilor.advanced_locked", wins).getString();
        } else if (wins < legWins) {
            progMsg = Component.translatable("gui.renrilor.legendary_locked", wins).getString();
        } else {
            progMsg = Component.translatable("gui.renrilor.all_items_unlocked").getString();
        }
        int progAlpha = 170;
        gui.drawString(this.font, progMsg, cx - this.font.width(progMsg) / 2, 33, (progAlpha << 24) | 0xAAAAAA, false);

        // Groups the filtered entries into consecutive runs of equal tier. Because sortedItems is
        // tier-sorted, each tier produces exactly one section.
        List<List<ItemEntry>> sections = new ArrayList<>();
        int prevTier = -1;
        for (ItemEntry entry : sortedItems) {
            if (!matchesFilter(entry)) continue;
            if (entry.rarity.tier != prevTier) {
                sections.add(new ArrayList<>());
                prevTier = entry.rarity.tier;
            }
            sections.get(sections.size() - 1).add(entry);
        }

        // Top of the fixed header row that sits directly above gridTop.
        int sectionStartY = GRID_TOP + (showSearch ? SEARCH_H + 4 : 0);

        int visibleSectionTier = -1;
        if (!sections.isEmpty()) {
            // Subtracts whole section heights from the scroll offset to find the section at the
            // top of the view. With sections of 10 and 5 items, COLS 9, CELL 20 and SECTION_H 22,
            // the first is 62 px tall, so an offset of 70 leaves 8, which falls in the second.
            int rem = scrollOffset;
            for (List<ItemEntry> section : sections) {
                int rows = (section.size() + COLS - 1) / COLS;
                int secTotalH = SECTION_H + rows * CELL;
                if (rem < secTotalH) {
                    visibleSectionTier = section.get(0).rarity.tier;
                    break;
                }
                rem -= secTotalH;
            }
            // If the offset runs past every section, the last section's tier is used.
            if (visibleSectionTier < 0) {
                visibleSectionTier = sections.get(sections.size() - 1).get(0).rarity.tier;
            }
        }

        // The scissor clips cells and headers to the band between the fixed header and the 65 px
        // footer.
        gui.enableScissor(gridLeft, gridTop, gridRight, gridBottom);

        hoveredIndex = -1;

        int cursorY = gridTop - scrollOffset;
        for (int si = 0; si < sections.size(); si++) {
            List<ItemEntry> section = sections.get(si);
            Rarity secRarity = section.get(0).rarity;

            // The first header is covered by the fixed header above the grid while it is near the top
            boolean headerInStaticZone = si == 0 && (cursorY < sectionStartY + SECTION_H + 11);

            // Headers are drawn only if they overlap the visible band, but cursorY advances past
            // them regardless, which keeps rows positioned correctly.
            if (!headerInStaticZone && cursorY + SECTION_H > gridTop && cursorY < gridBottom) {
                String label = Component.translatable("rarity.renrilor." + secRarity.name().toLowerCase()).getString();
                gui.fill(gridLeft, cursorY, gridRight, cursorY + SECTION_H, 0xBB0B0B1A);
                gui.fill(gridLeft, cursorY + SECTION_H - 1, gridRight, cursorY + SECTION_H, (secRarity.color & 0x00FFFFFF) | 0x66000000);
                gui.drawString(this.font, "\u00A7l" + label, gridLeft + 6, cursorY + (SECTION_H - this.font.lineHeight) / 2, secRarity.color | 0xFF000000, true);
            }

            cursorY += SECTION_H;

            int sectionRows = (section.size() + COLS - 1) / COLS;
            for (int idx = 0; idx < section.size(); idx++) {
                ItemEntry entry = section.get(idx);
                int col = idx % COLS;
                int row = idx / COLS;
                int x = gridLeft + col * CELL;
                int y = cursorY + row * CELL;

                // Cells that are entirely outside the band are skipped. They still take their
                // layout slot, because positions come from idx.
                if (y + CELL <= gridTop || y >= gridBottom) continue;

                // Rows 0 to 3 animate immediately, and each later row starts 20 ms after the
                // previous one. For example, row 5 waits 40 ms and then slides up 10 px over 300
                // ms.
                float itemDelay = 0.02f * Math.max(0, row - 3);
                float itemAnim = Math.min(1f, Math.max(0f, (elapsed - itemDelay * 1000) / 300f));
                float itemEase = AnimationHelper.easeOutCubic(itemAnim);
                float itemSlide = (1f - itemEase) * 10f;
                int drawY = y + (int) itemSlide;
                int drawAlpha = 255;

                boolean isSelected = entry.id.equals(selected);
                // Hover uses the slid drawY with inclusive edges, while clicks use the final y
                // with exclusive edges, so the two can differ during the slide and on cell
                // borders.
                boolean isHovered = mouseX >= x && mouseX <= x + CELL && mouseY >= drawY && mouseY <= drawY + CELL;
                float scale = isHovered ? 1.15f : 1.0f;
                int scaledSize = (int)(CELL * scale);
                int drawX = x + (CELL - scaledSize) / 2;

                // Maps the section entry back to its position in sortedItems, which the tooltip
                // code reads after the grid pass.
                if (isHovered) hoveredIndex = sortedItems.indexOf(entry);

                int rarityColor = entry.rarity.color;
                gui.fill(x, drawY, x + CELL, drawY + CELL, (rarityColor & 0x00FFFFFF) | 0x18000000);
                int innerBorder = (rarityColor & 0x00FFFFFF) | (0x33 << 24);
                gui.fill(x + 1, drawY + 1, x + CELL - 1, drawY + 2, innerBorder);
                gui.fill(x + 1, drawY + CELL - 2, x + CELL - 1, drawY + CELL - 1, innerBorder);
                gui.fill(x + 1, drawY + 1, x + 2, drawY + CELL - 1, innerBorder);
                gui.fill(x + CELL - 2, drawY + 1, x + CELL - 1, drawY + CELL - 1, innerBorder);

                // The selected cell gets a pulsing two-pixel border plus a fainter one-pixel outer
                // ring in its rarity colour. The hovered highlight is used only when the cell is
                // not selected.
                if (isSelected) {
                    float pulse = AnimationHelper.pulse(elapsed, 0.003);
                    int borderAlpha = (int)(drawAlpha * (140f + 80f * pulse) / 255f);
                    int glowColor = (borderAlpha << 24) | (rarityColor & 0x00FFFFFF);
                    gui.fill(x, drawY, x + CELL, drawY + CELL, (rarityColor & 0x00FFFFFF) | (0x28 << 24));
                    gui.fill(x, drawY, x + CELL, drawY + 2, glowColor);
                    gui.fill(x, drawY, x + 2, drawY + CELL, glowColor);
                    gui.fill(x + CELL - 2, drawY, x + CELL, drawY + CELL, glowColor);
                    gui.fill(x, drawY + CELL - 2, x + CELL, drawY + CELL, glowColor);
                    int outerGlow = (int)(drawAlpha * (40f + 30f * pulse) / 255f);
                    int outerColor = (outerGlow << 24) | (rarityColor & 0x00FFFFFF);
                    gui.fill(x - 1, drawY - 1, x + CELL + 1, drawY, outerColor);
                    gui.fill(x - 1, drawY + CELL, x + CELL + 1, drawY + CELL + 1, outerColor);
                    gui.fill(x - 1, drawY, x, drawY + CELL, outerColor);
                    gui.fill(x + CELL, drawY, x + CELL + 1, drawY + CELL, outerColor);
                } else if (isHovered) {
                    float pulse = AnimationHelper.pulse(elapsed, 0.004);
                    int hl = (int)(51f + 34f * pulse);
                    gui.fill(x, drawY, x + CELL, drawY + CELL, (hl << 24) | (rarityColor & 0x00FFFFFF));
                }

                // Hovered items are drawn at 1.15x by scaling the pose around a translated origin.
                // The matrix push and pop keep the scale from affecting later draws.
                if (scale > 1.0f) {
                    var pose = gui.pose();
                    pose.pushMatrix();
                    pose.translate(drawX + (scaledSize - 16) / 2, drawY + (scaledSize - 16) / 2);
                    pose.scale(scale, scale);
                    gui.renderItem(entry.stack, 0, 0);
                    pose.popMatrix();
                } else {
                    gui.renderItem(entry.stack, drawX + (scaledSize - 16) / 2, drawY + (scaledSize - 16) / 2);
                }
            }

            cursorY += sectionRows * CELL;
        }

        gui.disableScissor();

        String sectionLabel;
        int sectionColor;
        // While a filter is active, the fixed header shows the filter text and its match count
        // instead of a tier. Otherwise the tier found above is used as an index into
        // Rarity.values().
        if (!searchFilter.isEmpty()) {
            int totalShown = 0;
            for (ItemEntry e : sortedItems) { if (matchesFilter(e)) totalShown++; }
            sectionLabel = searchFilter + " (" + totalShown + ")";
            sectionColor = 0xAAAAAA;
        } else if (visibleSectionTier >= 0) {
            Rarity r = Rarity.values()[visibleSectionTier];
            sectionLabel = Component.translatable("rarity.renrilor." + r.name().toLowerCase()).getString();
            sectionColor = r.color;
        } else {
            sectionLabel = "";
            sectionColor = 0xAAAAAA;
        }
        gui.fill(gridLeft, sectionStartY, gridRight, sectionStartY + SECTION_H, 0xBB0B0B1A);
        gui.fill(gridLeft, sectionStartY + SECTION_H - 1, gridRight, sectionStartY + SECTION_H, (sectionColor & 0x00FFFFFF) | 0x66000000);
        gui.drawString(this.font, "\u00A7l" + sectionLabel, gridLeft + 6, sectionStartY + (SECTION_H - this.font.lineHeight) / 2, sectionColor | 0xFF000000, true);

        // The running light and the faint side lines are drawn after the scissor is disabled, so
        // they frame the grid without being clipped.
        AnimationHelper.runningLight(gui, gridLeft, gridTop, gridRight, gridBottom, elapsed, 2500, StyleConstants.GOLD_DIM);

        gui.fill(gridLeft + 1, gridTop + 2, gridLeft + 2, gridBottom - 2, 0x22DAA520);
        gui.fill(gridRight - 2, gridTop + 2, gridRight - 1, gridBottom - 2, 0x22DAA520);

        // The tooltip shows the rarity-coloured name, the count held in the player's inventory
        // when a player exists, and the registry id.
        if (hoveredIndex >= 0 && hoveredIndex < sortedItems.size()) {
            ItemEntry entry = sortedItems.get(hoveredIndex);
            String name = entry.stack.getHoverName().getString();
            String countStr = "";
            if (minecraft.player != null) {
                int count = minecraft.player.getInventory().countItem(entry.stack.getItem());
                countStr = " \u00A77[x" + count + "]";
            }
            List<String> ttLines = new ArrayList<>();
            ttLines.add("\u00A7" + entry.rarity.colorCode() + "\u00A7l" + name + countStr);
            ttLines.add("\u00A77" + entry.id.toString());
            GuiHelper.renderTooltip(gui, this.font, ttLines, mouseX + 12, mouseY, 250, elapsed, 1.5f);
        }

        // The hint is drawn over the spot where the search box appears, so it is shown only while
        // the box is closed.
        if (!showSearch) {
            String hint = "\u00A77[" + Component.translatable("gui.renrilor.search_hint").getString() + "]";
            gui.drawString(this.font, hint, cx - this.font.width(hint) / 2, GRID_TOP + 2, 0x88FFFFFF, false);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
