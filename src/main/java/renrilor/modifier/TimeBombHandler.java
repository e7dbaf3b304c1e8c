/*
 * Enforces a countdown that starts at the challenge's start tick. Once per second on the server,
 * it subtracts elapsed ticks from the configured duration. At zero it kills the player, records
 * the saved challenge as failed, runs cleanup for every online player and broadcasts the failed
 * record. Before that, inside the warning window, it shows an action-bar countdown at the
 * configured second intervals. The start tick comes from ChallengeHandler's static field, and the
 * failed record is written to both the saved data and RenriLorMod.activeChallenge.
 */
package renrilor.modifier;

import renrilor.ChallengeData;
import renrilor.RenriLorMod;
import renrilor.ChallengeSavedData;
import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;
import renrilor.network.ChallengeSyncPayload;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

public class TimeBombHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        // Check every second (20 ticks)
        if (player.tickCount % 20 != 0) return;
        if (!(player.level() instanceof ServerLevel sl)) return;

        long startTick = ChallengeHandler.challengeStartGameTick;
        // A negative start tick means no start was recorded, so using the current time makes
        // elapsed zero and the full duration remains for this check.
        if (startTick < 0) startTick = sl.getGameTime(); // fallback
        long elapsed = sl.getGameTime() - startTick;
        // All values are in ticks; for example, a duration of 12000 with 11000 elapsed leaves 1000
        // ticks, which is 50 seconds.
        long remaining = ChallengeConfig.TIME_BOMB_DURATION.get() - elapsed;

        if (remaining <= 0) {
            // BOOM — instant death
            player.hurt(player.damageSources().generic(), 1000f);
            player.displayClientMessage(Component.translatable("message.renrilor.time_bomb_expired"), true);
            // Record the loss in the saved data as well
            ChallengeSavedData sd = ChallengeSavedData.get(player.level());
            ChallengeData data = sd.getData();
            // Empty or already completed data is left alone, so only a running challenge gets the
            // failed record and the broadcast.
            if (!data.isEmpty() && !data.completed()) {
                // Keeps the target item, both modifier ids and the original start time, sets both
                // flags true and stamps the current wall-clock millis.
                ChallengeData failed = new ChallengeData(data.targetItem(), data.modifierId(), data.modifierId2(),
                        data.startTimeMillis(), true, true, System.currentTimeMillis());
                sd.setData(failed);
                RenriLorMod.activeChallenge = failed;
                for (ServerPlayer p : sl.getServer().getPlayerList().getPlayers()) {
                    ChallengeHandler.cleanupChallenge(p);
                }
                // Reset max HP to vanilla 20
                player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(20.0);
                for (ServerPlayer sp : sl.getServer().getPlayerList().getPlayers()) {
                    // Passing -1 as race time makes the codec omit that key, so clients decode it
                    // back as -1.
                    PacketDistributor.sendToPlayer(sp, new ChallengeSyncPayload(failed, RenriLorMod.globalWinCount, -1));
                }
            }
        } else if (remaining <= ChallengeConfig.TIME_BOMB_WARNING_THRESHOLD.get()) {
            // Integer division to whole seconds; for example, 600 remaining ticks gives 30.
            int secs = (int) (remaining / 20);
            // The configured interval is in ticks, so dividing by 20 gives seconds; an interval of
            // 100 shows warnings at 30, 25, 20, 15, 10 and 5 seconds.
            if (secs > 0 && secs <= 30 && secs % (ChallengeConfig.TIME_BOMB_WARNING_INTERVAL.get() / 20) == 0) {
                player.displayClientMessage(Component.translatable("message.renrilor.time_bomb_warning", secs), true);
            }
        }
    }
}
