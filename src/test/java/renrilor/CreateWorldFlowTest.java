/*
 * Walks the mod's create-world flow: the Create button opens the item roulette, Next opens the
 * modifier roulette, Next opens the preview, and Start creates a new world that holds the rolled
 * challenge. Between steps the roll lives in static fields of RenriLorMod, which the tests read
 * after each step and check are cleared after Start. Spins run on game ticks, while the buttons
 * fade in on wall-clock time, so press() sleeps before each click. Other tests cover the item and
 * modifier pickers, the search and scroll in the grids, unlock tiers by win count, and how the
 * blacklist shapes what the roulettes offer. Changed blacklists are reset after each test.
 */
package renrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.google.gson.Gson;
import example.ConsoleGame;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import renrilor.client.ItemSelectionGrid;
import renrilor.client.ModifierSelectionGrid;
import renrilor.client.ParticleSystem;
import renrilor.client.PreviewScreen;
import renrilor.client.RouletteModifierScreen;
import renrilor.client.RouletteScreen;
import renrilor.config.BlacklistConfig;
import renrilor.config.ChallengeConfig;

/** The create-world flow: the mod's Create button, both roulettes, the preview, the two pickers, and the new world. */
class CreateWorldFlowTest extends GameHarness {
    /**
     * Tick counts long enough for a spin to stop: 70 for the item roulette, 200 for the modifier
     * roulette.
     */
    private static final int ITEM_SPIN = 70, MODIFIER_SPINS = 200; // one item spin; up to three modifier spins (double trouble)

    @AfterEach
    void resetBlacklists() {
        // The blacklist sets are static and survive a reload, so tests that change them put the defaults back.
        BlacklistConfig.resetItems();
        BlacklistConfig.resetModifiers();
    }

    @Test
    void createButtonRollsAChallengeAndStartLoadsANewWorldHoldingIt() {
        run("open create");
        CreateWorldScreen create = assertInstanceOf(CreateWorldScreen.class, game.mc.screen);
        // The vanilla Create button is found by its translated label so the test can check that it
        // is hidden.
        Button vanilla = (Button) create.children().stream()
                .filter(c -> c instanceof Button b && b.getMessage().getString().equals(label("selectWorld.create")))
                .findFirst().orElseThrow();
        assertFalse(vanilla.visible);
        // The mod records the open create screen while the roulettes are shown.
        assertSame(create, RenriLorMod.pendingCreateScreen);

        // press() only sees visible widgets, so this hits the mod's button rather than the hidden
        // vanilla one.
        press("selectWorld.create");
        assertInstanceOf(RouletteScreen.class, game.mc.screen);
        game.tick(ITEM_SPIN);
        ResourceLocation item = RenriLorMod.selectedRouletteItem;
        assertNotNull(item);
        press("gui.renrilor.next");
        assertInstanceOf(RouletteModifierScreen.class, game.mc.screen);
        game.tick(MODIFIER_SPINS);
        press("gui.renrilor.next");
        assertInstanceOf(PreviewScreen.class, game.mc.screen);
        ChallengeModifier modifier = RenriLorMod.selectedRouletteModifier;
        assertNotNull(modifier);

        press("gui.renrilor.start");
        // The new world takes the default name.
        assertTrue(game.server.getWorldPath().endsWith("New World"));
        assertNull(game.mc.screen);
        assertTrue(RenriLorMod.pendingChallenge.isEmpty());
        assertNull(RenriLorMod.selectedRouletteItem);
        // The rolled item and modifier are stored in the overworld's saved data.
        ChallengeData stored = ChallengeSavedData.get(game.server.overworld()).getData();
        assertEquals(item, stored.targetItem());
        assertEquals(modifier.id(), stored.modifierIds().get(0));
        assertFalse(stored.race());

        run("/challenge status");
        assertTrue(told(item.toString()));
        assertTrue(told(modifier.id()));
        // One tick lets the HUD receive the challenge before the frame is drawn.
        game.tick(1);
        GuiGraphics hud = game.mc.renderFrame();
        assertTrue(hud.hasText("[" + item + "]"));
        assertTrue(hud.hasText(label("challenge.modifier." + modifier.id())));
    }

    @Test
    void rouletteEscBackAndReroll() {
        run("open create");
        press("selectWorld.create");
        // Ten ticks leave the spin unfinished, so Esc returns with no item chosen.
        game.tick(10);
        run("esc");
        assertInstanceOf(CreateWorldScreen.class, game.mc.screen);
        assertNull(RenriLorMod.selectedRouletteItem);

        press("selectWorld.create");
        game.tick(ITEM_SPIN);
        ResourceLocation rolled = RenriLorMod.selectedRouletteItem;
        assertNotNull(rolled);
        // Rerolling clears the result and hides Next until the new spin stops.
        press("gui.renrilor.reroll_item");
        assertNull(RenriLorMod.selectedRouletteItem);
        assertTrue(visible("gui.renrilor.next").isEmpty());
        game.tick(ITEM_SPIN);
        rolled = RenriLorMod.selectedRouletteItem;
        assertNotNull(rolled);

        // Back keeps a finished roll: the modifier roulette's Back shows it again, stopped.
        press("gui.renrilor.next");
        game.tick(MODIFIER_SPINS);
        press("gui.renrilor.back");
        assertInstanceOf(RouletteScreen.class, game.mc.screen);
        assertEquals(rolled, RenriLorMod.selectedRouletteItem);
        // Next is visible again at once because the roll is already finished.
        assertFalse(visible("gui.renrilor.next").isEmpty());
        press("gui.renrilor.back");
        assertInstanceOf(CreateWorldScreen.class, game.mc.screen);
        assertEquals(rolled, RenriLorMod.selectedRouletteItem);
    }

    @Test
    void raceToggleStartsTheNewWorldWithPlayersWaitingAsSpectators() {
        run("open create");
        press("selectWorld.create");
        // The solo button switches to race, and its label changes to the race one.
        press("gui.renrilor.race_button.solo");
        assertTrue(RenriLorMod.pendingRace);
        assertFalse(visible("gui.renrilor.race_button.race").isEmpty());
        game.tick(ITEM_SPIN);
        press("gui.renrilor.next");
        game.tick(MODIFIER_SPINS);
        press("gui.renrilor.next");
        assertTrue(game.mc.renderFrame().hasText(label("gui.renrilor.race_label")));

        press("gui.renrilor.start");
        // Start consumes the pending race flag and stores race in the saved data.
        assertFalse(RenriLorMod.pendingRace);
        assertTrue(ChallengeSavedData.get(game.server.overworld()).getData().race());
        game.tick(5);
        // After a few ticks the player waits as a spectator.
        assertEquals(GameType.SPECTATOR, game.current.gameMode.getGameModeForPlayer());
    }

    @Test
    void doubleTroubleSpinsTwiceMoreForTwoModifiers() {
        // Blacklisting every modifier except double_trouble makes the first spin land on it.
        for (ChallengeModifier m : ChallengeModifier.ALL) {
            if (!m.id().equals("double_trouble")) BlacklistConfig.toggleModifier(m.id());
        }
        run("open create");
        press("selectWorld.create");
        game.tick(ITEM_SPIN);
        press("gui.renrilor.next");
        // The first spin was drawn from double_trouble alone; the next two may pick from these.
        BlacklistConfig.toggleModifier("no_jumping");
        BlacklistConfig.toggleModifier("no_sprinting");
        game.tick(MODIFIER_SPINS);
        press("gui.renrilor.next");

        // The two follow-up spins give two different modifiers from the two now allowed.
        assertEquals(Set.of("no_jumping", "no_sprinting"),
                Set.of(RenriLorMod.selectedRouletteModifier.id(), RenriLorMod.selectedRouletteModifier2.id()));
        assertFalse(visible("gui.renrilor.change_modifier2").isEmpty());
        press("gui.renrilor.start");
        // Only the two modifiers are stored; double_trouble itself is not.
        assertEquals(Set.of("no_jumping", "no_sprinting"),
                Set.copyOf(ChallengeSavedData.get(game.server.overworld()).getData().modifierIds()));
    }

    @Test
    void previewDoubleTroubleTogglePicksAndClearsASecondModifier() {
        toPreview();
        // A roll may already carry a second modifier, shown by the toggle's on label; pressing it
        // clears that modifier.
        if (RenriLorMod.selectedRouletteModifier2 != null) press("gui.renrilor.double_trouble_toggle.on");
        assertNull(RenriLorMod.selectedRouletteModifier2);

        // Turning the toggle on picks a second modifier that is neither the first one nor
        // double_trouble.
        press("gui.renrilor.double_trouble_toggle.off");
        ChallengeModifier second = RenriLorMod.selectedRouletteModifier2;
        assertNotNull(second);
        assertNotEquals(RenriLorMod.selectedRouletteModifier, second);
        assertNotEquals("double_trouble", second.id());
        assertFalse(visible("gui.renrilor.change_modifier2").isEmpty());

        press("gui.renrilor.double_trouble_toggle.on");
        assertNull(RenriLorMod.selectedRouletteModifier2);
        assertTrue(visible("gui.renrilor.change_modifier2").isEmpty());
    }

    @Test
    void itemGridSearchAndPickReplacesTheItemWhileBackKeepsIt() {
        toPreview();
        ResourceLocation rolled = RenriLorMod.selectedRouletteItem;
        press("gui.renrilor.change_item");
        assertInstanceOf(ItemSelectionGrid.class, game.mc.screen);
        // Selecting a cell and then pressing Back, without Confirm, leaves the rolled item in
        // place.
        clickCell(ChallengeConfig.ITEM_GRID_COLS.get(), ChallengeConfig.ITEM_GRID_CELL.get(), ChallengeConfig.ITEM_GRID_TOP.get(), false);
        press("gui.renrilor.back");
        assertInstanceOf(PreviewScreen.class, game.mc.screen);
        assertEquals(rolled, RenriLorMod.selectedRouletteItem);

        press("gui.renrilor.change_item");
        search("deepslate_diamond");
        // With the search applied, the first cell is the ore, and Confirm makes it the item.
        clickCell(ChallengeConfig.ITEM_GRID_COLS.get(), ChallengeConfig.ITEM_GRID_CELL.get(), ChallengeConfig.ITEM_GRID_TOP.get(), true);
        press("gui.renrilor.confirm");
        assertInstanceOf(PreviewScreen.class, game.mc.screen);
        assertEquals(ResourceLocation.parse("minecraft:deepslate_diamond_ore"), RenriLorMod.selectedRouletteItem);
        assertTrue(game.mc.renderFrame().hasText("Deepslate Diamond Ore"));
    }

    @Test
    void itemGridSearchFiltersOnEnterAndEscClearsIt() {
        toPreview();
        press("gui.renrilor.change_item");
        game.mc.typeKey(81); // Q opens the search box
        game.mc.typeText("diamond");
        assertTrue(items(game.mc.renderFrame()).contains("minecraft:stone"), "typing alone does not filter");
        // Enter (257) applies the filter, which leaves exactly the two matching items.
        game.mc.typeKey(257);
        Set<String> shown = items(game.mc.renderFrame());
        assertEquals(Set.of("minecraft:diamond", "minecraft:deepslate_diamond_ore"), shown);

        game.mc.typeKey(256); // Esc closes the search, not the screen
        assertInstanceOf(ItemSelectionGrid.class, game.mc.screen);
        assertTrue(items(game.mc.renderFrame()).contains("minecraft:stone"));
    }

    @Test
    void aResizeAfterTheModifierSpinKeepsItsResult() {
        run("open create");
        press("selectWorld.create");
        game.tick(ITEM_SPIN);
        press("gui.renrilor.next");
        game.tick(MODIFIER_SPINS);
        // The drum's texts are captured before the resize, while they show the spin's result.
        Set<String> shown = game.mc.renderFrame().texts().stream().map(GuiGraphics.Text::plain).collect(Collectors.toSet());
        game.mc.screen.init(game.mc, 480, 270); // the host re-inits a screen when the window is resized
        press("gui.renrilor.next");
        assertInstanceOf(PreviewScreen.class, game.mc.screen);
        // The drum shows the last spin's result: the second modifier after a double trouble chain.
        ChallengeModifier last = RenriLorMod.selectedRouletteModifier2 != null ? RenriLorMod.selectedRouletteModifier2 : RenriLorMod.selectedRouletteModifier;
        // The Next press after the re-init must lead on without starting a new spin.
        assertTrue(shown.contains(label("challenge.modifier." + last.id())), "the spun result, not a new spin");
    }

    @Test
    void ambientParticlesFadeFromTheirFaintStart() {
        ParticleSystem.Particle glow = new ParticleSystem.Particle();
        glow.alpha = 0.2f;
        glow.maxLife = 200;
        // One tick from 0.2 with a 200-tick life is expected to give 0.199, a fall of 0.001, so
        // the particle fades from its start.
        glow.tick();
        assertEquals(0.199f, glow.alpha, 1e-4);
    }

    @Test
    void bothGridsScrollFarEnoughToShowTheirLastRow() {
        RenriLorMod.globalWinCount = 1000; // every tier unlocked, several of them ending in a partly filled row
        toPreview();
        press("gui.renrilor.change_modifier");
        // Modifier icons sit 4 px inside their cells.
        assertLastRowShows(ChallengeConfig.MOD_GRID_CELL.get(), 4);
        press("gui.renrilor.back");
        press("gui.renrilor.change_item");
        // Item icons are 16 px and centred in their cells; for example, a 24 px cell gives (24 -
        // 16) / 2 = 4.
        assertLastRowShows(ChallengeConfig.ITEM_GRID_CELL.get(), (ChallengeConfig.ITEM_GRID_CELL.get() - 16) / 2);
    }

    /** Scrolls to the bottom, waits out the cells' slide-in, and checks the lowest cell ends above the grid's clip (height - 65). */
    private void assertLastRowShows(int cell, int iconInset) {
        // A hundred notches at 0,0 scroll well past the end; the grid stops at its limit.
        for (int i = 0; i < 100; i++) game.mc.mouseScroll(0, 0, -1);
        try { Thread.sleep(800); } catch (InterruptedException e) { throw new RuntimeException(e); }
        int lowestIcon = game.mc.renderFrame().texts().stream().filter(t -> t.plain().startsWith("[minecraft:"))
                .mapToInt(GuiGraphics.Text::y).max().orElseThrow();
        // The icon's y minus its inset is the cell's top, and adding the cell size gives its
        // bottom.
        int cellBottom = lowestIcon - iconInset + cell;
        assertTrue(cellBottom <= game.mc.screen.height - 65, "last row ends at " + cellBottom + " of " + game.mc.screen.height);
    }

    @Test
    void lockedModifierCannotBeChosenUntilTheWinCountUnlocksIt() {
        toPreview();
        ChallengeModifier rolled = RenriLorMod.selectedRouletteModifier;
        press("gui.renrilor.change_modifier");
        assertInstanceOf(ModifierSelectionGrid.class, game.mc.screen);
        search("no_crafting"); // HARD: 5 wins by default
        // With the search applied, no_crafting is the first cell.
        clickCell(ChallengeConfig.MOD_GRID_COLS.get(), ChallengeConfig.MOD_GRID_CELL.get(), ChallengeConfig.MOD_GRID_TOP.get(), true);
        press("gui.renrilor.confirm");
        // A locked pick is ignored, and the same rolled modifier object remains.
        assertSame(rolled, RenriLorMod.selectedRouletteModifier);

        // Reaching the HARD unlock threshold makes no_crafting selectable.
        RenriLorMod.globalWinCount = ChallengeConfig.HARD_MODIFIER_UNLOCK_WINS.get();
        press("gui.renrilor.change_modifier");
        search("no_crafting");
        clickCell(ChallengeConfig.MOD_GRID_COLS.get(), ChallengeConfig.MOD_GRID_CELL.get(), ChallengeConfig.MOD_GRID_TOP.get(), true);
        press("gui.renrilor.confirm");
        assertEquals("no_crafting", RenriLorMod.selectedRouletteModifier.id());
    }

    @Test
    void itemPoolLeavesOutBlacklistedItemsSpawnEggsAndLockedRarities() throws Exception {
        // The user's blacklist file leaves a handful of items; bedrock is on the bundled list.
        Set<String> kept = Set.of("minecraft:stone", "minecraft:bedrock", "minecraft:pig_spawn_egg",
                "minecraft:diamond_sword", "minecraft:totem_of_undying", "minecraft:elytra");
        // Every registered item id except the six kept ones.
        List<String> others = BuiltInRegistries.ITEM.keySet().stream().map(ResourceLocation::toString)
                .filter(id -> !kept.contains(id)).toList();
        Path file = GAME_DIR.resolve("config/renrilor/blacklist.json");
        Files.createDirectories(file.getParent());
        // The user file blacklists all the other items and no modifiers.
        Files.writeString(file, new Gson().toJson(Map.of("items", others, "modifiers", List.of())));
        // A restart makes the new game read the file.
        run("quit");
        game = new ConsoleGame(GAME_DIR);
        game.startWorld("world");

        // At zero wins only stone remains: bedrock is on the bundled list, the spawn egg is left
        // out, and the other items are locked by rarity.
        assertEquals(Set.of("minecraft:stone"), spunItems(0));
        // The advanced tier adds the sword and the totem; the legendary tier adds the elytra as
        // well.
        assertEquals(Set.of("minecraft:stone", "minecraft:diamond_sword", "minecraft:totem_of_undying"),
                spunItems(ChallengeConfig.ADVANCED_ITEM_UNLOCK_WINS.get()));
        assertEquals(Set.of("minecraft:stone", "minecraft:diamond_sword", "minecraft:totem_of_undying", "minecraft:elytra"),
                spunItems(ChallengeConfig.LEGENDARY_ITEM_UNLOCK_WINS.get()));
    }

    @Test
    void modifierRouletteOffersOnlyModifiersUnlockedForTheWinCount() {
        // Maps each displayed modifier name back to its modifier, so the drum's texts can be read
        // as difficulties.
        Map<String, ChallengeModifier> byName = ChallengeModifier.ALL.stream()
                .collect(Collectors.toMap(m -> label("challenge.modifier." + m.id()), Function.identity()));
        for (int wins : new int[] {0, ChallengeConfig.HARD_MODIFIER_UNLOCK_WINS.get()}) {
            RenriLorMod.globalWinCount = wins;
            run("open create");
            press("selectWorld.create");
            game.tick(ITEM_SPIN);
            press("gui.renrilor.next");
            Set<ChallengeModifier.Difficulty> seen = new HashSet<>();
            for (int t = 0; t < MODIFIER_SPINS; t++) {
                game.tick(1);
                // Each frame of the spin is scanned, so every modifier the drum passes is counted,
                // not only the result.
                game.mc.lastFrame.texts().stream().map(x -> byName.get(x.plain())).filter(m -> m != null)
                        .forEach(m -> seen.add(m.difficulty()));
            }
            // Zero wins allows EASY and MEDIUM; the HARD threshold adds HARD.
            Set<ChallengeModifier.Difficulty> expected = wins == 0
                    ? Set.of(ChallengeModifier.Difficulty.EASY, ChallengeModifier.Difficulty.MEDIUM)
                    : Set.of(ChallengeModifier.Difficulty.EASY, ChallengeModifier.Difficulty.MEDIUM, ChallengeModifier.Difficulty.HARD);
            assertEquals(expected, seen, "wins " + wins);
            // Esc returns to the create screen for the next win count.
            run("esc");
        }
    }

    // ---- helpers ----

    private static String label(String key) {
        // Resolves the key in the current language, as the screens draw it.
        return Component.translatable(key).getString();
    }

    /**
     * Widgets that are visible and whose label equals the translated key; hidden widgets with the
     * same label are skipped.
     */
    private List<AbstractWidget> visible(String key) {
        String text = label(key);
        return game.mc.screen.children().stream()
                .filter(c -> c instanceof AbstractWidget w && w.visible && w.getMessage().getString().equals(text))
                .map(c -> (AbstractWidget) c).toList();
    }

    /** Clicks the visible button with this label near its left edge, after the 300 ms fade-in that gates the mod's buttons. */
    private void press(String key) {
        List<AbstractWidget> found = visible(key);
        assertFalse(found.isEmpty(), "no visible button " + label(key) + " on " + game.mc.screen);
        // When several match, the last child is clicked.
        AbstractWidget w = found.get(found.size() - 1);
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // 4 px in from the left edge, at half the height.
        game.mc.mouseClick(w.getX() + 4, w.getY() + w.getHeight() / 2.0, 0);
    }

    /**
     * Runs the whole flow up to the preview with default spins.
     */
    private void toPreview() {
        run("open create");
        press("selectWorld.create");
        game.tick(ITEM_SPIN);
        press("gui.renrilor.next");
        game.tick(MODIFIER_SPINS);
        press("gui.renrilor.next");
        assertInstanceOf(PreviewScreen.class, game.mc.screen);
    }

    /** Q opens a grid's search box; the typed text filters once Enter is pressed. */
    private void search(String text) {
        game.mc.typeKey(81);
        game.mc.typeText(text);
        game.mc.typeKey(257);
    }

    /** Clicks the first cell of a grid screen: below the fixed header and the first section's header; the search box pushes both down. */
    private void clickCell(int cols, int cell, int top, boolean searchOpen) {
        // The grid is centred; for example, 5 columns of 50 px on a 427 px screen give (427 - 250)
        // / 2 = 88.
        int left = (game.mc.screen.width - cols * cell) / 2;
        // Example: top 40 with the search open gives 40 + 24 + 22 + 22 = 108 for the first cell's
        // top.
        int gridTop = top + (searchOpen ? 24 : 0) + 22 + 22;
        game.mc.mouseClick(left + cell / 2.0, gridTop + cell / 2.0, 0);
    }

    /**
     * Strips the brackets, so "[minecraft:stone]" becomes minecraft:stone.
     */
    private static Set<String> items(GuiGraphics frame) {
        return frame.texts().stream().map(GuiGraphics.Text::plain).filter(t -> t.startsWith("[minecraft:"))
                .map(t -> t.substring(1, t.length() - 1)).collect(Collectors.toSet());
    }

    /** Every item the item roulette's drum shows during one spin at this win count. */
    private Set<String> spunItems(int wins) {
        // The win count is set before the roulette opens, so the pool is built with it.
        RenriLorMod.globalWinCount = wins;
        run("open create");
        press("selectWorld.create");
        Set<String> seen = new HashSet<>();
        // Collects every frame of the spin, since the drum passes many items before it stops.
        for (int t = 0; t < ITEM_SPIN; t++) {
            game.tick(1);
            seen.addAll(items(game.mc.lastFrame));
        }
        // Esc returns to the create screen, ready for the next call.
        run("esc");
        return seen;
    }
}
