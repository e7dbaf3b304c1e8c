/*
 * Drives the mod's config screen through the game harness and checks ChallengeConfig,
 * BlacklistConfig, the widget list, the drawn frame and the files under the game directory. Each
 * test opens the screen, uses enter() to search for a category card and click it, and then clicks,
 * drags, types or presses keys at coordinates taken from the fixed layout. settle() must run after
 * each view change before the next click, because the buttons ignore clicks until the slide ends.
 * The config values and blacklist sets are static and shared across tests, so the blacklists are
 * reset after each one.
 */
package renrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import example.ConsoleGame;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import renrilor.client.ChallengeHUD;
import renrilor.client.ModConfigScreen;
import renrilor.client.RouletteScreen;
import renrilor.config.BlacklistConfig;
import renrilor.config.ChallengeConfig;

/**
 * The config screen as the mod list's config button opens it, on the host's 427x240 GUI.
 * Edit rows start at y 50 and step 48 px; each slider is 387 px wide from x 20, 14 px below its label.
 */
class ConfigScreenTest extends GameHarness {
    /**
     * The saved config file; tests look for a key = value line in it to prove a value was written.
     */
    private static final Path TOML = GAME_DIR.resolve("config/renrilor-common.toml");
    /**
     * The user blacklist file, rewritten on each toggle in the item and modifier grids.
     */
    private static final Path BLACKLIST = GAME_DIR.resolve("config/renrilor/blacklist.json");

    @AfterEach
    void clearBlacklists() {
        // The blacklist sets are static: leave none of this class's toggles to later tests.
        BlacklistConfig.resetItems();
        BlacklistConfig.resetModifiers();
    }

    /** Waits until CustomButtons take clicks and the slide between views is over, then draws a frame. */
    private GuiGraphics settle() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        // The frame is returned so callers can assert on its texts.
        return game.mc.renderFrame();
    }

    /** Ctrl+F, replaces the search, clicks the only matching card (centred at 143,95 140x70). */
    private GuiGraphics enter(String search) {
        // GLFW key codes: left control (341) with F (70) focuses the search box.
        run("key 341+70");
        // After Ctrl+F the focused element is the search box.
        EditBox box = (EditBox) game.mc.screen.getFocused();
        while (!box.getValue().isEmpty()) run("key 259");
        // The point 200,120 lies inside the card box, which spans 73..213 by 60..130.
        run("type " + search, "click 200 120");
        return settle();
    }

    /** Mouse x on a slider for a fraction of its width. */
    private static int at(double fraction) {
        // Example: at(0.5) = 20 + round(193.5) = 214, at(0.1) = 59, at(0.25) = 117.
        return 20 + (int) Math.round(387 * fraction);
    }

    /**
     * Labels in child order, so indices are stable: Done first, then the search box with an empty
     * label, then the cards or rows.
     */
    private List<String> widgetLabels() {
        return game.mc.screen.children().stream().filter(c -> c instanceof AbstractWidget)
                .map(c -> ((AbstractWidget) c).getMessage().getString()).toList();
    }

    /**
     * Returns the first widget whose label matches exactly; the failure message lists every label
     * to show what was on screen.
     */
    private AbstractWidget widget(String label) {
        for (GuiEventListener c : game.mc.screen.children()) {
            if (c instanceof AbstractWidget w && w.getMessage().getString().equals(label)) return w;
        }
        throw new AssertionError("no widget " + label + " in " + widgetLabels());
    }

    @Test
    void categoryGridSearchScrollAndDoneBackToParent() {
        // The pause screen is opened first so that Done has a parent to return to.
        run("open pause", "open config");
        assertEquals(42, widgetLabels().size() - 2); // cards, besides Done and the search box
        int top = widget("Progression & Unlocks").getY();
        // Three notches down move the card grid up by one 48 px step.
        run("scroll 200 150 -3");
        assertEquals(top - 48, widget("Progression & Unlocks").getY());

        // Filtering happens while typing, with no Enter needed.
        run("key 341+70", "type blacklist");
        assertEquals(List.of("Done", "", "Item Blacklist", "Modifier Blacklist"), widgetLabels());

        // Done is only clickable once the slide is over.
        settle();
        run("click 360 8");
        assertInstanceOf(PauseScreen.class, game.mc.screen);
    }

    @Test
    void slidersSetValuesByClickAndDrag() {
        run("open config");
        enter("progression");
        run("click " + at(0.5) + " 74"); // 194 of 387 px over 0..1000, rounded
        assertEquals(501, ChallengeConfig.EASY_MODIFIER_UNLOCK_WINS.get());
        // Index 3 is the first row's slider, after Done, the search box and the category button,
        // and its label shows the value.
        assertEquals("501", widgetLabels().get(3));

        // Esc leaves the category for the card grid.
        run("esc");
        enter("health");
        // y 74 is the first row's slider: label at 50, slider 14 px lower, plus half its height.
        run("drag " + at(0.1) + " 74 " + at(0.25) + " 74");
        // The range is 1..1000, so the value is 1 + 999 * fraction; the tolerance is one pixel's
        // worth, 999 / 387 ≈ 2.58.
        assertEquals(1.0 + 999 * 0.25, ChallengeConfig.HALF_HEALTH_MAX.get(), 999 / 387.0);
        assertTrue(settle().hasText(String.format("%.2f", ChallengeConfig.HALF_HEALTH_MAX.get())));
    }

    @Test
    void sliderNeverLeavesItsRange() {
        run("open config");
        enter("health");
        // x 600 is past the slider's right end at 407, so the value clamps to the maximum.
        run("drag " + at(0.5) + " 74 600 74");
        assertEquals(1000.0, ChallengeConfig.HALF_HEALTH_MAX.get());
        run("drag " + at(0.5) + " 74 -80 74");
        assertEquals(1.0, ChallengeConfig.HALF_HEALTH_MAX.get());
        run("esc");
        enter("race mode");
        // y 122 is the second row, one 48 px step below 74.
        run("drag " + at(0.5) + " 122 900 122");
        assertEquals(30, ChallengeConfig.RACE_COUNTDOWN_SECONDS.get());
        run("drag " + at(0.5) + " 122 0 122");
        assertEquals(1, ChallengeConfig.RACE_COUNTDOWN_SECONDS.get());
    }

    @Test
    void toggleTextBoxAndTabBetweenRows() {
        run("open config");
        enter("damage");
        // 40,170 hits the third row's toggle, 74 + 2 * 48.
        run("click 40 170");
        assertFalse(ChallengeConfig.PACIFIST_BLOCK_MELEE.get());
        assertTrue(widgetLabels().contains("OFF"));
        run("click 40 170");
        assertTrue(ChallengeConfig.PACIFIST_BLOCK_MELEE.get());

        // Tab walks on from the clicked toggle (row 3) to the text box (row 5), below the screen until scrolled.
        run("key 258", "key 258");
        EditBox box = (EditBox) game.mc.screen.getFocused();
        run("scroll 200 120 -5");
        assertEquals(50 + 4 * 48 + 14 - 60, box.getY());
        // Typing writes straight into the config value, without Enter.
        run("type minecraft:bow,minecraft:crossbow");
        assertEquals("minecraft:bow,minecraft:crossbow", ChallengeConfig.PACIFIST_WHITELIST.get());
        run("key 258");
        assertTrue(((AbstractWidget) game.mc.screen.children().get(3)).isFocused()); // wraps to the first slider
        // Shift (340) with Tab goes back to the text box, the last focusable row.
        run("key 340+258");
        assertTrue(box.isFocused());
    }

    @Test
    void themeCycleWritesTheThemeAndShowsItsPreview() {
        run("open config");
        GuiGraphics before = enter("hud");
        assertTrue(before.hasText("✔ Player1  ⏳ Player2")); // the classic preview
        // The theme cycler on the first row advances from classic to slim.
        run("click 100 74");
        assertEquals("slim", ChallengeConfig.HUD_THEME.get());
        // A new frame is drawn because the returned frame predates the click.
        GuiGraphics after = game.mc.renderFrame();
        assertTrue(after.hasText("◀ Slim ▶"));
        assertTrue(after.hasText("#1/8")); // the slim preview
        assertFalse(after.hasText("✔ Player1  ⏳ Player2"));

        // The Reset button sits in the header; 160,135 is the dialog's Yes.
        run("click 270 15", "click 160 135"); // Reset, Yes
        assertEquals("classic", ChallengeConfig.HUD_THEME.get());
        assertTrue(game.mc.renderFrame().hasText("✔ Player1  ⏳ Player2"));
    }

    @Test
    void changedMarkerAppearsOnceAValueDiffersFromItsDefault() {
        run("open config");
        enter("health");
        // The mouse sits in the bottom-left corner so a hover highlight cannot change the count of
        // fills.
        game.mc.mouseMove(0, 239);
        int unchanged = game.mc.renderFrame().fillCount();
        // Set the slider, press Back at 38,18, then open the same card again.
        run("click " + at(0.5) + " 74", "click 38 18", "click 200 120");
        settle();
        game.mc.mouseMove(0, 239);
        assertEquals(unchanged + 1, game.mc.renderFrame().fillCount()); // the gold dot of the first row
    }

    @Test
    void resetAsksThenRestoresTheDefaultsOfThisCategoryOnly() {
        // A value from another category, used to show that Reset leaves it alone.
        ChallengeConfig.MOBS_X2_MULTIPLIER.set(5.0);
        run("open config");
        enter("health");
        run("click " + at(0.5) + " 74", "click " + at(0.5) + " 122");
        double half = ChallengeConfig.HALF_HEALTH_MAX.get();

        run("click 270 15");
        assertTrue(game.mc.renderFrame().hasText("Reset this page to defaults?"));
        // No at 260,135 closes the dialog and keeps the edited values.
        run("click 260 135"); // No
        assertFalse(game.mc.renderFrame().hasText("Reset this page to defaults?"));
        assertEquals(half, ChallengeConfig.HALF_HEALTH_MAX.get());

        run("click 270 15", "click 160 135"); // Yes
        assertEquals(10.0, ChallengeConfig.HALF_HEALTH_MAX.get());
        assertEquals(2.0, ChallengeConfig.ONE_HEART_MAX.get());
        // The slider labels refresh to the restored values, formatted with two decimals.
        assertEquals(List.of("10.00", "2.00"), widgetLabels().subList(3, 5));
        assertEquals(5.0, ChallengeConfig.MOBS_X2_MULTIPLIER.get());
    }

    @Test
    void backAndEscLeaveTheCategoryAndEscClosesWithASave() throws Exception {
        run("open config");
        enter("health");
        // Back at 38,18 returns to the filtered grid, where index 2 is the remaining card.
        run("click " + at(0.5) + " 74", "click 38 18");
        assertEquals("Health Modifiers", widgetLabels().get(2));
        run("click 200 120");
        // The first Esc only leaves the category.
        run("esc");
        assertEquals("Health Modifiers", widgetLabels().get(2));
        // The second Esc closes the screen; with no parent the screen becomes null, and the values
        // are saved.
        run("esc");
        assertNull(game.mc.screen);
        assertTrue(Files.readString(TOML).contains("half_health_max_health = " + ChallengeConfig.HALF_HEALTH_MAX.get()));
    }

    @Test
    void timerPageDragPlacesTimerAndPanelAndTheHudDrawsThere() {
        ChallengeHUD.currentTheme = ChallengeHUD.HUDTheme.CLASSIC; // a theme with a separate timer
        run("open config");
        enter("timer display");
        // Unset positions start at top centre (427 / 2 - 50 = 163, 4): both under 170,45, the timer on top.
        run("drag 170 45 300 150", "drag 170 45 100 120");
        int tx = ChallengeConfig.TIMER_CUSTOM_X.get(), ty = ChallengeConfig.TIMER_CUSTOM_Y.get();
        int px = ChallengeConfig.PANEL_CUSTOM_X.get(), py = ChallengeConfig.PANEL_CUSTOM_Y.get();
        // Worked numbers: the timer's 104 is 150 - 35 - 11 and the panel's 55 is 120 - 35 - 30.
        assertEquals(List.of(260, 104, 45, 55), List.of(tx, ty, px, py)); // centred on the mouse, y below the 35 px header

        // Done saves, then a challenge is started and a few ticks pass so the HUD has data to
        // draw.
        run("click 390 15", "/challenge start minecraft:diamond false no_jumping no_sprinting", "tick 5");
        GuiGraphics hud = settle();
        GuiGraphics.Text timer = hud.texts().stream().filter(t -> t.text().startsWith("⏱")).findFirst().orElseThrow();
        GuiGraphics.Text item = hud.texts().stream().filter(t -> t.text().equals("[minecraft:diamond]")).findFirst().orElseThrow();
        // Each HUD text must be drawn inside a small box starting at its saved corner.
        assertTrue(timer.x() >= tx && timer.x() < tx + 30 && timer.y() >= ty && timer.y() < ty + 22, timer.toString());
        assertTrue(item.x() >= px && item.x() < px + 20 && item.y() >= py && item.y() < py + 20, item.toString());
    }

    @Test
    void itemBlacklistGridTogglesWithSearchAndTheRouletteSkipsTheItem() throws Exception {
        run("open config");
        enter("item blacklist");
        // 100,40 focuses the grid's search box; filtering follows each typed character.
        run("click 100 40", "type golden_sw");
        assertTrue(game.mc.renderFrame().hasText("[minecraft:golden_sword]"));
        assertFalse(game.mc.lastFrame.hasText("[minecraft:golden_shovel]"));
        // 73,68 is the first grid cell, which is the only match.
        run("click 73 68");
        assertTrue(BlacklistConfig.isItemBlacklisted("minecraft:golden_sword"));
        assertTrue(game.mc.renderFrame().hasText("✖"));

        // After Done, the create-world screen is opened and its roulette started at 100,220.
        run("click 390 15", "open create");
        settle();
        run("click 100 220");
        // The roulette's private pool is read by reflection to see which items it may pick.
        Field pool = RouletteScreen.class.getDeclaredField("validItems");
        pool.setAccessible(true);
        List<?> items = (List<?>) pool.get(game.mc.screen);
        assertTrue(items.contains(ResourceLocation.parse("minecraft:golden_shovel")));
        assertFalse(items.contains(ResourceLocation.parse("minecraft:golden_sword")));
    }

    @Test
    void toggledItemIsWrittenToTheFileAndReadBackByAFreshInit() throws Exception {
        run("open config");
        enter("item blacklist");
        run("click 100 40", "type golden_hoe", "click 73 68");
        // The toggle is written to the file at once, with the id in quotes.
        assertTrue(Files.readString(BLACKLIST).contains("\"minecraft:golden_hoe\""));

        // A new game forgets the in-memory blacklist, then init() reads the file.
        for (String name : List.of("blacklistedItems", "blacklistedModifiers", "defaultBlacklistedItems")) {
            Field f = BlacklistConfig.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Set<?>) f.get(null)).clear();
        }
        assertFalse(BlacklistConfig.isItemBlacklisted("minecraft:golden_hoe"));
        BlacklistConfig.init();
        assertTrue(BlacklistConfig.isItemBlacklisted("minecraft:golden_hoe"));
    }

    @Test
    void modifierBlacklistGridTogglesWithSearch() throws Exception {
        run("open config");
        enter("modifier blacklist");
        run("click 100 40", "type no_jump");
        // Each modifier cell draws one item icon, so one distinct icon text means the search left
        // one modifier.
        assertEquals(1, game.mc.renderFrame().texts().stream().map(GuiGraphics.Text::text).filter(t -> t.startsWith("[minecraft:")).distinct().count());
        run("click 73 68");
        assertTrue(BlacklistConfig.isModifierBlacklisted("no_jumping"));
        assertTrue(Files.readString(BLACKLIST).contains("\"no_jumping\""));
        run("click 73 68");
        assertFalse(BlacklistConfig.isModifierBlacklisted("no_jumping"));
        // Toggling back removes the id from the file completely.
        assertFalse(Files.readString(BLACKLIST).contains("no_jumping"));
    }

    @Test
    void anEditIsSavedOnDoneAndIsWhatTheNextStartLoadsAndApplies() throws Exception {
        run("open config");
        enter("health");
        // Done at 390,15 saves the edit to the config file.
        run("click " + at(0.5) + " 74", "click 390 15");
        double half = ChallengeConfig.HALF_HEALTH_MAX.get();
        assertTrue(Files.readString(TOML).contains("half_health_max_health = " + half));

        run("quit");
        ChallengeConfig.HALF_HEALTH_MAX.set(10.0); // what a new process would hold before loading
        // A new game on the same directory loads the saved file.
        game = new ConsoleGame(GAME_DIR);
        game.startWorld("world");
        assertEquals(half, ChallengeConfig.HALF_HEALTH_MAX.get());
        run("open config");
        assertTrue(enter("health").hasText(String.format("%.2f", half)));
        // Two Escs close the category and the screen, then a challenge starts with half_health.
        run("esc", "esc", "/challenge start minecraft:diamond false half_health");
        // The player's maximum health takes the saved value.
        assertEquals(half, game.current.getMaxHealth(), 1e-3);
    }
}
