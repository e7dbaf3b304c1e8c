/*
 * Defines and runs the operator-only "/challenge" command tree with Brigadier. The item, modifier
 * and race subcommands only store pending values in static fields, which status reports back.
 * Start reads its settings straight from its own arguments and checks them, then stores a new
 * ChallengeData in the level's ChallengeSavedData and in RenriLorMod.activeChallenge. It then
 * changes the online overworld players and sends sync payloads to every client. Stop and wins also
 * rewrite the saved data and send it out again.
 */
package renrilor.command;

import renrilor.ChallengeData;
import renrilor.ChallengeModifier;
import renrilor.RenriLorMod;
import renrilor.ChallengeSavedData;
import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;
import renrilor.network.ChallengeSyncPayload;
import renrilor.network.TimerSyncPayload;
import renrilor.saveddata.TimerSavedData;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChallengeCommand {
    /**
     * Pending settings live in memory, in static fields shared by every level on the server. Null
     * means no item has been chosen, and showStatus prints that as "none".
     */
    private static ResourceLocation pendingItemId = null;
    /**
     * An empty string means no modifier. showStatus prints "none" when the first id is empty and
     * leaves out the second id when it is empty.
     */
    private static String pendingModifierId = "";
    private static String pendingModifierId2 = "";
    /**
     * Starts as solo, shown as "OFF" by raceStatus and as "Solo" by showStatus.
     */
    private static boolean pendingRace = false;

    /**
     * Each subcommand without arguments has its own fallback: "modifier" lists ids, "race" shows
     * the flag, "wins" shows the count, and a bare "/challenge" prints help. Start takes its
     * arguments in the order item, race, modifier1, then modifier2, and passes "" for any modifier
     * left out. The wins count has a minimum of 0, so the parser rejects negative values before
     * setWins runs.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.literal("challenge")
            .requires(s -> s.hasPermission(2))
            .then(Commands.literal("item")
                .then(Commands.argument("item", ResourceLocationArgument.id())
                    .suggests(ChallengeCommand::suggestItems)
                    .executes(ChallengeCommand::setItem)))
            .then(Commands.literal("modifier")
                .then(Commands.argument("modifier1", StringArgumentType.word())
                    .suggests(ChallengeCommand::suggestModifiers)
                    .executes(ctx -> setModifier(ctx, StringArgumentType.getString(ctx, "modifier1"), ""))
                    .then(Commands.argument("modifier2", StringArgumentType.word())
                        .suggests(ChallengeCommand::suggestModifiers)
                        .executes(ctx -> setModifier(ctx, StringArgumentType.getString(ctx, "modifier1"), StringArgumentType.getString(ctx, "modifier2")))))
                .executes(ChallengeCommand::listModifiers))
            .then(Commands.literal("race")
                .then(Commands.argument("value", BoolArgumentType.bool())
                    .executes(ctx -> setRace(ctx, BoolArgumentType.getBool(ctx, "value"))))
                .executes(ctx -> raceStatus(ctx)))
            .then(Commands.literal("start")
                .then(Commands.argument("item", ResourceLocationArgument.id())
                    .suggests(ChallengeCommand::suggestItems)
                    .then(Commands.argument("race", BoolArgumentType.bool())
                        .executes(ctx -> startCombined(ctx, ctx.getArgument("item", ResourceLocation.class), BoolArgumentType.getBool(ctx, "race"), "", ""))
                        .then(Commands.argument("modifier1", StringArgumentType.word())
                            .suggests(ChallengeCommand::suggestModifiers)
                            .executes(ctx -> startCombined(ctx, ctx.getArgument("item", ResourceLocation.class), BoolArgumentType.getBool(ctx, "race"), StringArgumentType.getString(ctx, "modifier1"), ""))
                            .then(Commands.argument("modifier2", StringArgumentType.word())
                                .suggests(ChallengeCommand::suggestModifiers)
                                .executes(ctx -> startCombined(ctx, ctx.getArgument("item", ResourceLocation.class), BoolArgumentType.getBool(ctx, "race"), StringArgumentType.getString(ctx, "modifier1"), StringArgumentType.getString(ctx, "modifier2" ))))))))
            .then(Commands.literal("stop")
                .executes(ChallengeCommand::stopChallenge))
            .then(Commands.literal("status")
                .executes(ChallengeCommand::showStatus))
            .then(Commands.literal("wins")
                .then(Commands.argument("count", IntegerArgumentType.integer(0))
                    .executes(ctx -> setWins(ctx, IntegerArgumentType.getInteger(ctx, "count"))))
                .executes(ctx -> winsStatus(ctx)))
            .executes(ChallengeCommand::showHelp));
    }

    /**
     * ResourceLocationArgument accepts any well-formed id, so the id is checked against the item
     * registry here. The method returns 0 on failure and 1 on success, as Brigadier expects.
     */
    private static int setItem(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = ctx.getArgument("item", ResourceLocation.class);
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            ctx.getSource().sendFailure(Component.translatable("command.renrilor.item_not_found", id.toString()));
            return 0;
        }
        pendingItemId = id;
        // The true flag lets vanilla pass this feedback on to other operators as well as the
        // sender.
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.item_set", id.toString()), true);
        return 1;
    }

    /**
     * Both ids are checked before either field is written, so a bad second id leaves the earlier
     * pending pair unchanged. Ids must match exactly, case included. For example, m1 "x" with m2
     * "" gives the message "x", and "x" with "y" gives "x, y".
     */
    private static int setModifier(CommandContext<CommandSourceStack> ctx, String m1, String m2) {
        if (findModifier(m1) == null) {
            ctx.getSource().sendFailure(Component.translatable("command.renrilor.modifier_not_found", m1));
            return 0;
        }
        if (!m2.isEmpty() && findModifier(m2) == null) {
            ctx.getSource().sendFailure(Component.translatable("command.renrilor.modifier_not_found", m2));
            return 0;
        }
        pendingModifierId = m1;
        pendingModifierId2 = m2;
        String msg = m2.isEmpty() ? m1 : m1 + ", " + m2;
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.modifier_set", msg), true);
        return 1;
    }

    /**
     * Ids are joined in the order of ChallengeModifier.ALL, separated by ", ".
     */
    private static int listModifiers(CommandContext<CommandSourceStack> ctx) {
        String list = ChallengeModifier.ALL.stream()
            .map(ChallengeModifier::id)
            .collect(Collectors.joining(", "));
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.modifier_list", list), true);
        return 1;
    }

    /**
     * Only the pending flag changes; nothing is saved and no challenge is started.
     */
    private static int setRace(CommandContext<CommandSourceStack> ctx, boolean value) {
        pendingRace = value;
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.race_set", value ? "ON" : "OFF"), true);
        return 1;
    }

    private static int raceStatus(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.race_status", pendingRace ? "ON" : "OFF"), true);
        return 1;
    }

    /**
     * Checks run in this order: modifier ids, then the item, then the active-challenge test.
     * Nothing is written or sent until all of them pass. An empty modifier string means it was not
     * given, and it skips its check.
     */
    private static int startCombined(CommandContext<CommandSourceStack> ctx, ResourceLocation itemId, boolean race, String m1, String m2) {
        if (!m1.isEmpty() && findModifier(m1) == null) {
            ctx.getSource().sendFailure(Component.translatable("command.renrilor.modifier_not_found", m1));
            return 0;
        }
        if (!m2.isEmpty() && findModifier(m2) == null) {
            ctx.getSource().sendFailure(Component.translatable("command.renrilor.modifier_not_found", m2));
            return 0;
        }
        if (!BuiltInRegistries.ITEM.containsKey(itemId)) {
            ctx.getSource().sendFailure(Component.translatable("command.renrilor.item_not_found", itemId.toString()));
            return 0;
        }

        ServerLevel level = ctx.getSource().getLevel();
        ChallengeSavedData savedData = ChallengeSavedData.get(level);
        // A new challenge is refused only while the stored one is non-empty and not completed. An
        // empty or completed challenge is simply replaced.
        if (!savedData.getData().isEmpty() && !savedData.getData().completed()) {
            ctx.getSource().sendFailure(Component.translatable("command.renrilor.already_active"));
            return 0;
        }

        // The start time is wall-clock milliseconds, while the solo branch below also records the
        // game tick.
        ChallengeData challenge = new ChallengeData(
            itemId, m1, m2,
            System.currentTimeMillis(),
            false, false, 0, race);
        savedData.setData(challenge);
        // The soulbound death count is cleared so the new run begins at zero.
        savedData.setSoulboundDeaths(0);
        // The static copy is set to the same object as the saved data, so both stay the same.
        RenriLorMod.activeChallenge = challenge;

        // In race mode every overworld player becomes a spectator and ChallengeHandler is flagged
        // to wait for players; the timer is not reset here. In solo mode the timer is reset and
        // the current game tick is recorded as the start.
        if (race) {
            for (ServerPlayer p : level.getServer().overworld().players()) {
                p.setGameMode(GameType.SPECTATOR);
            }
            ChallengeHandler.raceWaitingForPlayers = true;
            RenriLorMod.LOGGER.info("Race mode started via command — waiting for players...");
        } else {
            TimerSavedData.get(level).reset(level);
            ChallengeHandler.challengeStartGameTick = level.getGameTime();
        }

        // Apply modifiers
        for (ServerPlayer player : level.getServer().overworld().players()) {
            // Both health modifiers set the base max health from config and lower current health
            // to match. For example, with a max of 10.0, a player at 20 health is set to 10. If
            // both modifiers are present, the one later in modifierIds sets the final value.
            for (String modId : challenge.modifierIds()) {
                if ("half_health".equals(modId)) {
                    double maxHealth = ChallengeConfig.HALF_HEALTH_MAX.get();
                    player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
                    if (player.getHealth() > (float) maxHealth) player.setHealth((float) maxHealth);
                } else if ("one_heart".equals(modId)) {
                    double maxHealth = ChallengeConfig.ONE_HEART_MAX.get();
                    player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
                    if (player.getHealth() > (float) maxHealth) player.setHealth((float) maxHealth);
                }
            }
            // Blindness uses a duration from config, amplifier 0, ambient true and visible false.
            // As with the health changes, only players in the overworld's player list get it.
            if (challenge.hasModifier("no_navigation")) {
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS,
                        ChallengeConfig.BLINDNESS_DURATION.get(), 0, true, false));
            }
        }

        // The challenge is sent with the current win count, followed by the elapsed time. In solo
        // mode that time is read after the reset above.
        PacketDistributor.sendToAllPlayers(new ChallengeSyncPayload(challenge, savedData.getWinCount(), -1));
        TimerSyncPayload timerPayload = new TimerSyncPayload(TimerSavedData.get(level).computeElapsed(level));
        PacketDistributor.sendToAllPlayers(timerPayload);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.started"), true);
        return 1;
    }

    /**
     * The typed text is lowercased and then prefix-matched against each id. Each suggestion's
     * tooltip is the translation key "challenge.modifier." plus the id.
     */
    private static CompletableFuture<Suggestions> suggestModifiers(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        for (ChallengeModifier m : ChallengeModifier.ALL) {
            if (m.id().startsWith(builder.getRemaining().toLowerCase())) {
                builder.suggest(m.id(), Component.translatable("challenge.modifier." + m.id()));
            }
        }
        return builder.buildFuture();
    }

    /**
     * An item matches when either its full id or just its path starts with the typed text. For
     * example, "dia" matches "minecraft:diamond" through its path "diamond". The suggestion always
     * inserts the full id.
     */
    private static CompletableFuture<Suggestions> suggestItems(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            String idStr = id.toString();
            String pathStr = id.getPath();
            String remaining = builder.getRemaining().toLowerCase();
            if (idStr.startsWith(remaining) || pathStr.startsWith(remaining)) {
                builder.suggest(idStr, Component.literal("\u00a77" + item.getName().getString()));
            }
        }
        return builder.buildFuture();
    }

    /**
     * The stored and static challenge are replaced with EMPTY whatever their state, and that is
     * sent to all players. The win count and the pending settings are left as they are.
     */
    private static int stopChallenge(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().getLevel();
        ChallengeSavedData savedData = ChallengeSavedData.get(level);
        savedData.setData(ChallengeData.EMPTY);
        RenriLorMod.activeChallenge = ChallengeData.EMPTY;
        PacketDistributor.sendToAllPlayers(new ChallengeSyncPayload(ChallengeData.EMPTY, savedData.getWinCount(), -1));
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.stopped"), true);
        return 1;
    }

    /**
     * The active challenge is reported first, or "status_none" if there is none. A second line
     * with the pending settings is always sent after it.
     */
    private static int showStatus(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().getLevel();
        ChallengeSavedData savedData = ChallengeSavedData.get(level);
        ChallengeData data = savedData.getData();

        if (data.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.status_none"), true);
        } else {
            // A null target item is shown as "none". Modifier ids are joined with ", ".
            String itemStr = data.targetItem() != null ? data.targetItem().toString() : "none";
            String modStr = String.join(", ", data.modifierIds());
            String state = data.completed() ? "Completed" : "Active";
            String mode = data.race() ? "Race" : "Solo";
            ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.status", itemStr, modStr, state, mode), true);
        }

        // For example, pending ids "a" and "b" show as "a, b"; "a" with an empty second id shows
        // as "a".
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.status_pending",
            pendingItemId != null ? pendingItemId.toString() : "none",
            pendingModifierId.isEmpty() ? "none" : pendingModifierId + (pendingModifierId2.isEmpty() ? "" : ", " + pendingModifierId2),
            pendingRace ? "Race" : "Solo"), true);
        return 1;
    }

    /**
     * The count is written in three places: the level's saved data, the static
     * RenriLorMod.globalWinCount, and through saveGlobalWinCount. The current challenge is then
     * sent to all players again with the new count.
     */
    private static int setWins(CommandContext<CommandSourceStack> ctx, int count) {
        ServerLevel level = ctx.getSource().getLevel();
        ChallengeSavedData savedData = ChallengeSavedData.get(level);
        // Force win count to the target, lower or higher
        savedData.setWinCount(count);
        RenriLorMod.globalWinCount = count;
        RenriLorMod.saveGlobalWinCount(count);
        PacketDistributor.sendToAllPlayers(new ChallengeSyncPayload(savedData.getData(), count, -1));
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.wins_set", count), true);
        return 1;
    }

    /**
     * Reads the count from the level's saved data, not from the static global value.
     */
    private static int winsStatus(CommandContext<CommandSourceStack> ctx) {
        ServerLevel level = ctx.getSource().getLevel();
        ChallengeSavedData savedData = ChallengeSavedData.get(level);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.wins_status", savedData.getWinCount()), true);
        return 1;
    }

    /**
     * Sends eight translated lines in a fixed order, each as its own feedback message.
     */
    private static int showHelp(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.help.title"), true);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.help.start"), true);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.help.item"), true);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.help.modifier"), true);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.help.race"), true);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.help.stop"), true);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.help.status"), true);
        ctx.getSource().sendSuccess(() -> Component.translatable("command.renrilor.help.wins"), true);
        return 1;
    }

    /**
     * Searches ChallengeModifier.ALL in order for an exact, case-sensitive id match and returns
     * null when none is found. Callers treat null as an unknown id.
     */
    private static ChallengeModifier findModifier(String id) {
        for (ChallengeModifier m : ChallengeModifier.ALL) {
            if (m.id().equals(id)) return m;
        }
        return null;
    }
}
