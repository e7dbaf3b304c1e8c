// Stand-in for Minecraft's ServerLevel: only what RenriLor calls, kept plain.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.saveddata.DimensionDataStorage;

// A dimension of the stand-in server (the overworld or the nether): a Level plus players, game rules,
// spawn and saved data. As in the game, the other dimensions share the overworld's game rules and time.
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final long seed;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final DimensionDataStorage dataStorage;
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final BlockPos sharedSpawn = new BlockPos(0, 64, 0);
    // Particles sent to everyone in the level, kept instead of shown.
    public final List<ClientboundLevelParticlesPacket> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, Path worldDir, long seed, ResourceKey<Level> dimension) {
        super(false);
        this.server = server;
        this.dimension = dimension;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"), this);
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public List<ServerPlayer> players() { return players; }
    @Override public ResourceKey<Level> dimension() { return dimension; }
    @Override public long getGameTime() { return dimension == OVERWORLD ? gameTime : server.overworld().getGameTime(); }
    public long getSeed() { return seed; }
    public GameRules getGameRules() { return dimension == OVERWORLD ? gameRules : server.overworld().getGameRules(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public BlockPos getSharedSpawnPos() { return sharedSpawn; }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), p -> new LevelChunk(this, p));
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new ClientboundLevelParticlesPacket(type, false, false, x, y, z,
                (float) xDist, (float) yDist, (float) zDist, (float) speed, count));
        return count;
    }

    // Host: players join and leave the level (MinecraftServer does this on login/logout).
    public void addPlayer(ServerPlayer player) {
        player.setLevel(this);
        if (!players.contains(player)) players.add(player);
    }

    public void removePlayer(ServerPlayer player) { players.remove(player); }

    // The level's own part of a game tick: block entities, then the other entities.
    public void tick() {
        tickBlockEntities();
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    // Time moves on at the end of the server tick.
    public void advanceTime() {
        gameTime++;
        dayTime++;
    }
}
