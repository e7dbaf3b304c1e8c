// Stand-in for Minecraft's Player: only what RenriLor calls, kept plain.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// A player: name, 41-slot inventory (equipment slots map onto it), food, abilities, received messages.
// Client-safe: the constructor needs only a level.
public class Player extends LivingEntity {
    // Host-visible output of chat and action-bar lines ("<name> [chat] text"); the example prints them.
    public static Consumer<String> messageSink = s -> { };

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    public final List<String> messages = new ArrayList<>();

    // The offline-mode UUID from the name, so a client player and its server player match.
    public Player(Level level, String name) {
        this(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
        getAttribute(Attributes.ENTITY_INTERACTION_RANGE).setBaseValue(3.0);
        getAttribute(Attributes.STEP_HEIGHT).setBaseValue(0.6);
        getAttribute(Attributes.GRAVITY);
        getAttribute(Attributes.SCALE);
    }

    @Override
    public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }

    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }

    public boolean isCreative() { return false; }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    // ---- messages ----
    public void displayClientMessage(Component message, boolean actionBar) {
        receive((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public void sendSystemMessage(Component message) {
        receive("[chat] " + message.getString());
    }

    protected void receive(String line) {
        messages.add(line);
        messageSink.accept(name + " " + line);
    }

    // ---- equipment lives in the inventory ----
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : inventory.getItem(slot.getInventoryIndex());
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(slot == EquipmentSlot.MAINHAND ? inventory.selected : slot.getInventoryIndex(), stack);
    }

    // ---- dropping items ----
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        return drop(stack, throwRandomly, false);
    }

    // Spawns the stack in front of the player (or scattered), with a 2 second pickup delay.
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            double f = Math.random() * 0.5, a = Math.random() * Math.PI * 2;
            item.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            double yaw = Math.toRadians(getYRot());
            item.setDeltaMovement(new Vec3(-Math.sin(yaw) * 0.3, 0.1, Math.cos(yaw) * 0.3));
        }
        if (level() instanceof ServerLevel sl) sl.addFreshEntity(item);
        return item;
    }

    // A melee hit with the held item: 1 damage from this player.
    public void attack(Entity target) {
        if (!isSpectator()) target.hurt(damageSources().playerAttack(this), 1.0f);
    }

    // ---- damage and death ----
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return super.isInvulnerableTo(level, source) || (abilities.invulnerable && !source.bypassesInvulnerability());
    }

    // A dead player keeps its entity until it respawns.
    @Override
    protected void onDeathDone() { }

    // Everything in the inventory falls.
    @Override
    protected void collectDrops(List<ItemEntity> drops) {
        for (ItemStack stack : inventory.removeAll()) {
            ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
            item.setPickUpDelay(40);
            drops.add(item);
        }
    }
}
