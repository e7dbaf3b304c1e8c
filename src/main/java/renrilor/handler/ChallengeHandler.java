/*
 * Runs the server side of a shared find-the-item challenge: NeoForge event listeners read the
 * current ChallengeData from ChallengeSavedData and, while it is non-empty and not completed,
 * apply its modifiers by cancelling interactions, scaling damage, rewriting drops, changing
 * furnace progress and calling the per-tick handlers kept in HANDLERS. A player holding the target
 * item ends a normal challenge through completeChallenge, while in race mode handleRaceFind
 * records a time and calls endRace once every non-spectator in the overworld has one. Race mode
 * moves through waiting, countdown and GO phases kept in static flags; onLevelTickPost advances
 * them, and cleanupChallenge clears them together with every modifier's per-player state. Win
 * counts live both in saved data and in RenriLorMod.globalWinCount, and clients are updated
 * through ChallengeSyncPayload, TimerSyncPayload, RaceCountdownPayload and RaceStatePayload.
 */
package renrilor.handler;

import renrilor.ChallengeData;
import renrilor.RenriLorMod;
import renrilor.ChallengeSavedData;
import renrilor.config.ChallengeConfig;
import renrilor.modifier.DwarfHandler;
import renrilor.modifier.GiantHandler;
import renrilor.modifier.GravityHandler;
import renrilor.modifier.HauntedHandler;
import renrilor.modifier.InventoryChaosHandler;
import renrilor.modifier.ModifierHelper;
import renrilor.modifier.ParasitesHandler;
import renrilor.modifier.PhantomStepHandler;
import renrilor.modifier.SlowDownHandler;
import renrilor.modifier.SlowSwimHandler;
import renrilor.modifier.SpeedUpHandler;
import renrilor.network.ChallengeSyncPayload;
import renrilor.network.RaceCountdownPayload;
import renrilor.network.RaceStatePayload;
import renrilor.network.TimerSyncPayload;
import renrilor.saveddata.TimerSavedData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Most of the state below is static and so shared by every instance and every player; only
 * invisibleHostilesLinger belongs to an instance. Listener methods mostly begin by reading the
 * challenge from saved data and returning when it is empty or completed.
 */
public class ChallengeHandler {

    /**
     * Shared source of randomness for drop counts, item picks and enchantment shuffles in this
     * class; it is created without a seed, so results differ between runs.
     */
    public static final Random RANDOM = new Random();

    // Giant modifier ids
    public static final ResourceLocation GIANT_SCALE = ResourceLocation.fromNamespaceAndPath("renrilor", "giant_scale");
    public static final ResourceLocation GIANT_SPEED = ResourceLocation.fromNamespaceAndPath("renrilor", "giant_speed");
    public static final ResourceLocation GIANT_REACH = ResourceLocation.fromNamespaceAndPath("renrilor", "giant_reach");
    public static final ResourceLocation GIANT_STEP = ResourceLocation.fromNamespaceAndPath("renrilor", "giant_step");

    // Dwarf modifier ids
    public static final ResourceLocation DWARF_SCALE = ResourceLocation.fromNamespaceAndPath("renrilor", "dwarf_scale");
    public static final ResourceLocation DWARF_SPEED = ResourceLocation.fromNamespaceAndPath("renrilor", "dwarf_speed");
    public static final ResourceLocation DWARF_REACH = ResourceLocation.fromNamespaceAndPath("renrilor", "dwarf_reach");
    public static final ResourceLocation DWARF_STEP = ResourceLocation.fromNamespaceAndPath("renrilor", "dwarf_step");

    // Heavy Burden modifier
    public static final ResourceLocation HEAVY_BURDEN_MODIFIER = ResourceLocation.fromNamespaceAndPath("renrilor", "heavy_burden_speed");

    // -----------------------------------------------------------------------
    // Invisible Hostiles — track recently-attacking monsters (UUID -> re-hide tick)
    // -----------------------------------------------------------------------
    public final Map<UUID, Long> invisibleHostilesLinger = new HashMap<>();

    // -----------------------------------------------------------------------
    // Original random tick speed per dimension, restored on level unload
    // -----------------------------------------------------------------------
    public static final Map<ResourceLocation, Integer> originalTickSpeed = new HashMap<>();

    // -----------------------------------------------------------------------
    // Mob speed modifiers
    // -----------------------------------------------------------------------
    public static final ResourceLocation SPEED_UP_MOB = ResourceLocation.fromNamespaceAndPath("renrilor", "speed_up_mob");
    public static final ResourceLocation SLOW_DOWN_MOB = ResourceLocation.fromNamespaceAndPath("renrilor", "slow_down_mob");
    public static final Set<UUID> modifiedMobs = new HashSet<>();

    // -----------------------------------------------------------------------
    // Parasites — per-player parasite spawn timer
    // -----------------------------------------------------------------------
    public static final Map<UUID, Long> parasiteSpawnTimes = new HashMap<>();

    // Phantom Step — per-player next tick
    public static final Map<UUID, Long> phantomStepNextTick = new HashMap<>();

    // Haunted — per-player haunting timers
    public static final Map<UUID, Long> hauntedNextTick = new HashMap<>();
    public static final Map<UUID, Long> hauntedEndTick = new HashMap<>();

    // Challenge timer — set when challenge starts
    public static long challengeStartGameTick = -1L;

    // -----------------------------------------------------------------------
    // Per-player last shuffle tick
    // -----------------------------------------------------------------------
    public static final Map<UUID, Long> lastShuffleTick = new HashMap<>();

    // Race — tracks whether the race is waiting for minimum players
    public static boolean raceWaitingForPlayers = false;
    // Race countdown state
    private static boolean raceCountdownActive = false;
    /**
     * Game time at which the countdown began; handleRaceCountdown subtracts it from the current
     * game time to get elapsed ticks, so the value only means something while raceCountdownActive
     * is true.
     */
    private static long raceCountdownStartGameTime = -1L;
    /**
     * Set once the GO step has run; it stops the GO block from repeating during the one-second
     * tail before the overlay clears, and onPlayerLogin reads it together with raceParticipants to
     * tell a running race from the earlier phases.
     */
    private static boolean raceCountdownGoSent = false;
    // Players who were online when the race started
    private static final Set<UUID> raceParticipants = new HashSet<>();

    // -----------------------------------------------------------------------
    // Level / player lifecycle events
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public void onLevelLoad(LevelEvent.Load event) {
        // Fires for every level that loads; the checks below narrow it to the server overworld so
        // challenge setup happens once per world load.
        LevelAccessor level = event.getLevel();
        if (level.isClientSide() || !(level instanceof ServerLevel sl)) return;
        // Only act on the Overworld
        if (sl.dimension() != Level.OVERWORLD) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(sl);

        // Apply the pending challenge to world storage
        ChallengeData pending = RenriLorMod.pendingChallenge;
        // A pending challenge is only written when storage holds none, so reloading a world that
        // already has a challenge keeps the stored one. Clearing pendingChallenge afterwards stops
        // the same pending value from being applied on a later load.
        if (pending != null && !pending.isEmpty() && savedData.getData().isEmpty()) {
            savedData.setData(pending);
            // Soulbound deaths are kept per world in saved data, so zeroing them here stops a
            // previous challenge's deaths from counting toward the new limit.
            savedData.setSoulboundDeaths(0);
            RenriLorMod.pendingChallenge = ChallengeData.EMPTY;
            // Race mode: set all players to spectator and wait for minimum players
            if (pending.race()) {
                // The race branch leaves the timer alone; handleRaceCountdown resets it at GO, so
                // race times count from the start of the race and not from world load.
                raceWaitingForPlayers = true;
                // At world load this list may be empty; players who log in later are put into
                // spectator mode by onPlayerLogin instead.
                for (ServerPlayer p : sl.getServer().overworld().players()) {
                    p.setGameMode(net.minecraft.world.level.GameType.SPECTATOR);
                }
                RenriLorMod.LOGGER.info("Race mode active — waiting for at least {} player(s) to start countdown...", ChallengeConfig.RACE_MIN_PLAYERS.get());
            } else {
                // Reset timer for the newly started normal challenge
                TimerSavedData.get(sl).reset(sl);
                // Normal challenges start counting at once, whereas a race sets
                // challengeStartGameTick only when the countdown reaches GO.
                challengeStartGameTick = sl.getGameTime();
            }
        }

        // Sync to client static field
        RenriLorMod.activeChallenge = savedData.getData();

        // Re-apply health modifier on load
        applyModifier(sl);
    }

    /**
     * Brings a joining player's client up to date with the challenge, the win count and the timer,
     * then applies login-time effects. In race mode the player's game mode depends on the phase:
     * waiting or countdown makes everyone a spectator, and a running race makes only
     * non-participants spectators.
     */
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData saved = savedData.getData();
        // Never re-send a completed challenge
        ChallengeData data = saved.completed() ? ChallengeData.EMPTY : saved;

        // Take the higher of savedData and globalWinCount
        int count = Math.max(savedData.getWinCount(), RenriLorMod.globalWinCount);
        // The last argument is -1 here; endRace passes a player's recorded race time in the same
        // slot and uses -1 for players without one, so -1 carries no time.
        PacketDistributor.sendToPlayer(player, new ChallengeSyncPayload(data, count, -1));

        // Mirror the active challenge to the static field
        RenriLorMod.activeChallenge = data;

        // Sync timer state to joining player
        TimerSavedData timerData = TimerSavedData.get(player.level());
        // computeElapsed gives the joining client the server's current elapsed value, so its
        // display starts from the shared timer.
        PacketDistributor.sendToPlayer(player, new TimerSyncPayload(timerData.computeElapsed(player.level())));

        // Apply no_navigation blindness
        if (!data.isEmpty() && !data.completed() && data.hasModifier("no_navigation")) {
            // Amplifier 0 is level I; the two flags mark the effect ambient and hide its
            // particles. onPlayerRespawn and applyModifier add the same effect with the same
            // configured duration.
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ChallengeConfig.BLINDNESS_DURATION.get(), 0, true, false));
        }

        // Handle race: players joining during waiting/countdown must be spectators
        if (!data.isEmpty() && !data.completed() && data.race()) {
            // Joiners in these phases become spectators like everyone else; at GO
            // handleRaceCountdown switches every overworld player to survival and adds them to
            // raceParticipants, so they still get to race.
            if (raceWaitingForPlayers || raceCountdownActive) {
                player.setGameMode(net.minecraft.world.level.GameType.SPECTATOR);
                player.sendSystemMessage(Component.translatable("message.renrilor.race_waiting", String.valueOf(ChallengeConfig.RACE_MIN_PLAYERS.get())));
                // Re-send countdown state if active
                if (raceCountdownActive) {
                    int countdownSecs = ChallengeConfig.RACE_COUNTDOWN_SECONDS.get();
                    // A late joiner is sent the full configured countdown length rather than the
                    // seconds left; the next per-second broadcast from handleRaceCountdown
                    // replaces it with the real value.
                    PacketDistributor.sendToPlayer(player, new RaceCountdownPayload(countdownSecs));
                }
            } else if (raceCountdownGoSent && !raceParticipants.contains(player.getUUID())) {
                // Race is actively running — new joiner becomes spectator
                player.setGameMode(net.minecraft.world.level.GameType.SPECTATOR);
                player.sendSystemMessage(Component.translatable("message.renrilor.race_spectator"));
            }
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout cleans up the leaving player's modifier state, which as a side effect clears the
        // static race fields shared by everyone.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // One player leaving must not reset the race, so its state outlives the cleanup.
        boolean waiting = raceWaitingForPlayers, counting = raceCountdownActive, go = raceCountdownGoSent;
        // Set.copyOf takes a separate snapshot, which matters because cleanupChallenge clears
        // raceParticipants in place; a plain reference to the set would be empty by the time it is
        // added back.
        Set<UUID> racers = Set.copyOf(raceParticipants);
        cleanupChallenge(player);
        raceWaitingForPlayers = waiting;
        raceCountdownActive = counting;
        raceCountdownGoSent = go;
        raceParticipants.addAll(racers);
    }

    /**
     * Respawning loses the max-health base value and the blindness effect set earlier, so both are
     * set again when a challenge is running.
     */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        // Re-apply health modifiers
        for (String modId : data.modifierIds()) {
            // Each call writes the MAX_HEALTH base value for this id and lowers current health if
            // it is above the new maximum.
            applyHealthModifier(player, modId);
        }

        // Re-apply blindness for no_navigation
        if (data.hasModifier("no_navigation")) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ChallengeConfig.BLINDNESS_DURATION.get(), 0, true, false));
        }
    }

    /**
     * Puts the random tick speed back for the unloading level and resets the race phase flags.
     */
    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel sl) {
            ResourceLocation dim = sl.dimension().location();
            Integer original = originalTickSpeed.remove(dim);
            if (original != null) {
                // The saved value is written back into the random ticking game rule; passing the
                // server lets the rule run its change handling.
                sl.getGameRules().getRule(GameRules.RULE_RANDOMTICKING).set(original,
                        sl.getServer());
            }
        }
        // Reset race gating so it can re-trigger on world reload
        raceWaitingForPlayers = false;
        // Unlike the tick speed restore, these flags are cleared on any server level unload, not
        // only the overworld's.
        raceCountdownActive = false;
        raceCountdownGoSent = false;
        raceParticipants.clear();
    }

    /**
     * Does world-wide work once per overworld tick: race gating and countdown, furnace changes for
     * three modifiers, and re-hiding monsters whose linger time has passed. Ticks of other
     * dimensions return at the top, so each step runs once per server tick.
     */
    @SubscribeEvent
    public void onLevelTickPost(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        if (sl.dimension() != Level.OVERWORLD) return;
        ChallengeSavedData savedData = ChallengeSavedData.get(sl);
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        // Race — check if minimum players reached and start countdown
        if (data.race() && raceWaitingForPlayers) {
            // Only players in the overworld count toward the minimum; players in other dimensions
            // do not start the countdown.
            int onlineCount = sl.getServer().overworld().players().size();
            if (onlineCount >= ChallengeConfig.RACE_MIN_PLAYERS.get()) {
                raceWaitingForPlayers = false;
                raceCountdownActive = true;
                // Recording the start tick lets handleRaceCountdown derive seconds left from
                // ticks; for example, a 10-second countdown started at tick 1000 shows 10 - 100/20
                // = 5 seconds left at tick 1100.
                raceCountdownStartGameTime = sl.getGameTime();
                raceCountdownGoSent = false;
                int cd = ChallengeConfig.RACE_COUNTDOWN_SECONDS.get();
                // Chat broadcast only at countdown start
                sl.getServer().getPlayerList().broadcastSystemMessage(
                        Component.literal("§e⏱ " + cd + "..."), false);
                RenriLorMod.LOGGER.info("Race countdown started — {} seconds until race begins!",
                        ChallengeConfig.RACE_COUNTDOWN_SECONDS.get());
            }
        }

        // Race countdown — send per-second updates to clients and handle GO transition
        if (data.race() && raceCountdownActive) {
            // This also runs on the tick the countdown starts, when elapsed is 0, so the first
            // per-second update goes out at once.
            handleRaceCountdown(sl);
        }

        // Manual Smelting — freeze all active furnaces by preventing cookingTimer progression
        if (data.hasModifier("manual_smelting")) {
            // blockEntityTickers lists the level's ticking block entities; looking each one up by
            // position finds furnaces, smokers and blast furnaces, which all extend
            // AbstractFurnaceBlockEntity.
            for (var tbe : sl.blockEntityTickers) {
                var be = sl.getBlockEntity(tbe.getPos());
                if (be instanceof AbstractFurnaceBlockEntity furnace) {
                    // This runs after the level has ticked, so whatever progress a furnace gained
                    // during the tick is set back to zero before the next one.
                    furnace.cookingTimer = 0;
                }
            }
        }

        // Speed Up / Slow Down — manipulate furnace cooking time
        if (data.hasModifier("speed_up") || data.hasModifier("slow_down")) {
            boolean speedUp = data.hasModifier("speed_up");
            boolean slowDown = data.hasModifier("slow_down");
            for (var tbe : sl.blockEntityTickers) {
                var be = sl.getBlockEntity(tbe.getPos());
                if (be instanceof AbstractFurnaceBlockEntity furnace) {
                    // Only furnaces already making progress are touched, so idle furnaces are
                    // neither ticked an extra time nor set back.
                    if (furnace.cookingTimer > 0) {
                        if (speedUp) {
                            // Double cooking: extra serverTick makes the furnace smelt twice as fast
                            AbstractFurnaceBlockEntity.serverTick(sl, be.getBlockPos(),
                                    sl.getBlockState(be.getBlockPos()), furnace);
                        }
                        // With both modifiers present, the extra serverTick and the
                        // every-other-tick decrement both apply to the same furnace.
                        if (slowDown) {
                            // Half cooking: take back progress every other tick
                            if (sl.getGameTime() % 2 == 0) {
                                // Taking one unit off on even ticks cancels half of the normal
                                // one-per-tick gain; over 200 ticks a furnace gains 200 and loses
                                // 100, so an item needing 200 units takes about 400 ticks.
                                furnace.cookingTimer--;
                            }
                        }
                    }
                }
            }
        }

        // Invisible Hostiles — make mobs invisible again once their linger duration is over
        if (data.hasModifier("invisible_hostiles") && !invisibleHostilesLinger.isEmpty()) {
            long gameTime = sl.getGameTime();
            // removeIf re-hides and deletes expired entries in one pass; entries whose mob has
            // died or cannot be found are removed without any effect being added.
            invisibleHostilesLinger.entrySet().removeIf(entry -> {
                if (gameTime >= entry.getValue()) {
                    // sl.getEntity only finds entities in this overworld level, so an entry for a
                    // mob that is elsewhere is simply dropped once its time passes.
                    Entity entity = sl.getEntity(entry.getKey());
                    if (entity instanceof Monster monster && monster.isAlive()) {
                        // Duration -1 makes the effect infinite, and the two false flags make it
                        // non-ambient with no particles, the same effect onEntityJoinLevel gives
                        // new monsters.
                        monster.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, -1, 0, false, false));
                    }
                    return true; // remove from map
                }
                return false;
            });
        }
    }

    /**
     * Per-player work after each player tick: race sync for spectators, the target item check,
     * race timer sync and the per-tick modifier handlers, in that order.
     */
    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        // Spectators (race gating) handle countdown sync and skip all gameplay mechanics
        if (player instanceof ServerPlayer sp && sp.gameMode.getGameModeForPlayer() == net.minecraft.world.level.GameType.SPECTATOR) {
            // Spectators still trigger syncRaceTimer, which broadcasts to every overworld player,
            // so the race display keeps updating during the waiting phase when everyone is a
            // spectator. Since tickCount is per player, several spectators each send their own
            // broadcast at different ticks.
            if (data.race() && !raceCountdownActive && player.tickCount % 20 == 0) {
                syncRaceTimer(sp, savedData, data);
            }
            return;
        }

        // Target item check every 5 ticks (not during pre-GO countdown)
        boolean isRaceAndCountdown = data.race() && raceCountdownActive;
        // The target item check runs on one tick in five per player; for a race it is skipped
        // until raceCountdownActive turns false one second after GO.
        if (data.targetItem() != null && player.tickCount % 5 == 0 && !isRaceAndCountdown) {
            Item targetItem = BuiltInRegistries.ITEM.getValue(data.targetItem());
            // countItem totals matching stacks across the whole inventory, so holding at least one
            // of the target item anywhere is enough.
            if (targetItem != null && player.getInventory().countItem(targetItem) >= 1) {
                if (data.race()) {
                    handleRaceFind(player, savedData, data);
                } else {
                    completeChallenge(player, savedData, data);
                }
                // In both cases the rest of this tick is skipped, so no race sync or modifier
                // handler runs on the tick the item is found.
                return;
            }
        }

        // Race timer sync every 20 ticks (1 second) to all clients (not during pre-GO countdown)
        if (data.race() && !raceCountdownActive && player.tickCount % 20 == 0) {
            if (player instanceof ServerPlayer sp) {
                syncRaceTimer(sp, savedData, data);
            }
        }

        // Apply modifier effects
        for (String mod : data.modifierIds()) {
            // Each id is looked up in HANDLERS; ids without a handler there, such as tools_only,
            // do nothing on the tick and act only through the event listeners.
            applySingleModifier(player, mod);
        }
    }

    /**
     * Records a race time for a player holding the target item and ends the race when every
     * non-spectator in the overworld has one. A player who already has a time returns at once, so
     * keeping the item in the inventory does not record again or re-announce.
     */
    private void handleRaceFind(Player player, ChallengeSavedData savedData, ChallengeData data) {
        // Already found — ignore
        if (savedData.hasRaceTime(player.getUUID())) return;
        // Spectators cannot find items
        if (!(player.level() instanceof ServerLevel sl)) return;
        if (!(player instanceof ServerPlayer sp)) return;
        if (sp.gameMode.getGameModeForPlayer() == net.minecraft.world.level.GameType.SPECTATOR) return;

        // The shared timer was reset at GO, so this is the time since the race began;
        // formatRaceTime treats it as milliseconds.
        long elapsed = TimerSavedData.get(sl).computeElapsed(sl);
        savedData.recordRaceTime(player.getUUID(), elapsed);

        String formatted = formatRaceTime(elapsed);
        // The translatable message gets an empty first argument and the formatted time second; the
        // player's name is appended before it rather than passed in.
        sl.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("§a✔ §e").append(player.getName())
                        .append(" §6").append(Component.translatable("message.renrilor.race_found", Component.literal(""), formatted))
                        .append(" §a✔"), false);

        // Notify everyone else with a level-up sound
        for (ServerPlayer p : sl.getServer().getPlayerList().getPlayers()) {
            // Everyone except the finder hears the level-up sound at pitch 1.2; endRace plays it
            // for the winner at pitch 1.0.
            if (!p.getUUID().equals(player.getUUID())) {
                p.playSound(net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, 1.0f, 1.2f);
            }
        }

        // Auto-end race when all participants have found the item
        if (allNonSpectatorsFinished(sl, savedData)) {
            // The leaderboard is printed before endRace because endRace clears the stored race
            // times.
            showRaceLeaderboard(sl, savedData, data);
            endRace(sl, savedData, data);
        }
    }

    /** Returns true when every non-spectator player has a recorded race time. */
    private static boolean allNonSpectatorsFinished(ServerLevel sl, ChallengeSavedData savedData) {
        Map<UUID, Long> raceTimes = savedData.getRaceTimes();
        // Only players currently in the overworld are checked, so a racer who is offline or in
        // another dimension does not keep the race open; with no non-spectators present the method
        // returns true.
        for (ServerPlayer p : sl.getServer().overworld().players()) {
            if (p.gameMode.getGameModeForPlayer() == net.minecraft.world.level.GameType.SPECTATOR) continue;
            if (!raceTimes.containsKey(p.getUUID())) return false;
        }
        return true;
    }

    /**
     * Syncs the timer and full race state (finished + unfinished players) to all
     * players in the overworld.
     */
    private void syncRaceTimer(ServerPlayer player, ChallengeSavedData savedData, ChallengeData data) {
        // The given player only supplies the level; both payloads are sent to every overworld
        // player.
        if (!data.race()) return;
        ServerLevel sl = player.level();
        long elapsed = TimerSavedData.get(sl).computeElapsed(sl);

        // Send elapsed time
        TimerSyncPayload timerPayload = new TimerSyncPayload(elapsed);

        // Build race state: finished times sorted + unfinished player names
        List<ServerPlayer> players = sl.getServer().overworld().players();
        Map<UUID, Long> raceTimes = savedData.getRaceTimes();
        java.util.ArrayList<RaceStatePayload.PlayerEntry> entries = new java.util.ArrayList<>();

        // Collect finished players sorted by time
        java.util.ArrayList<Map.Entry<UUID, Long>> finished = new java.util.ArrayList<>();
        java.util.ArrayList<UUID> unfinished = new java.util.ArrayList<>();
        // Spectators are left out of both lists, so players who joined after GO and were made
        // spectators do not appear in the race state.
        for (ServerPlayer p : players) {
            if (p.gameMode.getGameModeForPlayer() == net.minecraft.world.level.GameType.SPECTATOR) continue;
            if (raceTimes.containsKey(p.getUUID())) {
                finished.add(Map.entry(p.getUUID(), raceTimes.get(p.getUUID())));
            } else {
                unfinished.add(p.getUUID());
            }
        }
        // Ascending order puts the fastest time first; times 95000 and 62000 come out as 62000
        // then 95000.
        finished.sort(Map.Entry.comparingByValue());

        // Build entries: finished first (sorted by time), then unfinished
        for (var entry : finished) {
            ServerPlayer p = sl.getServer().getPlayerList().getPlayer(entry.getKey());
            // getPlayer returns null for a UUID with no online player, and the name then falls
            // back to "?".
            String name = p != null ? p.getName().getString() : "?";
            entries.add(new RaceStatePayload.PlayerEntry(entry.getKey(), name, true, entry.getValue()));
        }
        for (UUID uid : unfinished) {
            ServerPlayer p = sl.getServer().getPlayerList().getPlayer(uid);
            String name = p != null ? p.getName().getString() : "?";
            // Unfinished entries carry false and a time of 0, so the time field only means
            // something when the flag is true.
            entries.add(new RaceStatePayload.PlayerEntry(uid, name, false, 0));
        }

        RaceStatePayload statePayload = new RaceStatePayload(entries);
        // Each overworld player receives the timer payload and the same race state, so one call
        // sends two packets per player.
        for (ServerPlayer p : sl.getServer().overworld().players()) {
            PacketDistributor.sendToPlayer(p, timerPayload);
            PacketDistributor.sendToPlayer(p, statePayload);
        }
    }

    /** Server-side race countdown — sends per-second updates and handles GO transition. */
    private void handleRaceCountdown(ServerLevel sl) {
        int countdownSecs = ChallengeConfig.RACE_COUNTDOWN_SECONDS.get();
        long elapsed = sl.getGameTime() - raceCountdownStartGameTime;
        // Seconds left drop by one per 20 ticks, rounding down elapsed time: with a 5-second
        // countdown, ticks 0 to 19 give 5, ticks 80 to 99 give 1, and tick 100 gives 0, which
        // reaches the GO branch.
        int secondsLeft = countdownSecs - (int)(elapsed / 20);

        // Safety: abort countdown if player count dropped below minimum
        if (sl.getServer().overworld().players().size() < ChallengeConfig.RACE_MIN_PLAYERS.get()) {
            // The flags go back to the waiting phase, so onLevelTickPost restarts the countdown
            // from the beginning once enough players are online again.
            raceCountdownActive = false;
            raceWaitingForPlayers = true;
            raceCountdownGoSent = false;
            // Hide overlay on all clients and re-send waiting message
            RaceCountdownPayload clearPayload = new RaceCountdownPayload(-2);
            // Every remaining overworld player is sent the -2 payload, put back into spectator
            // mode and shown the waiting message again.
            for (ServerPlayer p : sl.getServer().overworld().players()) {
                PacketDistributor.sendToPlayer(p, clearPayload);
                p.setGameMode(net.minecraft.world.level.GameType.SPECTATOR);
                p.sendSystemMessage(Component.translatable("message.renrilor.race_waiting", String.valueOf(ChallengeConfig.RACE_MIN_PLAYERS.get())));
            }
            RenriLorMod.LOGGER.warn("Race countdown aborted — player count dropped below minimum");
            return;
        }

        // The minimum-player check above comes first, so a countdown can be aborted at any second
        // before GO.
        if (secondsLeft > 0) {
            // Send client countdown update only once per second (every 20 ticks)
            if (elapsed % 20 == 0) {
                // The payload carries the seconds left; the other values this class sends in it
                // are -1 for GO and -2 to clear the overlay.
                RaceCountdownPayload payload = new RaceCountdownPayload(secondsLeft);
                for (ServerPlayer p : sl.getServer().overworld().players()) {
                    PacketDistributor.sendToPlayer(p, payload);
                }
            }
        } else if (!raceCountdownGoSent) {
            // GO! — fire exactly once
            raceCountdownGoSent = true;
            // Resetting the shared timer here makes every race time recorded afterward count from
            // this tick.
            TimerSavedData.get(sl).reset(sl);
            // Send GO signal to all clients
            RaceCountdownPayload payload = new RaceCountdownPayload(-1);
            // Participants are exactly the overworld players at GO; onPlayerLogin uses this set to
            // keep anyone else a spectator while the race runs.
            raceParticipants.clear();
            net.minecraft.core.BlockPos spawnPos = sl.getSharedSpawnPos();
            // The heightmap gives the top motion-blocking block at the spawn column, ignoring
            // leaves; +1 places players above it and +0.5 centres them in the block.
            int spawnY = sl.getHeightmapPos(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos).getY();
            for (ServerPlayer p : sl.getServer().overworld().players()) {
                PacketDistributor.sendToPlayer(p, payload);
                raceParticipants.add(p.getUUID());
                // Teleport to spawn so all players start from the same location
                p.teleportTo(sl, spawnPos.getX() + 0.5, spawnY + 1, spawnPos.getZ() + 0.5, Set.of(), p.getYRot(), p.getXRot(), true);
                // Switch spectators to survival for the actual race
                p.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
            }
            // challengeStartGameTick marks the GO tick for a race, matching what onLevelLoad sets
            // for a normal challenge.
            challengeStartGameTick = sl.getGameTime();
            RenriLorMod.LOGGER.info("Race countdown finished — GO! Race started at tick {}", challengeStartGameTick);
        }

        // Clear the overlay one second after GO
        if (elapsed >= (countdownSecs + 1) * 20L) {
            // With a 5-second countdown this runs at tick 120, one second after GO at tick 100;
            // turning raceCountdownActive off ends these calls and opens the target item check and
            // per-second race sync in onPlayerTick.
            raceCountdownActive = false;
            // Send cleanup signal to all clients
            RaceCountdownPayload clearPayload = new RaceCountdownPayload(-2);
            for (ServerPlayer p : sl.getServer().overworld().players()) {
                PacketDistributor.sendToPlayer(p, clearPayload);
            }
        }
    }
    /**
     * Broadcasts every stored race time to all online players, ranked from fastest; the first
     * three places get their own prefix with a star.
     */
    private void showRaceLeaderboard(ServerLevel sl, ChallengeSavedData savedData, ChallengeData data) {
        Map<UUID, Long> times = savedData.getRaceTimes();
        sl.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("§6══════════ §e§l" + Component.translatable("message.renrilor.race_leaderboard").getString() + " §6══════════"), false);

        // Sort by time ascending
        java.util.ArrayList<Map.Entry<UUID, Long>> sorted = new java.util.ArrayList<>(times.entrySet());
        // Sorting the entries by value ranks the smallest time first, so the first entry printed
        // is the winner.
        sorted.sort(Map.Entry.comparingByValue());

        int place = 1;
        for (Map.Entry<UUID, Long> entry : sorted) {
            String name = "?";
            ServerPlayer p = sl.getServer().getPlayerList().getPlayer(entry.getKey());
            if (p != null) name = p.getName().getString();
            String timeStr = formatRaceTime(entry.getValue());
            // Places 1 to 3 use fixed prefixes; from place 4 on the number is built from the
            // counter, so the fourth line starts with #4.
            String prefix = switch (place) {
                case 1 -> "§6#1 ★ ";
                case 2 -> "§7#2 ★ ";
                case 3 -> "§c#3 ★ ";
                default -> "§e#" + place + " ";
            };
            sl.getServer().getPlayerList().broadcastSystemMessage(
                    Component.literal(prefix + "§f" + name + " §7— §a" + timeStr), false);
            place++;
        }
        sl.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("§6" + "═".repeat(26)), false);
    }

    /**
     * Ends a race: counts one win, sends the winner their result, stores a completed record that
     * keeps the race flag, then resets the shared timer and cleans up every overworld player.
     */
    private void endRace(ServerLevel sl, ChallengeSavedData savedData, ChallengeData data) {
        Map<UUID, Long> times = savedData.getRaceTimes();
        // Find fastest time
        java.util.ArrayList<Map.Entry<UUID, Long>> sorted = new java.util.ArrayList<>(times.entrySet());
        sorted.sort(Map.Entry.comparingByValue());

        // With no recorded times no win is counted or saved, but the challenge is still marked
        // completed below.
        if (!sorted.isEmpty()) {
            Map.Entry<UUID, Long> winner = sorted.get(0);
            // Increment global win count
            savedData.incrementWinCount();
            // Keeps the higher count. If saved goes from 4 to 5 while globalWinCount is 7, the
            // result is 8. Each race adds exactly one win, whether or not the winner is online.
            RenriLorMod.globalWinCount = Math.max(RenriLorMod.globalWinCount + 1, savedData.getWinCount());

            // Victory effects for winner
            ServerPlayer winnerPlayer = sl.getServer().getPlayerList().getPlayer(winner.getKey());
            // The winner is only notified when online; their payload carries the record before
            // completion along with their time, and the broadcast below then sends the completed
            // record.
            if (winnerPlayer != null) {
                winnerPlayer.playSound(net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, 1.0f, 1.0f);
                PacketDistributor.sendToPlayer(winnerPlayer,
                        new ChallengeSyncPayload(data, RenriLorMod.globalWinCount, winner.getValue()));
            }
            RenriLorMod.saveGlobalWinCount(RenriLorMod.globalWinCount);
        }

        // Mark challenge completed (race flag kept)
        ChallengeData completed = new ChallengeData(data.targetItem(), data.modifierId(), data.modifierId2(), data.startTimeMillis(), true, data.failed(), System.currentTimeMillis(), true);
        savedData.setData(completed);
        savedData.clearRaceTimes();
        RenriLorMod.activeChallenge = completed;

        // Broadcast completion + win count to all players (each with their own race time)
        for (ServerPlayer p : sl.getServer().overworld().players()) {
            // Players without a time are sent -1, the same no-time value used by onPlayerLogin.
            long playerTime = times.getOrDefault(p.getUUID(), -1L);
            PacketDistributor.sendToPlayer(p, new ChallengeSyncPayload(completed, RenriLorMod.globalWinCount, playerTime));
        }

        // Stop and reset the global timer
        TimerSavedData.get(sl).reset(sl);

        // Cleanup
        for (ServerPlayer p : sl.getServer().overworld().players()) {
            // cleanupChallenge also resets the static race fields, so after the first call the
            // race phase is already cleared for everyone.
            cleanupChallenge(p);
        }

        RenriLorMod.LOGGER.info("Race ended — global wins now: {}", RenriLorMod.globalWinCount);
    }

    /**
     * Formats milliseconds as minutes and two-digit seconds, dropping fractions: 125999 ms is 125
     * s, giving 2:05. Minutes are not capped at 59, so 3725000 ms gives 62:05.
     */
    private static String formatRaceTime(long millis) {
        long totalSecs = millis / 1000;
        long mins = totalSecs / 60;
        long secs = totalSecs % 60;
        return String.format("%d:%02d", mins, secs);
    }

    /**
     * HIGHEST priority runs this before other listeners of the pre-tick event, so they see the
     * rewritten input.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onPlayerTickPre(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        // No Jumping: cancel the jump input every tick so holding space has no effect.
        // Water is exempt.
        if (data.hasModifier("no_jumping") && player instanceof ServerPlayer sp && !player.isInWater()) {
            // A new Input is built with jump false and the other six flags copied from the last
            // client input, so only the jump is dropped.
            net.minecraft.world.entity.player.Input in = sp.getLastClientInput();
            if (in.jump()) sp.setLastClientInput(new net.minecraft.world.entity.player.Input(
                    in.forward(), in.backward(), in.left(), in.right(), false, in.shift(), in.sprint()));
        }

        // No Sprinting: cancel the sprint input every tick.
        if (data.hasModifier("no_sprinting") && player instanceof ServerPlayer sp) {
            // Sprinting is cleared in water and on land alike, unlike the two jump rules.
            net.minecraft.world.entity.player.Input in = sp.getLastClientInput();
            if (in.sprint()) sp.setLastClientInput(new net.minecraft.world.entity.player.Input(
                    in.forward(), in.backward(), in.left(), in.right(), in.jump(), in.shift(), false));
        }

        // No Water Jump: cancel the jump input while the player is in water.
        if (data.hasModifier("no_water_jump") && player instanceof ServerPlayer sp
                && player.isInWater()) {
            // no_jumping skips water while this rule acts only in water, so with both modifiers
            // jumping is cancelled everywhere.
            net.minecraft.world.entity.player.Input in = sp.getLastClientInput();
            if (in.jump()) sp.setLastClientInput(new net.minecraft.world.entity.player.Input(
                    in.forward(), in.backward(), in.left(), in.right(), false, in.shift(), in.sprint()));
        }
    }

    /**
     * Applies death rules in the order soulbound, no_second_chances, grave_consequences; the first
     * two return, so at most one of them acts on a death, and grave_consequences only runs when
     * neither is active.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        // Soulbound — track deaths, fail after max
        if (data.hasModifier("soulbound")) {
            int deaths = savedData.getSoulboundDeaths() + 1;
            savedData.setSoulboundDeaths(deaths);
            // The incremented count is saved before this check; with a limit of 3, deaths one and
            // two only show a message and the third fails the challenge.
            if (deaths >= ChallengeConfig.SOULBOUND_MAX_DEATHS.get()) {
                challengeFailed(player, savedData, data);
            } else {
                if (player instanceof ServerPlayer sp) {
                    // The shown value starts at 20 and halves once per death: one death gives 10,
                    // two give 5. The message receives hp / 2, so it reads 5 and then 2.5.
                    double hp = 20.0;
                    for (int i = 0; i < deaths; i++) hp /= 2.0;
                    sp.displayClientMessage(Component.translatable("message.renrilor.soulbound_death", deaths, hp / 2.0), true);
                }
            }
            // Returning here means a soulbound challenge is never failed by no_second_chances or
            // wiped by grave_consequences in the same death.
            return;
        }

        // No Second Chances — first death fails the challenge
        if (data.hasModifier("no_second_chances")) {
            if (player instanceof ServerPlayer sp) {
                sp.displayClientMessage(Component.translatable("message.renrilor.no_second_chances"), true);
            }
            challengeFailed(player, savedData, data);
            return;
        }

        // Grave Consequences — wipe the whole inventory on death
        if (data.hasModifier("grave_consequences")) {
            Inventory inv = player.getInventory();
            // Every slot in the container's range is set empty, so the inventory holds nothing to
            // drop afterward.
            for (int i = 0; i < inv.getContainerSize(); i++) {
                inv.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Marks the shared challenge failed for everyone, then cleans up all online players and resets
     * the soulbound count.
     */
    private void challengeFailed(Player player, ChallengeSavedData savedData, ChallengeData data) {
        // The failed record keeps the same target and modifiers, with both completed and failed
        // set. Every player is sent the sync.
        ChallengeData failed = new ChallengeData(data.targetItem(), data.modifierId(), data.modifierId2(), data.startTimeMillis(), true, true, System.currentTimeMillis());
        savedData.setData(failed);
        RenriLorMod.activeChallenge = failed;
        // Every online player is sent the failed record first, and cleanup runs for them in a
        // second loop after all syncs have gone out.
        for (ServerPlayer sp : player.level().getServer().getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(sp, new ChallengeSyncPayload(failed, RenriLorMod.globalWinCount, -1));
        }
        for (ServerPlayer p : player.level().getServer().getPlayerList().getPlayers()) {
            cleanupChallenge(p);
        }
        // Resetting the count means a new challenge in this world starts from zero soulbound
        // deaths.
        savedData.setSoulboundDeaths(0);
        // Reset health back to 20 via direct attribute
        player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH)
                .setBaseValue(20.0);
    }

    /**
     * Modifiers act on the same break event in a fixed order, and blind_luck and random_drops read
     * isCanceled so an earlier cancel keeps them from running; brittle does not check it.
     */
    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (player == null || player.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        // Tools Only — cancel if not holding pickaxe, axe, shovel, hoe, or sword
        if (data.hasModifier("tools_only")) {
            ItemStack held = player.getMainHandItem();
            if (held.isEmpty() ||
                !(held.is(ItemTags.PICKAXES) || held.is(ItemTags.AXES) ||
                  held.is(ItemTags.SHOVELS) || held.is(ItemTags.HOES) ||
                  held.is(ItemTags.SWORDS))) {
                // Cancelling keeps the block in place; the true flag shows the message on the
                // action bar instead of in chat.
                event.setCanceled(true);
                player.displayClientMessage(Component.translatable("message.renrilor.restricted.tools_only"), true);
            }
        }

        // Blind Luck — intercept broken ore, spawn random drops instead, unless already canceled
        if (data.hasModifier("blind_luck") && ModifierHelper.isOre(event.getState()) && !event.isCanceled()) {
            // Cancelling stops the normal break and its drops, so the block is set to air by hand
            // below.
            event.setCanceled(true);
            if (player.level() instanceof ServerLevel sl) {
                sl.setBlockAndUpdate(event.getPos(), Blocks.AIR.defaultBlockState());
                // 1 + nextInt(3) gives 1 to 3 drops, each a stack of 1 to 3, so one ore yields
                // between 1 and 9 items.
                int count = 1 + RANDOM.nextInt(3);
                for (int i = 0; i < count; i++) {
                    List<Item> items = ModifierHelper.getLootItems();
                    // An empty loot list skips that drop, leaving the ore removed with nothing in
                    // its place.
                    if (!items.isEmpty()) {
                        ItemStack drop = new ItemStack(
                            items.get(RANDOM.nextInt(items.size())), 1 + RANDOM.nextInt(3));
                        sl.addFreshEntity(new ItemEntity(sl,
                            event.getPos().getX() + 0.5, event.getPos().getY() + 0.5, event.getPos().getZ() + 0.5, drop));
                    }
                }
            }
        }

        // Brittle — tool loses durability on each block break
        if (data.hasModifier("brittle")) {
            // Brittle runs whether or not the break was cancelled, so a refused tools_only attempt
            // still costs the held item durability.
            ItemStack held = player.getMainHandItem();
            if (!held.isEmpty() && held.isDamageableItem()) {
                held.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
            }
        }

        // Random Drops — cancel block break, damage tool, spawn random items instead (not when
        // tools only or blind luck already canceled it)
        if (data.hasModifier("random_drops") && !event.isCanceled()) {
            // This check comes after blind_luck, so an ore under both modifiers gets blind luck's
            // drops and this branch is skipped.
            event.setCanceled(true);
            if (player.level() instanceof ServerLevel sl) {
                // Damage the player's tool
                ItemStack held = player.getMainHandItem();
                if (!held.isEmpty() && held.isDamageableItem()) {
                    // With brittle also active, the held item loses 1 durability above and 1 more
                    // here on each break.
                    held.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
                }

                sl.setBlockAndUpdate(event.getPos(), Blocks.AIR.defaultBlockState());

                List<Item> allItems = ModifierHelper.getAllItems();
                if (!allItems.isEmpty()) {
                    int minCount = ChallengeConfig.RANDOM_DROPS_MIN_COUNT.get();
                    int maxCount = ChallengeConfig.RANDOM_DROPS_MAX_COUNT.get();
                    // With min 2 and max 5, nextInt(4) adds 0 to 3, giving 2 to 5 drops; when max
                    // is not above min, exactly min drops are made.
                    int count = minCount + (maxCount > minCount ? RANDOM.nextInt(maxCount - minCount + 1) : 0);

                    var enchantRegistry = sl.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT);
                    double enchantChance = ChallengeConfig.RANDOM_DROPS_ENCHANT_CHANCE.get();
                    int maxEnchantLevel = ChallengeConfig.RANDOM_DROPS_ENCHANT_MAX_LEVEL.get();

                    for (int i = 0; i < count; i++) {
                        ItemStack drop = new ItemStack(
                            allItems.get(RANDOM.nextInt(allItems.size())), 1);

                        // Chance to apply a random enchantment
                        if (RANDOM.nextDouble() < enchantChance) {
                            // The full enchantment list is copied and shuffled for each enchanted
                            // drop, so the first enchantment that fits the item is a random one;
                            // items no enchantment fits stay plain.
                            var allEnchantments = new java.util.ArrayList<>(enchantRegistry.listElements().toList());
                            java.util.Collections.shuffle(allEnchantments, new Random(RANDOM.nextLong()));
                            for (var ench : allEnchantments) {
                                if (ench.value().canEnchant(drop)) {
                                    // The level is picked evenly from 1 to maxEnchantLevel;
                                    // nextInt needs that value to be at least 1.
                                    int level = 1 + RANDOM.nextInt(maxEnchantLevel);
                                    drop.enchant(ench, level);
                                    break;
                                }
                            }
                        }

                        sl.addFreshEntity(new ItemEntity(sl,
                                event.getPos().getX() + 0.5, event.getPos().getY() + 0.5, event.getPos().getZ() + 0.5, drop));
                    }
                }
            }
        }

    }

    /**
     * Refuses the use of certain blocks and held light sources by cancelling the right-click. Each
     * restriction is checked on its own, so a click that matches two of them shows two messages.
     */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        Level level = player.level();
        BlockState state = level.getBlockState(event.getPos());

        if (data.hasModifier("manual_smelting")) {
            if (state.is(Blocks.FURNACE) || state.is(Blocks.SMOKER) || state.is(Blocks.BLAST_FURNACE)) {
                event.setCanceled(true);
                player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", state.getBlock().getName()), true);
            }
        }

        if (data.hasModifier("no_crafting") && state.is(Blocks.CRAFTING_TABLE)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", state.getBlock().getName()), true);
        }

        if (data.hasModifier("no_chests") && (state.is(Blocks.CHEST) || state.is(Blocks.TRAPPED_CHEST))) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", state.getBlock().getName()), true);
        }

        // All bed colours share the BEDS tag, and the ANVIL tag below covers chipped and damaged
        // anvils too.
        if (data.hasModifier("no_respawn") && state.is(net.minecraft.tags.BlockTags.BEDS)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", state.getBlock().getName()), true);
        }

        if (data.hasModifier("no_enchanting") && (state.is(Blocks.ENCHANTING_TABLE) || state.is(net.minecraft.tags.BlockTags.ANVIL))) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", state.getBlock().getName()), true);
        }

        if (data.hasModifier("no_torches")) {
            // Block placing light blocks (torch, lantern in hand)
            ItemStack held = player.getMainHandItem();
            // This check runs on a click of any block, so a held light source cannot be used on
            // any block, placing included.
            if (held.is(Items.TORCH) || held.is(Items.SOUL_TORCH) || held.is(Items.LANTERN) || held.is(Items.SOUL_LANTERN) || held.is(Items.CANDLE) || held.is(Items.CAMPFIRE) || held.is(Items.SOUL_CAMPFIRE)) {
                event.setCanceled(true);
                player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", held.getHoverName()), true);
            }
            // Block interacting with placed light blocks
            if (state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH) || state.is(Blocks.SOUL_TORCH) || state.is(Blocks.SOUL_WALL_TORCH) || state.is(Blocks.LANTERN) || state.is(Blocks.SOUL_LANTERN) || state.is(Blocks.CANDLE) || state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE)) {
                // Placed light blocks are refused too, covering wall torches, which have their own
                // block types.
                event.setCanceled(true);
                player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", state.getBlock().getName()), true);
            }
        }
    }

    /**
     * Refuses item uses made with a right-click, for food, shields, crafting tables and light
     * sources.
     */
    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        ItemStack stack = event.getItemStack();
        // Any item carrying the FOOD component counts, so anything edible is refused before eating
        // begins.
        if (data.hasModifier("no_food") && stack.has(DataComponents.FOOD)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_eat", stack.getHoverName()), true);
        }

        if (data.hasModifier("no_shield") && stack.is(Items.SHIELD)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", stack.getHoverName()), true);
        }

        if (data.hasModifier("no_crafting") && stack.is(Items.CRAFTING_TABLE)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", stack.getHoverName()), true);
        }

        if (data.hasModifier("no_torches") && (stack.is(Items.TORCH) || stack.is(Items.SOUL_TORCH) || stack.is(Items.LANTERN) || stack.is(Items.SOUL_LANTERN) || stack.is(Items.CANDLE) || stack.is(Items.CAMPFIRE) || stack.is(Items.SOUL_CAMPFIRE))) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", stack.getHoverName()), true);
        }
    }

    /**
     * A second listener on the same right-click event; it can cancel even when onRightClickItem
     * already did, and each then shows its own message.
     */
    @SubscribeEvent
    public void onRightClickItemVegetarian(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;
        if (!data.hasModifier("vegetarian")) return;

        ItemStack stack = event.getItemStack();
        // Only items that are food and also meat by ModifierHelper.isMeat are refused; other food
        // stays allowed.
        if (stack.has(DataComponents.FOOD) && ModifierHelper.isMeat(stack.getItem())) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_eat", stack.getHoverName()), true);
        }
    }

    // -----------------------------------------------------------------------
    // Clumsy — drop held item on actions (right-click block, left-click block, entity interact, attack)
    // -----------------------------------------------------------------------

    @SubscribeEvent
    public void onRightClickBlockClumsy(PlayerInteractEvent.RightClickBlock event) {
        // Unlike most listeners here, the clumsy ones make no client-side check before reading the
        // challenge.
        Player player = event.getEntity();
        if (player == null) return;
        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (!data.isEmpty() && !data.completed() && data.hasModifier("clumsy")) {
            ModifierHelper.clumsyDrop(player);
        }
    }

    /**
     * Left-clicking a block triggers the drop as well, so starting to mine also counts as an
     * action.
     */
    @SubscribeEvent
    public void onLeftClickBlockClumsy(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        if (player == null) return;
        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (!data.isEmpty() && !data.completed() && data.hasModifier("clumsy")) {
            ModifierHelper.clumsyDrop(player);
        }
    }

    /**
     * Interacting with any entity triggers the drop, independent of onEntityInteract's trading
     * rule.
     */
    @SubscribeEvent
    public void onEntityInteractClumsy(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        if (player == null) return;
        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (!data.isEmpty() && !data.completed() && data.hasModifier("clumsy")) {
            ModifierHelper.clumsyDrop(player);
        }
    }

    /**
     * At HIGHEST priority this can run before onLivingDamageBrittle at NORMAL, which then reads
     * the main hand after clumsyDrop has acted.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingAttackClumsy(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Pre event) {
        // Drop item when the player attacks something
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (!data.isEmpty() && !data.completed() && data.hasModifier("clumsy")) {
            ModifierHelper.clumsyDrop(player);
        }
    }

    /**
     * Scales damage a player takes; the two multipliers are applied one after the other.
     */
    @SubscribeEvent
    public void onLivingDamage(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Pre event) {
        // Mobs x2 — damage from living attackers is multiplied
        if (event.getEntity() instanceof Player player) {
            Level level = player.level();
            if (level.isClientSide()) return;
            ChallengeSavedData savedData = ChallengeSavedData.get(level);
            ChallengeData data = savedData.getData();
            if (data.isEmpty() || data.completed()) return;

            // Only hits whose source entity is living count; for arrows that is the shooter, so a
            // skeleton's arrow is multiplied, while falls and fire with no source entity are not.
            if (data.hasModifier("mobs_x2")
                    && event.getSource().getEntity() instanceof LivingEntity) {
                event.setNewDamage(event.getNewDamage() * ChallengeConfig.MOBS_X2_MULTIPLIER.get().floatValue());
            }

            // Paper Skin — player takes multiplied damage from everything
            if (data.hasModifier("paper_skin")
                    && event.getEntity() instanceof Player) {
                // Both multipliers stack; with 2.0 for each, 3 damage from a zombie becomes 3 * 2
                // * 2 = 12.
                event.setNewDamage(event.getNewDamage() * ChallengeConfig.PAPER_SKIN_MULTIPLIER.get().floatValue());
            }
        }
    }

    /** Pacifist — intercept player attacks on living entities and block them.
     *  Listens on LivingDamageEvent.Pre and checks if the damage source is from a player.
     *  For melee: getDirectEntity == getEntity (the player). For projectiles: they differ.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingDamagePacifist(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Pre event) {
        // Only damage caused by a player is considered; the target may be any living entity.
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        Level level = player.level();
        if (level.isClientSide()) return;
        ChallengeSavedData savedData = ChallengeSavedData.get(level);
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;
        if (!data.hasModifier("pacifist")) return;

        // Check whitelist
        ItemStack weapon = player.getMainHandItem();
        // The id has the form namespace:path; each comma-separated whitelist entry is trimmed
        // before comparing, so spaces around commas do not matter.
        String itemId = BuiltInRegistries.ITEM.getKey(weapon.getItem()).toString();
        String whitelistStr = ChallengeConfig.PACIFIST_WHITELIST.get();
        if (!whitelistStr.isEmpty()) {
            for (String s : whitelistStr.split(",")) {
                // The whitelist is checked against the main-hand item even for projectile hits, so
                // a whitelisted item in the main hand also lets arrows through.
                if (s.trim().equals(itemId)) return; // whitelisted item — allow
            }
        }

        // Determine if this is a projectile hit or direct melee
        boolean isProjectile = event.getSource().getDirectEntity() != event.getSource().getEntity();
        // A source whose direct entity differs from the causing entity counts as a projectile;
        // each kind can be switched on or off separately in config.
        if (isProjectile && !ChallengeConfig.PACIFIST_BLOCK_PROJECTILES.get()) return;
        if (!isProjectile && !ChallengeConfig.PACIFIST_BLOCK_MELEE.get()) return;

        // The event is not cancelled; only the damage amount becomes 0.
        event.setNewDamage(0);
    }

    /** Brittle — tools/armor break quickly. Attacker's tool takes extra damage per hit;
     *  victim's armor takes extra damage per hit.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void onLivingDamageBrittle(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Pre event) {
        // Attacker's tool: take extra damage
        if (event.getSource().getEntity() instanceof Player attacker) {
            Level level = attacker.level();
            if (!level.isClientSide()) {
                ChallengeSavedData savedData = ChallengeSavedData.get(level);
                ChallengeData data = savedData.getData();
                if (!data.isEmpty() && !data.completed() && data.hasModifier("brittle")) {
                    ItemStack held = attacker.getMainHandItem();
                    if (!held.isEmpty() && held.isDamageableItem()) {
                        // Each hit by a brittle attacker costs 1 durability from a damageable
                        // main-hand item.
                        held.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
                    }
                }
            }
        }

        // Victim's armor: take extra damage
        if (event.getEntity() instanceof Player player) {
            Level level = player.level();
            if (!level.isClientSide()) {
                ChallengeSavedData savedData = ChallengeSavedData.get(level);
                ChallengeData data = savedData.getData();
                if (!data.isEmpty() && !data.completed() && data.hasModifier("brittle")) {
                    // Every humanoid armour slot holding a damageable item loses 1 durability per
                    // hit taken.
                    for (EquipmentSlot slot : EquipmentSlot.values()) {
                        if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
                            ItemStack armor = player.getItemBySlot(slot);
                            if (!armor.isEmpty() && armor.isDamageableItem()) {
                                armor.hurtAndBreak(1, player, slot);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires when an item use finishes, with no check of which item was used.
     */
    @SubscribeEvent
    public void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        // Starving World — eating depletes additional hunger (extra exhaustion on top of vanilla)
        if (data.hasModifier("starving_world")) {
            // Because the item is not checked, any finished use, not only eating, adds the
            // configured exhaustion.
            player.getFoodData().addExhaustion(ChallengeConfig.STARVING_WORLD_EAT_EXHAUSTION.get().floatValue());
        }
    }

    /**
     * Right-clicks on nothing cannot be refused here, so no_shield only shows its message and
     * cancels nothing.
     */
    @SubscribeEvent
    public void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        if (data.hasModifier("no_shield") && player.getOffhandItem().is(Items.SHIELD)) {
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", player.getOffhandItem().getHoverName()), true);
        }
    }

    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        if (player == null || player.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(player.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        Entity target = event.getTarget();
        // Only villagers and wandering traders are refused; other entities can be interacted with
        // as usual.
        if (data.hasModifier("no_trading") &&
            (target.getType() == EntityType.VILLAGER || target.getType() == EntityType.WANDERING_TRADER)) {
            event.setCanceled(true);
            player.displayClientMessage(Component.translatable("message.renrilor.restricted.cannot_use", target.getName()), true);
        }
    }

    /**
     * Changes mob drops per modifier; each check below acts independently of the others.
     */
    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide()) return;

        ChallengeSavedData savedData = ChallengeSavedData.get(entity.level());
        ChallengeData data = savedData.getData();
        if (data.isEmpty() || data.completed()) return;

        if (data.hasModifier("phantoms") && entity instanceof Phantom) {
            event.setCanceled(true);
        }

        if (data.hasModifier("parasites") && entity instanceof CaveSpider) {
            event.setCanceled(true);
        }

        // no_trophies cancels drops from every living entity, not only from the mob types above.
        if (data.hasModifier("no_trophies")) {
            event.setCanceled(true);
        }

        if (data.hasModifier("blind_luck")) {
            // blind_luck clears and refills the drop list even if an earlier check cancelled the
            // event.
            event.getDrops().clear();
            int count = 1 + RANDOM.nextInt(3);
            for (int i = 0; i < count; i++) {
                List<Item> items = ModifierHelper.getLootItems();
                if (!items.isEmpty()) {
                    ItemStack drop = new ItemStack(
                        items.get(RANDOM.nextInt(items.size())), 1 + RANDOM.nextInt(3));
                    // Replacement drops appear at the dead entity's position with 1 to 3 items per
                    // stack.
                    event.getDrops().add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), drop));
                }
            }
        }
    }

    @SubscribeEvent
    public void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        ChallengeSavedData savedData = ChallengeSavedData.get(event.getEntity().level());
        ChallengeData data = savedData.getData();

        if (data.isEmpty() || data.completed()) return;

        // Experience is zeroed only for no_trophies; blind_luck leaves it untouched.
        if (data.hasModifier("no_trophies")) {
            event.setDroppedExperience(0);
        }
    }

    /**
     * Fires for each entity added to a level, whether newly spawned or loaded with its chunk, so
     * monsters coming back into loaded chunks are hidden again.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!(event.getEntity() instanceof Monster monster)) return;

        ChallengeData data = ChallengeSavedData.get(event.getLevel()).getData();
        if (data.isEmpty() || data.completed()) return;

        if (data.hasModifier("invisible_hostiles")) {
            monster.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, -1, 0, false, false));
        }
    }

    @SubscribeEvent
    public void onLivingDamagePost(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        // Only an invisible monster attacker triggers this, so a mob already revealed and
        // lingering is skipped and its re-hide time is not pushed back.
        if (!(event.getSource().getEntity() instanceof Monster attacker)) return;
        if (!attacker.hasEffect(MobEffects.INVISIBILITY)) return;

        ChallengeData data = ChallengeSavedData.get(event.getEntity().level()).getData();
        if (data.isEmpty() || data.completed()) return;

        if (data.hasModifier("invisible_hostiles")) {
            attacker.removeEffect(MobEffects.INVISIBILITY);

            // Linger: keep the mob visible for a configurable duration
            int linger = ChallengeConfig.INVISIBLE_HOSTILES_LINGER_DURATION.get();
            // With linger 100 at game time 5000, the entry holds 5100 and onLevelTickPost hides
            // the mob again from tick 5100 on; a linger of 0 leaves no entry, so the mob stays
            // visible until it joins a level again.
            if (linger > 0 && event.getEntity().level() instanceof ServerLevel sl) {
                invisibleHostilesLinger.put(attacker.getUUID(), sl.getGameTime() + linger);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Modifier application
    // -----------------------------------------------------------------------

    private void applyModifier(Level level) {
        // Uses the overworld's player list whichever level is given; onLevelLoad only calls it
        // with the overworld.
        List<ServerPlayer> players = level.getServer().overworld().players();
        for (ServerPlayer player : players) {
            // Re-read challenge data per player
            ChallengeSavedData savedData = ChallengeSavedData.get(level);
            ChallengeData data = savedData.getData();
            // An empty or finished challenge ends the whole method, including the invisible-hostile
            // pass below.
            if (data.isEmpty() || data.completed()) return;

            // Max health and blindness are set for each overworld player, as onPlayerRespawn does
            // for one player.
            for (String modId : data.modifierIds()) {
                applyHealthModifier(player, modId);
            }

            // apply blindness if active
            if (data.hasModifier("no_navigation")) {
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ChallengeConfig.BLINDNESS_DURATION.get(), 0, true, false));
            }
        }

        // Apply invisible hostiles to any mobs already in the world (e.g. on world/server reload)
        ChallengeData data = ChallengeSavedData.get(level).getData();
        if (!data.isEmpty() && !data.completed() && data.hasModifier("invisible_hostiles")
                && level instanceof ServerLevel sl) {
            // Inflating a box at the origin by 29,999,984 in each direction gives a box about 60
            // million blocks across, so the query is not limited to a local area.
            AABB worldBox = new AABB(net.minecraft.core.BlockPos.ZERO).inflate(29_999_984);
            for (Monster monster : sl.getEntitiesOfClass(Monster.class, worldBox, LivingEntity::isAlive)) {
                monster.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, -1, 0, false, false));
            }
        }
    }

    /**
     * Sets MAX_HEALTH's base value from the modifier id: the configured value for half_health or
     * one_heart, and 20 for any other id. Health above the new maximum is cut down, so with a
     * maximum of 2 and 14 health left the player drops to 2, while lower health stays as it is.
     */
    private void applyHealthModifier(Player player, String modifierId) {
        double maxHealth = 20.0;
        if ("half_health".equals(modifierId)) {
            maxHealth = ChallengeConfig.HALF_HEALTH_MAX.get();
        } else if ("one_heart".equals(modifierId)) {
            maxHealth = ChallengeConfig.ONE_HEART_MAX.get();
        }
        // Direct attribute write, then clamp current health
        player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH)
                .setBaseValue(maxHealth);
        if (player.getHealth() > (float) maxHealth) {
            player.setHealth((float) maxHealth);
        }
    }

    // -----------------------------------------------------------------------
    // Completion
    // -----------------------------------------------------------------------

    private void completeChallenge(Player player, ChallengeSavedData savedData, ChallengeData data) {
        // Increment global win count
        savedData.incrementWinCount();
        // Same rule as in endRace: if saved goes from 2 to 3 while globalWinCount is 1, the result
        // is max(2, 3) = 3.
        RenriLorMod.globalWinCount = Math.max(RenriLorMod.globalWinCount + 1, savedData.getWinCount());

        // Mark challenge completed
        ChallengeData completed = new ChallengeData(data.targetItem(), data.modifierId(), data.modifierId2(), data.startTimeMillis(), true, System.currentTimeMillis());
        // The stored record is now completed, so the challenge checks at the top of each listener
        // return early from here on.
        savedData.setData(completed);
        RenriLorMod.activeChallenge = completed;
        RenriLorMod.saveGlobalWinCount(RenriLorMod.globalWinCount);

        // Sync to every player
        for (ServerPlayer sp : player.level().getServer().getPlayerList().getPlayers()) {
            // The challenge is shared, so every player is sent the sync.
            PacketDistributor.sendToPlayer(sp, new ChallengeSyncPayload(completed, RenriLorMod.globalWinCount, -1));
        }

        // Stop and reset the global timer
        if (player.level() instanceof ServerLevel sl) {
            // Resetting the shared timer means the next challenge's time does not carry over from
            // this one.
            TimerSavedData.get(sl).reset(sl);
        }

        RenriLorMod.LOGGER.info("Challenge completed — global wins now: {}", RenriLorMod.globalWinCount);

        // Cleanup
        for (ServerPlayer p : player.level().getServer().getPlayerList().getPlayers()) {
            // Cleanup covers every online player in any dimension, whereas endRace only cleans up
            // overworld players.
            cleanupChallenge(p);
        }
    }

    // -----------------------------------------------------------------------
    // Cleanup
    // -----------------------------------------------------------------------

    public static void cleanupChallenge(Player player) {
        // Speed up / Slow down
        SpeedUpHandler.cleanup(player);
        SlowDownHandler.cleanup(player);

        // Giant/Dwarf
        GiantHandler.cleanup(player);
        DwarfHandler.cleanup(player);

        // Gravity / Slow Swim / Parasites
        GravityHandler.cleanup(player);
        SlowSwimHandler.cleanup(player);
        ParasitesHandler.cleanup(player);

        // Phantom Step / Haunted / Inventory Chaos
        PhantomStepHandler.cleanup(player);
        HauntedHandler.cleanup(player);
        InventoryChaosHandler.cleanup(player);
        renrilor.modifier.ChunkEaterHandler.cleanup(player);

        // Hunger is removed whether or not a modifier gave it, so any Hunger effect the player had
        // is cleared as well.
        player.removeEffect(MobEffects.HUNGER);
        // Max health goes back to 20 likewise; the health modifiers set it again on the next tick
        // while a challenge runs.
        player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH).setBaseValue(20.0);

        // Reset race gating state so the next challenge can set it up fresh
        raceWaitingForPlayers = false;
        // These race fields are static, so cleaning up one player resets the race phase for
        // everyone; onPlayerLogout saves and restores them around its cleanup for that reason.
        raceCountdownActive = false;
        raceCountdownGoSent = false;
        raceParticipants.clear();
    }

    // Handler registry
    private static final Map<String, renrilor.modifier.ModifierHandler> HANDLERS =
            new HashMap<>();
    static {
        // Each id maps to one handler instance made when the class loads and shared by all
        // players; applySingleModifier calls it on every tick of each player whose challenge lists
        // that id. Putting an id a second time would keep only the last instance.
        HANDLERS.put("no_jumping", new renrilor.modifier.NoJumpingHandler());
        HANDLERS.put("no_sprinting", new renrilor.modifier.NoSprintingHandler());
        HANDLERS.put("slowness", new renrilor.modifier.SlownessHandler());
        HANDLERS.put("half_health", new renrilor.modifier.HalfHealthHandler());
        HANDLERS.put("one_heart", new renrilor.modifier.OneHeartHandler());
        HANDLERS.put("hunger_x2", new renrilor.modifier.HungerX2Handler());
        HANDLERS.put("always_night", new renrilor.modifier.AlwaysNightHandler());
        HANDLERS.put("random_tp", new renrilor.modifier.RandomTpHandler());
        HANDLERS.put("limited_inventory", new renrilor.modifier.LimitedInventoryHandler());
        HANDLERS.put("no_navigation", new renrilor.modifier.NoNavigationHandler());
        HANDLERS.put("no_armor", new renrilor.modifier.NoArmorHandler());
        HANDLERS.put("vampirism", new renrilor.modifier.VampirismHandler());
        // Some of these types also have static cleanup methods that cleanupChallenge calls,
        // separate from the instances kept here.
        HANDLERS.put("giant", new renrilor.modifier.GiantHandler());
        HANDLERS.put("dwarf", new renrilor.modifier.DwarfHandler());
        HANDLERS.put("speed_up", new renrilor.modifier.SpeedUpHandler());
        HANDLERS.put("slow_down", new renrilor.modifier.SlowDownHandler());
        HANDLERS.put("inventory_chaos", new renrilor.modifier.InventoryChaosHandler());
        HANDLERS.put("no_food", new renrilor.modifier.NoFoodHandler());
        HANDLERS.put("organic_only", new renrilor.modifier.OrganicOnlyHandler());
        HANDLERS.put("no_water_jump", new renrilor.modifier.NoWaterJumpHandler());
        HANDLERS.put("phantoms", new renrilor.modifier.PhantomsHandler());
        HANDLERS.put("gravity", new renrilor.modifier.GravityHandler());
        HANDLERS.put("parasites", new renrilor.modifier.ParasitesHandler());
        HANDLERS.put("starving_world", new renrilor.modifier.StarvingWorldHandler());
        HANDLERS.put("fracture", new renrilor.modifier.FractureHandler());
        HANDLERS.put("time_bomb", new renrilor.modifier.TimeBombHandler());
        HANDLERS.put("heavy_burden", new renrilor.modifier.HeavyBurdenHandler());
        HANDLERS.put("aquaphobia", new renrilor.modifier.AquaphobiaHandler());
        HANDLERS.put("phantom_step", new renrilor.modifier.PhantomStepHandler());
        HANDLERS.put("soulbound", new renrilor.modifier.SoulboundHandler());
        HANDLERS.put("void_bound", new renrilor.modifier.VoidBoundHandler());
        HANDLERS.put("haunted", new renrilor.modifier.HauntedHandler());
        HANDLERS.put("slow_swim", new renrilor.modifier.SlowSwimHandler());
        HANDLERS.put("chunk_eater", new renrilor.modifier.ChunkEaterHandler());
    }

    /**
     * Looks the id up in HANDLERS and passes the player with the current game time; an unknown id
     * does nothing.
     */
    private void applySingleModifier(Player player, String mod) {
        var handler = HANDLERS.get(mod);
        if (handler != null) {
            handler.apply(player, player.level().getGameTime());
        }
    }

}
