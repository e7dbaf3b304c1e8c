package renrilor.modifier;

import net.minecraft.world.entity.player.Player;

public class NoJumpingHandler implements ModifierHandler {

    @Override
    public void apply(Player player, long gameTime) {
        // Swimming up still works, so water is left alone.
        if (player.isInWater()) return;
        player.setJumping(false);
    }
}
