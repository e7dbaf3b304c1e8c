/*
 * Runs the client side of a timed challenge. It keeps a run timer based on game ticks, applies
 * each active modifier through client tick, key, mouse and movement-input events, and draws the
 * HUD in one of seven themes. Every handler reads the shared static RenriLorMod.activeChallenge
 * and this class's static timer anchors. Each frame, onRenderGui starts the timer if needed,
 * refreshes cachedElapsedMillis once, and passes that value to the theme renderer. The renderer
 * records the timer and panel bounds, and the time-bomb box reads them in the same call. Network
 * callbacks replace the accumulated time, race standings and countdown, while onClientTickPost
 * freezes the timer and opens the victory screen on completion.
 */
package renrilor.client;

import renrilor.ChallengeData;
import renrilor.ChallengeModifier;
import renrilor.RenriLorMod;
import renrilor.config.ChallengeConfig;
import renrilor.network.RaceStatePayload;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.lwjgl.glfw.GLFW;

/**
 * The event handlers are instance methods, but every field and helper is static, so any number of
 * registered instances share one timer, one theme and one set of modifier state.
 */
public class ChallengeHUD {

    /**
     * Base milliseconds added to the ticks counted since challengeStartGameTime. receiveTimerState
     * replaces it with the server value. completeChallenge overwrites it with the frozen total.
     * resetOnWorldLeave zeroes it only when the run had not ended.
     */
    private static long accumulatedElapsedMs = 0;
    /**
     * Completion time of the run whose victory screen was last opened, or -1 for none.
     * onClientTickPost compares against it so the screen opens once per distinct completion time
     * instead of on every completed tick.
     */
    private static long lastShownCompletion = -1;
    /**
     * A value of -1 means no anchor is set. In that case computeElapsedMillis returns
     * accumulatedElapsedMs alone, and the next rendered frame calls startChallenge to set the
     * anchor.
     */
    private static long challengeStartGameTime = -1;   // time when startChallenge fired
    private static long challengeEndGameTime   = -1;   // time when completeChallenge fired (-1 = still running)
    /**
     * Ticks spent with a pause-type screen open, subtracted from the elapsed ticks. The field
     * below holds the tick at which the pause now in progress began, or -1 when no pause is open.
     */
    private static long totalPausedTicks      = 0;
    private static long pauseStartGameTime     = -1;
    /**
     * computeElapsedMillis also falls back to this value on a frame where the level is null, so
     * the display holds its last reading instead of jumping.
     */
    private static long cachedElapsedMillis   = 0;   // updated each HUD frame

    // ---- No Navigation state (Wobble + Decoy Audio) ----
    private static long audioDecoyNextTick = -1;
    /**
     * One generator supplies the decoy interval, the position offsets, the sound choice and the
     * pitch, so those draws come from a single sequence.
     */
    private static final Random noNavRandom = new Random();
    private static boolean f3ComboMessageShown = false;

    private static long lastF3MessageTime = 0;

    // ---- Glass Step state ----
    private static int stepCounter = 0;

    // ---- Silence state ----
    private static double silenceOriginalVolume = -1.0;

    /**
     * volatile so a toggle written on one thread is seen by the render thread. Hiding the HUD only
     * skips drawing; the timer and modifiers keep running.
     */
    public static volatile boolean hudVisible = true;
    /**
     * Replaced as a whole by receiveRaceState and never edited in place. Renderers draw the
     * entries in list order, and SLIM takes the player's rank from the entry's position, so the
     * server's ordering carries meaning.
     */
    public static volatile List<RaceStatePayload.PlayerEntry> racePlayerStates = List.of();
    /**
     * Countdown state: -2 means no overlay, -1 shows "GO!", and zero or more shows that number.
     * onRenderGui draws the overlay whenever the value is -1 or higher.
     */
    public static volatile int raceCountdownSeconds = -2;

    /**
     * Wall-clock time at which raceCountdownSeconds last changed. renderCountdown measures the pop
     * and flash animations from here.
     */
    private static long countdownReceivedMillis = 0;

    /**
     * Declaration order is the cycle order, because cycleTheme steps by ordinal and wraps. The
     * config stores the lower-case name, and initTheme matches it case-insensitively.
     */
    public enum HUDTheme {
        CLASSIC, SLIM, GLOW, MINIMAL, PIXEL, RETRO, THERMAL
    }
    /**
     * Stays CLASSIC when the saved config value matches no theme name.
     */
    public static HUDTheme currentTheme = HUDTheme.CLASSIC;
    /**
     * Wall-clock start of the slide-in animation. It is reset on theme load, on a theme change and
     * whenever the HUD is shown again, which replays the slide.
     */
    private static long hudOpenTime = 0;
    /**
     * Slide-in length in milliseconds. After this much time, getSlideT returns 1 and elements sit
     * at their resolved positions.
     */
    private static final long HUD_SLIDE_DURATION = 400;
    /**
     * Lets several entry points load the theme lazily: the render handler, the mock preview and
     * the theme key each call initTheme first if it has not run.
     */
    private static boolean themeInitialized = false;

    // Resolved positions cached each frame by renderers
    public static int lastTimerX, lastTimerY, lastTimerW, lastTimerH;
    public static int lastPanelX, lastPanelY, lastPanelW, lastPanelH;

    /**
     * Scans every theme and adopts the first whose name equals the saved config string, ignoring
     * case. An unknown string leaves currentTheme unchanged. It also restarts the slide-in so the
     * panels animate in after loading.
     */
    public static void initTheme() {
        String saved = ChallengeConfig.HUD_THEME.get();
        for (HUDTheme t : HUDTheme.values()) {
            if (t.name().equalsIgnoreCase(saved)) {
                currentTheme = t;
                break;
            }
        }
        hudOpenTime = System.currentTimeMillis();
        themeInitialized = true;
    }

    /**
     * Advances to the next theme and wraps at the end. For example, THERMAL has ordinal 6, and (6
     * + 1) % 7 = 0 gives CLASSIC. The new name is saved to the config file at once, and the HUD is
     * forced visible with a fresh slide-in so the change can be seen.
     */
    private static void cycleTheme() {
        if (!themeInitialized) {
            initTheme();
        }
        HUDTheme[] values = HUDTheme.values();
        currentTheme = values[(currentTheme.ordinal() + 1) % values.length];
        ChallengeConfig.HUD_THEME.set(currentTheme.name().toLowerCase());
        ChallengeConfig.SPEC.save();
        hudOpenTime = System.currentTimeMillis();
        hudVisible = true;
        // The trailing true sends the message to the action bar instead of chat. The theme name
        // shown is looked up through a translation key built from the lower-case enum name.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            String key = "renrilor.hud_theme." + currentTheme.name().toLowerCase();
            mc.player.displayClientMessage(Component.translatable("message.renrilor.hud_theme", Component.translatable(key)), true);
        }
    }

    /**
     * Maps wall-clock milliseconds since hudOpenTime to slide progress. Below 400 ms the linear
     * fraction goes through AnimationHelper.easeOutCubic; for example, 200 ms passes 0.5 to it.
     * From 400 ms on, the result is clamped to exactly 1 so elements settle at their resolved
     * positions.
     */
    private static float getSlideT(long elapsed) {
        if (elapsed >= HUD_SLIDE_DURATION) {
            return 1f;
        }
        return AnimationHelper.easeOutCubic(elapsed / (float) HUD_SLIDE_DURATION);
    }

    /**
     * Replaces accumulatedElapsedMs with the server's authoritative timer value.
     */
    public static void receiveTimerState(long ms) {
        accumulatedElapsedMs = ms;
        // Reset the game-time anchor so the next frame computes correctly
        if (challengeStartGameTime != -1) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) {
                challengeStartGameTime = mc.level.getGameTime();
                totalPausedTicks = 0;
                pauseStartGameTime = -1;
            }
        }
        RenriLorMod.LOGGER.info("Received timer state from server: {}ms", ms);
    }

    /**
     * Stores the race state broadcast by the server.
     */
    public static void receiveRaceState(RaceStatePayload payload) {
        // The whole list is swapped in one write, so a renderer iterating the previous list keeps
        // a consistent snapshot.
        racePlayerStates = payload.players();
    }

    /**
     * Stores a countdown tick broadcast by the server and remembers when it arrived.
     */
    public static void receiveCountdown(int secondsLeft) {
        // Only a changed value restarts the arrival time, so repeated broadcasts of the same
        // second do not replay the pop animation.
        if (secondsLeft != raceCountdownSeconds) {
            raceCountdownSeconds = secondsLeft;
            countdownReceivedMillis = System.currentTimeMillis();
        }
    }

    /**
     * Starts the game-time timer so it only ticks while in-world.
     */
    public static void startChallenge() {
        // Called every HUD frame, so repeat calls must do nothing once the anchor is set. A
        // finished run's anchors are replaced, so a new run in the same world starts afresh.
        if (challengeStartGameTime != -1 && challengeEndGameTime == -1) return;   // already started
        Minecraft mc = Minecraft.getInstance();
        // Without a level there is no game time to anchor to. challengeStartGameTime then stays
        // -1, and a later frame tries again.
        if (mc.level == null) return;
        // From here on, elapsed time is counted as game ticks since this value, not wall-clock
        // time.
        challengeStartGameTime = mc.level.getGameTime();
        challengeEndGameTime = -1;
        totalPausedTicks = 0;
        pauseStartGameTime = -1;
        cachedElapsedMillis = 0;
        // Runs only on the call that actually anchors a new run, not on the repeated per-frame
        // calls the guard above turns away.
        ChaosSettingsModifier.onChallengeStart();
        ChallengeData data = RenriLorMod.activeChallenge;
        // The start message is shown only for a real challenge, not the empty sentinel.
        if (data != null && !data.isEmpty() && mc.player != null) {
            mc.player.displayClientMessage(Component.translatable("message.renrilor.challenge_started"), true);
        }
    }

    /**
     * Freezes the timer at the current elapsed time when the challenge is completed.
     * Pins the game-time anchors so computeElapsedMillis() returns a fixed value.
     */
    public static void completeChallenge() {
        // onClientTickPost calls this on every tick while the challenge reports completed, so only
        // the first call after a run ends does any work.
        if (challengeEndGameTime != -1) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // The end tick must be set before the update below, so that computeElapsedMillis takes its
        // frozen branch. For example, with start 1000, end 2200, 200 paused ticks and 0
        // accumulated, the frozen time is (2200 - 1000 - 200) * 50 = 50000 ms. That branch applies
        // no Speed Up or Slow Down factor.
        challengeEndGameTime = mc.level.getGameTime();
        // Freeze the displayed time at this exact moment
        if (challengeStartGameTime != -1) {
            updateAndGetElapsedMillis();   // updates cachedElapsedMillis one final time
        } else if (RenriLorMod.activeChallenge != null) {
            cachedElapsedMillis = RenriLorMod.activeChallenge.elapsedMillis();
        }
        // Keeping the frozen total here lets resetOnWorldLeave, which spares accumulatedElapsedMs
        // when a run has ended, carry the completion time past leaving the world.
        accumulatedElapsedMs = cachedElapsedMillis;
        ChaosSettingsModifier.onChallengeEnd();
        // Silence ends with the run: the master volume it lowered is put back.
        if (silenceOriginalVolume != -1.0) {
            mc.getSoundManager().updateSourceVolume(SoundSource.MASTER, (float) silenceOriginalVolume);
            silenceOriginalVolume = -1.0;
        }
        ChallengeData data = RenriLorMod.activeChallenge;
        if (data != null && !data.isEmpty()) {
            // Stats are recorded only for a non-empty challenge. Because this method returns early
            // on repeat calls, each finished run is recorded once.
            StatsData.addPlayTime(cachedElapsedMillis);   // a failed run is play time too
            // A race records the player's own race time, the time the victory screen shows.
            long completionMillis = RenriLorMod.playerRaceTimeMs >= 0 ? RenriLorMod.playerRaceTimeMs : cachedElapsedMillis;
            // Only successful runs count as completions. Each is stored with its time and every
            // modifier id of the run.
            if (!data.failed()) StatsData.addCompletion(completionMillis, data.modifierIds().toArray(new String[0]));
        }
    }

    /** Resets timer state and clears the active challenge when leaving a world. */
    public static void resetOnWorldLeave() {
        // The elapsed total survives only when the run had ended, which keeps the frozen
        // completion time completeChallenge stored. A run left unfinished starts again from zero.
        if (challengeEndGameTime == -1) {
            accumulatedElapsedMs = 0;
        }
        lastShownCompletion = -1;
        // The EMPTY sentinel is used instead of null, so every handler's isEmpty() check turns it
        // away.
        RenriLorMod.activeChallenge = ChallengeData.EMPTY;
        RenriLorMod.playerRaceTimeMs = -1;
        challengeStartGameTime = -1;
        challengeEndGameTime = -1;
        totalPausedTicks = 0;
        pauseStartGameTime = -1;
        cachedElapsedMillis = 0;
        // -1 makes the next No Navigation tick play a decoy at once and schedule the following
        // one.
        audioDecoyNextTick = -1;
        f3ComboMessageShown = false;
        stepCounter = 0;
        // Restores the master volume only if Silence had lowered it, then clears the saved value.
        // A second call in a row therefore leaves the volume alone.
        if (silenceOriginalVolume != -1.0) {
            Minecraft.getInstance().getSoundManager()
                    .updateSourceVolume(SoundSource.MASTER, (float) silenceOriginalVolume);
            silenceOriginalVolume = -1.0;
        }
        // onClientTickPost calls this on every tick with no player or with an empty challenge. The
        // fields set here come out the same on each call.
        racePlayerStates = List.of();
        // -2 hides the countdown overlay until the server sends a new value.
        raceCountdownSeconds = -2;
        ChaosSettingsModifier.onWorldUnload();
    }

    /**
     * Returns the value from the most recent update without recomputing it. The tick handler's
     * wobble therefore uses the time from the last rendered frame.
     */
    public static long getCachedElapsedMillis() {
        return cachedElapsedMillis;
    }

    /**
     * Updates cachedElapsedMillis and returns the new value.
     * Called once per HUD frame before the renderers read the value.
     */
    private static long updateAndGetElapsedMillis() {
        cachedElapsedMillis = computeElapsedMillis();
        return cachedElapsedMillis;
    }

    /** Computes elapsed time based on game-tick anchors — never uses wall clock. */
    private static long computeElapsedMillis() {
        if (challengeStartGameTime == -1) {
            return accumulatedElapsedMs;
        }
        // Challenge is finished — return the frozen completion time
        if (challengeEndGameTime != -1) {
            // A pause still open when the run ended counts up to the end tick, so time spent on a
            // pause screen at completion is not added.
            long effectivePaused = totalPausedTicks;
            if (pauseStartGameTime != -1) effectivePaused += (challengeEndGameTime - pauseStartGameTime);
            return Math.max(0, accumulatedElapsedMs + (challengeEndGameTime - challengeStartGameTime - effectivePaused) * 50);
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return cachedElapsedMillis;
        }
        long currentGameTime = mc.level.getGameTime();
        // Only these three screen types stop the clock. An inventory, chat or other screen keeps
        // the timer counting.
        boolean isPaused = mc.screen instanceof PauseScreen || mc.screen instanceof VictoryScreen || mc.screen instanceof ScreenHandler.ChallengePauseScreen;
        if (isPaused) {
            // The first paused frame records the start tick. Later paused frames keep the original
            // start.
            if (pauseStartGameTime == -1) {
                pauseStartGameTime = currentGameTime;
            }
        } else if (pauseStartGameTime != -1) {
            // When the pause screen closes, the whole span is banked. For example, a pause from
            // tick 5000 to 5100 removes 100 ticks, which is 5000 ms.
            totalPausedTicks += (currentGameTime - pauseStartGameTime);
            pauseStartGameTime = -1;
        }
        // Each tick counts as 50 ms, since the game runs at 20 ticks per second. For example,
        // accumulated 0, current tick 1600, start 1000 and 100 paused ticks give (1600 - 1000 -
        // 100) * 50 = 25000 ms. Math.max keeps the result from going below zero.
        long base = Math.max(0, accumulatedElapsedMs + (currentGameTime - challengeStartGameTime - totalPausedTicks) * 50);
        // Apply Speed Up / Slow Down multiplier
        ChallengeData data = RenriLorMod.activeChallenge;
        // The factor applies only while the run is active, and it checks only the id returned by
        // modifierId(), whereas the rest of this code uses hasModifier.
        if (data != null && !data.isEmpty() && !data.completed()) {
            String mod = data.modifierId();
            if ("speed_up".equals(mod)) {
                // The scaled result is truncated to whole milliseconds. For example, 25000 ms with
                // a multiplier of 2.0 displays as 50000 ms.
                base = (long)(base * ChallengeConfig.SPEED_UP_TIMER_MULTIPLIER.get());
            } else if ("slow_down".equals(mod)) {
                // A factor below 1 slows the clock, as the config documents (0.5: half speed). A
                // non-positive configured value falls back to 0.01, which avoids a sign flip.
                // Example: 25000 ms with 0.5 shows 12500 ms.
                base = (long)(base * (ChallengeConfig.SLOW_DOWN_TIMER_MULTIPLIER.get() > 0 ? ChallengeConfig.SLOW_DOWN_TIMER_MULTIPLIER.get() : 0.01));
            }
        }
        return base;
    }

    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        // Unload also fires for server-side levels, for example under an integrated server, so
        // only the client's own level resets the HUD state.
        if (event.getLevel().isClientSide()) {
            resetOnWorldLeave();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onClientTickPre(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();

        // ---- HUD visibility toggle key ----
        KeyMapping hudVisKey = (KeyMapping) RenriLorMod.toggleHudVisibilityKey;
        if (hudVisKey != null && hudVisKey.consumeClick()) {
            hudVisible = !hudVisible;
            if (mc.player != null) {
                mc.player.displayClientMessage(Component.translatable(
                    hudVisible ? "message.renrilor.hud_shown"
                               : "message.renrilor.hud_hidden"), true);
            }
            // Re-showing the HUD restarts the slide-in so the panels animate back in.
            if (hudVisible) {
                hudOpenTime = System.currentTimeMillis();
            }
        }

        // ---- HUD theme toggle key ----
        KeyMapping hudKey = (KeyMapping) RenriLorMod.toggleHudKey;
        if (hudKey != null && hudKey.consumeClick()) {
            if (!themeInitialized) initTheme();
            cycleTheme();
        }

        ChallengeData data = RenriLorMod.activeChallenge;
        // The key toggles above work with no challenge running. Modifier effects below apply only
        // while a real challenge is running and not completed.
        if (data == null || data.isEmpty() || data.completed()) return;
        LocalPlayer player = mc.player;
        if (player == null) return;

        // ---- No Jumping ----
        if (data.hasModifier("no_jumping") && !player.isInWater()) { // jump blocking is skipped in water
            // Clearing the pressed state every tick stops jumps from a held key. In water the key
            // is left alone so the player can still swim upward.
            mc.options.keyJump.setDown(false);
        }

        // ---- No Sprinting ----
        if (data.hasModifier("no_sprinting")) {
            // Releasing the sprint key state every tick keeps a held sprint key from starting a
            // sprint.
            mc.options.keySprint.setDown(false);
        }

        // ---- No Navigation (F3 block + wobble mouse + audio decoy) ----
        if (data.hasModifier("no_navigation")) {
            // Keep the F3 debug overlay switched off
            if (mc.getDebugOverlay().renderDebug) {
                // Forcing the flag off every tick also catches ways of opening the overlay that
                // onKeyInput does not see.
                mc.getDebugOverlay().renderDebug = false;
            }

            long window = mc.getWindow().getWindow();
            // Check if F3 is currently physically held
            boolean f3Down = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_F3) == GLFW.GLFW_PRESS;
            if (!f3Down) {
                // F3 released — reset combo message flag for next hold
                f3ComboMessageShown = false;
            }

            // Wobble mouse (always active)
            long elapsed = getCachedElapsedMillis();
            double seconds = elapsed / 1000.0;
            // Intensity rises linearly from 0 to 1 over WOBBLE_RAMP_SECONDS, then stays at 1. For
            // example, with a 60 s ramp, at 30 s the wobble is half strength.
            double intensity = Math.min(1.0, seconds / ChallengeConfig.WOBBLE_RAMP_SECONDS.get());
            // Yaw follows a sine and pitch a cosine with a 1.0 radian phase offset, so the two
            // axes do not peak together. Both are applied as a small turn on every tick.
            double wobbleYaw = Math.sin(seconds * ChallengeConfig.WOBBLE_FREQUENCY_YAW.get()) * intensity * ChallengeConfig.WOBBLE_INTENSITY_YAW.get();
            double wobblePitch = Math.cos(seconds * ChallengeConfig.WOBBLE_FREQUENCY_PITCH.get() + 1.0) * intensity * ChallengeConfig.WOBBLE_INTENSITY_PITCH.get();
            player.turn((float) wobbleYaw, (float) wobblePitch);

            // Audio decoy (always active)
            long currentGameTime = mc.level.getGameTime();
            // -1 plays the first decoy at once. Each play schedules the next one a random number
            // of ticks ahead, from DECOY_INTERVAL_MIN to DECOY_INTERVAL_MAX inclusive; for
            // example, with min 100 and max 300, between 100 and 300 ticks later. nextInt needs
            // max to be at least min, otherwise it receives a non-positive bound and throws.
            if (audioDecoyNextTick == -1 || currentGameTime >= audioDecoyNextTick) {
                int decoyMin = ChallengeConfig.DECOY_INTERVAL_MIN.get();
                int decoyMax = ChallengeConfig.DECOY_INTERVAL_MAX.get();
                audioDecoyNextTick = currentGameTime + decoyMin + noNavRandom.nextInt(decoyMax - decoyMin + 1);
                double decoyXZ = ChallengeConfig.DECOY_RANGE_XZ.get();
                double decoyY = ChallengeConfig.DECOY_RANGE_Y.get();
                // Each offset is uniform in [-range, range). For example, with a range of 16, a
                // draw of 0.25 gives 0.25 * 32 - 16 = -8 blocks.
                double dx = noNavRandom.nextDouble() * decoyXZ * 2 - decoyXZ;
                double dz = noNavRandom.nextDouble() * decoyXZ * 2 - decoyXZ;
                double dy = noNavRandom.nextDouble() * decoyY * 2 - decoyY;
                double sx = player.getX() + dx;
                double sy = player.getY() + dy;
                double sz = player.getZ() + dz;
                SoundEvent[] decoySounds = {
                        SoundEvents.PORTAL_TRIGGER,
                        SoundEvents.CREEPER_PRIMED,
                        SoundEvents.CHEST_OPEN
                };
                SoundEvent sound = decoySounds[noNavRandom.nextInt(decoySounds.length)];
                // playLocalSound is heard only by this client. Volume is 0.8, pitch varies from
                // 0.9 to 1.1, and the final false plays the sound without a distance delay.
                mc.level.playLocalSound(sx, sy, sz, sound, SoundSource.AMBIENT, 0.8f, 0.9f + noNavRandom.nextFloat() * 0.2f, false);
            }
        }

        // ---- Glass Step ----
        if (data.hasModifier("glass_step")) {
            // Compares walk distance with the previous tick's. Each tick above the threshold
            // counts once, and every GLASS_STEP_COUNT counted ticks a glass-break sound plays and
            // the count restarts. For example, with a count of 3, the third qualifying tick plays
            // the sound. The counter counts ticks, not footsteps.
            float stepDelta = player.walkDist - player.walkDistO;
            if (stepDelta > ChallengeConfig.GLASS_STEP_THRESHOLD.get().floatValue()) {
                stepCounter++;
                if (stepCounter >= ChallengeConfig.GLASS_STEP_COUNT.get()) {
                    stepCounter = 0;
                    mc.level.playLocalSound(player.getX(), player.getY(), player.getZ(),
                            SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0f, 1.0f, false);
                }
            }
        }

        // ---- No Water Jump (apply downward velocity every tick while in water) ----
        if (data.hasModifier("no_water_jump")) {
            if (player.isInWater()) {
                // Only the vertical velocity is replaced, on every tick in water, with the
                // configured value. Horizontal movement is kept.
                player.setDeltaMovement(player.getDeltaMovement().x,
                        ChallengeConfig.WATER_JUMP_DOWN_VELOCITY.get(),
                        player.getDeltaMovement().z);
            }
        }

        // ---- Silence ----
        if (data.hasModifier("silence")) {
            double currentVol = mc.options.getSoundSourceVolume(SoundSource.MASTER);
            // Only the first Silence tick saves the volume it finds, so completeChallenge and
            // resetOnWorldLeave can restore it later. Every tick after that applies the configured
            // Silence volume again.
            if (silenceOriginalVolume == -1.0) {
                silenceOriginalVolume = currentVol;
            }
            mc.getSoundManager().updateSourceVolume(SoundSource.MASTER, ChallengeConfig.SILENCE_VOLUME.get().floatValue());
        }

        // ---- Time Bomb: warning sound in last 30 seconds ----
        if (data.hasModifier("time_bomb")) {
            // The duration is in ticks, multiplied by 50 ms, and this recomputes elapsed time
            // directly instead of using the cached frame value. For example, with 6000 ticks
            // (300000 ms) and 280500 ms elapsed, 19500 / 1000 = 19 seconds remain, so the warning
            // plays.
            long remainingSecs = Math.max(0, ChallengeConfig.TIME_BOMB_DURATION.get() * 50L - computeElapsedMillis()) / 1000;
            // Integer seconds from 1 to 29 beep. That covers 1000 to 29999 ms remaining, so the
            // last partial second and a run past its limit are silent.
            if (remainingSecs < 30 && remainingSecs > 0) {
                // Tick once per second
                if (mc.level.getGameTime() % 20L == 0) {
                    mc.player.playSound(SoundEvents.NOTE_BLOCK_HAT.value(), 0.3f, 1.5f);
                }
            }
        }
    }

    /**
     * Blocks F3 debug chords while "No Navigation" is active:
     *  1. Switches the debug overlay off.
     *  2. Overwrites the clipboard for F3+C / F3+I.
     *  3. Shows a one-shot action-bar message so the player knows it was blocked.
     */
    @SubscribeEvent
    public void onKeyInput(InputEvent.Key event) {
        // The same three-part guard as the other handlers: no handling without an active,
        // uncompleted challenge that has No Navigation.
        ChallengeData data = RenriLorMod.activeChallenge;
        if (data == null || data.isEmpty() || data.completed()) return;
        if (!data.hasModifier("no_navigation")) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        int key = event.getKey();
        int action = event.getAction();
        long window = mc.getWindow().getWindow();
        boolean f3Down = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_F3) == GLFW.GLFW_PRESS;

        // F3 release — switch overlay off
        if (key == GLFW.GLFW_KEY_F3 && action == GLFW.GLFW_RELEASE) {
            // The overlay is forced off as soon as F3 is released, not only on the next tick.
            mc.getDebugOverlay().renderDebug = false;
        }

        // F3+C (67) or F3+I (73) — both copy info to clipboard
        if (action == GLFW.GLFW_PRESS && f3Down) {
            if (key == 67 /* GLFW_KEY_C */) {
                mc.getDebugOverlay().renderDebug = false;
                // Overwrite clipboard so the copied data is blank
                mc.keyboardHandler.setClipboard(" ");
                // The flag is shared by C and I, so within one F3 hold only the first blocked
                // combination shows a message.
                if (!f3ComboMessageShown) {
                    f3ComboMessageShown = true;
                    mc.player.displayClientMessage(
                            Component.translatable("message.renrilor.no_navigation.f3c_blocked"), true);
                }
            } else if (key == 73 /* GLFW_KEY_I */) {
                mc.getDebugOverlay().renderDebug = false;
                // Overwrite clipboard so the copied data is blank
                mc.keyboardHandler.setClipboard(" ");
                if (!f3ComboMessageShown) {
                    f3ComboMessageShown = true;
                    mc.player.displayClientMessage(
                            Component.translatable("message.renrilor.no_navigation.f3i_blocked"), true);
                }
            }
        }

        // Reset combo message flag once F3 is released
        if (!f3Down) {
            f3ComboMessageShown = false;
        }
    }

    /**
     * Block melee attacks against entities when the "Pacifist" modifier is active,
     * unless the held item is on the whitelist.
     */
    @SubscribeEvent
    public void onInteractionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attack interactions are considered. Using items and picking blocks pass through.
        if (!event.isAttack()) return;
        ChallengeData data = RenriLorMod.activeChallenge;
        if (data == null || data.isEmpty() || data.completed()) return;
        if (!data.hasModifier("pacifist")) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Allow if whitelisted item is held
        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.ENTITY) {
            ItemStack held = mc.player.getMainHandItem();
            if (!held.isEmpty()) {
                // Entries are compared with the full registry id, such as minecraft:stick. The
                // config is split on commas and each entry is trimmed, so "minecraft:stick,
                // minecraft:bow" matches both items. An empty hand is never whitelisted, and an
                // empty config blocks every entity attack.
                String itemId = BuiltInRegistries.ITEM.getKey(held.getItem()).toString();
                String whitelistStr = ChallengeConfig.PACIFIST_WHITELIST.get();
                if (!whitelistStr.isEmpty()) {
                    for (String s : whitelistStr.split(",")) {
                        if (s.trim().equals(itemId)) return; // allowed
                    }
                }
            }
            // Not whitelisted — block the attack
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onMovementInputUpdate(MovementInputUpdateEvent event) {
        ChallengeData data = RenriLorMod.activeChallenge;
        if (data == null || data.isEmpty() || data.completed()) return;
        if (!data.hasModifier("inverted_controls")) return;

        Minecraft mc = Minecraft.getInstance();
        // Spectator and creative players, and any open screen, keep normal controls.
        if (mc.player == null || mc.player.isSpectator() || mc.player.isCreative()) return;

        // Don't invert when in any GUI/inventory/chat
        if (mc.screen != null) return;

        try {
            var input = event.getInput();
            // The private moveVector field of ClientInput is looked up by name through reflection
            // on every event. Negating both components swaps forward with back and left with
            // right. If the lookup or the write fails, the exception is swallowed and this tick's
            // input stays uninverted.
            Field moveVecField = ClientInput.class.getDeclaredField("moveVector");
            moveVecField.setAccessible(true);
            Vec2 original = (Vec2) moveVecField.get(input);
            moveVecField.set(input, new Vec2(-original.x, -original.y));
        } catch (Exception ignored) {}
    }

    @SubscribeEvent
    public void onClientTickPost(ClientTickEvent.Post event) {
        ChallengeData data = RenriLorMod.activeChallenge;
        // Only null stops here. The EMPTY sentinel reaches the branches below, which reset state.
        if (data == null) return;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // With no player, for example outside a world, the state is reset on every tick.
        if (player == null) {
            resetOnWorldLeave();
            return;
        }

        if (data.completed()) {
            // A completed, empty challenge means the run was stopped instead of finished. Chaos
            // settings are ended if still active, and everything is reset.
            if (data == ChallengeData.EMPTY || data.isEmpty()) {
                if (ChaosSettingsModifier.isActive()) ChaosSettingsModifier.onChallengeEnd(); // /challenge stop ends it too
                resetOnWorldLeave();
                return;
            }

            // This call does its work on the first completed tick. On later ticks the guard in
            // completeChallenge turns it away.
            completeChallenge();   // freeze the timer
            if (data.failed()) return;

            // While the victory screen is open, it is not reopened or stacked.
            if (mc.screen instanceof VictoryScreen) return;

            long compTime = data.completionTimeMillis();
            // Keying on the completion time means a dismissed victory screen stays closed, while a
            // later run with a different completion time shows a new one.
            if (compTime != lastShownCompletion) {
                lastShownCompletion = compTime;
                RenriLorMod.LOGGER.info("ChallengeHUD: showing VictoryScreen (completionTime={})", compTime);
                mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.PLAYER_LEVELUP, 1.0f, 1.0f));
                mc.setScreen(new VictoryScreen(data));
            }
            return;
        } else if (data.isEmpty()) {
            resetOnWorldLeave();
            return;
        }
    }

    @SubscribeEvent
    public void onCalculatePlayerTurn(CalculatePlayerTurnEvent event) {
        ChallengeData data = RenriLorMod.activeChallenge;
        if (data == null || data.isEmpty() || data.completed()) return;
        if (!data.hasModifier("inverted_controls")) return;

        Minecraft mc = Minecraft.getInstance();
        // The same exemptions as inverted movement: spectators, creative players and any open
        // screen keep normal mouse look.
        if (mc.player == null || mc.player.isSpectator() || mc.player.isCreative()) return;

        // Don't invert when in any GUI/inventory/chat — vanilla mouse movement should work normally
        if (mc.screen != null) return;

        // Invert mouse input during gameplay only
        mc.mouseHandler.accumulatedDY *= -1;
        // Negating both accumulated mouse deltas before the game turns them into rotation inverts
        // both yaw and pitch for that frame.
        mc.mouseHandler.accumulatedDX *= -1;
    }

    @SubscribeEvent
    public void onRenderGui(RenderGuiEvent.Post event) {
        ChallengeData data = RenriLorMod.activeChallenge;
        // Nothing is drawn once the challenge is completed. The timer is frozen by then, and the
        // victory screen takes over.
        if (data == null || data.isEmpty() || data.completed()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        GuiGraphics gui = event.getGuiGraphics();
        if (!themeInitialized) initTheme();
        // startChallenge does nothing after the first successful call, so calling it every frame
        // is harmless. The timer starts and counts pauses even while the HUD is hidden.
        startChallenge();
        updateAndGetElapsedMillis();   // single source of truth for this frame
        // Returns only after the timer update, so hiding the HUD does not stop or desync the
        // clock.
        if (!hudVisible) return;
        int sw = mc.getWindow().getGuiScaledWidth();
        Font font = mc.font;
        long elapsedMillis = getCachedElapsedMillis();

        // Slide-in animation
        long now = System.currentTimeMillis();
        // Slide progress uses wall-clock time since hudOpenTime, separate from the game-tick
        // timer.
        long slideElapsed = now - hudOpenTime;
        float slideT = getSlideT(slideElapsed);

        // Resolve item info
        ItemStack itemStack = null;
        String itemName = "";
        int itemColor = 0xFFFFFFFF;
        // An unknown or missing target leaves itemStack null and the name empty. Every renderer
        // then skips the item row and sizes the panel without it.
        if (data.targetItem() != null) {
            Item item = BuiltInRegistries.ITEM.getValue(data.targetItem());
            if (item != null) {
                itemStack = new ItemStack(item);
                itemName = itemStack.getHoverName().getString();
                itemColor = Rarity.forItem(itemStack).color;
            }
        }

        // Resolve modifier names and colors for all modifiers
        List<String> modifierIds = data.modifierIds();
        ArrayList<String> modNames = new ArrayList<>();
        ArrayList<Integer> modColors = new ArrayList<>();
        ArrayList<ChallengeModifier> modObjs = new ArrayList<>();
        // Empty ids are skipped, and one entry is added to each of the three lists per id. The
        // names, colors and modifier objects therefore stay aligned by index, which the renderers
        // rely on.
        for (String modId : modifierIds) {
            if (modId.isEmpty()) continue;
            ChallengeModifier mod = ChallengeModifier.byId(modId);
            modNames.add(Component.translatable("challenge.modifier." + mod.id()).getString());
            modColors.add(mod.difficulty().color);
            modObjs.add(mod);
        }

        // Each theme renderer also records lastPanel and lastTimer bounds for this frame.
        switch (currentTheme) {
            case CLASSIC -> renderClassic(gui, mc, sw, font, data, elapsedMillis, slideT,
                    itemStack, itemName, itemColor, modNames, modColors, modObjs);
            case SLIM -> renderSlim(gui, mc, sw, font, data, elapsedMillis, slideT,
                    itemStack, itemName, itemColor, modNames, modColors, modObjs);
            case GLOW -> renderGlow(gui, mc, sw, font, data, elapsedMillis, slideT,
                    itemStack, itemName, itemColor, modNames, modColors, modObjs);
            case MINIMAL -> renderMinimal(gui, mc, sw, font, data, elapsedMillis, slideT,
                    itemStack, itemName, itemColor, modNames, modColors, modObjs);
            case PIXEL -> renderPixel(gui, mc, sw, font, data, elapsedMillis, slideT,
                    itemStack, itemName, itemColor, modNames, modColors, modObjs);
            case RETRO -> renderRetro(gui, mc, sw, font, data, elapsedMillis, slideT,
                    itemStack, itemName, itemColor, modNames, modColors, modObjs);
            case THERMAL -> renderThermal(gui, mc, sw, font, data, elapsedMillis, slideT,
                    itemStack, itemName, itemColor, modNames, modColors, modObjs);
        }

        // Countdown overlay — handled in-world only
        if (raceCountdownSeconds >= -1) {
            renderCountdown(gui, mc, font, sw, elapsedMillis);
        }
    }

    // ========================================================================
    // PREVIEW MODE — renders the HUD into any GUI context (e.g. Config screen)
    // Uses a mock ChallengeData so the preview is self-contained.
    // ========================================================================
    public static void renderMockHud(GuiGraphics gui, int sw, int sh) {
        // Draws the current theme from fixed sample data, with no dependence on the active
        // challenge or the timer fields. The theme renderers still write lastPanel and lastTimer
        // here, so those fields hold the preview's layout until the next in-world frame.
        Minecraft mc = Minecraft.getInstance();
        if (!themeInitialized) initTheme();
        Font font = mc.font;

        long now = System.currentTimeMillis();
        // A fixed 60000 ms makes every theme show 0:01:00.00 and a fresh run's colors.
        long elapsedMillis = 60_000; // demo: one minute

        // Mock challenge: diamond sword with sample modifiers
        ResourceLocation itemId = ResourceLocation.parse("minecraft:diamond_sword");
        ItemStack mockStack = new ItemStack(BuiltInRegistries.ITEM.getValue(itemId));
        String itemName = mockStack.getHoverName().getString();
        int itemColor = Rarity.forItem(mockStack).color;
        // The sample challenge uses the diamond sword id, two modifier ids and a start time 60
        // seconds before now. The remaining arguments are passed exactly as shown.
        ChallengeData mockData = new ChallengeData(itemId, "speed", "no_jumping",
                now - elapsedMillis, false, false, 0, false);

        // Resolve modifier names and colors from mock data
        ArrayList<String> modNames = new ArrayList<>();
        ArrayList<Integer> modColors = new ArrayList<>();
        ArrayList<ChallengeModifier> modObjs = new ArrayList<>();
        for (String modId : mockData.modifierIds()) {
            ChallengeModifier mod = ChallengeModifier.byId(modId);
            modNames.add(Component.translatable("challenge.modifier." + mod.id()).getString());
            modColors.add(mod.difficulty().color);
            modObjs.add(mod);
        }

        // A slide value of 1 places every element at its resolved position with no animation.
        float slideT = 1.0f;

        switch (currentTheme) {
            case CLASSIC -> renderClassic(gui, mc, sw, font, mockData, elapsedMillis, slideT,
                    mockStack, itemName, itemColor, modNames, modColors, modObjs);
            case SLIM -> renderSlim(gui, mc, sw, font, mockData, elapsedMillis, slideT,
                    mockStack, itemName, itemColor, modNames, modColors, modObjs);
            case GLOW -> renderGlow(gui, mc, sw, font, mockData, elapsedMillis, slideT,
                    mockStack, itemName, itemColor, modNames, modColors, modObjs);
            case MINIMAL -> renderMinimal(gui, mc, sw, font, mockData, elapsedMillis, slideT,
                    mockStack, itemName, itemColor, modNames, modColors, modObjs);
            case PIXEL -> renderPixel(gui, mc, sw, font, mockData, elapsedMillis, slideT,
                    mockStack, itemName, itemColor, modNames, modColors, modObjs);
            case RETRO -> renderRetro(gui, mc, sw, font, mockData, elapsedMillis, slideT,
                    mockStack, itemName, itemColor, modNames, modColors, modObjs);
            case THERMAL -> renderThermal(gui, mc, sw, font, mockData, elapsedMillis, slideT,
                    mockStack, itemName, itemColor, modNames, modColors, modObjs);
        }
    }

    // ========================================================================
    // THEME 1: CLASSIC — semi-transparent panel, difficulty icons, animated timer
    // ========================================================================
    private static void renderClassic(GuiGraphics gui, Minecraft mc, int sw, Font font,
                                       ChallengeData data, long elapsedMillis, float slideT,
                                       ItemStack itemStack, String itemName, int itemColor,
                                       ArrayList<String> modNames, ArrayList<Integer> modColors,
                                       ArrayList<ChallengeModifier> modObjs) {
        // The screen height is read here, not passed in, so even the mock preview positions from
        // the game window.
        int sh = mc.getWindow().getGuiScaledHeight();

        // ---- Panel: item + modifiers + racers ----
        int panelPadding = 5;
        int iconSize = 18;

        // Pre-measure widths for proper sizing
        boolean hasRacers = data.race() && !racePlayerStates.isEmpty();

        int itemNameW = itemStack != null ? font.width(itemName) : 0;
        int maxModNameW = 0;
        for (String n : modNames) {
            int w = font.width(n);
            if (w > maxModNameW) maxModNameW = w;
        }

        int maxRacerW = 0;
        if (hasRacers) {
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String line = (pe.found() ? "\u2713 " : "\u23f3 ") + pe.name();
                if (pe.found()) line += " (" + formatRaceTimeShort(pe.elapsedMs()) + ")";
                int w = font.width(line);
                if (w > maxRacerW) maxRacerW = w;
            }
        }

        int maxTextW = Math.max(itemNameW, maxModNameW);
        if (hasRacers) maxTextW = Math.max(maxTextW, maxRacerW);

        // Width is the icon, a 4 px gap, the widest text and padding on both sides. For example,
        // with widest text 60: 18 + 4 + 60 + 10 = 92. The measured text is the plain item name and
        // uncolored racer lines, without the count suffix or the » marker drawn later.
        int panelW = iconSize + 4 + maxTextW + panelPadding * 2;
        int racerRows = hasRacers ? racePlayerStates.size() : 0;
        // Height is padding, the item row, 16 px per modifier and, with racers, a 4 px gap plus 14
        // px per racer. For example, 2 modifiers and 3 racers give 10 + 18 + 32 + 4 + 42 = 106.
        int panelH = panelPadding * 2 + iconSize + modNames.size() * 16 + (racerRows > 0 ? 4 + racerRows * 14 : 0);

        // Background panel — semi-transparent dark with colored border
        int panelY = resolvePanelY(sh, panelH, true);
        int sl = resolvePanelX(sw, panelW);
        lastPanelX = sl; lastPanelY = panelY; lastPanelW = panelW; lastPanelH = panelH;
        // Main background
        gui.fill(sl, panelY, sl + panelW, panelY + panelH, 0xBB0B0B1A);
        // Top accent line
        gui.fill(sl, panelY, sl + panelW, panelY + 1, 0x44DAA520);
        // Left border
        gui.fill(sl, panelY, sl + 1, panelY + panelH, 0x44DAA520);
        // Right border
        gui.fill(sl + panelW - 1, panelY, sl + panelW, panelY + panelH, 0x44DAA520);
        // Bottom border
        gui.fill(sl, panelY + panelH - 1, sl + panelW, panelY + panelH, 0x44DAA520);

        int contentX = sl + panelPadding;
        int contentY = panelY + panelPadding;

        // Item icon + name (with inventory count)
        if (itemStack != null) {
            gui.renderItem(itemStack, contentX, contentY);
            String displayName = itemName;
            // The count is how many of the target item the player carries. The gray (x N) suffix
            // appears only when at least one is held.
            int count = mc.player != null ? mc.player.getInventory().countItem(itemStack.getItem()) : 1;
            if (count > 0) displayName += " §7(x" + count + ")";
            gui.drawString(font, displayName, contentX + iconSize + 2, contentY + 1, itemColor, true);
        }

        // Modifiers with difficulty icons
        for (int i = 0; i < modNames.size(); i++) {
            // Modifier rows start 2 px below the 18 px item row and are 16 px apart. Each row is a
            // 12 px difficulty icon followed by the name 16 px to the right.
            int y = contentY + iconSize + 2 + i * 16;
            ChallengeModifier mod = modObjs.get(i);
            String texName = mod.difficulty().name().toLowerCase();
            // The icon texture is chosen by the lower-cased difficulty enum name.
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("renrilor", "textures/gui/difficulty_" + texName + ".png");
            gui.blit(tex, contentX, y,
                    0, 0, 12, 12, 12, 12);
            gui.drawString(font, modNames.get(i), contentX + 16, y, modColors.get(i), true);
        }

        // Race scoreboard
        if (hasRacers) {
            // The scoreboard starts 4 px below the last modifier row, with a 1 px separator 2 px
            // above it. The player's own entry gets a yellow » prefix.
            int ry = contentY + iconSize + 2 + modNames.size() * 16 + 4;
            // Separator
            gui.fill(sl + panelPadding + 4, ry - 2, sl + panelW - panelPadding - 4, ry - 1, 0x44DAA520);
            java.util.UUID myUuid = mc.player.getUUID();
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String prefix = pe.found() ? "§a✓" : "§7⏳";
                String timeStr = pe.found() ? " §7(" + formatRaceTimeShort(pe.elapsedMs()) + ")" : "";
                String line = prefix + " " + pe.name() + timeStr;
                if (pe.uuid().equals(myUuid)) line = "§e» " + line;
                gui.drawString(font, line, contentX, ry, 0xFFFFFFFF, true);
                ry += 14;
            }
        }

        // ---- Timer: top-center, slide animation ----
        int timerH = 22;
        int classicTimerY = resolveTimerY(sh, timerH, true);
        // renderTopTimer records the timer bounds that the bomb placement below reads, so it must
        // run first.
        renderTopTimer(gui, font, sw, sh, elapsedMillis, slideT, classicTimerY);

        // ---- Time Bomb: below timer at top-right ----
        if (data.hasModifier("time_bomb")) {
            BombInfo bi = bombInfo(data, elapsedMillis, font);
            // The bomb box is right-aligned 8 px from the screen edge and sits 4 px below the
            // timer.
            int bombX = sw - bi.w - 8;
            int bombY = lastTimerY + lastTimerH + 4;
            // Slides in from 20 px past the right edge. For example, with sw 400, bombX 300 and
            // slideT 0.5: 300 + 120 * 0.5 = 360.
            int bombSl = (int)(bombX + (sw + 20 - bombX) * (1f - slideT));
            int bx = bombSl + bi.pulseOffX;
            int by = bombY + bi.pulseOffY;
            gui.fill(bx, by, bx + bi.w, by + bi.h, 0xBB0B0B1A);
            gui.fill(bx, by, bx + bi.w, by + 1, 0x44DAA520);
            gui.fill(bx, by, bx + 1, by + bi.h, 0x44DAA520);
            gui.fill(bx + bi.w - 1, by, bx + bi.w, by + bi.h, 0x44DAA520);
            gui.fill(bx, by + bi.h - 1, bx + bi.w, by + bi.h, 0x44DAA520);
            // Less than 10% of the bomb time left is bright red, less than 25% is orange, and
            // otherwise the text is dimmer red.
            int bombColor = bi.fraction < 0.1 ? 0xFFFF4444 : bi.fraction < 0.25 ? 0xFFFF8800 : 0xFFAA4444;
            String bombBold = "💣 §l" + bi.main;
            int bombBoldW = font.width(bombBold);
            // A translucent black copy 1 px down and right is drawn first without font shadow,
            // then the colored text on top. The centiseconds follow the bold part at its measured
            // width, with alpha 0xBB so they look dimmer.
            gui.drawString(font, bombBold, bombSl + 8 + 1 + bi.pulseOffX, bombY + 5 + 1 + bi.pulseOffY, 0x88000000, false);
            if (!bi.cs.isEmpty()) {
                gui.drawString(font, bi.cs, bombSl + 8 + 1 + bombBoldW + bi.pulseOffX, bombY + 5 + 1 + bi.pulseOffY, 0x88000000, false);
            }
            gui.drawString(font, bombBold, bombSl + 8 + bi.pulseOffX, bombY + 5 + bi.pulseOffY, bombColor, true);
            if (!bi.cs.isEmpty()) {
                int fadedBomb = (0xBB << 24) | (bombColor & 0x00FFFFFF);
                gui.drawString(font, bi.cs, bombSl + 8 + bombBoldW + bi.pulseOffX, bombY + 5 + bi.pulseOffY, fadedBomb, true);
            }
        }
    }

    // ========================================================================
    // THEME 2: SLIM — single horizontal bar at top
    // ========================================================================
    private static void renderSlim(GuiGraphics gui, Minecraft mc, int sw, Font font,
                                    ChallengeData data, long elapsedMillis, float slideT,
                                    ItemStack itemStack, String itemName, int itemColor,
                                    ArrayList<String> modNames, ArrayList<Integer> modColors,
                                    ArrayList<ChallengeModifier> modObjs) {
        // Lays everything out left to right in one 20 px bar: item, modifiers, timer, race rank,
        // then bomb. slideT is not used.
        int sh = mc.getWindow().getGuiScaledHeight();
        int barH = 20;
        int pad = 4;
        int iconSize = 14;

        // Build segments
        String timeStr = formatTime(elapsedMillis);
        String timerText = "⏱ " + timeStr;
        // The timer segment is reserved as its text width plus 12 px.
        int timerW = font.width(timerText) + 12;

        // Build bomb text separately for segment measurement
        int bombW = 0;
        BombInfo biSlim = data.hasModifier("time_bomb") ? bombInfo(data, elapsedMillis, font) : null;
        if (biSlim != null) {
            // The bomb segment is its text width plus 16 px. It is added to the bar width only
            // when the bomb modifier is active.
            bombW = font.width("💣 " + biSlim.main + biSlim.cs) + 16;
        }

        // Measure total width of item segment
        int itemTotalW = 0;
        if (itemStack != null) {
            String itemLabel = itemName;
            int count = mc.player != null ? mc.player.getInventory().countItem(itemStack.getItem()) : 1;
            if (count > 0) itemLabel += " §7(x" + count + ")";
            // Unlike the panel themes, the item segment is measured with its count suffix, the
            // same string that is drawn.
            itemTotalW = iconSize + 2 + font.width(itemLabel);
        }

        // Measure modifiers segment
        int modTotalW = 0;
        for (int i = 0; i < modNames.size(); i++) {
            // Each modifier takes a 16 px icon slot, its name and 8 px of trailing space, matching
            // how far the drawing loop below advances.
            modTotalW += 16 + font.width(modNames.get(i)) + 8;
        }
        if (modNames.isEmpty()) modTotalW = 0;

        // Total width adds up the padding, item, gap, modifiers, a 16 px spacer, timer and
        // optional bomb. For example, 4 + 80 + 8 + 60 + 16 + 70 + 0 + 4 = 242.
        int totalW = pad + itemTotalW + (itemTotalW > 0 && modTotalW > 0 ? 8 : 0) + modTotalW + 16 + timerW + (bombW > 0 ? 4 + bombW : 0) + pad;

        // Draw bar
        int barY = resolvePanelY(sh, barH, true);
        int sl = resolvePanelX(sw, totalW);
        lastPanelX = sl; lastPanelY = barY; lastPanelW = totalW; lastPanelH = barH;

        gui.fill(sl, barY, sl + totalW, barY + barH, 0xBB0B0B1A);
        gui.fill(sl, barY, sl + totalW, barY + 1, 0x44DAA520);
        gui.fill(sl + totalW - 1, barY, sl + totalW, barY + barH, 0x44DAA520);
        gui.fill(sl, barY + barH - 1, sl + totalW, barY + barH, 0x44DAA520);

        int cx = sl + pad;

        // Item
        if (itemStack != null) {
            // The 14 px icon is centered vertically with (20 - 14) / 2 = 3. Text uses (20 - 9) / 2
            // + 1 = 6.
            gui.renderItem(itemStack, cx, barY + (barH - iconSize) / 2);
            String label = itemName;
            int count = mc.player != null ? mc.player.getInventory().countItem(itemStack.getItem()) : 1;
            if (count > 0) label += " §7(x" + count + ")";
            gui.drawString(font, label, cx + iconSize + 2, barY + (barH - 9) / 2 + 1, itemColor, true);
            cx += iconSize + 2 + font.width(label) + 8;
        }

        // Modifiers
        for (int i = 0; i < modNames.size(); i++) {
            ChallengeModifier mod = modObjs.get(i);
            String texName = mod.difficulty().name().toLowerCase();
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("renrilor", "textures/gui/difficulty_" + texName + ".png");
            gui.blit(tex, cx, barY + (barH - 12) / 2,
                    0, 0, 12, 12, 12, 12);
            gui.drawString(font, modNames.get(i), cx + 16, barY + (barH - 9) / 2 + 1, modColors.get(i), true);
            cx += 16 + font.width(modNames.get(i)) + 8;
        }

        // Timer
        gui.drawString(font, timerText, cx, barY + (barH - 9) / 2 + 1, resolveTimerColor(0xFFFFFFFF), true);
        cx += timerW;

        // Racer rank indicator
        if (data.race() && !racePlayerStates.isEmpty()) {
            // The rank is the 1-based position of the player's UUID in the list. For example, the
            // third entry of five shows #3/5. If the player is not listed, no rank is drawn.
            java.util.UUID myUuid = mc.player.getUUID();
            int rank = 0;
            for (int i = 0; i < racePlayerStates.size(); i++) {
                if (racePlayerStates.get(i).uuid().equals(myUuid)) {
                    rank = i + 1;
                    break;
                }
            }
            if (rank > 0) {
                String rankText = " §7#" + rank + "/" + racePlayerStates.size();
                gui.drawString(font, rankText, cx, barY + (barH - 9) / 2 + 1, 0xFFFFFFFF, true);
                cx += font.width(rankText);
            }
        }

        // Store timer position (including rank text)
        lastTimerX = sl + pad + itemTotalW + (itemTotalW > 0 && modTotalW > 0 ? 8 : 0) + modTotalW + 16;
        lastTimerY = barY;
        lastTimerW = cx - lastTimerX;
        lastTimerH = barH;

        // Bomb (displayed after timer in slim theme)
        if (biSlim != null) {
            cx += 4;
            int bombColor = biSlim.fraction < 0.1 ? 0xFFFF4444 : biSlim.fraction < 0.25 ? 0xFFFF8800 : 0xFFAA4444;
            String bombLabel = "💣 " + biSlim.main + biSlim.cs;
            gui.drawString(font, bombLabel, cx + biSlim.pulseOffX, barY + (barH - 9) / 2 + 1 + biSlim.pulseOffY, bombColor, true);
        }
    }

    // ========================================================================
    // THEME 3: GLOW — neon-haloed borders with hue-cycling glow
    // ========================================================================
    private static void renderGlow(GuiGraphics gui, Minecraft mc, int sw, Font font,
                                    ChallengeData data, long elapsedMillis, float slideT,
                                    ItemStack itemStack, String itemName, int itemColor,
                                    ArrayList<String> modNames, ArrayList<Integer> modColors,
                                    ArrayList<ChallengeModifier> modObjs) {
        int sh = mc.getWindow().getGuiScaledHeight();

        // ---- Panel ----
        int panelPadding = 5;
        int iconSize = 18;

        boolean hasRacers = data.race() && !racePlayerStates.isEmpty();

        int itemNameW = itemStack != null ? font.width(itemName) : 0;
        int maxModNameW = 0;
        for (String n : modNames) {
            int w = font.width(n);
            if (w > maxModNameW) maxModNameW = w;
        }

        int maxRacerW = 0;
        if (hasRacers) {
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String line = (pe.found() ? "\u2713 " : "\u23f3 ") + pe.name();
                if (pe.found()) line += " (" + formatRaceTimeShort(pe.elapsedMs()) + ")";
                int w = font.width(line);
                if (w > maxRacerW) maxRacerW = w;
            }
        }

        int maxTextW = Math.max(itemNameW, maxModNameW);
        if (hasRacers) maxTextW = Math.max(maxTextW, maxRacerW);

        int panelW = iconSize + 4 + maxTextW + panelPadding * 2;
        int racerRows = hasRacers ? racePlayerStates.size() : 0;
        int panelH = panelPadding * 2 + iconSize + modNames.size() * 16 + (racerRows > 0 ? 4 + racerRows * 14 : 0);

        // Background panel with neon glow border
        int panelY = resolvePanelY(sh, panelH, true);
        int sl = resolvePanelX(sw, panelW);
        lastPanelX = sl; lastPanelY = panelY; lastPanelW = panelW; lastPanelH = panelH;

        // Main background
        gui.fill(sl, panelY, sl + panelW, panelY + panelH, 0xBB0B0B1A);

        // Neon glow border — hue-cycled
        float hue = (elapsedMillis % 4000) / 4000f;
        int neonColor = AnimationHelper.hueToRGB(hue);
        // A fixed alpha replaces the alpha from hueToRGB, which keeps the border translucent at
        // every hue.
        int neonAlpha = 0x88000000;

        // Draw glow border
        gui.fill(sl, panelY, sl + panelW, panelY + 2, neonAlpha | (neonColor & 0x00FFFFFF));       // top
        gui.fill(sl, panelY, sl + 2, panelY + panelH, neonAlpha | (neonColor & 0x00FFFFFF));       // left
        gui.fill(sl + panelW - 2, panelY, sl + panelW, panelY + panelH, neonAlpha | (neonColor & 0x00FFFFFF)); // right
        gui.fill(sl, panelY + panelH - 2, sl + panelW, panelY + panelH, neonAlpha | (neonColor & 0x00FFFFFF)); // bottom

        // Running light effect
        AnimationHelper.runningLight(gui, sl, panelY, sl + panelW, panelY + panelH, elapsedMillis, 2000, neonAlpha | (neonColor & 0x00FFFFFF));

        int contentX = sl + panelPadding;
        int contentY = panelY + panelPadding;

        // Item icon + name
        if (itemStack != null) {
            gui.renderItem(itemStack, contentX, contentY);
            String displayName = itemName;
            int count = mc.player != null ? mc.player.getInventory().countItem(itemStack.getItem()) : 1;
            if (count > 0) displayName += " §7(x" + count + ")";
            gui.drawString(font, displayName, contentX + iconSize + 2, contentY + 1, itemColor, true);
        }

        // Modifiers
        for (int i = 0; i < modNames.size(); i++) {
            int y = contentY + iconSize + 2 + i * 16;
            ChallengeModifier mod = modObjs.get(i);
            String texName = mod.difficulty().name().toLowerCase();
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("renrilor", "textures/gui/difficulty_" + texName + ".png");
            gui.blit(tex, contentX, y,
                    0, 0, 12, 12, 12, 12);
            gui.drawString(font, modNames.get(i), contentX + 16, y, modColors.get(i), true);
        }

        // Race scoreboard
        if (hasRacers) {
            int ry = contentY + iconSize + 2 + modNames.size() * 16 + 4;
            // Recomputed with the same formula as the border, so the separator shares the border's
            // hue but with a lighter alpha.
            float racerHue = (elapsedMillis % 4000) / 4000f;
            int racerNeon = AnimationHelper.hueToRGB(racerHue);
            int racerNeonAlpha = 0x66000000;
            gui.fill(sl + panelPadding + 4, ry - 2, sl + panelW - panelPadding - 4, ry - 1, racerNeonAlpha | (racerNeon & 0x00FFFFFF));
            java.util.UUID myUuid = mc.player.getUUID();
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String prefix = pe.found() ? "§a✓" : "§7⏳";
                String timeStr = pe.found() ? " §7(" + formatRaceTimeShort(pe.elapsedMs()) + ")" : "";
                String line = prefix + " " + pe.name() + timeStr;
                if (pe.uuid().equals(myUuid)) line = "§e» " + line;
                gui.drawString(font, line, contentX, ry, 0xFFFFFFFF, true);
                ry += 14;
            }
        }

        // ---- Timer: top-center with glow ----
        int timerH = 22;
        int glowTimerY = resolveTimerY(sh, timerH, true);
        renderGlowTimer(gui, font, sw, sh, elapsedMillis, slideT, glowTimerY);

        // ---- Time Bomb: below timer at top-right with glow ----
        if (data.hasModifier("time_bomb")) {
            BombInfo bi = bombInfo(data, elapsedMillis, font);
            int bombX = sw - bi.w - 8;
            // Placed from the bounds renderGlowTimer just recorded, so the bomb follows the
            // timer's resolved position.
            int bombY = lastTimerY + lastTimerH + 4;
            // Bomb gets its own neon glow border
            float bombHue = (elapsedMillis % 4000) / 4000f;
            int bombNeon = AnimationHelper.hueToRGB(bombHue);
            int bombNeonAlpha = 0x88000000;
            int bombSl = (int)(bombX + (sw + 20 - bombX) * (1f - slideT));
            int bx = bombSl + bi.pulseOffX;
            int by = bombY + bi.pulseOffY;
            gui.fill(bx, by, bx + bi.w, by + bi.h, 0xBB0B0B1A);
            gui.fill(bx, by, bx + bi.w, by + 2, bombNeonAlpha | (bombNeon & 0x00FFFFFF));
            gui.fill(bx, by, bx + 2, by + bi.h, bombNeonAlpha | (bombNeon & 0x00FFFFFF));
            gui.fill(bx + bi.w - 2, by, bx + bi.w, by + bi.h, bombNeonAlpha | (bombNeon & 0x00FFFFFF));
            gui.fill(bx, by + bi.h - 2, bx + bi.w, by + bi.h, bombNeonAlpha | (bombNeon & 0x00FFFFFF));
            // Bomb's own running light
            AnimationHelper.runningLight(gui, bx, by, bx + bi.w, by + bi.h, elapsedMillis, 1500, bombNeonAlpha | (bombNeon & 0x00FFFFFF));
            int bombColor = bi.fraction < 0.1 ? 0xFFFF4444 : bi.fraction < 0.25 ? 0xFFFF8800 : 0xFFAA4444;
            String bombBold = "💣 §l" + bi.main;
            int bombBoldW = font.width(bombBold);
            gui.drawString(font, bombBold, bombSl + 8 + 1 + bi.pulseOffX, bombY + 5 + 1 + bi.pulseOffY, 0x88000000, false);
            if (!bi.cs.isEmpty()) {
                gui.drawString(font, bi.cs, bombSl + 8 + 1 + bombBoldW + bi.pulseOffX, bombY + 5 + 1 + bi.pulseOffY, 0x88000000, false);
            }
            gui.drawString(font, bombBold, bombSl + 8 + bi.pulseOffX, bombY + 5 + bi.pulseOffY, bombColor, true);
            if (!bi.cs.isEmpty()) {
                int fadedBomb = (0xBB << 24) | (bombColor & 0x00FFFFFF);
                gui.drawString(font, bi.cs, bombSl + 8 + bombBoldW + bi.pulseOffX, bombY + 5 + bi.pulseOffY, fadedBomb, true);
            }
        }
    }

    // ========================================================================
    // THEME 4: MINIMAL — floating lines, no backgrounds
    // ========================================================================
    private static void renderMinimal(GuiGraphics gui, Minecraft mc, int sw, Font font,
                                       ChallengeData data, long elapsedMillis, float slideT,
                                       ItemStack itemStack, String itemName, int itemColor,
                                       ArrayList<String> modNames, ArrayList<Integer> modColors,
                                       ArrayList<ChallengeModifier> modObjs) {
        int sh = mc.getWindow().getGuiScaledHeight();
        // MINIMAL draws bare lines with no background. Each line is 13 px tall, and the item,
        // modifier, timer, racer and bomb lines are stacked in that order.
        int rightPad = 6;
        int lineH = 13;
        int startY = 6;

        String timeStr = formatTime(elapsedMillis);
        String timerText = "⏱ " + timeStr;
        BombInfo biMin = data.hasModifier("time_bomb") ? bombInfo(data, elapsedMillis, font) : null;
        String bombLabel = biMin != null ? "💣 " + biMin.main + biMin.cs : "";
        String itemLabel = "";
        if (itemStack != null) {
            itemLabel = itemName;
            int count = mc.player != null ? mc.player.getInventory().countItem(itemStack.getItem()) : 1;
            if (count > 0) itemLabel += " §7(x" + count + ")";
        }

        boolean hasRacers = data.race() && !racePlayerStates.isEmpty();

        // Measure max width
        int maxW = font.width(timerText);
        if (itemStack != null) maxW = Math.max(maxW, 18 + font.width(itemLabel));
        for (String n : modNames) maxW = Math.max(maxW, 14 + font.width(n));
        if (biMin != null) maxW = Math.max(maxW, font.width(bombLabel));
        if (hasRacers) {
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String line = (pe.found() ? "✓ " : "⏳ ") + pe.name();
                if (pe.found()) line += " " + formatRaceTimeShort(pe.elapsedMs());
                maxW = Math.max(maxW, font.width(line));
            }
        }

        // Clamp to screen bounds to prevent off-screen labels on wide GUIs
        int clipW = sw - rightPad - 4;
        if (maxW > clipW) maxW = clipW;

        int sl = resolvePanelX(sw, maxW);
        // Minimal theme has no fill, but store coords for consistency with other themes
        int contentLines = (itemStack != null ? 1 : 0) + modNames.size() + 1 + (hasRacers ? racePlayerStates.size() : 0) + (biMin != null ? 1 : 0);
        int panelH = contentLines * lineH + 4;
        int panelY = resolvePanelY(sh, panelH, true);
        lastPanelX = sl; lastPanelY = panelY; lastPanelW = maxW; lastPanelH = panelH;
        // The resolved panel position replaces the 6 px default start.
        startY = panelY; // line drawing starts here

        int y = startY;
        // This alpha replaces each text color's own alpha, so item and modifier lines look faded.
        int baseAlpha = 0x99000000;

        // Item
        if (itemStack != null) {
            int maxItemW = maxW - 18;
            String display = itemLabel;
            // Overlong text is cut to the widest prefix that fits 4 px less than the limit, then
            // ".." is appended.
            if (font.width(display) > maxItemW) {
                display = font.plainSubstrByWidth(display, maxItemW - 4) + "..";
            }
            // Drawn 2 px above the text line so the 16 px item icon sits roughly level with the
            // text.
            gui.renderItem(itemStack, sl, y - 2);
            gui.drawString(font, display, sl + 18, y + 1, (itemColor & 0x00FFFFFF) | baseAlpha, true);
            y += lineH;
        }

        // Modifiers with icons
        for (int i = 0; i < modNames.size(); i++) {
            ChallengeModifier mod = modObjs.get(i);
            String texName = mod.difficulty().name().toLowerCase();
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("renrilor", "textures/gui/difficulty_" + texName + ".png");
            gui.blit(tex, sl, y,
                    0, 0, 10, 10, 10, 10);
            int maxModW = maxW - 14;
            String display = modNames.get(i);
            int col = (modColors.get(i) & 0x00FFFFFF) | baseAlpha;
            if (font.width(display) > maxModW) {
                display = font.plainSubstrByWidth(display, maxModW - 4) + "..";
            }
            gui.drawString(font, display, sl + 14, y + 1, col, true);
            y += lineH;
        }

        // Timer
        int timerColor = resolveTimerColor(0xCCFFFFFF);
        gui.drawString(font, timerText, sl, y + 1, timerColor, true);
        // The bounds stored for MINIMAL's timer are its text width and a 12 px height starting 2
        // px above the line.
        lastTimerX = sl; lastTimerY = y - 2; lastTimerW = font.width(timerText); lastTimerH = 12;
        y += lineH;

        // Racers
        if (hasRacers) {
            java.util.UUID myUuid = mc.player.getUUID();
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String prefix = pe.found() ? "§a✓" : "§7⏳";
                String raceTime = pe.found() ? " " + formatRaceTimeShort(pe.elapsedMs()) : "";
                String line = prefix + " " + pe.name() + raceTime;
                if (pe.uuid().equals(myUuid)) line = "§e• " + line;
                // Racers who have found the item are drawn less transparent than those still
                // searching. The player's own line gets a yellow • marker.
                int col = pe.found() ? 0xAAFFFFFF : 0x66FFFFFF;
                int maxRacerW = maxW;
                String display = line;
                if (font.width(display) > maxRacerW) {
                    display = font.plainSubstrByWidth(display, maxRacerW - 4) + "..";
                }
                gui.drawString(font, display, sl, y + 1, col, true);
                y += lineH;
            }
        }

        // Bomb
        if (biMin != null) {
            int bombColor = biMin.fraction < 0.1 ? 0xFFFF4444 : biMin.fraction < 0.25 ? 0xFFFF8800 : 0xFFAA4444;
            int col = (bombColor & 0x00FFFFFF) | 0x99000000;
            gui.drawString(font, bombLabel, sl + biMin.pulseOffX, y + 1 + biMin.pulseOffY, col, true);
        }
    }

    // ========================================================================
    // THEME 5: PIXEL — hard rectangles, chunky pixel borders
    // ========================================================================
    private static void renderPixel(GuiGraphics gui, Minecraft mc, int sw, Font font,
                                     ChallengeData data, long elapsedMillis, float slideT,
                                     ItemStack itemStack, String itemName, int itemColor,
                                     ArrayList<String> modNames, ArrayList<Integer> modColors,
                                     ArrayList<ChallengeModifier> modObjs) {
        int sh = mc.getWindow().getGuiScaledHeight();

        // ---- Panel ----
        int panelPadding = 5;
        int iconSize = 18;

        boolean hasRacers = data.race() && !racePlayerStates.isEmpty();

        int itemNameW = itemStack != null ? font.width(itemName) : 0;
        int maxModNameW = 0;
        for (String n : modNames) {
            int w = font.width(n);
            if (w > maxModNameW) maxModNameW = w;
        }

        int maxRacerW = 0;
        if (hasRacers) {
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String line = (pe.found() ? "\u2713 " : "\u23f3 ") + pe.name();
                if (pe.found()) line += " (" + formatRaceTimeShort(pe.elapsedMs()) + ")";
                int w = font.width(line);
                if (w > maxRacerW) maxRacerW = w;
            }
        }

        int maxTextW = Math.max(itemNameW, maxModNameW);
        if (hasRacers) maxTextW = Math.max(maxTextW, maxRacerW);

        int panelW = iconSize + 4 + maxTextW + panelPadding * 2;
        int racerRows = hasRacers ? racePlayerStates.size() : 0;
        int panelH = panelPadding * 2 + iconSize + modNames.size() * 16 + (racerRows > 0 ? 4 + racerRows * 14 : 0);

        // Offset panel for slide animation
        int panelY = resolvePanelY(sh, panelH, true);
        int targetX = resolvePanelX(sw, panelW);
        // PIXEL's panel slides in from the left. For example, with targetX 100, panelW 92 and
        // slideT 0.5: 100 - 112 * 0.5 = 44.
        int sl = (int)(targetX - (panelW + 20) * (1f - slideT));
        lastPanelX = sl; lastPanelY = panelY; lastPanelW = panelW; lastPanelH = panelH;

        // Chunky pixel border
        gui.fill(sl, panelY, sl + panelW, panelY + panelH, 0xBB3B2F1C); // dark fill
        gui.fill(sl, panelY, sl + panelW, panelY + 2, 0xFF00AA00);       // green border top
        gui.fill(sl, panelY, sl + 2, panelY + panelH, 0xFF00AA00);       // green border left
        gui.fill(sl + panelW - 2, panelY, sl + panelW, panelY + panelH, 0xFF00AA00); // right
        gui.fill(sl, panelY + panelH - 2, sl + panelW, panelY + panelH, 0xFF00AA00); // bottom

        // Inner decoration — faint horizontal lines
        for (int row = 0; row < panelH; row += 4) {
            gui.fill(sl + 2, panelY + 2 + row, sl + panelW - 2, panelY + 2 + row + 1, 0x104B3F2C);
        }

        int contentX = sl + panelPadding;
        int contentY = panelY + panelPadding;

        // Item icon + name
        if (itemStack != null) {
            gui.renderItem(itemStack, contentX, contentY);
            String displayName = itemName;
            int count = mc.player != null ? mc.player.getInventory().countItem(itemStack.getItem()) : 1;
            if (count > 0) displayName += " §7(x" + count + ")";
            // Item text sits 1 px further right and 1 px lower than in the other panel themes.
            gui.drawString(font, displayName, contentX + iconSize + 3, contentY + 2, itemColor, true);
        }

        // Modifiers
        for (int i = 0; i < modNames.size(); i++) {
            int y = contentY + iconSize + 2 + i * 16;
            ChallengeModifier mod = modObjs.get(i);
            String texName = mod.difficulty().name().toLowerCase();
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("renrilor", "textures/gui/difficulty_" + texName + ".png");
            gui.blit(tex, contentX, y,
                    0, 0, 12, 12, 12, 12);
            gui.drawString(font, modNames.get(i), contentX + 16, y, modColors.get(i), true);
        }

        // Race scoreboard
        if (hasRacers) {
            int ry = contentY + iconSize + 2 + modNames.size() * 16 + 4;
            gui.fill(sl + panelPadding + 4, ry - 2, sl + panelW - panelPadding - 4, ry - 1, 0xFF00AA00);
            java.util.UUID myUuid = mc.player.getUUID();
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String prefix = pe.found() ? "§a✓" : "§7⏳";
                String timeStr = pe.found() ? " §7(" + formatRaceTimeShort(pe.elapsedMs()) + ")" : "";
                String line = prefix + " " + pe.name() + timeStr;
                if (pe.uuid().equals(myUuid)) line = "§e» " + line;
                gui.drawString(font, line, contentX, ry, 0xFFFFFFFF, true);
                ry += 14;
            }
        }

        // ---- Timer ----
        int timerH = 22;
        int pixelTimerY = resolveTimerY(sh, timerH, true);
        renderPixelTimer(gui, font, sw, sh, elapsedMillis, slideT, pixelTimerY);

        // ---- Time Bomb: below timer at top-right with pixel borders ----
        if (data.hasModifier("time_bomb")) {
            BombInfo bi = bombInfo(data, elapsedMillis, font);
            int bombX = sw - bi.w - 8;
            int bombY = lastTimerY + lastTimerH + 4;
            int bombSl = (int)(bombX + (sw + 20 - bombX) * (1f - slideT));
            // Chunky pixel border matching panel theme
            int bx = bombSl + bi.pulseOffX;
            int by = bombY + bi.pulseOffY;
            gui.fill(bx, by, bx + bi.w, by + bi.h, 0xBB3B2F1C);
            gui.fill(bx, by, bx + bi.w, by + 2, 0xFF00AA00);
            gui.fill(bx, by, bx + 2, by + bi.h, 0xFF00AA00);
            gui.fill(bx + bi.w - 2, by, bx + bi.w, by + bi.h, 0xFF00AA00);
            gui.fill(bx, by + bi.h - 2, bx + bi.w, by + bi.h, 0xFF00AA00);
            int bombColor = bi.fraction < 0.1 ? 0xFFFF4444 : bi.fraction < 0.25 ? 0xFFFF8800 : 0xFFAA4444;
            String bombBold = "💣 §l" + bi.main;
            int bombBoldW = font.width(bombBold);
            gui.drawString(font, bombBold, bombSl + 8 + 1 + bi.pulseOffX, bombY + 5 + 1 + bi.pulseOffY, 0x88000000, false);
            if (!bi.cs.isEmpty()) {
                gui.drawString(font, bi.cs, bombSl + 8 + 1 + bombBoldW + bi.pulseOffX, bombY + 5 + 1 + bi.pulseOffY, 0x88000000, false);
            }
            gui.drawString(font, bombBold, bombSl + 8 + bi.pulseOffX, bombY + 5 + bi.pulseOffY, bombColor, true);
            if (!bi.cs.isEmpty()) {
                int fadedBomb = (0xBB << 24) | (bombColor & 0x00FFFFFF);
                gui.drawString(font, bi.cs, bombSl + 8 + bombBoldW + bi.pulseOffX, bombY + 5 + bi.pulseOffY, fadedBomb, true);
            }
        }
    }

    private static void renderPixelTimer(GuiGraphics gui, Font font, int sw, int sh,
                                          long elapsedMillis, float slideT, int timerY) {
        // formatTime always includes a '.', so the split yields the H:MM:SS part and a ".cc" part
        // that is drawn dimmer.
        String timeStr = formatTime(elapsedMillis);
        // Split centiseconds off so they can be drawn dimmed
        int dotIdx = timeStr.indexOf('.');
        String mainPart = dotIdx >= 0 ? timeStr.substring(0, dotIdx) : timeStr;
        String csPart = dotIdx >= 0 ? timeStr.substring(dotIdx) : "";
        // The box width includes both parts, the clock symbol and 20 px of padding.
        int timerW = font.width("⏱ " + timeStr) + 20;
        int timerH = 22;

        int timerX = resolveTimerX(sw, timerW);
        // Slides in from 20 px past the right edge to the resolved timer position.
        int sl = (int)(timerX + (sw + 20 - timerX) * (1f - slideT));

        // Color based on elapsed
        double progress = Math.min(1.0, elapsedMillis / 300_000.0);
        int timerColor;
        if (progress < 0.3) {
            timerColor = 0xFF55FF55; // green
        } else if (progress < 0.6) {
            timerColor = 0xFFFFFF55; // yellow
        } else if (progress < 0.85) {
            timerColor = 0xFFFFAA00; // orange
        } else {
            timerColor = 0xFFFF4444; // red
        }

        // Urgency pulse near the end of the 5-minute scale
        boolean urgent = progress >= 0.85;
        int pulseOffsetX = 0;
        int pulseOffsetY = 0;
        if (urgent) {
            pulseOffsetX = (int)(3 * Math.sin(elapsedMillis * 0.008));
            pulseOffsetY = (int)(2 * Math.sin(elapsedMillis * 0.012 + 1.0));
        }

        int bx = sl + pulseOffsetX;
        int by = timerY + pulseOffsetY;

        double scale = 1.0;
        // The push and pop bracket the drawing so the pose transform applied here does not carry
        // over to later drawing.
        gui.pose().pushMatrix();
        gui.pose().scale((float)scale);

        // Pixel-border background
        gui.fill(bx, by, bx + timerW, by + timerH, 0xBB3B2F1C);
        gui.fill(bx, by, bx + timerW, by + 2, 0xFF00AA00);  // top
        gui.fill(bx, by, bx + 2, by + timerH, 0xFF00AA00);  // left
        gui.fill(bx + timerW - 2, by, bx + timerW, by + timerH, 0xFF00AA00); // right
        gui.fill(bx, by + timerH - 2, bx + timerW, by + timerH, 0xFF00AA00); // bottom

        // Bold main part + dimmed centiseconds with shadow
        String boldMain = "⏱ §l" + mainPart;
        int boldW = font.width(boldMain);
        // Text is placed 6 px into the 22 px box from the unshaken timerY, with the shake offsets
        // added on their own.
        int textY = timerY + 6;
        gui.drawString(font, boldMain, sl + 8 + 1 + pulseOffsetX, textY + 1 + pulseOffsetY, 0x88000000, false);
        if (!csPart.isEmpty()) {
            gui.drawString(font, csPart, sl + 8 + 1 + boldW + pulseOffsetX, textY + 1 + pulseOffsetY, 0x88000000, false);
        }
        gui.drawString(font, boldMain, sl + 8 + pulseOffsetX, textY + pulseOffsetY, resolveTimerColor(timerColor), true);
        if (!csPart.isEmpty()) {
            int fadedColor = (0xBB << 24) | (resolveTimerColor(timerColor) & 0x00FFFFFF);
            gui.drawString(font, csPart, sl + 8 + boldW + pulseOffsetX, textY + pulseOffsetY, fadedColor, true);
        }

        gui.pose().popMatrix();

        // The stored bounds leave out the shake offsets, so the bomb box below does not jitter
        // with the timer.
        lastTimerX = sl; lastTimerY = timerY; lastTimerW = timerW; lastTimerH = timerH;
    }

    // ========================================================================
    // THEME 6: RETRO — VHS-style panels, red glow borders
    // ========================================================================
    private static void renderRetro(GuiGraphics gui, Minecraft mc, int sw, Font font,
                                    ChallengeData data, long elapsedMillis, float slideT,
                                    ItemStack itemStack, String itemName, int itemColor,
                                    ArrayList<String> modNames, ArrayList<Integer> modColors,
                                    ArrayList<ChallengeModifier> modObjs) {
        int sh = mc.getWindow().getGuiScaledHeight();

        // ---- Panel ----
        int panelPadding = 5;
        int iconSize = 18;

        boolean hasRacers = data.race() && !racePlayerStates.isEmpty();

        int itemNameW = itemStack != null ? font.width(itemName) : 0;
        int maxModNameW = 0;
        for (String n : modNames) {
            int w = font.width(n);
            if (w > maxModNameW) maxModNameW = w;
        }

        int maxRacerW = 0;
        if (hasRacers) {
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String line = (pe.found() ? "\u2713 " : "\u23f3 ") + pe.name();
                if (pe.found()) line += " (" + formatRaceTimeShort(pe.elapsedMs()) + ")";
                int w = font.width(line);
                if (w > maxRacerW) maxRacerW = w;
            }
        }

        int maxTextW = Math.max(itemNameW, maxModNameW);
        if (hasRacers) maxTextW = Math.max(maxTextW, maxRacerW);

        int panelW = iconSize + 4 + maxTextW + panelPadding * 2;
        int racerRows = hasRacers ? racePlayerStates.size() : 0;
        int panelH = panelPadding * 2 + iconSize + modNames.size() * 16 + (racerRows > 0 ? 4 + racerRows * 14 : 0);

        int panelY = resolvePanelY(sh, panelH, true);
        int sl = resolvePanelX(sw, panelW);
        lastPanelX = sl; lastPanelY = panelY; lastPanelW = panelW; lastPanelH = panelH;

        // Main background — dark red retro feel
        gui.fill(sl, panelY, sl + panelW, panelY + panelH, 0xBB1A0B0B);

        // Red borders
        gui.fill(sl, panelY, sl + panelW, panelY + 2, 0x88FF0000);       // red top
        gui.fill(sl, panelY, sl + 2, panelY + panelH, 0x88FF0000);       // red left
        gui.fill(sl + panelW - 2, panelY, sl + panelW, panelY + panelH, 0x88FF0000); // red right
        gui.fill(sl, panelY + panelH - 2, sl + panelW, panelY + panelH, 0x88FF0000); // red bottom

        // Horizontal scanline inside panel
        for (int row = 0; row < panelH; row += 6) {
            // Faint red lines every 6 px, each with an alpha of 8 ± 4 that varies with time and
            // row to flicker.
            int rowAlpha = (int)(8 + 4 * Math.sin(elapsedMillis * 0.01 + row * 0.5));
            gui.fill(sl + 2, panelY + 2 + row, sl + panelW - 2, panelY + 2 + row + 1, (rowAlpha << 24) | 0xFF4444);
        }

        // VHS glitch: slight horizontal content offset
        int vhsGlitchX = (int)(2 * Math.sin(elapsedMillis * 0.005));

        int contentX = sl + panelPadding + vhsGlitchX;
        int contentY = panelY + panelPadding;

        // Item icon + name
        if (itemStack != null) {
            gui.renderItem(itemStack, contentX, contentY);
            String displayName = itemName;
            int count = mc.player != null ? mc.player.getInventory().countItem(itemStack.getItem()) : 1;
            if (count > 0) displayName += " §7(x" + count + ")";
            gui.drawString(font, displayName, contentX + iconSize + 2, contentY + 1, itemColor, true);
        }

        // Modifiers
        for (int i = 0; i < modNames.size(); i++) {
            int y = contentY + iconSize + 2 + i * 16;
            ChallengeModifier mod = modObjs.get(i);
            String texName = mod.difficulty().name().toLowerCase();
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("renrilor", "textures/gui/difficulty_" + texName + ".png");
            gui.blit(tex, contentX, y,
                    0, 0, 12, 12, 12, 12);
            // White modifier text gets a red tint
            int retroColor = modColors.get(i) == 0xFFFFFFFF ? 0xFFCC4444 : modColors.get(i);
            gui.drawString(font, modNames.get(i), contentX + 16, y, retroColor, true);
        }

        // Race scoreboard
        if (hasRacers) {
            int ry = contentY + iconSize + 2 + modNames.size() * 16 + 4;
            gui.fill(sl + panelPadding + 4, ry - 2, sl + panelW - panelPadding - 4, ry - 1, 0x44FF0000);
            java.util.UUID myUuid = mc.player.getUUID();
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String prefix = pe.found() ? "§a✓" : "§7⏳";
                String timeStr = pe.found() ? " §7(" + formatRaceTimeShort(pe.elapsedMs()) + ")" : "";
                String line = prefix + " " + pe.name() + timeStr;
                if (pe.uuid().equals(myUuid)) line = "§e» " + line;
                gui.drawString(font, line, contentX, ry, 0xFFFFFFFF, true);
                ry += 14;
            }
        }

        // ---- Timer: glitched with VHS feel ----
        int timerH = 22;
        int retroTimerY = resolveTimerY(sh, timerH, true);
        renderRetroTimer(gui, font, sw, sh, elapsedMillis, slideT, retroTimerY);

        // ---- Time Bomb with retro styling ----
        if (data.hasModifier("time_bomb")) {
            BombInfo bi = bombInfo(data, elapsedMillis, font);
            int bombX = sw - bi.w - 8;
            int bombY = lastTimerY + lastTimerH + 4;
            int bombSl = (int)(bombX + (sw + 20 - bombX) * (1f - slideT));
            int bx = bombSl + bi.pulseOffX;
            int by = bombY + bi.pulseOffY;
            gui.fill(bx, by, bx + bi.w, by + bi.h, 0xBB1A0B0B);
            gui.fill(bx, by, bx + bi.w, by + 2, 0x88FF0000);
            gui.fill(bx, by, bx + 2, by + bi.h, 0x88FF0000);
            gui.fill(bx + bi.w - 2, by, bx + bi.w, by + bi.h, 0x88FF0000);
            gui.fill(bx, by + bi.h - 2, bx + bi.w, by + bi.h, 0x88FF0000);
            int bombColor = bi.fraction < 0.1 ? 0xFFFF4444 : bi.fraction < 0.25 ? 0xFFFF8800 : 0xFFAA4444;
            String bombBold = "💣 §l" + bi.main;
            int bombBoldW = font.width(bombBold);
            gui.drawString(font, bombBold, bombSl + 8 + 1 + bi.pulseOffX, bombY + 5 + 1 + bi.pulseOffY, 0x88000000, false);
            if (!bi.cs.isEmpty()) {
                gui.drawString(font, bi.cs, bombSl + 8 + 1 + bombBoldW + bi.pulseOffX, bombY + 5 + 1 + bi.pulseOffY, 0x88000000, false);
            }
            gui.drawString(font, bombBold, bombSl + 8 + bi.pulseOffX, bombY + 5 + bi.pulseOffY, bombColor, true);
            if (!bi.cs.isEmpty()) {
                int fadedBomb = (0xBB << 24) | (bombColor & 0x00FFFFFF);
                gui.drawString(font, bi.cs, bombSl + 8 + bombBoldW + bi.pulseOffX, bombY + 5 + bi.pulseOffY, fadedBomb, true);
            }
        }
    }

    private static void renderRetroTimer(GuiGraphics gui, Font font, int sw, int sh,
                                         long elapsedMillis, float slideT, int timerY) {
        String timeStr = formatTime(elapsedMillis);
        int dotIdx = timeStr.indexOf('.');
        String mainPart = dotIdx >= 0 ? timeStr.substring(0, dotIdx) : timeStr;
        String csPart = dotIdx >= 0 ? timeStr.substring(dotIdx) : "";
        int timerW = font.width("⏱ " + timeStr) + 20;
        int timerH = 22;

        int timerX = resolveTimerX(sw, timerW);
        int sl = (int)(timerX + (sw + 20 - timerX) * (1f - slideT));

        double progress = Math.min(1.0, elapsedMillis / 300_000.0);
        boolean urgent = progress >= 0.85;

        int timerColor;
        if (progress < 0.3) {
            timerColor = 0xFFFF4444;
        } else if (progress < 0.6) {
            timerColor = 0xFFFF8844;
        } else if (progress < 0.85) {
            timerColor = 0xFFFF4400;
        } else {
            timerColor = 0xFFFF0000;
        }

        // VHS tracking jitter
        int jitterX = (int)(1.5 * Math.sin(elapsedMillis * 0.013));
        int jitterY = (int)(1.0 * Math.sin(elapsedMillis * 0.017 + 2.0));

        // Urgency overlay
        int pulseOffsetX = jitterX;
        int pulseOffsetY = jitterY;
        if (urgent) {
            pulseOffsetX += (int)(3 * Math.sin(elapsedMillis * 0.009));
            pulseOffsetY += (int)(2 * Math.sin(elapsedMillis * 0.011 + 1.0));
        }

        int bx = sl + pulseOffsetX;
        int by = timerY + pulseOffsetY;

        double scale = 1.0;
        gui.pose().pushMatrix();
        gui.pose().scale((float)scale);

        gui.fill(bx, by, bx + timerW, by + timerH, 0xBB1A0B0B);
        gui.fill(bx, by, bx + timerW, by + 2, 0x88FF0000);  // red top
        gui.fill(bx, by, bx + 2, by + timerH, 0x88FF0000);  // red left
        gui.fill(bx + timerW - 2, by, bx + timerW, by + timerH, 0x88FF0000); // red right
        gui.fill(bx, by + timerH - 2, bx + timerW, by + timerH, 0x88FF0000); // red bottom

        // VHS scanline
        for (int row = 0; row < timerH; row += 4) {
            // Timer lines every 4 px with an alpha of 6 ± 3, truncated, that changes over time and
            // from row to row.
            int rowAlpha = (int)(6 + 3 * Math.sin(elapsedMillis * 0.008 + row));
            gui.fill(bx + 2, by + 2 + row, bx + timerW - 2, by + 2 + row + 1, (rowAlpha << 24) | 0xFF4444);
        }

        String boldMain = "⏱ §l" + mainPart;
        int boldW = font.width(boldMain);
        int textY = timerY + 6;
        gui.drawString(font, boldMain, sl + 8 + 1 + pulseOffsetX, textY + 1 + pulseOffsetY, 0x88000000, false);
        if (!csPart.isEmpty()) {
            gui.drawString(font, csPart, sl + 8 + 1 + boldW + pulseOffsetX, textY + 1 + pulseOffsetY, 0x88000000, false);
        }
        gui.drawString(font, boldMain, sl + 8 + pulseOffsetX, textY + pulseOffsetY, resolveTimerColor(timerColor), true);
        if (!csPart.isEmpty()) {
            int fadedColor = (0xBB << 24) | (resolveTimerColor(timerColor) & 0x00FFFFFF);
            gui.drawString(font, csPart, sl + 8 + boldW + pulseOffsetX, textY + pulseOffsetY, fadedColor, true);
        }

        gui.pose().popMatrix();

        lastTimerX = sl; lastTimerY = timerY; lastTimerW = timerW; lastTimerH = timerH;
    }

    // ========================================================================
    // THEME 7: THERMAL — heat-gradient colors that shift based on timer
    // ========================================================================

    /** Compute a thermal color based on the elapsed time for the border. */
    private static int thermalColor(long elapsedMillis) {
        // Color cycle: blue → cyan → green → yellow → red → purple, looping every 8s
        double cycle = (elapsedMillis % 8000) / 8000.0;
        double r, g, b;
        if (cycle < 0.25) {
            // Blue → Cyan
            double t = cycle / 0.25;
            r = 0; g = t; b = 1;
        } else if (cycle < 0.5) {
            // Cyan → Green
            double t = (cycle - 0.25) / 0.25;
            r = 0; g = 1; b = 1 - t;
        } else if (cycle < 0.75) {
            // Green → Yellow → Red
            double t = (cycle - 0.5) / 0.25;
            r = t; g = 1 - t; b = 0;
        } else {
            // Red → Purple
            double t = (cycle - 0.75) / 0.25;
            r = 1; g = 0; b = t * 0.5;
        }
        int ri = (int) Math.min(255, r * 255);
        int gi = (int) Math.min(255, g * 255);
        int bi = (int) Math.min(255, b * 255);
        return 0xFF000000 | (ri << 16) | (gi << 8) | bi;
    }

    /** Timer text color based on elapsed time, with thermal tint. */
    private static int thermalTimerColor(long elapsedMillis) {
        // Unlike the border, this does not repeat. It moves through its bands over the first 5
        // minutes and stays at the final color after that. For example, 150000 ms gives progress
        // 0.5, the third band with t = 0, which is pure green 0xFF00FF00. At 5 minutes it reaches
        // pure red.
        double progress = Math.min(1.0, elapsedMillis / 300_000.0);
        double r, g, b;
        if (progress < 0.25) {
            double t = progress / 0.25;
            r = 0; g = 0.3 + t * 0.7; b = 1;
        } else if (progress < 0.5) {
            double t = (progress - 0.25) / 0.25;
            r = 0; g = 1; b = 1 - t;
        } else if (progress < 0.75) {
            double t = (progress - 0.5) / 0.25;
            r = t; g = 1 - t * 0.5; b = 0;
        } else {
            double t = (progress - 0.75) / 0.25;
            r = 0.5 + t * 0.5; g = 0; b = 0;
        }
        int ri = (int) Math.min(255, r * 255);
        int gi = (int) Math.min(255, g * 255);
        int bi = (int) Math.min(255, b * 255);
        return 0xFF000000 | (ri << 16) | (gi << 8) | bi;
    }

    private static void renderThermal(GuiGraphics gui, Minecraft mc, int sw, Font font,
                                       ChallengeData data, long elapsedMillis, float slideT,
                                       ItemStack itemStack, String itemName, int itemColor,
                                       ArrayList<String> modNames, ArrayList<Integer> modColors,
                                       ArrayList<ChallengeModifier> modObjs) {
        int sh = mc.getWindow().getGuiScaledHeight();

        // ---- Panel ----
        int panelPadding = 5;
        int iconSize = 18;

        boolean hasRacers = data.race() && !racePlayerStates.isEmpty();

        int itemNameW = itemStack != null ? font.width(itemName) : 0;
        int maxModNameW = 0;
        for (String n : modNames) {
            int w = font.width(n);
            if (w > maxModNameW) maxModNameW = w;
        }

        int maxRacerW = 0;
        if (hasRacers) {
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String line = (pe.found() ? "\u2713 " : "\u23f3 ") + pe.name();
                if (pe.found()) line += " (" + formatRaceTimeShort(pe.elapsedMs()) + ")";
                int w = font.width(line);
                if (w > maxRacerW) maxRacerW = w;
            }
        }

        int maxTextW = Math.max(itemNameW, maxModNameW);
        if (hasRacers) maxTextW = Math.max(maxTextW, maxRacerW);

        int panelW = iconSize + 4 + maxTextW + panelPadding * 2;
        int racerRows = hasRacers ? racePlayerStates.size() : 0;
        int panelH = panelPadding * 2 + iconSize + modNames.size() * 16 + (racerRows > 0 ? 4 + racerRows * 14 : 0);

        int panelY = resolvePanelY(sh, panelH, true);
        int sl = resolvePanelX(sw, panelW);
        lastPanelX = sl; lastPanelY = panelY; lastPanelW = panelW; lastPanelH = panelH;

        // Thermal border color
        int borderColor = thermalColor(elapsedMillis);
        int borderAlpha = 0xAA000000;

        // Dark background
        gui.fill(sl, panelY, sl + panelW, panelY + panelH, 0xBB0B0B1A);

        // Thermal gradient borders
        gui.fill(sl, panelY, sl + panelW, panelY + 2, borderAlpha | (borderColor & 0x00FFFFFF));
        gui.fill(sl, panelY, sl + 2, panelY + panelH, borderAlpha | (borderColor & 0x00FFFFFF));
        gui.fill(sl + panelW - 2, panelY, sl + panelW, panelY + panelH, borderAlpha | (borderColor & 0x00FFFFFF));
        gui.fill(sl, panelY + panelH - 2, sl + panelW, panelY + panelH, borderAlpha | (borderColor & 0x00FFFFFF));

        // Internal vertical heat gradient lines
        for (int row = 0; row < panelH; row += 3) {
            // Every third row blends from the fixed 0xFF000044 at the top toward the border color
            // at the bottom, by the row's fraction of the panel height.
            float rowFrac = (float) row / panelH;
            int rowColor = AnimationHelper.lerpColor(0xFF000044,
                    borderAlpha | (borderColor & 0x00FFFFFF), rowFrac);
            gui.fill(sl + 2, panelY + 2 + row, sl + panelW - 2, panelY + 2 + row + 1, rowColor);
        }

        int contentX = sl + panelPadding;
        int contentY = panelY + panelPadding;

        // Item icon + name
        if (itemStack != null) {
            gui.renderItem(itemStack, contentX, contentY);
            String displayName = itemName;
            int count = mc.player != null ? mc.player.getInventory().countItem(itemStack.getItem()) : 1;
            if (count > 0) displayName += " §7(x" + count + ")";
            // A 2000 ms shift is a quarter of the 8000 ms cycle, so the item text is one band
            // ahead of the border.
            int thermoItemColor = thermalColor(elapsedMillis + 2000);
            gui.drawString(font, displayName, contentX + iconSize + 2, contentY + 1, thermoItemColor, true);
        }

        // Modifiers
        for (int i = 0; i < modNames.size(); i++) {
            int y = contentY + iconSize + 2 + i * 16;
            ChallengeModifier mod = modObjs.get(i);
            String texName = mod.difficulty().name().toLowerCase();
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("renrilor", "textures/gui/difficulty_" + texName + ".png");
            gui.blit(tex, contentX, y,
                    0, 0, 12, 12, 12, 12);
            // Each modifier row is shifted a further 1000 ms, one eighth of the cycle, so
            // neighboring rows show different colors.
            int thermoModColor = thermalColor(elapsedMillis + i * 1000L);
            gui.drawString(font, modNames.get(i), contentX + 16, y, thermoModColor, true);
        }

        // Race scoreboard
        if (hasRacers) {
            int ry = contentY + iconSize + 2 + modNames.size() * 16 + 4;
            int racerBorderColor = thermalColor(elapsedMillis + 3000);
            gui.fill(sl + panelPadding + 4, ry - 2, sl + panelW - panelPadding - 4, ry - 1, 0x44000000 | (racerBorderColor & 0x00FFFFFF));
            java.util.UUID myUuid = mc.player.getUUID();
            for (RaceStatePayload.PlayerEntry pe : racePlayerStates) {
                String prefix = pe.found() ? "§a✓" : "§7⏳";
                String timeStr = pe.found() ? " §7(" + formatRaceTimeShort(pe.elapsedMs()) + ")" : "";
                String line = prefix + " " + pe.name() + timeStr;
                if (pe.uuid().equals(myUuid)) line = "§e» " + line;
                gui.drawString(font, line, contentX, ry, 0xFFFFFFFF, true);
                ry += 14;
            }
        }

        // ---- Timer ----
        int timerH = 22;
        int thermalTimerY = resolveTimerY(sh, timerH, true);
        renderThermalTimer(gui, font, sw, sh, elapsedMillis, slideT, thermalTimerY);

        // ---- Time Bomb ----
        if (data.hasModifier("time_bomb")) {
            BombInfo bi = bombInfo(data, elapsedMillis, font);
            int bombX = sw - bi.w - 8;
            int bombY = lastTimerY + lastTimerH + 4;
            int bombSl = (int)(bombX + (sw + 20 - bombX) * (1f - slideT));

            int bx = bombSl + bi.pulseOffX;
            int by = bombY + bi.pulseOffY;

            // Thermal tinted bomb border
            int bombBorder = thermalColor(elapsedMillis + 4000);
            gui.fill(bx, by, bx + bi.w, by + bi.h, 0xBB0B0B1A);
            gui.fill(bx, by, bx + bi.w, by + 2, borderAlpha | (bombBorder & 0x00FFFFFF));
            gui.fill(bx, by, bx + 2, by + bi.h, borderAlpha | (bombBorder & 0x00FFFFFF));
            gui.fill(bx + bi.w - 2, by, bx + bi.w, by + bi.h, borderAlpha | (bombBorder & 0x00FFFFFF));
            gui.fill(bx, by + bi.h - 2, bx + bi.w, by + bi.h, borderAlpha | (bombBorder & 0x00FFFFFF));

            int bombColor = bi.fraction < 0.1 ? 0xFFFF4444 : bi.fraction < 0.25 ? 0xFFFF8800 : 0xFFAA4444;
            String bombBold = "💣 §l" + bi.main;
            int bombBoldW = font.width(bombBold);
            gui.drawString(font, bombBold, bombSl + 8 + 1 + bi.pulseOffX, bombY + 5 + 1 + bi.pulseOffY, 0x88000000, false);
            if (!bi.cs.isEmpty()) {
                gui.drawString(font, bi.cs, bombSl + 8 + 1 + bombBoldW + bi.pulseOffX, bombY + 5 + 1 + bi.pulseOffY, 0x88000000, false);
            }
            gui.drawString(font, bombBold, bombSl + 8 + bi.pulseOffX, bombY + 5 + bi.pulseOffY, bombColor, true);
            if (!bi.cs.isEmpty()) {
                int fadedBomb = (0xBB << 24) | (bombColor & 0x00FFFFFF);
                gui.drawString(font, bi.cs, bombSl + 8 + bombBoldW + bi.pulseOffX, bombY + 5 + bi.pulseOffY, fadedBomb, true);
            }
        }
    }

    private static void renderThermalTimer(GuiGraphics gui, Font font, int sw, int sh,
                                            long elapsedMillis, float slideT, int timerY) {
        String timeStr = formatTime(elapsedMillis);
        int dotIdx = timeStr.indexOf('.');
        String mainPart = dotIdx >= 0 ? timeStr.substring(0, dotIdx) : timeStr;
        String csPart = dotIdx >= 0 ? timeStr.substring(dotIdx) : "";
        int timerW = font.width("⏱ " + timeStr) + 20;
        int timerH = 22;

        int timerX = resolveTimerX(sw, timerW);
        int sl = (int)(timerX + (sw + 20 - timerX) * (1f - slideT));

        // The text color comes from the 5-minute scale, while the border below uses the repeating
        // 8-second cycle.
        int timerColor = thermalTimerColor(elapsedMillis);
        double progress = Math.min(1.0, elapsedMillis / 300_000.0);
        boolean urgent = progress >= 0.85;

        int pulseOffsetX = 0;
        int pulseOffsetY = 0;
        if (urgent) {
            pulseOffsetX = (int)(3 * Math.sin(elapsedMillis * 0.008));
            pulseOffsetY = (int)(2 * Math.sin(elapsedMillis * 0.012 + 1.0));
        }

        int borderColor = thermalColor(elapsedMillis);
        int borderAlpha = 0x88000000;
        int bx = sl + pulseOffsetX;
        int by = timerY + pulseOffsetY;
        double scale = 1.0;
        gui.pose().pushMatrix();
        gui.pose().scale((float)scale);

        gui.fill(bx, by, bx + timerW, by + timerH, 0xBB0B0B1A);
        gui.fill(bx, by, bx + timerW, by + 2, borderAlpha | (borderColor & 0x00FFFFFF));
        gui.fill(bx, by, bx + 2, by + timerH, borderAlpha | (borderColor & 0x00FFFFFF));
        gui.fill(bx + timerW - 2, by, bx + timerW, by + timerH, borderAlpha | (borderColor & 0x00FFFFFF));
        gui.fill(bx, by + timerH - 2, bx + timerW, by + timerH, borderAlpha | (borderColor & 0x00FFFFFF));

        String boldMain = "⏱ §l" + mainPart;
        int boldW = font.width(boldMain);
        int textY = timerY + 6;
        gui.drawString(font, boldMain, sl + 8 + 1 + pulseOffsetX, textY + 1 + pulseOffsetY, 0x88000000, false);
        if (!csPart.isEmpty()) {
            gui.drawString(font, csPart, sl + 8 + 1 + boldW + pulseOffsetX, textY + 1 + pulseOffsetY, 0x88000000, false);
        }
        gui.drawString(font, boldMain, sl + 8 + pulseOffsetX, textY + pulseOffsetY, resolveTimerColor(timerColor), true);
        if (!csPart.isEmpty()) {
            int fadedColor = (0xBB << 24) | (resolveTimerColor(timerColor) & 0x00FFFFFF);
            gui.drawString(font, csPart, sl + 8 + boldW + pulseOffsetX, textY + pulseOffsetY, fadedColor, true);
        }

        gui.pose().popMatrix();

        lastTimerX = sl; lastTimerY = timerY; lastTimerW = timerW; lastTimerH = timerH;
    }

    // ========================================================================
    // Shared helper methods
    // ========================================================================

    /** Bundled bomb display info computed once per frame, shared by all themes. */
    private record BombInfo(String main, String cs, int w, int h, double fraction, boolean urgent, int pulseOffX, int pulseOffY) {}

    /** Computes bomb display data (text, dimensions, pulse offsets) for the current frame. */
    private static BombInfo bombInfo(ChallengeData data, long elapsedMillis, Font font) {
        // The duration is in ticks, 50 ms each, and counts down against the elapsed time passed
        // in, so any Speed Up or Slow Down factor in that time affects it too. For example, with
        // 6000 ticks (300000 ms) and 240000 ms elapsed, 60000 ms remain: main "0:01:00", cs ".00",
        // fraction 0.2, which is urgent.
        long bombDurationTicks = ChallengeConfig.TIME_BOMB_DURATION.get();
        long bombDurationMillis = bombDurationTicks * 50;
        // Clamped at zero, so a run past the limit shows 0:00:00.00 instead of a negative time.
        long remainingMillis = Math.max(0, bombDurationMillis - elapsedMillis);
        String bombTimeStr = formatTime(remainingMillis);
        int bombDot = bombTimeStr.indexOf('.');
        String bombMain = bombDot >= 0 ? bombTimeStr.substring(0, bombDot) : bombTimeStr;
        String bombCs = bombDot >= 0 ? bombTimeStr.substring(bombDot) : "";
        // The box is the full text width plus 20 px wide and 18 px tall. Every theme that draws a
        // bomb box uses these sizes.
        int bombW = font.width("💣 " + bombTimeStr) + 20;
        int bombH = 18;
        double fraction = (double) remainingMillis / bombDurationMillis;
        boolean bombUrgent = fraction < 0.25;
        // Below a quarter of the time left, the box shakes by up to 4 px horizontally and 2 px
        // vertically, truncated to whole pixels.
        int bombPulseOffX = bombUrgent ? (int)(4 * Math.sin(elapsedMillis * 0.01)) : 0;
        int bombPulseOffY = bombUrgent ? (int)(2 * Math.sin(elapsedMillis * 0.015 + 1.0)) : 0;
        return new BombInfo(bombMain, bombCs, bombW, bombH, fraction, bombUrgent, bombPulseOffX, bombPulseOffY);
    }

    /**
     * The timer used by CLASSIC. Text colors go white, then gold from 90 s, orange from 180 s and
     * red from 255 s, on the 5-minute scale.
     */
    private static void renderTopTimer(GuiGraphics gui, Font font, int sw, int sh,
                                        long elapsedMillis, float slideT, int timerY) {
        String timeStr = formatTime(elapsedMillis);
        int dotIdx = timeStr.indexOf('.');
        String mainPart = dotIdx >= 0 ? timeStr.substring(0, dotIdx) : timeStr;
        String csPart = dotIdx >= 0 ? timeStr.substring(dotIdx) : "";
        int timerW = font.width("⏱ " + timeStr) + 20;
        int timerH = 22;

        int timerX = resolveTimerX(sw, timerW);
        int sl = (int)(timerX + (sw + 20 - timerX) * (1f - slideT));

        double progress = Math.min(1.0, elapsedMillis / 300_000.0);
        boolean urgent = progress >= 0.85;

        int timerColor;
        if (progress < 0.3) {
            timerColor = 0xFFFFFFFF;
        } else if (progress < 0.6) {
            timerColor = 0xFFFFD700;
        } else if (progress < 0.85) {
            timerColor = 0xFFFF8800;
        } else {
            timerColor = 0xFFFF4444;
        }

        int pulseOffsetX = 0;
        int pulseOffsetY = 0;
        if (urgent) {
            pulseOffsetX = (int)(3 * Math.sin(elapsedMillis * 0.008));
            pulseOffsetY = (int)(2 * Math.sin(elapsedMillis * 0.012 + 1.0));
        }

        // Past 255 s, the border alpha pulses as 60 ± 40, so 20 to 100. For example, a sine of 0.5
        // gives 80, or 0x50. Before that, the border uses the fixed 0x44 color.
        int bgBorderColor = urgent ? 0x44FF4444 : 0x44FFD700;
        int bgBorderPulse = urgent ? (int)(60 + 40 * Math.sin(elapsedMillis * 0.006)) : 0x44;
        int borderColor = urgent ? (bgBorderPulse << 24) | 0xFF4444 : bgBorderColor;

        int bx = sl + pulseOffsetX;
        int by = timerY + pulseOffsetY;
        double scale = 1.0;
        gui.pose().pushMatrix();
        gui.pose().scale((float)scale);

        gui.fill(bx, by, bx + timerW, by + timerH, 0xBB0B0B1A);
        gui.fill(bx, by, bx + timerW, by + 1, borderColor);
        gui.fill(bx, by, bx + 1, by + timerH, borderColor);
        gui.fill(bx + timerW - 1, by, bx + timerW, by + timerH, borderColor);
        gui.fill(bx, by + timerH - 1, bx + timerW, by + timerH, borderColor);

        String boldMain = "⏱ §l" + mainPart;
        int boldW = font.width(boldMain);
        int textY = timerY + 6;
        gui.drawString(font, boldMain, sl + 8 + 1 + pulseOffsetX, textY + 1 + pulseOffsetY, 0x88000000, false);
        if (!csPart.isEmpty()) {
            gui.drawString(font, csPart, sl + 8 + 1 + boldW + pulseOffsetX, textY + 1 + pulseOffsetY, 0x88000000, false);
        }
        gui.drawString(font, boldMain, sl + 8 + pulseOffsetX, textY + pulseOffsetY, resolveTimerColor(timerColor), true);
        if (!csPart.isEmpty()) {
            int fadedColor = (0xBB << 24) | (resolveTimerColor(timerColor) & 0x00FFFFFF);
            gui.drawString(font, csPart, sl + 8 + boldW + pulseOffsetX, textY + pulseOffsetY, fadedColor, true);
        }

        gui.pose().popMatrix();

        // Cache timer bounds for bomb positioning
        lastTimerX = sl; lastTimerY = timerY; lastTimerW = timerW; lastTimerH = timerH;
    }

    /**
     * Same layout and 5-minute color steps as renderTopTimer, with the hue-cycling 2 px border and
     * running light from the GLOW panel.
     */
    private static void renderGlowTimer(GuiGraphics gui, Font font, int sw, int sh,
                                         long elapsedMillis, float slideT, int timerY) {
        String timeStr = formatTime(elapsedMillis);
        int dotIdx = timeStr.indexOf('.');
        String mainPart = dotIdx >= 0 ? timeStr.substring(0, dotIdx) : timeStr;
        String csPart = dotIdx >= 0 ? timeStr.substring(dotIdx) : "";
        int timerW = font.width("⏱ " + timeStr) + 20;
        int timerH = 22;

        int timerX = resolveTimerX(sw, timerW);
        int sl = (int)(timerX + (sw + 20 - timerX) * (1f - slideT));

        // Color based on progress
        double progress = Math.min(1.0, elapsedMillis / 300_000.0);
        boolean urgent = progress >= 0.85;

        int timerColor;
        if (progress < 0.3) {
            timerColor = 0xFFFFFFFF;
        } else if (progress < 0.6) {
            timerColor = 0xFFFFD700;
        } else if (progress < 0.85) {
            timerColor = 0xFFFF8800;
        } else {
            timerColor = 0xFFFF4444;
        }

        // Hue-cycling glow border
        float hue = (elapsedMillis % 4000) / 4000f;
        int neonColor = AnimationHelper.hueToRGB(hue);
        int neonAlpha = 0x88000000;

        int pulseOffsetX = 0;
        int pulseOffsetY = 0;
        if (urgent) {
            pulseOffsetX = (int)(3 * Math.sin(elapsedMillis * 0.008));
            pulseOffsetY = (int)(2 * Math.sin(elapsedMillis * 0.012 + 1.0));
        }

        int bx = sl + pulseOffsetX;
        int by = timerY + pulseOffsetY;
        double scale = 1.0;
        gui.pose().pushMatrix();
        gui.pose().scale((float)scale);

        // Background
        gui.fill(bx, by, bx + timerW, by + timerH, 0xBB0B0B1A);

        // Neon glow border
        gui.fill(bx, by, bx + timerW, by + 2, neonAlpha | (neonColor & 0x00FFFFFF));      // top
        gui.fill(bx, by, bx + 2, by + timerH, neonAlpha | (neonColor & 0x00FFFFFF));      // left
        gui.fill(bx + timerW - 2, by, bx + timerW, by + timerH, neonAlpha | (neonColor & 0x00FFFFFF)); // right
        gui.fill(bx, by + timerH - 2, bx + timerW, by + timerH, neonAlpha | (neonColor & 0x00FFFFFF)); // bottom

        // Running light
        AnimationHelper.runningLight(gui, bx, by, bx + timerW, by + timerH, elapsedMillis, 1500, neonAlpha | (neonColor & 0x00FFFFFF));

        String boldMain = "⏱ §l" + mainPart;
        int boldW = font.width(boldMain);
        int textY = timerY + 6;
        gui.drawString(font, boldMain, sl + 8 + 1 + pulseOffsetX, textY + 1 + pulseOffsetY, 0x88000000, false);
        if (!csPart.isEmpty()) {
            gui.drawString(font, csPart, sl + 8 + 1 + boldW + pulseOffsetX, textY + 1 + pulseOffsetY, 0x88000000, false);
        }
        gui.drawString(font, boldMain, sl + 8 + pulseOffsetX, textY + pulseOffsetY, resolveTimerColor(timerColor), true);
        if (!csPart.isEmpty()) {
            int fadedColor = (0xBB << 24) | (resolveTimerColor(timerColor) & 0x00FFFFFF);
            gui.drawString(font, csPart, sl + 8 + boldW + pulseOffsetX, textY + pulseOffsetY, fadedColor, true);
        }

        gui.pose().popMatrix();

        lastTimerX = sl; lastTimerY = timerY; lastTimerW = timerW; lastTimerH = timerH;
    }

    private static String getItemName(ResourceLocation targetItem) {
        if (targetItem == null) return "Unknown";
        Item item = BuiltInRegistries.ITEM.getValue(targetItem);
        if (item == null) return targetItem.toString();
        return Component.translatable(item.getDescriptionId()).getString();
    }

    /**
     * Formats as H:MM:SS.cc with hours unbounded and truncation instead of rounding. For example,
     * 3723456 ms gives 1:02:03.45. Negative input prints as 0:00:00.00.
     */
    public static String formatTime(long millis) {
        long totalMs = Math.max(0, millis);
        long totalSecs = totalMs / 1000;
        long hours = totalSecs / 3600;
        long mins  = (totalSecs % 3600) / 60;
        long secs  = totalSecs % 60;
        long cs    = (totalMs % 1000) / 10; // centiseconds
        return String.format("%d:%02d:%02d.%02d", hours, mins, secs, cs);
    }

    /** Returns the timer color; currently the fallback is used unchanged. */
    private static int resolveTimerColor(int fallback) {
        return fallback;
    }

    /**
     * Resolves the timer X position.
     *   panelW   — the timer panel width (used for default centering)
     *   Returns  — top-left X of the timer panel
     */
    public static int resolveTimerX(int sw, int panelW) {
        int cx = ChallengeConfig.TIMER_CUSTOM_X.get();
        if (cx < 0) {
            return (sw - panelW) / 2;
        }
        return cx;
    }

    /**
     * Resolves the timer Y position.
     *   panelH   — the timer panel height
     *   top      — true for top-edge, false for bottom-edge when auto
     *   Returns  — top-left Y of the timer panel
     */
    public static int resolveTimerY(int sh, int panelH, boolean top) {
        int cy = ChallengeConfig.TIMER_CUSTOM_Y.get();
        if (cy < 0) {
            return top ? 4 : sh - panelH - 4;
        }
        return cy;
    }

    /**
     * Resolves the panel X position.
     *   Returns — top-left X of the panel (adjusted for default centering)
     */
    public static int resolvePanelX(int sw, int panelW) {
        int cx = ChallengeConfig.PANEL_CUSTOM_X.get();
        if (cx < 0) {
            return (sw - panelW) / 2;
        }
        return cx;
    }

    /**
     * Resolves the panel Y position.
     *   Returns — top-left Y of the panel
     */
    public static int resolvePanelY(int sh, int panelH, boolean top) {
        int cy = ChallengeConfig.PANEL_CUSTOM_Y.get();
        if (cy < 0) {
            return top ? 4 : sh - panelH - 4;
        }
        return cy;
    }

    /**
     * Returns an empty string for zero or less, so an unfinished racer shows no time. Minutes do
     * not wrap into hours: 3725000 ms prints as 62:05.
     */
    private static String formatRaceTimeShort(long millis) {
        if (millis <= 0) return "";
        long totalSecs = Math.max(0, millis / 1000);
        long mins  = totalSecs / 60;
        long secs  = totalSecs % 60;
        return String.format("%d:%02d", mins, secs);
    }

    /** Draws the race countdown overlay centered on screen. */
    private static void renderCountdown(GuiGraphics gui, Minecraft mc, Font font, int sw, long elapsedMillis) {
        // -2 means no countdown. -1 draws "GO!" and any number of zero or more draws that number.
        if (raceCountdownSeconds < -1) return;

        long now = System.currentTimeMillis();
        // Seconds since the countdown value last changed, on the wall clock.
        float age = (now - countdownReceivedMillis) / 1000f;

        // Tick-specific text and color
        String text = raceCountdownSeconds == -1 ? "§lGO!" : "§l" + raceCountdownSeconds;
        int color;
        // GO! is gold; above 5 is white, 4 and 5 yellow, 2 and 3 orange, and 1 or 0 red.
        if (raceCountdownSeconds == -1) {
            color = 0xFFFFD700;   // gold
        } else if (raceCountdownSeconds > 5) {
            color = 0xFFFFFFFF;   // white
        } else if (raceCountdownSeconds > 3) {
            color = 0xFFFFDD44;   // yellow
        } else if (raceCountdownSeconds > 1) {
            color = 0xFFFF8800;   // orange
        } else {
            color = 0xFFFF4444;   // red
        }

        // Measure text
        int tw = font.width(text);
        // The box is the text width plus 80 px, but at least 120 px.
        int boxW = Math.max(tw + 80, 120);
        int boxH = 60;
        // Centered vertically, then raised 10 px. For example, a scaled height of 240 gives 120 -
        // 30 - 10 = 80.
        int boxY = mc.getWindow().getGuiScaledHeight() / 2 - boxH / 2 - 10;
        int bw = Math.max(boxW, 120);
        int bx = (sw - bw) / 2;

        // Scale-pop factor: starts big, settles to 1
        float popT = Math.min(1f, age * 3f);   // 0→1 in first ~0.33s
        float scale = 1f + 0.4f * (1f - popT) * (1f - popT);

        // Pulsing glow
        float pulse = 0.5f + 0.5f * (float) Math.sin(now * 0.006);
        // Counts above 3 get a faint glow of alpha up to 15; the last three seconds and GO! glow
        // up to 40.
        int glowStrength = (raceCountdownSeconds > 3 && raceCountdownSeconds != -1) ? 15 : 40;

        // Draw background box
        gui.fill(bx, boxY, bx + bw, boxY + boxH, 0xBB0B0B1A);

        // Themed border + inner glow
        int borderColor = (raceCountdownSeconds == -1) ? 0x88FFD700 : (raceCountdownSeconds <= 3) ? 0x88FF4444 : 0x44DAA520;
        int innerGlow = ((int)(glowStrength * pulse) << 24) | (borderColor & 0x00FFFFFF);

        // Border frame
        gui.fill(bx, boxY, bx + bw, boxY + 2, borderColor);                          // top
        gui.fill(bx - 1, boxY + 2, bx + 1, boxY + boxH - 2, innerGlow);               // left glow
        gui.fill(bx + bw - 1, boxY + 2, bx + bw + 1, boxY + boxH - 2, innerGlow);     // right glow
        gui.fill(bx + 1, boxY + boxH - 2, bx + bw - 1, boxY + boxH, borderColor);     // bottom

        // Inner soft fill pulse
        gui.fill(bx, boxY + 2, bx + bw, boxY + boxH - 2, ((int)(6 * pulse) << 24) | (borderColor & 0x00FFFFFF));

        // Special final GO! celebration flash
        if (raceCountdownSeconds == -1) {
            // GO! adds a flash around the box that fades from alpha 60 to 0 over half a second.
            float celeb = Math.min(1f, age * 2f);
            int flash = ((int)(60 * (1f - celeb))) << 24 | 0xFFD700;
            gui.fill(bx - 4, boxY - 4, bx + bw + 4, boxY + boxH + 4, flash);
        }

        // The text is centered from its scaled size. Translating first and then scaling enlarges
        // it from its top-left at the centered spot. For example, at scale 1.4 a 20 px wide label
        // uses (sw - 28) / 2.
        int drawY = boxY + (boxH - (int)(9 * scale)) / 2;
        int centerX = (sw - (int)(tw * scale)) / 2;
        // Draw the number centered in the box, at its pop scale
        gui.pose().pushMatrix();
        gui.pose().translate(centerX, drawY);
        gui.pose().scale(scale);
        gui.drawString(font, text, 0, 0, color, true);
        gui.pose().popMatrix();
    }
}
