package renrilor.modifier;

import net.minecraft.world.entity.player.Player;

/**
 * Uniform interface for applying an active modifier's per-tick logic to a player.
 * Each implementing class encapsulates the behaviour (and any per-modifier state) for one modifier.
 * <p>
 * Cleanup of modifier-specific state (e.g. {@link InventoryChaosHandler#cleanup}) is not part of
 * this interface; it lives as static methods on the owning handler class instead.
 */
public interface ModifierHandler {
    /**
     * Apply this modifier's per-tick logic.
     *
     * @param player   the affected player
     * @param gameTime current absolute game tick
     */
    void apply(Player player, long gameTime);
}
