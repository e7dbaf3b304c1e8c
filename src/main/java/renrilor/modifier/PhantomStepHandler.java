/*
 * Once a second, and only after a per-player deadline in ChallengeHandler.phantomStepNextTick has
 * passed, swaps the player's position with a random living non-player entity within the configured
 * range. Portal particles and teleport sounds play at both spots. The deadline is drawn between
 * the configured minimum and maximum interval and is redrawn after every due check, whether or not
 * a swap took place. cleanup drops the player's entry, so the next apply starts a fresh interval.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;
import renrilor.handler.ChallengeHandler;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class PhantomStepHandler implements ModifierHandler {
    public static void cleanup(Player player) {
        ChallengeHandler.phantomStepNextTick.remove(player.getUUID());
    }

    @Override
    public void apply(Player player, long gameTime) {
        // Runs only every 20 ticks, so a swap can land up to 19 ticks after its deadline.
        if (player.tickCount % 20 != 0) return;
        if (player.level() instanceof ServerLevel sl) {
            UUID pid = player.getUUID();
            long gt = sl.getGameTime();
            int intervalMin = ChallengeConfig.PHANTOM_STEP_INTERVAL_MIN.get();
            int intervalMax = ChallengeConfig.PHANTOM_STEP_INTERVAL_MAX.get();
            // On the first call this stores and returns a new deadline. Example: gt 1000, min 200,
            // max 600 gives 1200 to 1800. nextInt needs max to be at least min.
            long nextSwap = ChallengeHandler.phantomStepNextTick.computeIfAbsent(pid, k -> gt + intervalMin + ChallengeHandler.RANDOM.nextInt(intervalMax - intervalMin + 1));
            if (gt >= nextSwap) {
                int range = ChallengeConfig.PHANTOM_STEP_RANGE.get();
                // The search box grows by range on every side of the player's box. Dead entities
                // and all players, the caller included, are left out.
                List<LivingEntity> mobs = sl.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(range), e -> e != player && e.isAlive() && !(e instanceof Player));
                if (!mobs.isEmpty()) {
                    // Swap positions with a random nearby mob
                    LivingEntity target = mobs.get(ChallengeHandler.RANDOM.nextInt(mobs.size()));
                    // Both positions are read before either teleport, so the mob is sent to the
                    // player's old spot and not the new one.
                    Vec3 playerPos = player.position();
                    Vec3 targetPos = target.position();
                    player.teleportTo(sl, targetPos.x, targetPos.y, targetPos.z, Set.of(), player.getYRot(), player.getXRot(), true);
                    target.teleportTo(sl, playerPos.x, playerPos.y, playerPos.z, Set.of(), target.getYRot(), target.getXRot(), true);
                    sl.sendParticles(ParticleTypes.PORTAL, playerPos.x, playerPos.y + 0.5, playerPos.z, 30, 0.5, 0.5, 0.5, 0.1);
                    sl.playSound(null, targetPos.x, targetPos.y, targetPos.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0F, 1.0F);
                    sl.playSound(null, playerPos.x, playerPos.y, playerPos.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
                }
                // Rescheduled even when no mob was near, so an empty area waits a whole new
                // interval.
                long next = gt + intervalMin + ChallengeHandler.RANDOM.nextInt(intervalMax - intervalMin + 1);
                ChallengeHandler.phantomStepNextTick.put(pid, next);
            }
        }
    }
}
