/*
 * NeoForge constructs this entry point for the mod. Construction registers the common config,
 * initialises ItemBlacklistManager and BlacklistConfig, and declares four server-to-client payload
 * types with their codecs and handlers. It also hooks the challenge event handler and command
 * registration into the game event bus. Public static volatile fields hold process-wide state that
 * other classes read and replace: the active and pending challenge, race flags, roulette
 * selections and HUD keys. The global win count is read from a text file in the game directory
 * during common setup and written through saveGlobalWinCount.
 */
package renrilor;

import renrilor.client.StatsData;
import renrilor.command.ChallengeCommand;
import renrilor.config.BlacklistConfig;
import renrilor.config.ChallengeConfig;
import renrilor.config.ItemBlacklistManager;
import renrilor.handler.ChallengeHandler;
import renrilor.network.ChallengeSyncPayload;
import renrilor.network.RaceCountdownPayload;
import renrilor.network.RaceStatePayload;
import renrilor.network.TimerSyncPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(RenriLorMod.MOD_ID)
public class RenriLorMod {
    public static final String MOD_ID = "renrilor";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The fields are volatile so a value assigned on one thread is seen by others. ChallengeData
     * is immutable, so an update means assigning a whole new instance, with EMPTY meaning none.
     */
    public static volatile ChallengeData activeChallenge = ChallengeData.EMPTY;
    public static volatile ChallengeData pendingChallenge = ChallengeData.EMPTY;
    public static volatile Object pendingCreateScreen;

    // Global win count, persisted to renrilor-wins.dat in the game directory.
    public static volatile int globalWinCount = 0;

    // Race mode
    public static volatile boolean pendingRace = false;
    /**
     * This starts at -1, before any race time has been assigned.
     */
    public static volatile long playerRaceTimeMs = -1;

    // Fixed roulette item and modifiers
    public static volatile ResourceLocation selectedRouletteItem = null;
    public static volatile ChallengeModifier selectedRouletteModifier = null;
    public static volatile ChallengeModifier selectedRouletteModifier2 = null;

    // HUD key bindings
    public static Object toggleHudKey;
    /**
     * Both keys are typed as Object, so code that uses them must cast them to their real type.
     */
    public static Object toggleHudVisibilityKey;

    public RenriLorMod(IEventBus modEventBus, ModContainer container) {
        // Registering ChallengeConfig.SPEC here lets the config system load the values that
        // ChallengeModifier.requiredWins reads.
        container.registerConfig(ModConfig.Type.COMMON, ChallengeConfig.SPEC);
        modEventBus.addListener(this::onSetup);
        // Both initialisers run during construction, ahead of the common setup listener added
        // above.
        ItemBlacklistManager.init();
        BlacklistConfig.init();

        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> {
            // The version string "1" is attached to all four registrations; NeoForge compares it
            // between client and server when negotiating these payloads.
            PayloadRegistrar registrar = event.registrar("1");
            // Server-to-client payloads
            registrar.playToClient(
                    ChallengeSyncPayload.TYPE,
                    ChallengeSyncPayload.STREAM_CODEC,
                    (payload, context) -> ChallengeSyncPayload.handle(payload, context));
            registrar.playToClient(
                    TimerSyncPayload.TYPE,
                    TimerSyncPayload.STREAM_CODEC,
                    (payload, context) -> TimerSyncPayload.handle(payload, context));
            registrar.playToClient(
                    RaceStatePayload.TYPE,
                    RaceStatePayload.STREAM_CODEC,
                    (payload, context) -> RaceStatePayload.handle(payload, context));
            registrar.playToClient(
                    RaceCountdownPayload.TYPE,
                    RaceCountdownPayload.STREAM_CODEC,
                    (payload, context) -> RaceCountdownPayload.handle(payload, context));
        });

        // The handler is registered as an instance, so its non-static subscribed methods receive
        // game bus events; command registration is added as a separate listener.
        NeoForge.EVENT_BUS.register(new ChallengeHandler());
        NeoForge.EVENT_BUS.addListener(ChallengeCommand::register);
    }

    private void onSetup(FMLCommonSetupEvent event) {
        // The win count loads before the stats, and the log line runs after both, so it shows the
        // value read from disk, or 0 after a read error.
        loadGlobalWinCount();
        StatsData.load();
        LOGGER.info("Loaded global win count: {}", globalWinCount);
    }

    private static Path getWinsPath() {
        return FMLPaths.GAMEDIR.get().resolve("renrilor-wins.dat");
    }

    /**
     * Writes the number as plain decimal text and does not update globalWinCount. On an
     * IOException it only logs, leaving the old file in place.
     */
    public static void saveGlobalWinCount(int count) {
        try {
            var path = getWinsPath();
            // createDirectories does nothing when the directory already exists, and writeString's
            // default options create or truncate the file, so the stored value is replaced, not
            // appended.
            Files.createDirectories(path.getParent());
            Files.writeString(path, String.valueOf(count));
        } catch (IOException e) {
            LOGGER.error("Failed to save global win count", e);
        }
    }

    private static void loadGlobalWinCount() {
        try {
            var path = getWinsPath();
            // A missing file leaves globalWinCount at its current value.
            if (Files.exists(path)) {
                // trim lets surrounding whitespace pass, so "12\n" parses as 12. Text that is not
                // an int throws NumberFormatException, which the catch below handles.
                globalWinCount = Integer.parseInt(Files.readString(path).trim());
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load global win count, defaulting to 0", e);
            // Any failure, whether I/O or parsing, resets the count to 0 instead of keeping the
            // earlier value.
            globalWinCount = 0;
        }
    }
}
