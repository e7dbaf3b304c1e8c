// Stand-in for Minecraft's ServerPlayer: only what RenriLor calls, kept plain.
package net.minecraft.server.level;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

// The server's side of a player: game mode, connection, last client input, food ticking, respawn.
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private Input lastClientInput = Input.EMPTY;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        moveToSpawn();
        updateAbilities();
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public ServerLevel serverLevel() { return level(); }

    // Teleporting to another level changes dimension: the player moves to that level's player list.
    @Override
    public boolean teleportTo(ServerLevel level, double tx, double ty, double tz, Set<Relative> relative, float yaw, float pitch, boolean setCamera) {
        if (level != level()) {
            level().removePlayer(this);
            level.addPlayer(this);
        }
        return super.teleportTo(level, tx, ty, tz, relative, yaw, pitch, setCamera);
    }

    public MinecraftServer getServer() { return server; }

    // ---- game mode ----
    public boolean setGameMode(GameType mode) {
        if (!gameMode.changeGameModeForPlayer(mode)) return false;
        updateAbilities();
        if (mode == GameType.SPECTATOR) stopUsingItem();
        return true;
    }

    private void updateAbilities() {
        GameType mode = gameMode.getGameModeForPlayer();
        Abilities a = getAbilities();
        a.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        a.mayfly = a.invulnerable;
        a.flying = mode == GameType.SPECTATOR;
        a.instabuild = mode == GameType.CREATIVE;
        a.mayBuild = mode == GameType.SURVIVAL || mode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    // ---- client input ----
    public Input getLastClientInput() { return lastClientInput; }
    public void setLastClientInput(Input input) { lastClientInput = input == null ? Input.EMPTY : input; }

    // Walking from the held keys: forward/back/strafe along the view, scaled by the speed attribute.
    @Override
    protected Vec3 movementInput() {
        Vec3 jump = super.movementInput();
        Input in = lastClientInput;
        double f = (in.forward() ? 1 : 0) - (in.backward() ? 1 : 0);
        double s = (in.left() ? 1 : 0) - (in.right() ? 1 : 0);
        if (f == 0 && s == 0) return jump;
        double speed = getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED) * (isSprinting() ? 1.3 : 1.0);
        double accel = onGround() ? speed * 1.327 : 0.02;
        double yaw = Math.toRadians(getYRot());
        double len = Math.sqrt(f * f + s * s);
        double dx = (s * Math.cos(yaw) - f * Math.sin(yaw)) / len * accel;
        double dz = (f * Math.cos(yaw) + s * Math.sin(yaw)) / len * accel;
        return jump.add(dx, 0, dz);
    }

    // ---- ticking (the host posts PlayerTickEvent.Pre before and Post after) ----
    @Override
    public void tick() {
        if (!isDeadOrDying()) {
            setJumping(lastClientInput.jump());
            setSprinting(lastClientInput.sprint() && lastClientInput.forward());
        }
        super.tick();
        if (!isDeadOrDying() && !getAbilities().invulnerable) getFoodData().tick(this);
    }

    // ---- respawn: full health and food, no effects, at the shared spawn; posts PlayerRespawnEvent ----
    public void respawn() {
        setDead(false);
        removeAllEffects();
        setRemainingFireTicks(0);
        getFoodData().setFoodLevel(20);
        getFoodData().setSaturation(5.0f);
        getFoodData().setExhaustion(0f);
        setHealth(getMaxHealth());
        setDeltaMovement(Vec3.ZERO);
        moveToSpawn();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this));
    }

    // ---- what the player does in the world; each action posts its NeoForge event first ----
    // Breaking a block: LeftClickBlock, then BreakEvent; unless either is cancelled the block goes,
    // a held tool wears by 1 and (outside creative) the block's item drops.
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = level();
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(this, pos)).isCanceled()) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, this)).isCanceled()) return false;
        level.removeBlock(pos, false);
        if (isCreative()) return true;
        getMainHandItem().hurtAndBreak(1, this, net.minecraft.world.entity.EquipmentSlot.MAINHAND);
        net.minecraft.world.item.ItemStack drop = new net.minecraft.world.item.ItemStack(state.getBlock().asItem());
        if (!drop.isEmpty()) level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        return true;
    }

    // Right-clicking a block: RightClickBlock; unless cancelled, a held block item is placed on top.
    public boolean useItemOn(net.minecraft.world.InteractionHand hand, BlockPos pos) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, pos)).isCanceled()) return false;
        net.minecraft.world.item.ItemStack held = getItemInHand(hand);
        if (held.getItem() instanceof net.minecraft.world.item.BlockItem item && level().getBlockState(pos.above()).isAir()) {
            level().setBlockAndUpdate(pos.above(), item.getBlock().defaultBlockState());
            if (!isCreative()) held.shrink(1);
        }
        return true;
    }

    // Right-clicking with an item: RightClickItem; unless cancelled, food starts being eaten.
    public boolean useItem(net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, stack)).isCanceled()) return false;
        if (stack.has(net.minecraft.core.component.DataComponents.FOOD)) startUsingItem(hand);
        return true;
    }

    // Right-clicking an entity (e.g. trading with a villager): EntityInteract; false when cancelled.
    public boolean interactOn(net.minecraft.world.entity.Entity target, net.minecraft.world.InteractionHand hand) {
        return !NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, target)).isCanceled();
    }

    private void moveToSpawn() {
        BlockPos spawn = level().getSharedSpawnPos();
        moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0f, 0f);
    }
}
