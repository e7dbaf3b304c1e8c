// Stand-in for NeoForge's PlayerInteractEvent: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;

    // pos: the block clicked, or where the player (or the entity clicked) stands.
    protected PlayerInteractEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    public BlockPos getPos() { return pos; }

    // Right click on a block; cancelled = the block is not used.
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickBlock(Player player, BlockPos pos) { super(player, pos); }
    }

    // Left click on a block; cancelled = no digging.
    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public LeftClickBlock(Player player, BlockPos pos) { super(player, pos); }
    }

    // Right click with an item in the air; cancelled = the item is not used.
    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        private final ItemStack stack;

        public RightClickItem(Player player, ItemStack stack) {
            super(player, player.blockPosition());
            this.stack = stack;
        }

        public ItemStack getItemStack() { return stack; }
    }

    // Right click on nothing with an empty hand (client side in the real game).
    public static class RightClickEmpty extends PlayerInteractEvent {
        public RightClickEmpty(Player player) { super(player, player.blockPosition()); }
    }

    // Right click on an entity; cancelled = no interaction (e.g. no trading).
    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;

        public EntityInteract(Player player, Entity target) {
            super(player, target.blockPosition());
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }
}
