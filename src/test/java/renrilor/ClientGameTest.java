/*
 * Tests the client side of a challenge in a running game. It covers HUD text and its K and L keys,
 * the client timer, modifiers that act on input, sound, view and options, the victory screen, the
 * challenge pause screen, stats, the title screen button and world list tooltips. Most tests start
 * a solo diamond challenge through start. They read the client by rendering a frame and joining
 * its plain texts (frameText), checking messages the player was shown, counting sounds the sound
 * manager played, and listing visible widgets. Keys are given as GLFW codes, such as 75 for K and
 * 292 for F3. Several tests change ChallengeConfig values or the stats file before starting.
 */
package renrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import org.junit.jupiter.api.Test;
import renrilor.client.StatsData;
import renrilor.client.StatsScreen;
import renrilor.client.VictoryScreen;
import renrilor.config.ChallengeConfig;

/** The client in game: HUD, keys, client-side modifiers, victory, challenge pause screen, stats, title button, world tooltips. */
class ClientGameTest extends GameHarness {
    /**
     * While a chaos_settings run is live, the starting options are kept in this file; the tests
     * expect it gone once they are put back.
     */
    private static final Path CHAOS_FILE = GAME_DIR.resolve("renrilor/chaos_settings_originals.json");

    // ---- HUD and keys ----

    @Test
    void hudShowsItemModifiersAndRunningTimerAndKHidesIt() {
        start("no_jumping slowness");
        run("tick 40");
        String hud = frameText();
        assertTrue(hud.contains("Diamond") && hud.contains("No Jumping") && hud.contains("Slowness"), hud);
        // The timer is drawn as hours:minutes:seconds.
        assertTrue(hud.contains("0:00:01"), hud);
        run("tick 40");
        assertTrue(frameText().contains("0:00:03"), "the timer runs with game ticks");

        // K (75) toggles the HUD and says so in a message.
        run("key 75", "tick 1");
        assertTrue(shown("Challenge HUD hidden"));
        assertFalse(frameText().contains("Diamond"), "K hides the HUD");
        run("key 75", "tick 1");
        assertTrue(shown("Challenge HUD shown"));
        assertTrue(frameText().contains("Diamond"));
    }

    @Test
    void lCyclesEveryThemeWritingItAndEachThemeDraws() {
        start("no_jumping");
        run("tick 1");
        String[] names = {"Slim", "Glow", "Minimal", "Pixel", "Retro", "Thermal", "Classic"};
        // The loop starts after the current theme and wraps with modulo, visiting all seven and
        // ending where it began. If the config holds classic, at is 6 and the first press gives
        // names[0], Slim.
        int at = List.of(names).indexOf(cap(ChallengeConfig.HUD_THEME.get()));
        for (int i = 1; i <= names.length; i++) {
            String name = names[(at + i) % names.length];
            run("key 76", "tick 1");
            assertTrue(shown("HUD theme: " + name), game.mc.player.messages.toString());
            assertEquals(name.toLowerCase(), ChallengeConfig.HUD_THEME.get());
            // Each theme must still draw the item, modifier and time.
            String hud = frameText();
            assertTrue(hud.contains("Diamond") && hud.contains("No Jumping") && hud.contains("0:00:00"), name + ": " + hud);
        }
    }

    @Test
    void timerTakesTheServerTimeAfterRejoining() {
        start("no_jumping");
        // After 100 ticks, a quit and a rejoin, the HUD shows 5 s: the client takes the server's
        // timer value.
        run("tick 100", "quit");
        game.startWorld("world");
        run("tick 1");
        assertTrue(frameText().contains("0:00:05"), frameText());
    }

    @Test
    void timerPausesWhileThePauseScreenIsOpen() {
        start("no_jumping");
        run("tick 40", "open pause");
        // The server is ticked by hand between frames so game time moves on while the pause screen
        // is open.
        for (int i = 0; i < 100; i++) { // the world keeps running (e.g. opened to LAN)
            game.mc.renderFrame();
            game.server.tickServer();
        }
        run("esc");
        assertNull(game.mc.screen);
        // The 100 ticks under the pause screen are not counted; the reading stays at the 40 ticks
        // before.
        assertTrue(frameText().contains("0:00:01"), "paused ticks are left out: " + frameText());
    }

    @Test
    void speedUpAndSlowDownScaleTheTimer() {
        start("speed_up");
        run("tick 41");
        // 41 ticks, about 2 s, read as 4 s at twice the speed.
        assertTrue(frameText().contains("0:00:04"), "2 s at x2.0: " + frameText());
        // The stop frees the world for a fresh slow_down start.
        run("/challenge stop", "tick 1");
        start("slow_down");
        run("tick 41");
        assertTrue(frameText().contains("0:00:01"), "2 s at x0.5: " + frameText());
    }

    @Test
    void raceHudShowsCountdownThenGoAndFinishersWithTimes() throws Exception {
        // A best time of -1 stands for none, and load reads it in.
        Files.writeString(GAME_DIR.resolve("renrilor-stats.json"), "{\"bestTime\": -1}");
        StatsData.load();   // no best time yet
        run("/challenge start minecraft:diamond true", "join Alex", "tick 1");
        // The race countdown digit is drawn as its own text.
        assertTrue(game.mc.renderFrame().texts().stream().anyMatch(t -> t.plain().equals("3")), frameText());
        run("tick 60");
        assertTrue(frameText().contains("GO!"));
        // After the host finds the item, the HUD lists the host with a tick and a time, and Alex
        // with an hourglass.
        run("tick 40", "give minecraft:diamond", "tick 25");
        String hud = frameText();
        assertTrue(hud.contains("✓ Player (0:0") && hud.contains("⏳ Alex"), hud);
        // Alex finishes, so the race ends, and the host's race time becomes the best time.
        run("as Alex", "tick 60", "give minecraft:diamond", "tick 5", "as Player");
        assertEquals(RenriLorMod.playerRaceTimeMs, StatsData.getBestTimeMillis(), "the best time is the player's own race time");
    }

    // ---- client-side modifiers ----

    @Test
    void noJumpingAndNoSprintingReleaseTheirKeysButJumpingWorksInWater() {
        start("no_jumping no_sprinting");
        run("tick 1");
        Options o = game.mc.options;
        // 32 is space (jump), 341 left control (sprint), 87 W (forward).
        game.mc.pressKey(32);
        game.mc.pressKey(341);
        game.mc.pressKey(87);
        run("tick 1");
        // Jump and sprint are released while forward stays down, so only the banned keys are
        // cleared.
        assertFalse(o.keyJump.isDown() || o.keySprint.isDown());
        assertFalse(game.current.getLastClientInput().jump() || game.current.getLastClientInput().sprint());
        assertTrue(game.current.getLastClientInput().forward());

        // Water at the player's own block puts the player in water for the next check.
        water(game.current.blockPosition());
        run("tick 1");
        game.mc.pressKey(32);
        game.mc.pressKey(341);
        run("tick 1");
        assertTrue(game.current.getLastClientInput().jump(), "in water the jump key stays down");
        assertFalse(game.current.getLastClientInput().sprint(), "the other modifiers still act in water");
    }

    @Test
    void noNavigationHidesDebugBlocksF3CopiesTurnsTheViewAndPlaysDecoys() {
        ChallengeConfig.WOBBLE_RAMP_SECONDS.set(1.0);
        start("no_navigation");
        // 292 is F3; pressing it alone does not open the debug screen.
        run("tick 1", "key 292");
        assertFalse(game.mc.getDebugOverlay().renderDebug, "F3 alone");
        // Forcing the overlay on directly shows it is turned off again on each tick.
        game.mc.getDebugOverlay().renderDebug = true;
        run("tick 1");
        assertFalse(game.mc.getDebugOverlay().renderDebug, "kept off every tick");

        // The clipboard is emptied first, so the single space after F3+C (67) must come from the
        // block.
        game.mc.keyboardHandler.setClipboard("");
        game.mc.pressKey(292);
        game.mc.typeKey(67);
        assertEquals(" ", game.mc.keyboardHandler.getClipboard());
        assertTrue(shown("copying your location is disabled"));
        game.mc.releaseKey(292);
        // F3+I (73) copies block and entity data; it is blocked the same way.
        game.mc.pressKey(292);
        game.mc.typeKey(73);
        game.mc.releaseKey(292);
        assertEquals(" ", game.mc.keyboardHandler.getClipboard());
        assertTrue(shown("copying block and entity data is disabled"));
        assertFalse(game.mc.getDebugOverlay().renderDebug);

        float yaw = game.current.getYRot();
        run("tick 40");
        assertNotEquals(yaw, game.current.getYRot(), "the view wobbles");
        // Decoy sounds play in the ambient category and come from this set of three.
        assertTrue(game.mc.getSoundManager().played.stream().anyMatch(s -> s.source == SoundSource.AMBIENT
                && List.of(SoundEvents.PORTAL_TRIGGER, SoundEvents.CREEPER_PRIMED, SoundEvents.CHEST_OPEN).contains(s.sound)));
    }

    @Test
    void glassStepPlaysGlassBreakingWhileWalking() {
        start("glass_step");
        run("tick 20");
        // Standing still plays no glass sounds.
        assertEquals(0, played(SoundEvents.GLASS_BREAK));
        game.mc.pressKey(87);
        run("tick 20");
        // Twenty ticks of walking give at least three sounds.
        assertTrue(played(SoundEvents.GLASS_BREAK) >= 3, "one every 4 walking ticks");
    }

    @Test
    void noWaterJumpPushesDownInWater() {
        start("no_water_jump");
        BlockPos pos = game.current.blockPosition();
        water(pos);
        // Three water blocks deep keep the player in water while sinking.
        water(pos.below(1));
        water(pos.below(2));
        run("tick 2");
        // The vertical speed is set to exactly -0.3, and the player ends more than 0.3 below the
        // start.
        assertEquals(-0.3, game.mc.player.getDeltaMovement().y, 1e-9);
        assertTrue(game.current.getY() < pos.getY() - 0.3, "sinks: " + game.current.getY());
    }

    @Test
    void silenceLowersMasterVolumeAndRestoresItOnLeaving() {
        start("silence");
        run("tick 1");
        // Silence sets the master volume to 0.05.
        assertEquals(0.05f, game.mc.getSoundManager().getVolume(SoundSource.MASTER), 1e-6);
        run("quit");
        game.server = null;
        // Leaving the world puts master volume back to 1.0.
        assertEquals(1.0f, game.mc.getSoundManager().getVolume(SoundSource.MASTER), 1e-6);
    }

    @Test
    void timeBombTicksOnlyInItsLastThirtySeconds() {
        ChallengeConfig.TIME_BOMB_DURATION.set(640); // 32 s
        start("time_bomb");
        // 30 ticks in, 610 ticks = 30.5 s remain, more than 30 s, so nothing ticks.
        run("tick 30");
        assertEquals(0, played(SoundEvents.NOTE_BLOCK_HAT.value()));
        assertTrue(frameText().contains("💣"), "the bomb box");
        run("tick 60");
        // After 90 ticks, 550 ticks = 27.5 s remain, inside the last 30 s, so at least two ticks
        // have sounded.
        assertTrue(played(SoundEvents.NOTE_BLOCK_HAT.value()) >= 2);
    }

    @Test
    void pacifistCancelsAttacksUnlessTheHeldItemIsWhitelisted() {
        // The whitelist is a comma-separated list of item ids, with spaces allowed.
        ChallengeConfig.PACIFIST_WHITELIST.set("minecraft:bow, minecraft:stick");
        start("pacifist");
        run("tick 1");
        Mob cow = EntityType.VILLAGER.create(game.server.overworld(), EntitySpawnReason.MOB_SUMMONED);
        cow.setPos(1, 64, 1);
        game.server.overworld().addFreshEntity(cow);
        // The crosshair is aimed at the spawned mob so startAttack has a target.
        game.mc.hitResult = new EntityHitResult(cow);
        assertFalse(game.mc.startAttack());
        game.current.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("minecraft:iron_sword")));
        // A sword is not on the whitelist, so the attack is still cancelled; the stick is allowed.
        assertFalse(game.mc.startAttack());
        game.current.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("minecraft:stick")));
        assertTrue(game.mc.startAttack());
    }

    @Test
    void invertedControlsInvertMovementAndMouseOnlyInGame() {
        start("inverted_controls");
        run("tick 1");
        game.mc.pressKey(87);
        run("tick 1");
        // Holding W gives backward input and no forward input.
        assertTrue(game.current.getLastClientInput().backward() && !game.current.getLastClientInput().forward());
        float yaw = game.current.getYRot();
        game.mc.turnMouse(10, 0);
        // Moving the mouse right lowers the yaw, turning the view left.
        assertTrue(game.current.getYRot() < yaw, "mouse right turns left");
    }

    @Test
    void chaosSettingsSavesAppliesLocksEnforcesAndRestoresAtTheEnd() throws Exception {
        Options o = game.mc.options;
        // A snapshot of the options before the run; option compares it setting by setting.
        String originals = o.toString();
        start("chaos_settings");
        run("tick 1");
        // The saved options file holds the starting values, such as fov 70.
        assertTrue(Files.readString(CHAOS_FILE).contains("\"fov\": 70"), "originals saved");
        assertTrue(shown("Chaos Settings: "));
        int changed = 0;
        // Counts how many of these seven settings differ from the snapshot; the run changes two or
        // three.
        for (String part : List.of("sensitivity", "fov", "gamma", "renderDistance", "guiScale", "particles", "soundCategory_master")) {
            if (!option(originals, part).equals(option(o.toString(), part))) changed++;
        }
        assertTrue(changed >= 2 && changed <= 3, o.toString());

        game.mc.setScreen(new net.minecraft.client.gui.screens.options.OptionsScreen(null, o));
        // Opening the options screen is refused, so no screen opens.
        assertNull(game.mc.screen, "options are locked");
        assertTrue(shown("Settings are locked"));
        String chaos = o.toString();
        // The player puts every setting back by hand; the next tick restores the chaos values.
        o.sensitivity().set(0.5); o.fov().set(70); o.gamma().set(0.5); o.renderDistance().set(12); // the player undoes everything
        o.guiScale().set(0); o.particles().set(ParticleStatus.ALL); o.getSoundSourceOptionInstance(SoundSource.MASTER).set(1.0);
        run("tick 1");
        assertEquals(chaos, o.toString(), "changed values are put back");

        // Finding the item restores the starting settings, deletes the file and tells the player.
        run("give minecraft:diamond", "tick 6");
        assertEquals(originals, o.toString());
        assertFalse(Files.exists(CHAOS_FILE));
        assertTrue(shown("Your original settings have been restored."));
    }

    @Test
    void chaosSettingsAreRestoredWhenTheChallengeIsStopped() {
        String originals = game.mc.options.toString();
        start("chaos_settings");
        run("tick 1", "/challenge stop", "tick 1");
        assertEquals(originals, game.mc.options.toString());
        assertFalse(Files.exists(CHAOS_FILE));
        game.mc.setScreen(new net.minecraft.client.gui.screens.options.OptionsScreen(null, game.mc.options));
        // After the stop the options screen opens again.
        assertInstanceOf(net.minecraft.client.gui.screens.options.OptionsScreen.class, game.mc.screen, "unlocked");

        run("esc");
        ChallengeConfig.CHAOS_SETTINGS_MIN.set(7); // every setting, rolled several times
        // Eight runs with every setting changed check that sensitivity and gamma stay within 0 to
        // 1.
        for (int i = 0; i < 8; i++) {
            start("chaos_settings");
            run("tick 1");
            Options o = game.mc.options;
            assertTrue(o.sensitivity().get() <= 1.0 && o.gamma().get() <= 1.0, "within the options' 0..1 range: " + o);
            run("/challenge stop", "tick 1");
        }
    }

    // ---- victory, pause screen, stats, title, world list ----

    @Test
    void victoryOpensOnceWithTimeAndBestAndContinueReturnsToTheGame() throws Exception {
        // Stats carry over from other tests, so counts are compared with this starting value.
        int wins = StatsData.getTotalCompletions();
        start("no_jumping");
        run("tick 40", "give minecraft:diamond", "tick 5");
        assertInstanceOf(VictoryScreen.class, game.mc.screen);
        String shown = frameText();
        assertTrue(shown.contains("Challenge Complete!") && shown.contains("Time: 0:00:0") && shown.contains("Best time: "), shown);
        assertEquals(1, played(SoundEvents.PLAYER_LEVELUP));
        // The victory screen counts one completion and plays the level-up sound once.
        assertEquals(wins + 1, StatsData.getTotalCompletions());

        click("Continue Playing");
        assertNull(game.mc.screen);
        run("tick 40");
        // Forty more ticks neither reopen the screen nor count the win again.
        assertNull(game.mc.screen, "once per completion");
        assertEquals(1, played(SoundEvents.PLAYER_LEVELUP));
        assertEquals(wins + 1, StatsData.getTotalCompletions());
        // The stats file holds the same per-modifier win count as memory.
        assertTrue(Files.readString(GAME_DIR.resolve("renrilor-stats.json")).contains("\"no_jumping\": " + StatsData.getWinsPerModifier().get("no_jumping")));

        run("/challenge start minecraft:stick false", "tick 40");
        // The second challenge in this world starts its timer from zero.
        assertTrue(frameText().contains("⏱ 0:00:01"), "a second run in the same world times afresh");
        run("give minecraft:stick", "tick 5");
        assertTrue(frameText().contains("Time: 0:00:02"));
        assertEquals(wins + 2, StatsData.getTotalCompletions());

        click("Continue Playing");
        // The HUD is hidden with K before the third run, yet the victory screen still shows its
        // time.
        run("key 75", "/challenge start minecraft:emerald false", "tick 100", "give minecraft:emerald", "tick 5");
        assertTrue(frameText().contains("Time: 0:00:05"), "a run with the HUD hidden is timed too");
        assertEquals(wins + 3, StatsData.getTotalCompletions());
    }

    @Test
    void failedRunGetsNoVictoryAndNoStatsAndItsTimerFreezes() {
        int wins = StatsData.getTotalCompletions();
        // Best time and play time before the run, to check the failed run leaves the best time
        // alone.
        long best = StatsData.getBestTimeMillis(), played = StatsData.getTotalPlayTimeMillis();
        start("no_second_chances");
        run("tick 20", "die", "tick 5");
        String frozen = frameText();
        run("tick 40");
        assertFalse(game.mc.screen instanceof VictoryScreen);
        assertEquals(0, played(SoundEvents.PLAYER_LEVELUP));
        assertEquals(List.of(wins, best), List.of(StatsData.getTotalCompletions(), StatsData.getBestTimeMillis()));
        assertTrue(StatsData.getTotalPlayTimeMillis() > played, "a failed run is play time too");
        // A frame taken 5 ticks after the death matches one 40 ticks later, so the timer stopped
        // at failure.
        assertEquals(frozen, frameText());
    }

    @Test
    void challengePauseScreenReplacesThePauseMenuOnlyWhileAChallengeIsLive() {
        run("open pause");
        // With no challenge, the standard pause screen opens.
        assertInstanceOf(PauseScreen.class, game.mc.screen, "no challenge");
        run("esc");

        start("no_jumping");
        run("tick 20", "open pause");
        assertEquals("ChallengePauseScreen", game.mc.screen.getClass().getSimpleName());
        String shown = frameText();
        // 20 ticks read 0.95 s, one tick short, just as 40 ticks read 0:00:01 in the HUD test.
        for (String s : List.of("Challenge Paused", "Diamond", "No Jumping", "You can't jump, except in water.", "⏱ 0:00:00.95")) {
            assertTrue(shown.contains(s), s + " in " + shown);
        }
        // Visible buttons, in the screen's child order.
        assertEquals(List.of("Back to Game", "Open to LAN", "Options...", "Statistics", "Save and Quit to Title"), labels());
        click("Statistics");
        assertInstanceOf(StatsScreen.class, game.mc.screen);
        click("Back");
        // Back from the stats screen returns to the challenge pause screen.
        assertEquals("ChallengePauseScreen", game.mc.screen.getClass().getSimpleName());
        click("Back to Game");
        assertNull(game.mc.screen);

        run("give minecraft:diamond", "tick 5", "esc", "open pause");
        // Once the challenge is completed, the standard pause screen is used again.
        assertInstanceOf(PauseScreen.class, game.mc.screen, "completed");
    }

    @Test
    void titleStatsButtonTakesTheModsRowAndShowsTheWinAndPlayTime() throws Exception {
        start("no_jumping");
        run("tick 20", "give minecraft:diamond", "tick 5");
        // The victory screen's Exit to Title leaves the world.
        click("Exit to Title");
        assertInstanceOf(TitleScreen.class, game.mc.screen);
        assertNull(game.mc.level);
        assertEquals(List.of("Singleplayer", "Multiplayer", "Mods", "Options...", "Quit Game", "Statistics"), labels());
        // Statistics sits at y 156, and Mods is moved down to y 180.
        assertEquals(List.of(156, 180), List.of(widget("Statistics").getY(), widget("Mods").getY()));

        click("Statistics");
        String shown = frameText();
        // The stats screen shows the win, the per-modifier line and the total play time, which
        // matches the file.
        assertTrue(shown.contains("Challenges won: 1") && shown.contains("No Jumping: ") && shown.contains("Total play time: "), shown);
        assertTrue(Files.readString(GAME_DIR.resolve("renrilor-stats.json")).contains("\"totalPlayTime\": " + StatsData.getTotalPlayTimeMillis()));
        click("Back");
        assertInstanceOf(TitleScreen.class, game.mc.screen);
    }

    @Test
    void statsAreLoadedFromTheFileAtCommonSetup() throws Exception {
        // The client leaves first, and a new game then loads the stats file during common setup.
        game.mc.disconnect();
        Files.writeString(GAME_DIR.resolve("renrilor-stats.json"),
                "{\"bestTime\": 61000, \"totalPlayTime\": 0, \"totalCompletions\": 7, \"winsPerModifier\": {\"pacifist\": 7}}");
        game = new example.ConsoleGame(GAME_DIR);
        game.mc.setScreen(new StatsScreen());
        String shown = frameText();
        // 61000 ms is 61 s, drawn as 0:01:01.
        assertTrue(shown.contains("Best time: 0:01:01") && shown.contains("Pacifist: 7"), shown);
        game.startWorld("world");
    }

    @Test
    void worldListTooltipShowsEachSavedChallenge() {
        // Two worlds are saved: "world" with a live two-modifier challenge and "other" with a
        // failed one.
        start("no_jumping slowness");
        run("tick 5");
        game.startWorld("other");
        start("no_second_chances");
        run("tick 5", "die", "tick 5");
        game.mc.disconnect();
        run("open worlds");
        // Hovering at y 60 and y 96 reaches the two world rows; y 150 is past the last row.
        String shown = hover(213, 60) + hover(213, 96);
        // The slowness modifier is named Permanent Slowness in the tooltip.
        for (String s : List.of("🎯 Diamond", "⚡ No Jumping, Permanent Slowness", "● Challenge in progress", "⚡ No Second Chances", "✖ Failed — 0:00:0")) {
            assertTrue(shown.contains(s), s + " in " + shown);
        }
        assertFalse(hover(213, 150).contains("🎯"), "no row, no tooltip");
        assertInstanceOf(SelectWorldScreen.class, game.mc.screen);
    }

    // ---- helpers ----

    private void start(String modifiers) {
        // Each call starts a solo diamond challenge with the given modifier ids.
        run("/challenge start minecraft:diamond false " + modifiers);
        assertTrue(told("Challenge started"), chat().toString());
    }

    /** What the client's player was shown (chat and action bar). */
    private boolean shown(String text) {
        return game.mc.player.messages.stream().anyMatch(m -> m.contains(text));
    }

    private String frameText() {
        // Renders one frame and joins the plain text of everything drawn, one line per text.
        GuiGraphics g = game.mc.renderFrame();
        return g.texts().stream().map(GuiGraphics.Text::plain).collect(Collectors.joining("\n"));
    }

    private String hover(int x, int y) {
        // Moves the mouse, then renders, so a hover tooltip appears in the frame.
        game.mc.mouseMove(x, y);
        return frameText();
    }

    private List<String> labels() {
        // Only visible widgets count, in the screen's child order.
        return game.mc.screen.children().stream().filter(c -> c instanceof AbstractWidget w && w.visible)
                .map(c -> ((AbstractWidget) c).getMessage().getString()).toList();
    }

    private AbstractWidget widget(String label) {
        Screen s = game.mc.screen;
        // Takes the first visible widget with this label; if none exists, the error lists the
        // labels shown.
        return s.children().stream().filter(c -> c instanceof AbstractWidget w && w.visible && w.getMessage().getString().equals(label))
                .map(c -> (AbstractWidget) c).findFirst().orElseThrow(() -> new AssertionError(label + " not in " + labels()));
    }

    /** The mod's buttons take clicks once they have been drawn fully faded in (300 ms). */
    private void click(String label) {
        AbstractWidget w = widget(label);
        // 320 ms leaves 20 ms over the fade-in. This is a real sleep, so each click slows the
        // test.
        try { Thread.sleep(320); } catch (InterruptedException e) { throw new RuntimeException(e); }
        // Clicks the widget's centre, using integer halves of its width and height.
        run("click " + (w.getX() + w.getWidth() / 2) + " " + (w.getY() + w.getHeight() / 2));
    }

    private long played(SoundEvent sound) {
        // Counts plays of this exact sound event, matched by identity.
        return game.mc.getSoundManager().played.stream().filter(s -> s.sound == sound).count();
    }

    private void water(BlockPos pos) {
        // Places water on the server's overworld, which the client then sees.
        game.server.overworld().setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
    }

    private static net.minecraft.world.item.Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(ResourceLocation.parse(id));
    }

    private static String option(String options, String name) {
        int i = options.indexOf(name);
        // Cuts from the name to the next comma, or to the end of the string. In "fov:70,
        // gamma:0.5" with "fov", this gives "fov:70". A name not found gives index -1 and the
        // substring throws.
        return options.substring(i, options.indexOf(',', i) < 0 ? options.length() : options.indexOf(',', i));
    }

    private static String cap(String s) {
        // Upper-cases the first letter, turning "slim" into "Slim"; an empty string throws.
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
