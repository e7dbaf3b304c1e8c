/*
 * Tests the /challenge command as typed into the server's dispatcher: setting the pending item,
 * modifiers and race flag, starting, stopping, status, the win count, the race countdown and tab
 * completion. Each test feeds lines through run (commands, ticks, joins, quits) and checks three
 * things. It reads chat through told and chat, the overworld's ChallengeSavedData through stored,
 * and packets captured in PacketDistributor.SENT. Parse errors are checked by calling the
 * dispatcher directly, so the thrown CommandSyntaxException and its message can be read. Where a
 * test inspects sent packets, it clears SENT first so only packets from its own steps count.
 */
package renrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import renrilor.config.ChallengeConfig;
import renrilor.network.ChallengeSyncPayload;
import renrilor.network.RaceCountdownPayload;
import renrilor.network.TimerSyncPayload;
import renrilor.saveddata.TimerSavedData;

/** /challenge typed by the player, through the server's dispatcher as the example host runs it. */
class ChallengeCommandTest extends GameHarness {

    /**
     * Looks the saved data up again on each call, so it shows the state after the latest command
     * or tick.
     */
    private ChallengeData stored() {
        return ChallengeSavedData.get(game.server.overworld()).getData();
    }

    /**
     * Fails with an index error if nothing has been said yet.
     */
    private String lastChat() {
        return chat().get(chat().size() - 1);
    }

    /** Runs a line on the dispatcher directly, expecting the parse error it reports. */
    private String syntaxError(String line, CommandSourceStack source) {
        // Dispatcher lines take no leading slash. assertThrows fails the test if the line parses
        // and runs.
        return assertThrows(CommandSyntaxException.class,
                () -> game.server.getCommandDispatcher().execute(line, source)).getMessage();
    }

    /**
     * join waits for the suggestion future; the texts keep the dispatcher's order so two lists can
     * be compared with equals.
     */
    private List<String> suggest(String partial) {
        return game.server.getCommandDispatcher().getCompletionSuggestions(partial, game.source())
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void itemSetsPendingItemAndAnUnknownIdChangesNothing() {
        // The unknown id comes after the valid one, so status shows whether the rejected command
        // left diamond in place.
        run("/challenge item minecraft:diamond", "/challenge item minecraft:no_such_item", "/challenge status");
        assertTrue(told("Target item set to minecraft:diamond"));
        assertTrue(told("Unknown item: minecraft:no_such_item"));
        // The trailing comma pins the id exactly, so a longer id such as minecraft:diamond_sword
        // would not pass.
        assertTrue(lastChat().contains("Pending: item minecraft:diamond,"), lastChat());
    }

    @Test
    void modifierListsAllIdsAndSetsTwoAndAnUnknownIdChangesNothing() {
        run("/challenge modifier");
        String list = lastChat();
        for (ChallengeModifier m : ChallengeModifier.ALL) assertTrue(list.contains(m.id()), m.id());
        // Splitting on ", " counts 60 entries, so adding or removing a modifier changes this
        // number.
        assertEquals(60, list.split(", ").length);

        // The second command pairs a valid id with a bogus one; the whole command is refused and
        // the earlier pair stays.
        run("/challenge modifier no_jumping half_health", "/challenge modifier no_jumping bogus", "/challenge status");
        assertTrue(told("Modifiers set to no_jumping, half_health"));
        assertTrue(told("Unknown modifier: bogus"));
        assertTrue(lastChat().contains("modifiers: [no_jumping, half_health]"), lastChat());
    }

    @Test
    void raceShowsAndSetsThePendingFlag() {
        // Setting false first makes the OFF reading independent of earlier state; the last query
        // then shows ON.
        run("/challenge race false", "/challenge race", "/challenge race true", "/challenge race");
        assertTrue(told("Race mode: OFF"));
        assertTrue(told("Race mode set to ON"));
        assertEquals("[chat] Race mode: ON", lastChat());
    }

    @Test
    void startStoresChallengeAppliesModifiersResetsTimerAndSyncs() {
        // A hundred ticks pass before the start, so a zero elapsed time at the end shows that the
        // start reset the timer.
        run("tick 100");
        // Only packets sent by the start itself are examined.
        PacketDistributor.SENT.clear();
        run("/challenge start minecraft:diamond false half_health no_navigation");

        assertTrue(told("Challenge started!"));
        ChallengeData data = stored();
        assertEquals(ResourceLocation.parse("minecraft:diamond"), data.targetItem());
        assertEquals(List.of("half_health", "no_navigation"), data.modifierIds());
        assertFalse(data.completed() || data.race());

        ServerPlayer p = game.current;
        // Both maximum and current health equal the configured half-health value; the tolerance
        // absorbs the float to double widening.
        assertEquals(ChallengeConfig.HALF_HEALTH_MAX.get(), p.getMaxHealth(), 1e-6);
        assertEquals(ChallengeConfig.HALF_HEALTH_MAX.get(), p.getHealth(), 1e-6);
        // Blindness comes with no_navigation, the other modifier in this start.
        assertTrue(p.hasEffect(MobEffects.BLINDNESS));
        assertEquals(0, TimerSavedData.get(game.server.overworld()).computeElapsed(game.server.overworld()));

        // The identity check requires the sync payload to carry the same ChallengeData instance
        // that was stored.
        assertTrue(PacketDistributor.SENT.stream().anyMatch(s -> s.player() == p
                && s.payload() instanceof ChallengeSyncPayload c && c.data() == data));
        assertTrue(PacketDistributor.SENT.stream().anyMatch(s -> s.player() == p
                && s.payload() instanceof TimerSyncPayload t && t.accumulatedTime() == 0));
        // The static active challenge mirrors the stored modifiers.
        assertEquals(List.of("half_health", "no_navigation"), RenriLorMod.activeChallenge.modifierIds());
    }

    @Test
    void startChecksModifiersAndItemFirstAndRefusesWhileAChallengeIsLive() {
        run("/challenge start minecraft:diamond false one_heart");
        assertEquals(ChallengeConfig.ONE_HEART_MAX.get(), game.current.getMaxHealth(), 1e-6);
        ChallengeData first = stored();

        // These refused starts run while a challenge is live, yet they report the bad modifier or
        // item, so validation happens before the already-running check.
        run("/challenge start minecraft:stone false bogus");
        assertTrue(told("Unknown modifier: bogus"));
        // The bad id comes after a valid one, so every id is checked, not only the first.
        run("/challenge start minecraft:stone false no_jumping bogus2");
        assertTrue(told("Unknown modifier: bogus2"));
        run("/challenge start minecraft:no_such_item false");
        assertTrue(told("Unknown item: minecraft:no_such_item"));
        run("/challenge start minecraft:stone false");
        assertEquals("[chat] A challenge is already running. Use /challenge stop first.", lastChat());
        // None of the refused starts touched the saved challenge.
        assertEquals(first, stored());

        // Once the stored challenge is completed (the player holds the item), a new one may start.
        run("give minecraft:diamond", "tick 10");
        // The ten ticks give the server time to notice the held diamond.
        assertTrue(stored().completed());
        run("/challenge start minecraft:stone false");
        assertEquals("[chat] Challenge started!", lastChat());
        assertEquals(ResourceLocation.parse("minecraft:stone"), stored().targetItem());
    }

    @Test
    void malformedIdIncompleteStartAndNegativeWinsAreParseErrors() {
        // Uppercase letters are not allowed in a resource location, so the argument fails to parse
        // before the command runs.
        assertTrue(syntaxError("challenge item Minecraft:Diamond", game.source()).startsWith("Invalid ID"));
        // Without the race flag the line ends on a node that cannot run, which the dispatcher
        // reports as an unknown command.
        assertTrue(syntaxError("challenge start minecraft:diamond", game.source()).startsWith("Unknown command"));
        assertTrue(syntaxError("challenge race maybe", game.source()).startsWith("Invalid bool"));
        // The wins argument has a minimum of 0.
        assertTrue(syntaxError("challenge wins -1", game.source()).startsWith("Integer must not be less than 0"));
        // A parse error happens before execution, so nothing is said and nothing is stored.
        assertTrue(chat().isEmpty());
        assertTrue(stored().isEmpty());
    }

    @Test
    void sourceBelowLevelTwoSeesNoChallengeCommand() {
        // A level 0 source stands for a player without operator rights.
        CommandSourceStack player = new CommandSourceStack(game.current, 0);
        assertTrue(syntaxError("challenge", player).startsWith("Unknown command"));
        assertTrue(syntaxError("challenge start minecraft:diamond false", player).startsWith("Unknown command"));
        // The command is hidden, so even the prefix "chal" completes to nothing.
        assertTrue(game.server.getCommandDispatcher().getCompletionSuggestions("chal", player).join().isEmpty());
        assertTrue(chat().isEmpty());
        assertTrue(stored().isEmpty());
    }

    @Test
    void stopClearsTheStoredChallenge() {
        run("/challenge start minecraft:diamond false", "/challenge stop");
        assertTrue(told("Challenge stopped."));
        assertTrue(stored().isEmpty());
        // Stop also empties the static active challenge, not just the saved data.
        assertTrue(RenriLorMod.activeChallenge.isEmpty());
    }

    @Test
    void statusShowsStoredChallengeThenPendingAfterARestart() {
        run("/challenge status");
        assertTrue(told("No challenge in this world."));

        // The stored challenge is started, then the pending item, modifiers and race flag are
        // changed to different values before the world is quit and reopened.
        run("/challenge start minecraft:diamond false no_jumping", "/challenge item minecraft:stone",
                "/challenge modifier fracture", "/challenge race true", "quit");
        game.startWorld("world");
        // Messages from reopening the world are dropped so only the status output is compared.
        chat().clear();
        run("/challenge status");
        // The stored challenge was started with race false, so it reads Solo mode; the pending one
        // was set to Race mode.
        assertEquals(List.of("[chat] Challenge: item minecraft:diamond, modifiers: [no_jumping], Active, Solo mode",
                "[chat] Pending: item minecraft:stone, modifiers: [fracture], Race mode"), chat());
    }

    @Test
    void winsShowsAndSetsTheCountAndWritesTheWinsFile() throws Exception {
        run("/challenge wins");
        assertTrue(told("Wins: 0"));
        run("/challenge wins 3", "/challenge wins");
        assertTrue(told("Win count set to 3"));
        assertEquals("[chat] Wins: 3", lastChat());
        assertEquals(3, ChallengeSavedData.get(game.server.overworld()).getWinCount());
        // The wins file in the game directory holds just the number as text.
        assertEquals("3", Files.readString(GAME_DIR.resolve("renrilor-wins.dat")).trim());
    }

    @Test
    void winsSetBelowTheSavedCountLowersIt() {
        // A lower count replaces a higher one; no maximum is kept.
        run("/challenge wins 5", "/challenge wins 2", "/challenge wins");
        assertEquals("[chat] Wins: 2", lastChat());
        assertEquals(2, ChallengeSavedData.get(game.server.overworld()).getWinCount());
    }

    @Test
    void raceByCommandWaitsForPlayersThenCountsDownToGo() {
        // With one player the race waits, and the host sits in spectator mode meanwhile.
        run("/challenge start minecraft:diamond true", "tick 40");
        ServerPlayer host = game.current;
        assertEquals(GameType.SPECTATOR, host.gameMode.getGameModeForPlayer());
        assertTrue(stored().race());

        PacketDistributor.SENT.clear();
        // Bob's join meets the minimum. The tick count covers the countdown plus five: with 3
        // seconds that is 3 × 20 + 5 = 65 ticks.
        run("join Bob", "tick " + (ChallengeConfig.RACE_COUNTDOWN_SECONDS.get() * 20 + 5));
        ServerPlayer bob = game.server.getPlayerList().getPlayerByName("Bob");
        assertNotNull(bob);
        // The host gets a countdown packet with the full configured seconds, and Bob gets -1, the
        // GO value.
        assertTrue(PacketDistributor.SENT.stream().anyMatch(s -> s.player() == host
                && s.payload() instanceof RaceCountdownPayload r && r.secondsLeft() == ChallengeConfig.RACE_COUNTDOWN_SECONDS.get()));
        assertTrue(PacketDistributor.SENT.stream().anyMatch(s -> s.player() == bob
                && s.payload() instanceof RaceCountdownPayload r && r.secondsLeft() == -1));
        // At GO every racer is put in survival mode.
        assertEquals(GameType.SURVIVAL, host.gameMode.getGameModeForPlayer());
        assertEquals(GameType.SURVIVAL, bob.gameMode.getGameModeForPlayer());
    }

    @Test
    void tabCompletionSuggestsItemsByIdOrPathAndModifiersByPrefix() {
        // "dia" matches item paths, and suggestions come back as full ids with the namespace.
        List<String> byPath = suggest("challenge item dia");
        assertTrue(byPath.containsAll(List.of("minecraft:diamond", "minecraft:diamond_sword")), byPath.toString());
        // Every suggestion starts with minecraft:dia, so matching is by path prefix rather than
        // substring.
        assertTrue(byPath.stream().allMatch(s -> s.startsWith("minecraft:dia")), byPath.toString());
        // The start command's item argument offers the same list.
        assertEquals(byPath, suggest("challenge start minecraft:dia"));

        // Completion works for a later modifier word after a complete one.
        List<String> mods = suggest("challenge start minecraft:diamond false no_jumping no_");
        assertTrue(mods.containsAll(List.of("no_armor", "no_second_chances", "no_water_jump")), mods.toString());
        assertTrue(mods.stream().allMatch(s -> s.startsWith("no_")), mods.toString());
        // The race argument is a boolean, so "f" completes only to false.
        assertEquals(List.of("false"), suggest("challenge start minecraft:diamond f"));
    }
}
