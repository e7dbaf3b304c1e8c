/*
 * Burns a player who stands in daylight without head protection, checking every configured number
 * of ticks. Each check runs a chain of early returns for night, covered sky, water, rain or
 * thunder, any head item and dim sky light. Only when all of them pass does the server side apply
 * fire damage, set the player burning, and emit smoke particles and a fire sound.
 */
package renrilor.modifier;

import renrilor.config.ChallengeConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class VampirismHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        // The timing uses the player's own tickCount, so each player is checked on their own
        // schedule rather than on world time.
        if (player.tickCount % ChallengeConfig.VAMPIRISM_INTERVAL.get() != 0) return;

        Level lvl = player.level();
        // Day time modulo 24000 at 12000 or more counts as night, so only the first half of each
        // day cycle can burn.
        if (lvl.getDayTime() % 24000L >= 12000L) return;
        if (!lvl.canSeeSky(player.blockPosition())) return;
        if (player.isInWater()) return;
        if (lvl.isRaining() || lvl.isThundering()) return;

        // Anything worn on the head protects
        if (!player.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) return;

        // Check sky brightness — skip if too dark
        if (lvl.getBrightness(LightLayer.SKY, player.blockPosition()) < ChallengeConfig.VAMPIRISM_BRIGHTNESS_THRESHOLD.get())
            return;

        // On the client every check above still runs, but nothing happens because the effects are
        // server-only.
        if (lvl instanceof ServerLevel sl) {
            player.hurt(player.damageSources().onFire(), ChallengeConfig.VAMPIRISM_DAMAGE.get().floatValue());
            player.setRemainingFireTicks(ChallengeConfig.VAMPIRISM_FIRE_TICKS.get());

            sl.sendParticles(ParticleTypes.SMOKE,
                player.getX(), player.getY() + 1, player.getZ(),
                5, 0.3, 0.5, 0.3, 0.01);
            sl.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS, 1f, 1f);
        }
    }
}
