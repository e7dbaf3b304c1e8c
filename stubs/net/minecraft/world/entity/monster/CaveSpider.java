// Stand-in for Minecraft's CaveSpider: only what RenriLor calls, kept plain.
package net.minecraft.world.entity.monster;

import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

// 12 health; drops a string on death.
public class CaveSpider extends Monster {
    public CaveSpider(EntityType<? extends CaveSpider> type, Level level) {
        super(type, level);
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(12.0);
        setHealth(12.0f);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.3);
    }

    @Override
    protected void collectDrops(List<ItemEntity> drops) {
        super.collectDrops(drops);
        // Always exactly one string; Minecraft's loot table drops zero to two.
        drops.add(new ItemEntity(level(), getX(), getY(), getZ(), new ItemStack(Items.STRING)));
    }
}
