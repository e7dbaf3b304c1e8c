/*
 * Shows the challenge modifiers as a scrollable grid of difficulty sections, lets the player pick
 * an unlocked one, and passes the choice to a callback. init builds a sorted entry list once.
 * keyPressed and charTyped edit a search text that becomes the active filter only on Enter.
 * mouseScrolled, mouseClicked and render each rebuild the same section layout from sortedMods and
 * matchesFilter, so their offsets must stay in step. render also records the hovered entry, which
 * it then uses for the tooltip in the same frame.
 */
package renrilor.client;

import renrilor.ChallengeModifier;
import renrilor.RenriLorMod;
import renrilor.config.BlacklistConfig;
import renrilor.config.ChallengeConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the grid state; selected only reaches onSelect when the Confirm button runs.
 */
public class ModifierSelectionGrid extends AnimatedScreen {
    /**
     * The modifier active when the screen opened: it is the starting selection, and Back reports
     * it unchanged.
     */
    private final ChallengeModifier currentModifier;
    /**
     * Called by both buttons: Confirm passes selected and Back passes currentModifier.
     */
    private final Consumer<ChallengeModifier> onSelect;

    /**
     * unlocked and neededWins are captured from globalWinCount when the list is built, so they
     * stay fixed until init runs again.
     */
    private record ModEntry(ChallengeModifier mod, boolean unlocked, int neededWins) {}

    /**
     * Sorted by difficulty tier, then by id; every layout pass walks it in this order and relies
     * on equal tiers being adjacent to form sections.
     */
    private List<ModEntry> sortedMods;
    /**
     * Pixels the grid content is shifted up; kept between 0 and the maxScroll from mouseScrolled,
     * and reset to 0 when a new filter is applied.
     */
    private int scrollOffset = 0;
    /**
     * Starts as currentModifier, which may be null (Confirm checks for that); clicks only set it
     * to an unlocked entry.
     */
    private ChallengeModifier selected;
    /**
     * Index into sortedMods, not into a section, of the cell under the mouse; rewritten in each
     * render and read by the tooltip in that same frame, with -1 meaning none.
     */
    private int hoveredIndex = -1;
    private final ParticleSystem particles = new ParticleSystem();
    private CustomButton confirmBtn;
    private CustomButton backBtn;

    /**
     * Lower-cased query applied to the grid; it changes only on Enter, Escape or closing with Q,
     * so typing alone does not refilter.
     */
    private String searchFilter = "";
    /**
     * While true, the search box takes SEARCH_H + 4 pixels above the grid, pushing gridTop down in
     * render, scroll and click code alike.
     */
    private boolean showSearch = false;
    /**
     * Start time of the search text's 150 ms fade-in.
     */
    private long searchOpenTime = 0;
    /** Set when Q opens the search box: that key's own character event follows and is not search text. */
    private boolean skipSearchKeyChar = false;
    /**
     * Shown live with a blinking cursor but not applied until Enter.
     */
    private String searchText = "";

    /**
     * Read once when the class loads, so later config changes do not alter this layout.
     */
    private static final int COLS = ChallengeConfig.MOD_GRID_COLS.get();
    private static final int CELL = ChallengeConfig.MOD_GRID_CELL.get();
    private static final int GRID_TOP = ChallengeConfig.MOD_GRID_TOP.get();
    private static final int SEARCH_H = 20;
    private static final int SECTION_H = 22;

    protected ModifierSelectionGrid(ChallengeModifier currentModifier, Consumer<ChallengeModifier> onSelect) {
        super(Component.translatable("gui.renrilor.select_modifier"));
        this.currentModifier = currentModifier;
        this.onSelect = onSelect;
        // Confirm without any click therefore reports the current modifier back.
        this.selected = currentModifier;
    }

    @Override
    protected void init() {
        super.init();
        // Rebuilt on every init, so lock states follow the win count as of the latest init.
        buildModList();

        int cx = this.width / 2;

        // Centered and 160 px wide, inside the 65 px footer the grid leaves free; does nothing
        // while selected is null.
        confirmBtn = addRenderableWidget(new CustomButton(cx - 80, this.height - 28, 160, 20,
                Component.translatable("gui.renrilor.confirm"),
                () -> { if (selected != null) onSelect.accept(selected); }
        ));
        // Discards any click selection by reporting the original modifier.
        backBtn = addRenderableWidget(new CustomButton(10, this.height - 28, 60, 20,
                Component.translatable("gui.renrilor.back"),
                () -> onSelect.accept(currentModifier)
        ));
    }

    /**
     * Skips double_trouble and blacklisted ids and marks an entry unlocked once wins reach its
     * requiredWins. Example: wins 3 and requiredWins 5 give a locked entry whose tooltip asks for
     * 5.
     */
    private void buildModList() {
        sortedMods = new ArrayList<>();
        int wins = RenriLorMod.globalWinCount;
        for (ChallengeModifier mod : ChallengeModifier.ALL) {
            // Double Trouble is never selectable
            if ("double_trouble".equals(mod.id())) continue;
            // Blacklisted modifiers are excluded from selection
            if (BlacklistConfig.isModifierBlacklisted(mod.id())) continue;
            int needed = mod.requiredWins();
            boolean unlocked = wins >= needed;
            sortedMods.add(new ModEntry(mod, unlocked, needed));
        }
        // Sorting by tier puts each difficulty into one contiguous run, which the section code
        // depends on; the id tie-break fixes the order within a tier.
        sortedMods.sort(Comparator.comparingInt((ModEntry e) -> e.mod.difficulty().tier)
                .thenComparing(e -> e.mod.id()));
    }

    /**
     * Centers the fixed-width grid. Example: width 400, COLS 5, CELL 50 gives (400 - 250) / 2 =
     * 75; a screen narrower than the grid gives a negative edge.
     */
    private int getGridLeft() {
        int totalW = COLS * CELL;
        return (this.width - totalW) / 2;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (showSearch) {
            skipSearchKeyChar = false; // a later key: the Q press brought no character
            // Escape closes the box and clears both the typed text and the applied filter, which
            // restores the full grid.
            if (keyCode == 256) { showSearch = false; searchText = ""; searchFilter = ""; return true; }
            // Enter or keypad Enter applies the text as a lower-case filter and jumps back to the
            // top, because the old offset may exceed the new, shorter content.
            if (keyCode == 257 || keyCode == 335) {
                searchFilter = searchText.toLowerCase();
                scrollOffset = 0;
                return true;
            }
            // Backspace drops the last character and does nothing on empty text.
            if (keyCode == 259) {
                if (!searchText.isEmpty()) {
                    searchText = searchText.substring(0, searchText.length() - 1);
                }
                return true;
            }
            // Other keys are swallowed here; their characters arrive through charTyped.
            return true;
        }
        // Q toggles the box. Opening marks the following character to be skipped; closing clears
        // the text and the filter.
        if (keyCode == 81) {
            showSearch = !showSearch;
            if (showSearch) { searchOpenTime = System.currentTimeMillis(); skipSearchKeyChar = true; }
            else { searchText = ""; searchFilter = ""; }
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (showSearch) {
            if (skipSearchKeyChar) { skipSearchKeyChar = false; return true; }
            // Only letters, digits, space, underscore and hyphen are appended; any other character
            // is swallowed while the box is open.
            if (Character.isLetterOrDigit(codePoint) || codePoint == ' ' || codePoint == '_' || codePoint == '-') {
                searchText += codePoint;
            }
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Must match the gridTop of render and mouseClicked: base top, plus the search box when
        // shown, plus the static header row.
        int gridTop = GRID_TOP + (showSearch ? SEARCH_H + 4 : 0) + SECTION_H;
        int totalContentH = computeContentHeight();
        // The visible height here is screen height minus gridTop minus the 65 px footer that render
        // clips. Example: height 300, gridTop 60, content 400 gives a maxScroll of 225. When the
        // content fits, maxScroll is 0 and scrolling stays pinned.
        int maxScroll = Math.max(0, totalContentH - (this.height - gridTop - 65));
        // Negative scrollY (wheel down) moves one CELL further, capped at maxScroll; otherwise the
        // offset moves one CELL back toward 0.
        if (scrollY < 0) scrollOffset = Math.min(maxScroll, scrollOffset + CELL);
        else scrollOffset = Math.max(0, scrollOffset - CELL);
        return true;
    }

    /**
     * Counts the sections and rows of the filtered entries in sortedMods order, where each tier
     * change adds a header and resets the column count; no matches give 0.
     */
    private int computeContentHeight() {
        int items = 0;
        int prevTier = -1;
        int sections = 0;
        int rows = 0;
        for (ModEntry entry : sortedMods) {
            if (!matchesFilter(entry)) continue;
            if (entry.mod.difficulty().tier != prevTier) { sections++; prevTier = entry.mod.difficulty().tier; items = 0; }
            // Each section starts its own rows, as render lays them out. Example: three tiers of
            // one modifier each with COLS 5 give 3 rows.
            if (items++ % COLS == 0) rows++;
        }
        // Example: tiers of 7 and 3 entries with COLS 5 give 2 sections and 2 + 1 rows, so 2 * 22
        // + 3 * CELL.
        return sections * SECTION_H + rows * CELL;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int gridTop = GRID_TOP + (showSearch ? SEARCH_H + 4 : 0) + SECTION_H;
            int gridLeft = getGridLeft();
            int gridRight = gridLeft + COLS * CELL;
            // The same bounds as render's scissor, so cells scrolled out of view cannot be picked.
            if (mouseX >= gridLeft && mouseX < gridRight
                    && mouseY >= gridTop && mouseY < this.height - 65) {
                int clickY = (int) mouseY;
                // Starts scrollOffset above the grid top, as render does.
                int cursorY = gridTop - scrollOffset;
                int prevTier = -1;

                for (int i = 0; i < sortedMods.size(); i++) {
                    ModEntry entry = sortedMods.get(i);
                    if (!matchesFilter(entry)) continue;

                    // A header height is added before each tier's first entry.
                    if (prevTier != entry.mod.difficulty().tier) {
                        cursorY += SECTION_H;
                        prevTier = entry.mod.difficulty().tier;
                    }

                    // Walks the rest of this tier and places each filtered entry by its position
                    // in the section. Example: with COLS 5, the 7th entry (count 6) lands in
                    // column 1, row 1.
                    int count = 0;
                    int j = i;
                    for (; j < sortedMods.size(); j++) {
                        ModEntry e2 = sortedMods.get(j);
                        if (!matchesFilter(e2)) continue;
                        if (e2.mod.difficulty().tier != prevTier) break;
                        int c = count % COLS;
                        int r = count / COLS;
                        int ex = gridLeft + c * CELL;
                        int ey = cursorY + r * CELL;
                        if (ex <= mouseX && mouseX < ex + CELL && ey <= clickY && clickY < ey + CELL) {
                            // Locked cells are hit but ignored, so the click finally goes to
                            // super.
                            if (e2.unlocked) {
                                selected = e2.mod;
                                return true;
                            }
                        }
                        count++;
                    }
                    // Ceiling division: 7 entries with COLS 5 take 2 rows.
                    int rows = (count + COLS - 1) / COLS;
                    cursorY += rows * CELL;
                    // Continue with the first entry of the next section
                    i = j - 1;
                }
            }
        }
        // Lets the buttons handle clicks outside the grid.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void tick() {
        super.tick();
        // Moves the existing particles before adding ambient ones sized to the current screen.
        particles.tick();
        particles.spawnAmbient(this.width, this.height);
    }

    /**
     * An empty filter matches everything; otherwise the query must appear in the lower-cased
     * translated name or in the id, which is compared as is.
     */
    private boolean matchesFilter(ModEntry entry) {
        if (searchFilter.isEmpty()) return true;
        String name = Component.translatable("challenge.modifier." + entry.mod.id()).getString().toLowerCase();
        return name.contains(searchFilter) || entry.mod.id().contains(searchFilter);
    }

    @Override
    public void render(@NotNull GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        long elapsed = elapsed();
        // The intro animation runs over the first 400 ms of elapsed().
        float animProgress = Math.min(1.0f, elapsed / 400f);
        float ease = AnimationHelper.easeOutCubic(animProgress);
        int cx = this.width / 2;

        // Title
        AnimationHelper.drawTitle(gui, font,
                Component.translatable("gui.renrilor.select_modifier").getString(),
                cx, 15, elapsed, ease);

        particles.render(gui);

        int gridLeft = getGridLeft();
        int gridRight = gridLeft + COLS * CELL;
        int gridTop = GRID_TOP + (showSearch ? SEARCH_H + 4 : 0) + SECTION_H;
        // Leaves 65 px at the bottom for the buttons.
        int gridBottom = this.height - 65;

        // ── Search ──
        if (showSearch) {
            int sx = this.width / 2 - 80;
            int sy = GRID_TOP;
            // The search text fades in over 150 ms from opening.
            float searchAnim = Math.min(1.0f, (System.currentTimeMillis() - searchOpenTime) / 150f);
            float searchEase = AnimationHelper.easeOutCubic(searchAnim);
            gui.fill(sx, sy, sx + 160, sy + SEARCH_H, 0xBB0B0B1A);
            gui.fill(sx, sy, sx + 160, sy + 1, StyleConstants.GOLD_DIM);
            gui.fill(sx, sy + SEARCH_H - 1, sx + 160, sy + SEARCH_H, StyleConstants.GOLD_DIM);
            gui.fill(sx, sy, sx + 1, sy + SEARCH_H, StyleConstants.GOLD_DIM);
            gui.fill(sx + 159, sy, sx + 160, sy + SEARCH_H, StyleConstants.GOLD_DIM);
            // The cursor shows as an underscore for the first 500 ms of each second and as a space
            // otherwise.
            String display = searchText + (System.currentTimeMillis() % 1000 < 500 ? "_" : " ");
            gui.drawString(font, "🔍 " + display, sx + 4, sy + (SEARCH_H - font.lineHeight) / 2,
                    (int)(255 * 0.8f * searchEase) << 24 | 0xCCCCCC, false);
        }

        // ── Unlock progress ──
        int wins = RenriLorMod.globalWinCount;
        int hardWins = ChallengeConfig.HARD_MODIFIER_UNLOCK_WINS.get();
        int extremeWins = ChallengeConfig.EXTREME_MODIFIER_UNLOCK_WINS.get();
        int hellWins = ChallengeConfig.HELL_MODIFIER_UNLOCK_WINS.get();
        int maxWins = ChallengeModifier.maxRequiredWins();

        String prog;
        // Names the next goal: below hardWins both the hard and extreme targets, below extremeWins
        // the extreme one, below maxRequiredWins the hell one, else all unlocked. Example: hard 5,
        // extreme 15, wins 8 gives progress_extreme with 8 and 15.
        if (wins < hardWins) {
            prog = Component.translatable("gui.renrilor.progress_hard", wins, hardWins, Math.min(wins, extremeWins), extremeWins).getString();
        } else if (wins < extremeWins) {
            prog = Component.translatable("gui.renrilor.progress_extreme", Math.min(wins, extremeWins), extremeWins).getString();
        } else if (wins < maxWins) {
            prog = Component.translatable("gui.renrilor.progress_hell", Math.min(wins, hellWins), hellWins).getString();
        } else {
            prog = Component.translatable("gui.renrilor.all_unlocked").getString();
        }
        // An opacity of 0.67 gives alpha 170.
        int progAlpha = (int)(255 * 0.67f);
        gui.drawString(font, prog, cx - font.width(prog) / 2, 33, (progAlpha << 24) | 0xAAAAAA, false);

        // ── Organize into sections ──
        int sectionStartY = GRID_TOP + (showSearch ? SEARCH_H + 4 : 0);

        // Groups the filtered entries into one list per tier run; a list is created only together
        // with its first entry, so no section is empty.
        List<List<ModEntry>> sections = new ArrayList<>();
        int prevTier = -1;
        for (ModEntry entry : sortedMods) {
            if (!matchesFilter(entry)) continue;
            if (entry.mod.difficulty().tier != prevTier) {
                sections.add(new ArrayList<>());
                prevTier = entry.mod.difficulty().tier;
            }
            sections.get(sections.size() - 1).add(entry);
        }

        // ── Determine visible section tier for static header ──
        int visibleTier = -1;
        // Subtracts section heights from scrollOffset to find the section at the top of the view.
        // Example: with CELL 50, a two-row section is 122 high, so an offset of 130 lands 8 px
        // into the second. An offset past everything falls back to the last section.
        if (!sections.isEmpty()) {
            int rem = scrollOffset;
            for (List<ModEntry> section : sections) {
                int rows = (section.size() + COLS - 1) / COLS;
                int secTotalH = SECTION_H + rows * CELL;
                if (rem < secTotalH) {
                    visibleTier = section.get(0).mod.difficulty().tier;
                    break;
                }
                rem -= secTotalH;
            }
            if (visibleTier < 0) {
                visibleTier = sections.get(sections.size() - 1).get(0).mod.difficulty().tier;
            }
        }

        // ── Grid (scrollable content) ──
        gui.enableScissor(gridLeft, gridTop, gridRight, gridBottom);
        // Reset each frame so the tooltip only shows for a cell hovered now.
        hoveredIndex = -1;
        int cursorY = gridTop - scrollOffset;

        for (int si = 0; si < sections.size(); si++) {
            List<ModEntry> section = sections.get(si);
            ChallengeModifier.Difficulty diff = section.get(0).mod.difficulty();

            // Section header — skip if it's the first header in the static zone
            boolean headerInStaticZone = si == 0 && cursorY < sectionStartY + SECTION_H + SECTION_H / 2;
            // Other headers are drawn only when they overlap the grid's vertical range.
            if (!headerInStaticZone && cursorY + SECTION_H > gridTop && cursorY < gridBottom) {
                String label = Component.translatable("difficulty.renrilor." + diff.name().toLowerCase()).getString();
                gui.fill(gridLeft, cursorY, gridRight, cursorY + SECTION_H, 0xBB0B0B1A);
                // Keeps the difficulty color's RGB and sets alpha 0x66 for the underline.
                gui.fill(gridLeft, cursorY + SECTION_H - 1, gridRight, cursorY + SECTION_H, (diff.color & 0x00FFFFFF) | 0x66000000);
                gui.drawString(font, "§l" + label, gridLeft + 6, cursorY + (SECTION_H - font.lineHeight) / 2, diff.color | 0xFF000000, true);
            }
            cursorY += SECTION_H;

            // Cells for this section
            for (int idx = 0; idx < section.size(); idx++) {
                ModEntry entry = section.get(idx);
                int col = idx % COLS;
                int row = idx / COLS;
                int x = gridLeft + col * CELL;
                int y = cursorY + row * CELL;

                // Skips cells wholly outside the grid; the scissor clips the partly visible ones.
                if (y + CELL <= gridTop || y >= gridBottom) continue;

                // Stagger entry animation per row
                float itemDelay = 0.02f * Math.max(0, row - 3);
                float itemAnim = Math.min(1.0f, Math.max(0, (elapsed - itemDelay * 1000) / 300f));
                float itemEase = AnimationHelper.easeOutCubic(itemAnim);
                // Cells slide up into place from 10 px lower over 300 ms.
                float itemSlide = (1.0f - itemEase) * 10f;
                int drawY = y + (int) itemSlide;

                int drawAlpha = 255;
                boolean isSelected = entry.mod.equals(selected);
                // Uses drawY, so during the slide the hover area follows the drawn cell.
                boolean isHovered = mouseX >= x && mouseX <= x + CELL && mouseY >= drawY && mouseY <= drawY + CELL;
                // indexOf maps back to the sortedMods index the tooltip reads; ModEntry is a
                // record, so equality compares its components.
                if (isHovered) hoveredIndex = sortedMods.indexOf(entry);

                // Colored card background + colored border
                int diffColor = entry.mod.difficulty().color;
                gui.fill(x, drawY, x + CELL, drawY + CELL,
                        (diffColor & 0x00FFFFFF) | 0x15000000);
                // Colored border frame
                int innerBorder = (diffColor & 0x00FFFFFF) | 0x28000000;
                gui.fill(x + 1, drawY + 1, x + CELL - 1, drawY + 2, innerBorder);
                gui.fill(x + 1, drawY + CELL - 2, x + CELL - 1, drawY + CELL - 1, innerBorder);
                gui.fill(x + 1, drawY + 1, x + 2, drawY + CELL - 1, innerBorder);
                gui.fill(x + CELL - 2, drawY + 1, x + CELL - 1, drawY + CELL - 1, innerBorder);

                // Selection glow
                if (isSelected) {
                    float pulse = AnimationHelper.pulse(elapsed, 0.003);
                    // With drawAlpha 255 the border alpha is 140 + 80 * pulse; pulse 0.5 gives
                    // 180.
                    int borderAlpha = (int)(drawAlpha * (140 + 80 * pulse) / 255);
                    int glowColor = (borderAlpha << 24) | (diffColor & 0x00FFFFFF);
                    // Tinted fill
                    gui.fill(x, drawY, x + CELL, drawY + CELL,
                            (diffColor & 0x00FFFFFF) | 0x28000000);
                    gui.fill(x, drawY, x + CELL, drawY + 2, glowColor);
                    gui.fill(x, drawY, x + 2, drawY + CELL, glowColor);
                    gui.fill(x + CELL - 2, drawY, x + CELL, drawY + CELL, glowColor);
                    gui.fill(x, drawY + CELL - 2, x + CELL, drawY + CELL, glowColor);
                    int outerGlow = (int)(drawAlpha * (40 + 30 * pulse) / 255);
                    int outerColor = (outerGlow << 24) | (diffColor & 0x00FFFFFF);
                    gui.fill(x - 1, drawY - 1, x + CELL + 1, drawY, outerColor);
                    gui.fill(x - 1, drawY + CELL, x + CELL + 1, drawY + CELL + 1, outerColor);
                    gui.fill(x - 1, drawY, x, drawY + CELL, outerColor);
                    gui.fill(x + CELL, drawY, x + CELL + 1, drawY + CELL, outerColor);
                } else if (isHovered) {
                    // Color tint on hover
                    float pulse = AnimationHelper.pulse(elapsed, 0.004);
                    // Hover tint alpha is 0x33 + 0x22 * pulse.
                    int hl = (int)(0x33 + 0x22 * pulse);
                    gui.fill(x, drawY, x + CELL, drawY + CELL, (hl << 24) | (diffColor & 0x00FFFFFF));
                }

                // Icon
                float scale = (isHovered && entry.unlocked) ? 1.15f : 1.0f;
                ItemStack icon = new ItemStack(entry.mod.iconItem());
                // Centers the 16 px item icon across the cell.
                int iconDrawX = x + (CELL - 16) / 2;
                int iconDrawY = drawY + 4;
                if (scale > 1.0f) {
                    gui.pose().pushMatrix();
                    gui.pose().translate(iconDrawX, iconDrawY);
                    gui.pose().scale(scale, scale);
                    gui.renderItem(icon, 0, 0);
                    gui.pose().popMatrix();
                } else {
                    gui.renderItem(icon, iconDrawX, iconDrawY);
                }

                // Name (scrolls when wider than the cell, colored by modifier difficulty)
                String name = Component.translatable("challenge.modifier." + entry.mod.id()).getString();
                int textNameW = font.width(name);
                int viewW = CELL - 6;
                int nameColor = entry.unlocked ? diffColor : 0xFF666666;
                // Wider names pan back and forth on a cosine from offset 0 to excess and back. A
                // cycle lasts at least 3000 ms, or 40 ms per excess pixel. Example: excess 30
                // gives a 3000 ms cycle that peaks at 30 px after 1500 ms.
                if (textNameW > viewW) {
                    int excess = textNameW - viewW;
                    double cycleMs = Math.max(3000, excess * 40);
                    double angle = (elapsed % cycleMs) / cycleMs * 2.0 * Math.PI;
                    int scrollOff = (int) (excess * (1.0 - Math.cos(angle)) / 2.0);
                    // Limits the panning text to the cell's name strip.
                    gui.enableScissor(x + 3, drawY + 22, x + CELL - 3, drawY + 35);
                    gui.drawString(font, name, x + 3 - scrollOff, drawY + 24, nameColor, true);
                    gui.disableScissor();
                } else {
                    gui.drawString(font, name, x + (CELL - textNameW) / 2, drawY + 24, nameColor, true);
                }

                // Colored difficulty icon
                if (entry.unlocked) {
                    // The texture file is named after the lower-cased difficulty constant.
                    String texName = entry.mod.difficulty().name().toLowerCase();
                    net.minecraft.resources.ResourceLocation tex = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                            "renrilor", "textures/gui/difficulty_" + texName + ".png");
                    gui.blit(tex, x + CELL - 18, drawY + 2, 0, 0, 16.0f, 16.0f, 16.0f, 16.0f);
                } else {
                    // Lock — pulse alpha 0.5-1.0
                    int lockColor = 0xFF888888;
                    float lockPulse = AnimationHelper.pulse(elapsed, 0.002);
                    // Lock alpha is 0x88 + 0x77 * pulse, reaching 0xFF at pulse 1.
                    int lockAlpha = (int)(0x88 + 0x77 * lockPulse);
                    gui.drawString(font, "🔒", x + CELL - 12, drawY + 2, (lockAlpha << 24) | (lockColor & 0x00FFFFFF), false);
                    // Dim overlay for locked
                    gui.fill(x, drawY, x + CELL, drawY + CELL, 0x44000000);
                }
            }

            // Moves past this section's rows so the next header starts right below them.
            cursorY += ((section.size() + COLS - 1) / COLS) * CELL;
        }
        // The header, border and tooltip after this point draw unclipped.
        gui.disableScissor();

        // ── Static section header (drawn after grid = on top) ──
        // Search overrides modifier sections
        String sectionLabel;
        int sectionColor;
        // An active filter replaces the tier label with the query and its match count, such as
        // "ice (3)".
        if (!searchFilter.isEmpty()) {
            int totalShown = 0;
            for (ModEntry e : sortedMods) if (matchesFilter(e)) totalShown++;
            sectionLabel = searchFilter + " (" + totalShown + ")";
            sectionColor = 0xAAAAAA;
        } else if (visibleTier >= 0) {
            // Uses visibleTier as an index into Difficulty.values(), so tier values must match
            // declaration order.
            ChallengeModifier.Difficulty diff = ChallengeModifier.Difficulty.values()[visibleTier];
            sectionLabel = Component.translatable("difficulty.renrilor." + diff.name().toLowerCase()).getString();
            sectionColor = diff.color;
        } else {
            // Reached only when there is no filter and no entry to show.
            sectionLabel = "";
            sectionColor = 0xAAAAAA;
        }
        gui.fill(gridLeft, sectionStartY, gridRight, sectionStartY + SECTION_H, 0xBB0B0B1A);
        gui.fill(gridLeft, sectionStartY + SECTION_H - 1, gridRight, sectionStartY + SECTION_H, (sectionColor & 0x00FFFFFF) | 0x66000000);
        gui.drawString(font, "§l" + sectionLabel, gridLeft + 6, sectionStartY + (SECTION_H - font.lineHeight) / 2, sectionColor | 0xFF000000, true);

        // ── Border ──
        AnimationHelper.runningLight(gui, gridLeft, gridTop, gridRight, gridBottom, elapsed, 2500, StyleConstants.GOLD_DIM);
        gui.fill(gridLeft + 1, gridTop + 2, gridLeft + 2, gridBottom - 2, 0x22DAA520);
        gui.fill(gridRight - 2, gridTop + 2, gridRight - 1, gridBottom - 2, 0x22DAA520);

        // ── Tooltip ──
        if (hoveredIndex >= 0 && hoveredIndex < sortedMods.size()) {
            ModEntry entry = sortedMods.get(hoveredIndex);
            String name = Component.translatable("challenge.modifier." + entry.mod.id()).getString();

            List<String> ttLines = new ArrayList<>();
            if (entry.unlocked) {
                String diffName = Component.translatable("difficulty.renrilor." + entry.mod.difficulty().name().toLowerCase()).getString();
                ttLines.add("§" + entry.mod.difficulty().colorCode() + "§l" + name + " §7[" + diffName + "]");
                ttLines.add("§7" + entry.mod.id());
                String desc = Component.translatable("challenge.modifier." + entry.mod.id() + ".desc").getString();
                // A missing translation resolves to its key, which contains "challenge.modifier.",
                // so such a description is left out.
                if (desc != null && !desc.isEmpty() && !desc.contains("challenge.modifier.")) {
                    ttLines.add("");
                    ttLines.add("§7" + desc);
                }
            } else {
                ttLines.add("§8" + name);
                // Locked entries show a greyed name and the number of wins needed.
                ttLines.add("§7" + Component.translatable("gui.renrilor.unlock_required", entry.neededWins).getString());
            }
            GuiHelper.renderTooltip(gui, font, ttLines, mouseX + 12, mouseY, 250, 0L, 1.5f);
        }

        // Search hint
        if (!showSearch) {
            String hint = "§7[" + Component.translatable("gui.renrilor.search_hint").getString() + "]";
            gui.drawString(font, hint, cx - font.width(hint) / 2, GRID_TOP + 2, 0x88FFFFFF, false);
        }
    }

    @Override
    public boolean isPauseScreen() {return false;}
}
