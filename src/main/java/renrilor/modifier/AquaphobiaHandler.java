/*
 * Hurts a player standing in water for 1 magic damage each time the player's tick count is a
 * multiple of 20, only in a server level.
 */
package renrilor.modifier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class AquaphobiaHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        if (player.tickCount % 20 != 0) return;
        if (!(player.level() instanceof ServerLevel sl)) return;
        if (player.isInWater()) {
            player.hurt(sl.damageSources().magic(), 1f);
        }
    }
}
