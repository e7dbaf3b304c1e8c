// Stand-in for Minecraft's LivingEntity: only what RenriLor calls, kept plain.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

// Health, attributes, effects, equipment, item use; damage and death post the NeoForge events.
public class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap(this::onAttributesChanged);
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    public boolean jumping;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected InteractionHand usedHand = InteractionHand.MAIN_HAND;
    protected int useItemRemaining;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    // ---- attributes and health ----
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0f, Math.min(getMaxHealth(), health)); }
    /**
     * Healing posts no LivingHealEvent here, unlike NeoForge, where listeners can change or cancel
     * the heal.
     */
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }
    public boolean isDeadOrDying() { return health <= 0f; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0f; }

    // A lowered maximum pulls health down with it.
    private void onAttributesChanged() {
        if (health > getMaxHealth()) health = getMaxHealth();
    }

    @Override
    public float getBbWidth() { return super.getBbWidth() * getScale(); }

    @Override
    public float getBbHeight() { return super.getBbHeight() * getScale(); }

    @Override
    protected double getGravity() { return getAttributeValue(Attributes.GRAVITY); }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance instance) {
        MobEffectInstance old = activeEffects.get(instance.getEffect().value());
        if (old != null && !old.isWeakerThan(instance)) return false;
        activeEffects.put(instance.getEffect().value(), instance);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect.value()) != null; }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    protected void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) if (!it.next().tick()) it.remove();
    }

    // ---- equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // ---- movement flags ----
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    // ---- item use (eating): 32 ticks, then LivingEntityUseItemEvent.Finish ----
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        // Use always lasts 32 ticks here; Minecraft takes the duration from the item, so items
        // with a shorter or longer use time differ.
        useItemRemaining = 32;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    protected void completeUsingItem() {
        ItemStack before = useItem.copy();
        ItemStack result = finishUsingItem(useItem);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, before, result);
        NeoForge.EVENT_BUS.post(event);
        setItemInHand(usedHand, event.getResultStack());
        stopUsingItem();
    }

    // Eating: one item is used up; players get its food.
    protected ItemStack finishUsingItem(ItemStack stack) {
        if (stack.has(DataComponents.FOOD) && this instanceof Player p) p.getFoodData().eat(stack.get(DataComponents.FOOD));
        stack.shrink(1);
        return stack;
    }

    // ---- ticking ----
    @Override
    public void tick() {
        if (isDeadOrDying()) {
            baseTickDead();
            return;
        }
        super.tick();
        if (isRemoved()) return;
        tickEffects();
        if (isUsingItem()) {
            if (useItem != getItemInHand(usedHand)) stopUsingItem();
            else if (--useItemRemaining <= 0) completeUsingItem();
        }
    }

    // A dead entity only counts ticks until it is removed or respawned.
    protected void baseTickDead() {
        // Minecraft keeps a dead mob for a 20-tick death animation before removing it; here a mob
        // is discarded inside die, so this only counts ticks for entities that stay, such as dead
        // players.
        tickCount++;
    }

    @Override
    protected Vec3 movementInput() {
        if (jumping && (onGround() || isInWater())) {
            double up = isInWater() ? 0.04 : 0.42;
            return new Vec3(0, up - getDeltaMovement().y * (isInWater() ? 0 : 1), 0);
        }
        return Vec3.ZERO;
    }

    // ---- damage and death ----
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Only removed entities are invulnerable here, and damage that bypasses invulnerability
        // still reaches them; Minecraft treats removed entities as always invulnerable and also
        // checks the invulnerable flag and fire and fall immunity.
        return isRemoved() && !source.bypassesInvulnerability();
    }

    // LivingDamageEvent.Pre may change the amount; then health drops, Post is posted, and 0 health means death.
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No hurt cooldown, armor or absorption applies here, so every hit lands in full unless
        // LivingDamageEvent.Pre lowers it.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        LivingDamageEvent.Pre pre = new LivingDamageEvent.Pre(this, source, amount);
        NeoForge.EVENT_BUS.post(pre);
        float dealt = pre.getNewDamage();
        if (dealt <= 0f) return false;
        setHealth(health - dealt);
        hurtMarked = true;
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, dealt));
        if (isDeadOrDying()) die(source);
        return true;
    }

    // LivingDeathEvent (cancel = survive with 1 health), then drops and experience.
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (health <= 0f) health = 1f;
            return;
        }
        dead = true;
        stopUsingItem();
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
        onDeathDone();
    }

    public boolean isDead() { return dead; }
    protected void setDead(boolean dead) { this.dead = dead; }

    // Mobs leave the level after dying; players stay until they respawn.
    protected void onDeathDone() { discard(); }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        collectDrops(drops);
        LivingDropsEvent dropsEvent = new LivingDropsEvent(this, source, drops);
        if (!NeoForge.EVENT_BUS.post(dropsEvent).isCanceled()) {
            for (ItemEntity item : dropsEvent.getDrops()) level.addFreshEntity(item);
        }
        // The experience event is posted, but no experience orbs spawn, unlike in Minecraft.
        LivingExperienceDropEvent xpEvent = new LivingExperienceDropEvent(this, getExperienceReward());
        NeoForge.EVENT_BUS.post(xpEvent);
    }

    // What falls on death: equipment by default.
    protected void collectDrops(List<ItemEntity> drops) {
        // Every equipped stack always drops; Minecraft takes mob drops from loot tables and
        // per-slot drop chances.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) {
                drops.add(new ItemEntity(level(), getX(), getY(), getZ(), stack));
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    public int getExperienceReward() { return 0; }
}
