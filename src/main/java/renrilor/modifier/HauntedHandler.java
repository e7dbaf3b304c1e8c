package renrilor.modifier;

import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * Alternates a cooldown and a possession window per player, stored by UUID in two ChallengeHandler
 * maps.
 */
public class HauntedHandler implements ModifierHandler {

    /**
     * With both entries gone, the next apply schedules a fresh initial cooldown.
     */
    public static void cleanup(Player player) {
        ChallengeHandler.hauntedNextTick.remove(player.getUUID());
        ChallengeHandler.hauntedEndTick.remove(player.getUUID());
    }

    @Override
    public void apply(Player player, long gameTime) {
        // Client levels return here, before the shared maps are touched.
        if (!(player.level() instanceof ServerLevel sl)) return;
        UUID pid = player.getUUID();
        // The timeline uses the level's game time, not the gameTime parameter.
        long gt = sl.getGameTime();
        int cooldownMin = ChallengeConfig.HAUNTED_COOLDOWN_MIN.get();
        int cooldownMax = ChallengeConfig.HAUNTED_COOLDOWN_MAX.get();
        int durMin = ChallengeConfig.HAUNTED_POSSESSION_DURATION_MIN.get();
        int durMax = ChallengeConfig.HAUNTED_POSSESSION_DURATION_MAX.get();
        double dmg = ChallengeConfig.HAUNTED_DAMAGE_PER_TICK.get();
        // Ensure initial hauntedNextTick and hauntedEndTick for this player (cooldown before first event)
        long nextStart = ChallengeHandler.hauntedNextTick.computeIfAbsent(pid, k -> {
            // Both bounds are inclusive, e.g. min 100 and max 200 give 100..200. Max below min
            // makes nextInt throw.
            long initialDelay = cooldownMin + ChallengeHandler.RANDOM.nextInt(cooldownMax - cooldownMin + 1);
            long initialDur = durMin + ChallengeHandler.RANDOM.nextInt(durMax - durMin + 1);
            long initialEnd = gt + initialDelay + initialDur;
            ChallengeHandler.hauntedEndTick.put(pid, initialEnd);
            return gt + initialDelay;
        });
        // A missing end falls back to gt - 1, so the block below starts a new cycle at once.
        long endTick = ChallengeHandler.hauntedEndTick.getOrDefault(pid, gt - 1);
        // If current absolute game tick has reached or passed the end of the current event,
        // pick a new random duration and cooldown, and update hauntedNextTick for the new cycle
        if (gt >= endTick) {
            int duration = durMin + ChallengeHandler.RANDOM.nextInt(durMax - durMin + 1);
            int cooldown = cooldownMin + ChallengeHandler.RANDOM.nextInt(cooldownMax - cooldownMin + 1);
            // The new event starts at gt + cooldown (time of next event)
            ChallengeHandler.hauntedNextTick.put(pid, gt + cooldown);
            // The new event ends after its duration from its start tick (which is gt + cooldown)
            ChallengeHandler.hauntedEndTick.put(pid, gt + duration + cooldown);
            // Re-read so the window check uses the new cycle. With a cooldown above zero, gt is
            // then before nextStart, so no effects apply on the rollover tick.
            nextStart = ChallengeHandler.hauntedNextTick.get(pid);
            endTick = ChallengeHandler.hauntedEndTick.get(pid);
        }
        // Only apply effects if within possession window
        if (gt >= nextStart && gt < endTick) {
            // Apply damage every 10 ticks (0.5s, approx twice per second)
            if (dmg > 0 && gt % 10 == 0) {
                player.hurt(player.damageSources().magic(), (float) dmg);
            }
            // Apply effects every configured interval
            int amp = ChallengeConfig.HAUNTED_EFFECTS_AMPLIFIER.get();
            int interval = ChallengeConfig.HAUNTED_EFFECT_INTERVAL_TICKS.get();
            // An interval of zero throws on the modulo. The first effects in a window can lag its
            // start by up to interval - 1 ticks.
            if (gt % interval == 0) {
                // Each effect lasts one second longer than the interval so they overlap
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, interval + 20, amp, false, false));
                player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, interval + 20, amp, false, false));
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, interval + 20, amp, false, false));
            }
        }
    }
}
