// Stand-in for Minecraft's ItemEntity: only what RenriLor calls, kept plain.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A dropped stack: falls, is picked up by a nearby living player once its delay is over, despawns after 6000 ticks.
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        moveTo(x, y, z, 0f, 0f);
        item = stack;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override
    public Component getName() { return Component.literal(item.getCount() + "x " + item.getHoverName().getString()); }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        // Item entities never merge with nearby ones here, unlike in Minecraft.
        super.tick();
        // A delay of 32767 still counts down here; in Minecraft that value means the item can
        // never be picked up.
        if (pickupDelay > 0) pickupDelay--;
        if (++age >= 6000) {
            discard();
            return;
        }
        if (pickupDelay == 0 && level() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.players()) {
                if (!p.isAlive() || p.isSpectator() || !p.getBoundingBox().inflate(1.0, 0.5, 1.0).intersects(getBoundingBox())) continue;
                p.getInventory().add(item);
                if (item.isEmpty()) {
                    discard();
                    return;
                }
            }
        }
    }
}
