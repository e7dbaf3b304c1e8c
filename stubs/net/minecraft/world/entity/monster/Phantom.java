// Stand-in for Minecraft's Phantom: only what RenriLor calls, kept plain.
package net.minecraft.world.entity.monster;

import java.util.List;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

// A flying hostile mob (not a Monster): 20 health, no gravity, 5 experience; drops a phantom membrane.
public class Phantom extends Mob {
    public Phantom(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        xpReward = 5;
    }

    @Override
    protected double getGravity() { return 0.0; }

    @Override
    protected void collectDrops(List<ItemEntity> drops) {
        super.collectDrops(drops);
        drops.add(new ItemEntity(level(), getX(), getY(), getZ(), new ItemStack(Items.PHANTOM_MEMBRANE)));
    }

    @Override
    public SoundSource getSoundSource() { return SoundSource.HOSTILE; }
}
