// Stand-in for Minecraft's EntityType: only what RenriLor calls, kept plain.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// An entity kind: id, display name, size, and how to make one.
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", "Player", 0.6f, 1.8f, null);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", "Item", 0.25f, 0.25f, ItemEntity::new);
    public static final EntityType<Phantom> PHANTOM = new EntityType<>("phantom", "Phantom", 0.9f, 0.5f, Phantom::new);
    public static final EntityType<CaveSpider> CAVE_SPIDER = new EntityType<>("cave_spider", "Cave Spider", 0.7f, 0.5f, CaveSpider::new);
    public static final EntityType<Villager> VILLAGER = new EntityType<>("villager", "Villager", 0.6f, 1.95f, Villager::new);
    public static final EntityType<WanderingTrader> WANDERING_TRADER = new EntityType<>("wandering_trader", "Wandering Trader", 0.6f, 1.95f, WanderingTrader::new);

    private final String id;
    private final String displayName;
    private final float width;
    private final float height;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(String id, String displayName, float width, float height, BiFunction<EntityType<T>, Level, T> factory) {
        this.id = id;
        this.displayName = displayName;
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    // A new entity in the level, not yet added (the caller adds it with addFreshEntity).
    public T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is ignored and no feature check is made; in Minecraft, create gives
        // null when the type's feature flags are not enabled in the level.
        return factory == null ? null : factory.apply(this, level);
    }

    public String getId() { return "minecraft:" + id; }
    public String getDisplayName() { return displayName; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Override
    public String toString() { return getId(); }
}
