// Stand-in for Minecraft's Level: only what RenriLor calls, kept plain.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

// World state: flat ground plus the blocks code has set, entities, block entities, time, weather.
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    private final boolean clientSide;
    protected final Random random = new Random();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    // Highest y ever set per column (key = x,z packed), so height scans start there.
    private final Map<Long, Integer> columnTop = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<TickingBlockEntity> blockEntityTickers = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    // Sounds played in the world, kept instead of played.
    public final List<ClientboundSoundPacket> sentSounds = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;

    protected Level(boolean clientSide) { this.clientSide = clientSide; }

    @Override public boolean isClientSide() { return clientSide; }
    /**
     * Returns null in this stub, while in Minecraft a server-side level returns its running
     * server.
     */
    public MinecraftServer getServer() { return null; }
    /**
     * Always the overworld in this stub, whereas Minecraft levels report their own dimension.
     */
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public RegistryAccess registryAccess() { return RegistryAccess.SERVER; }
    public DamageSources damageSources() { return damageSources; }

    // --- time and weather ---
    public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { this.gameTime = time; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { this.dayTime = time; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    public void setWeather(boolean rain, boolean thunder) { this.raining = rain || thunder; this.thundering = thunder; }

    // --- blocks ---
    public int getMinY() { return MIN_Y; }
    public int getMaxY() { return MAX_Y; }

    // Default terrain: bedrock, stone, dirt, grass at y=63, air above.
    protected BlockState terrain(int y) {
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y <= 60) return Blocks.STONE.defaultBlockState();
        if (y <= 62) return Blocks.DIRT.defaultBlockState();
        if (y == 63) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    public BlockState getBlockState(BlockPos pos) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return Blocks.AIR.defaultBlockState();
        BlockState set = blocks.get(key(pos));
        return set != null ? set : terrain(pos.getY());
    }

    /**
     * The flags are ignored, so no neighbour updates, client syncing or lighting happen, and an
     * in-range call returns true even when the state is unchanged, where Minecraft returns false.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y) return false;
        BlockPos k = key(pos);
        BlockState old = getBlockState(k);
        if (state.equals(terrain(k.getY()))) blocks.remove(k); else blocks.put(k, state);
        columnTop.merge(column(k.getX(), k.getZ()), k.getY(), Math::max);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity be = blockEntities.remove(k);
            if (be != null) be.setRemoved();
            // Only furnaces, smokers and blast furnaces get a block entity here; other blocks that
            // have one in Minecraft, such as chests, get none.
            if (isFurnace(state.getBlock())) addFurnace(k, state);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(key(pos)); }

    private static boolean isFurnace(Block b) {
        return b == Blocks.FURNACE || b == Blocks.SMOKER || b == Blocks.BLAST_FURNACE;
    }

    private void addFurnace(BlockPos pos, BlockState state) {
        AbstractFurnaceBlockEntity furnace = new AbstractFurnaceBlockEntity(pos, state);
        blockEntities.put(pos, furnace);
        blockEntityTickers.add(new TickingBlockEntity() {
            @Override public void tick() {
                if (Level.this instanceof net.minecraft.server.level.ServerLevel sl)
                    AbstractFurnaceBlockEntity.serverTick(sl, pos, furnace.getBlockState(), furnace);
            }
            @Override public boolean isRemoved() { return furnace.isRemoved(); }
            @Override public BlockPos getPos() { return pos; }
        });
    }

    protected void tickBlockEntities() {
        blockEntityTickers.removeIf(TickingBlockEntity::isRemoved);
        for (TickingBlockEntity t : new ArrayList<>(blockEntityTickers)) t.tick();
    }

    // y of the first air block above the highest non-air block in the column (flat ground: 64).
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every type counts any non-air block, while Minecraft's
        // MOTION_BLOCKING and OCEAN_FLOOR skip some blocks such as plants.
        int top = Math.max(63, columnTop.getOrDefault(column(x, z), MIN_Y));
        for (int y = Math.min(top, MAX_Y - 1); y >= MIN_Y; y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return MIN_Y;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
    }

    // Sky light is 15 in open sky and 0 under cover; no block light sources are modelled.
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        return 0;
    }

    // --- entities ---
    public List<? extends Player> players() { return List.of(); }

    // Non-player entities.
    public List<Entity> getEntities() { return entities; }

    protected List<Entity> allEntities() {
        List<Entity> all = new ArrayList<>(entities);
        all.addAll(players());
        return all;
    }

    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : allEntities()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) {
        return getEntitiesOfClass(cls, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (!e.isRemoved() && cls.isInstance(e) && box.intersects(e.getBoundingBox())) {
                T t = cls.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    // --- sounds ---
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, Holder.direct(sound), source, volume, pitch);
    }

    /**
     * The excluded player is ignored and nothing is sent; Minecraft sends the sound to nearby
     * players other than that one.
     */
    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        sentSounds.add(new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, random.nextLong()));
    }

    private static BlockPos key(BlockPos p) { return new BlockPos(p.getX(), p.getY(), p.getZ()); }
    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xffffffffL); }
}
