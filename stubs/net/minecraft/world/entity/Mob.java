// Stand-in for Minecraft's Mob: only what RenriLor calls, kept plain.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean persistenceRequired;
    protected int xpReward;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }

    /**
     * Plain xpReward; Minecraft's Mob adds a random bonus per equipped item.
     */
    @Override
    public int getExperienceReward() { return xpReward; }
}
