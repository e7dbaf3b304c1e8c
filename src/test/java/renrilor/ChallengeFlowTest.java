/*
 * Drives a challenge through its life in a running world. It covers a pending challenge taken at
 * world load, sync to joining and respawning players, solo completion, failure by death or time
 * bomb, races with countdown and leaderboard, and persistence across a reload. Results are read
 * from ChallengeSavedData and TimerSavedData on the overworld, RenriLorMod's static fields, the
 * client HUD's static fields, and payloads captured in PacketDistributor.SENT. Some tests shorten
 * a run through ChallengeConfig values, such as a 20-tick time bomb. Timer values are in
 * milliseconds, 50 per tick, so 100 ticks read as 5000.
 */
package renrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import renrilor.client.ChallengeHUD;
import renrilor.config.ChallengeConfig;
import renrilor.network.ChallengeSyncPayload;
import renrilor.network.RaceCountdownPayload;
import renrilor.network.RaceStatePayload;
import renrilor.network.TimerSyncPayload;
import renrilor.saveddata.TimerSavedData;

/** The challenge in the world: start at load, login sync, completion, failure, race, saved data. */
class ChallengeFlowTest extends GameHarness {
    private static final ResourceLocation DIAMOND = ResourceLocation.parse("minecraft:diamond");

    /**
     * SENT keeps collecting across tests, so it is emptied first and sent and last see only this
     * test's packets.
     */
    @BeforeEach
    void clearSent() {
        PacketDistributor.SENT.clear();
    }

    private ServerLevel level() {
        return game.server.overworld();
    }

    private ChallengeSavedData saved() {
        return ChallengeSavedData.get(level());
    }

    /**
     * Each call computes elapsed time against the overworld's current state.
     */
    private long elapsed() {
        return TimerSavedData.get(level()).computeElapsed(level());
    }

    private ServerPlayer player(String name) {
        return game.server.getPlayerList().getPlayerByName(name);
    }

    /**
     * Builds a challenge with one modifier id and a race flag; the other fields take the current
     * time and empty, false or zero values.
     */
    private static ChallengeData challenge(String item, String mod, boolean race) {
        return new ChallengeData(ResourceLocation.parse(item), mod, "", System.currentTimeMillis(), false, false, 0, race);
    }

    /** The payloads of one type sent to one player, in order. */
    private static <T> List<T> sent(Class<T> type, ServerPlayer to) {
        return PacketDistributor.SENT.stream().filter(s -> s.player() == to && type.isInstance(s.payload()))
                .map(s -> type.cast(s.payload())).toList();
    }

    /**
     * Throws on an empty list, so each use also requires that at least one such payload was sent.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    // ---- start at world load ----

    @Test
    void pendingSoloChallengeIsStoredAtLoadConsumedAndStartsTheTimer() {
        // The world runs 100 ticks first, so a zero timer after reload shows the timer starts at
        // load and not from game time 0.
        run("tick 100", "quit");
        // The static pending challenge must be set before the world starts, since loading is what
        // takes it.
        RenriLorMod.pendingChallenge = challenge("minecraft:emerald", "half_health", false);
        game.startWorld("world");

        ChallengeData data = saved().getData();
        assertEquals(ResourceLocation.parse("minecraft:emerald"), data.targetItem());
        assertEquals("half_health", data.modifierId());
        assertFalse(data.completed());
        assertTrue(RenriLorMod.pendingChallenge.isEmpty());
        assertEquals(0, elapsed(), "the timer restarts at load, not from game time 0");
        run("tick 1");
        // Half health takes effect on the next tick: a maximum of 10, half the default 20.
        assertEquals(10.0f, game.current.getMaxHealth());
    }

    @Test
    void pendingChallengeDoesNotOverwriteAStoredOne() {
        // A stored diamond challenge already exists, so the emerald one must be left waiting.
        run("/challenge start minecraft:diamond false", "quit");
        ChallengeData pending = challenge("minecraft:emerald", "", false);
        RenriLorMod.pendingChallenge = pending;
        game.startWorld("world");

        assertEquals(DIAMOND, saved().getData().targetItem());
        assertEquals(pending, RenriLorMod.pendingChallenge, "pending stays for the next new world");
    }

    // ---- login, respawn ----

    @Test
    void loginSendsChallengeTimerAndBlindnessToAJoiningPlayer() {
        // Alex joins after 100 ticks, so the timer sync reads 100 × 50 = 5000 ms.
        run("/challenge start minecraft:diamond false no_navigation", "tick 100", "join Alex");
        ServerPlayer alex = player("Alex");

        ChallengeSyncPayload sync = last(sent(ChallengeSyncPayload.class, alex));
        assertEquals(DIAMOND, sync.data().targetItem());
        assertEquals("no_navigation", sync.data().modifierId());
        // -1 is the race time sent for a challenge that is not a race.
        assertEquals(-1, sync.playerRaceTimeMs());
        assertEquals(5000, last(sent(TimerSyncPayload.class, alex)).accumulatedTime());
        assertTrue(alex.hasEffect(MobEffects.BLINDNESS));
    }

    @Test
    void completedChallengeIsNotResentAtLogin() {
        // The challenge completes before Alex joins.
        run("/challenge start minecraft:diamond false", "give minecraft:diamond", "tick 5", "join Alex");

        assertTrue(saved().getData().completed());
        // Alex's newest sync carries empty data rather than the finished challenge.
        assertTrue(last(sent(ChallengeSyncPayload.class, player("Alex"))).data().isEmpty());
    }

    @Test
    void respawnReappliesHalfHealthAndBlindness() {
        // After the death the player is alive again, and both the health cap and blindness are
        // back.
        run("/challenge start minecraft:diamond false no_navigation half_health", "tick 1", "die");

        assertFalse(game.current.isDeadOrDying());
        assertEquals(10.0f, game.current.getMaxHealth());
        assertTrue(game.current.hasEffect(MobEffects.BLINDNESS));
    }

    // ---- solo completion ----

    @Test
    void holdingTheTargetItemCompletesTheChallenge() throws Exception {
        // Forty ticks without the item leave the challenge running.
        run("/challenge start minecraft:diamond false", "tick 40");
        assertFalse(saved().getData().completed());
        run("give minecraft:diamond", "tick 5");

        ChallengeData data = saved().getData();
        assertTrue(data.completed());
        assertFalse(data.failed());
        // The win is counted in three places: the saved data, the static global count and the wins
        // file.
        assertEquals(1, saved().getWinCount());
        assertEquals(1, RenriLorMod.globalWinCount);
        assertEquals("1", Files.readString(GAME_DIR.resolve("renrilor-wins.dat")).trim());
        // Under 250 ms means fewer than 5 ticks since the reset at completion.
        assertTrue(elapsed() < 250, "the timer was reset at completion");
        ChallengeSyncPayload sync = last(sent(ChallengeSyncPayload.class, game.current));
        assertTrue(sync.data().completed());
        assertTrue(RenriLorMod.activeChallenge.completed());
    }

    @Test
    void completionOrFailureByOnePlayerSyncsAndCleansUpEveryPlayer() {
        // Alex joins before the start, so giant must reach players already present: scale 2.0.
        run("join Alex", "/challenge start minecraft:diamond false giant", "tick 20");
        ServerPlayer alex = player("Alex");
        assertEquals(2.0, alex.getAttributeValue(Attributes.SCALE), 1e-9);
        run("give minecraft:diamond", "tick 5", "esc");
        assertTrue(last(sent(ChallengeSyncPayload.class, alex)).data().completed());
        // Completion puts Alex's scale back to 1.0 even though the host found the item.
        assertEquals(1.0, alex.getAttributeValue(Attributes.SCALE), 1e-9);

        // A new start is allowed because the last one completed. This time the host's death fails
        // the run, and Alex is synced and reset.
        run("/challenge start minecraft:emerald false no_second_chances giant", "tick 20", "die");
        assertTrue(last(sent(ChallengeSyncPayload.class, alex)).data().failed());
        assertEquals(1.0, alex.getAttributeValue(Attributes.SCALE), 1e-9);

        // A 20-tick bomb goes off within the 40 ticks run next.
        ChallengeConfig.TIME_BOMB_DURATION.set(20);
        run("/challenge start minecraft:emerald false time_bomb giant", "tick 40");
        assertTrue(saved().getData().failed());
        assertTrue(last(sent(ChallengeSyncPayload.class, alex)).data().failed());
        assertEquals(1.0, alex.getAttributeValue(Attributes.SCALE), 1e-9);
    }

    @Test
    void completingAHalfHealthChallengeGivesBackFullMaximumHealth() {
        run("/challenge start minecraft:diamond false half_health", "tick 1");
        assertEquals(10.0f, game.current.getMaxHealth());
        run("give minecraft:diamond", "tick 5");
        assertTrue(saved().getData().completed());
        assertEquals(20.0f, game.current.getMaxHealth());
    }

    // ---- failure ----

    private void assertFailed() {
        ChallengeData data = saved().getData();
        assertTrue(data.completed() && data.failed());
        assertTrue(last(sent(ChallengeSyncPayload.class, game.current)).data().failed());
        assertTrue(RenriLorMod.activeChallenge.failed());
        assertEquals(0, saved().getWinCount());
    }

    @Test
    void dyingUnderNoSecondChancesFails() {
        run("/challenge start minecraft:diamond false no_second_chances", "tick 1", "die");
        assertTrue(told("No Second Chances: you died"));
        assertFailed();
    }

    @Test
    void soulboundFailsOnlyAtMaxDeaths() {
        ChallengeConfig.SOULBOUND_MAX_DEATHS.set(2);
        run("/challenge start minecraft:diamond false soulbound", "tick 1", "die", "tick 20");
        assertFalse(saved().getData().completed());
        assertEquals(10.0f, game.current.getMaxHealth());
        run("die");
        assertFailed();
        assertEquals(20.0f, game.current.getMaxHealth());
    }

    @Test
    void timeBombKillsAndFails() {
        // The bomb lasts 20 ticks: after 10 it has not gone off, and after 40 in total it has.
        ChallengeConfig.TIME_BOMB_DURATION.set(20);
        run("/challenge start minecraft:diamond false time_bomb", "tick 10");
        assertFalse(saved().getData().completed());
        run("tick 30");
        assertTrue(game.current.isDeadOrDying());
        assertTrue(told("The time bomb went off!"));
        assertFailed();
    }

    // ---- race ----

    /** A race from the roulette's pending challenge, in world "other", with Alex joining. */
    private void raceToGo() {
        RenriLorMod.pendingChallenge = challenge("minecraft:diamond", "", true);
        game.startWorld("other");
        // 81 ticks after Alex joins is past GO, which the next test sees within 61 ticks of the
        // second player joining.
        run("tick 5", "join Alex", "tick 81");
    }

    @Test
    void raceWaitsForPlayersCountsDownAndGoes() {
        RenriLorMod.pendingChallenge = challenge("minecraft:diamond", "", true);
        game.startWorld("other");
        ServerPlayer me = game.current;
        // The host is moved away from spawn so the teleport at GO can be seen.
        me.moveTo(40.5, 70, -12.5, 0f, 0f);
        run("tick 30");
        assertEquals(GameType.SPECTATOR, me.gameMode.getGameModeForPlayer());
        // One player is below the minimum of two, so no countdown packet is sent yet.
        assertTrue(told("Race: waiting for players (2 needed)..."));
        assertTrue(sent(RaceCountdownPayload.class, me).isEmpty());

        // The second player starts the countdown at 3 on the next tick.
        run("join Alex", "tick 1");
        assertTrue(told("⏱ 3..."));
        assertEquals(3, ChallengeHUD.raceCountdownSeconds);
        // A player joining mid-countdown waits in spectator mode and is sent the current second.
        run("join Steve");
        assertEquals(GameType.SPECTATOR, player("Steve").gameMode.getGameModeForPlayer());
        assertEquals(3, last(sent(RaceCountdownPayload.class, player("Steve"))).secondsLeft());

        run("tick 60");
        // One packet per second, then -1 for GO.
        assertEquals(List.of(3, 2, 1, -1), sent(RaceCountdownPayload.class, me).stream().map(RaceCountdownPayload::secondsLeft).toList());
        assertEquals(-1, ChallengeHUD.raceCountdownSeconds);
        for (ServerPlayer p : level().players()) {
            assertEquals(GameType.SURVIVAL, p.gameMode.getGameModeForPlayer());
        }
        assertEquals(List.of(0.5, 0.5), List.of(me.getX(), me.getZ()), "teleported to the shared spawn");
        // 50 ms is the one tick run since GO.
        assertEquals(50, elapsed(), "the timer restarted at GO, one tick ago");
        run("tick 20");
        assertEquals(64.0, me.getY(), "standing on the ground");
        // Twenty ticks after GO the HUD holds -2, the same value sent when a countdown aborts.
        assertEquals(-2, ChallengeHUD.raceCountdownSeconds);
    }

    @Test
    void countdownAbortsWhenAPlayerLeaves() {
        RenriLorMod.pendingChallenge = challenge("minecraft:diamond", "", true);
        game.startWorld("other");
        // Alex leaves during the countdown, which sends -2.
        run("join Alex", "tick 25", "leave Alex", "tick 1");

        assertEquals(-2, last(sent(RaceCountdownPayload.class, game.current)).secondsLeft());
        chat().clear();
        // With one player left, no GO comes in 100 ticks and the host stays a spectator.
        run("tick 100");
        assertEquals(GameType.SPECTATOR, game.current.gameMode.getGameModeForPlayer());
        assertFalse(sent(RaceCountdownPayload.class, game.current).stream().anyMatch(p -> p.secondsLeft() == -1), "no GO");
        run("join Alex", "tick 1");
        assertTrue(told("⏱ 3..."), "a new countdown starts when the minimum is back");
    }

    @Test
    void raceEndsWithLeaderboardOnlyWhenEveryRacerHasFoundTheItem() {
        raceToGo();
        ServerPlayer me = game.current;
        // Steve joins after GO, so he only watches and is told the race has begun.
        run("join Steve");
        assertEquals(GameType.SPECTATOR, player("Steve").gameMode.getGameModeForPlayer());
        assertTrue(player("Steve").messages.stream().anyMatch(m -> m.contains("already started")));

        // The accepted 1950 to 2250 ms is 39 to 45 ticks. It counts ticks left over in raceToGo
        // after GO, plus these 19 and the ticks until the item is noticed.
        run("tick 19", "give minecraft:diamond", "tick 5");
        long myTime = saved().getRaceTimes().get(me.getUUID());
        assertTrue(myTime >= 1950 && myTime <= 2250, "time since GO: " + myTime);
        assertTrue(told("Player §6found the item in"));
        // One racer still lacks the item, so the race is not over.
        assertFalse(saved().getData().completed(), "Alex has not found it yet");
        // The extra ticks let the race state reach the HUD; its list has the finisher first.
        run("tick 20");
        RaceStatePayload.PlayerEntry first = ChallengeHUD.racePlayerStates.get(0);
        assertEquals(List.of("Player", true, myTime), List.of(first.name(), first.found(), first.elapsedMs()));
        assertEquals(List.of("Alex", false), List.of(ChallengeHUD.racePlayerStates.get(1).name(), ChallengeHUD.racePlayerStates.get(1).found()));
        assertEquals(2, ChallengeHUD.racePlayerStates.size(), "spectator Steve is not racing");

        // "as Alex" makes Alex the harness's current player; game.current is put back to the host
        // afterwards.
        run("as Alex", "give minecraft:diamond", "tick 5");
        game.current = me;
        ChallengeData data = saved().getData();
        assertTrue(data.completed() && data.race() && !data.failed());
        // The two racers' ranks are the lines right after the Race Results header.
        int board = chat().indexOf(chat().stream().filter(m -> m.contains("Race Results")).findFirst().orElseThrow());
        assertTrue(chat().get(board + 1).contains("#1 ★ §fPlayer"));
        assertTrue(chat().get(board + 2).contains("#2 ★ §fAlex"));
        // The race adds one win, the host's time is kept in the static field, and the per-race
        // times are cleared.
        assertEquals(1, saved().getWinCount());
        assertEquals(1, RenriLorMod.globalWinCount);
        assertEquals(myTime, RenriLorMod.playerRaceTimeMs);
        assertTrue(saved().getRaceTimes().isEmpty());
    }

    // ---- saved data ----

    @Test
    void challengeTimerAndDeathsSurviveLeavingAndReloadingTheWorld() {
        // Soulbound keeps counting deaths; the quit writes both saved-data files into the world's
        // data folder.
        run("/challenge start minecraft:diamond false soulbound", "tick 100", "die", "quit");
        assertTrue(Files.exists(GAME_DIR.resolve("saves/world/data/renrilor_data.dat")));
        assertTrue(Files.exists(GAME_DIR.resolve("saves/world/data/renrilor_timer.dat")));

        game.startWorld("world");
        ChallengeData data = saved().getData();
        assertEquals(DIAMOND, data.targetItem());
        assertEquals("soulbound", data.modifierId());
        assertFalse(data.completed());
        assertEquals(1, saved().getSoulboundDeaths());
        // Still 5000 ms = 100 ticks: the death and the quit add no time.
        assertEquals(5000, elapsed());
        assertEquals(5000, last(sent(TimerSyncPayload.class, game.current)).accumulatedTime());
        // Loading fills the static active challenge with the saved data.
        assertEquals(data, RenriLorMod.activeChallenge);
        run("/challenge status");
        assertTrue(told("Active"));
    }
}
