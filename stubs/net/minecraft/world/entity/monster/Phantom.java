// Stand-in for Minecraft's Phantom: only what RenriLor calls, kept plain.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

// A flying hostile mob (not a Monster): 20 health, no gravity, 5 experience.
public class Phantom extends Mob {
    public Phantom(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        xpReward = 5;
    }

    @Override
    protected double getGravity() { return 0.0; }

    @Override
    public SoundSource getSoundSource() { return SoundSource.HOSTILE; }
}
