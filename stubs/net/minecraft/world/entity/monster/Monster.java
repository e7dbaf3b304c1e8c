// Stand-in for Minecraft's Monster: only what RenriLor calls, kept plain.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

// A hostile mob: 5 experience on death.
public class Monster extends Mob {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        xpReward = 5;
    }

    @Override
    public SoundSource getSoundSource() { return SoundSource.HOSTILE; }
}
