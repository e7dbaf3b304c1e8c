// Stand-in for Minecraft's MinecraftServer: only what RenriLor calls, kept plain.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

// The integrated server of one world directory: the overworld and the nether, the player list, the
// command dispatcher, the game tick and saving. Time and weather live in <worldDir>/level.dat.
public class MinecraftServer {
    private final Path worldDir;
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private ServerLevel overworld;
    private ServerLevel nether;
    private boolean running;

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    public Path getWorldPath() { return worldDir; }
    public String getWorldName() { return worldDir.getFileName().toString(); }
    public ServerLevel overworld() { return overworld; }
    /**
     * Only the overworld and the nether exist here, and getLevel sends any other dimension to the
     * overworld; the game also has the End and gives null for an unknown one.
     */
    public Iterable<ServerLevel> getAllLevels() { return overworld == null ? List.of() : List.of(overworld, nether); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return dimension == Level.NETHER ? nether : overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() { return dispatcher; }

    // Creates (or reopens) the world: the overworld, commands registered, then LevelEvent.Load.
    public void start() {
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The seed is the hash of the folder name, so a folder always gets the same seed; the game
        // takes it from the world's settings.
        overworld = new ServerLevel(this, worldDir, worldDir.getFileName().toString().hashCode(), Level.OVERWORLD);
        nether = new ServerLevel(this, worldDir, overworld.getSeed(), Level.NETHER);
        readLevelDat();
        running = true;
        PacketDistributor.server = this;
        post(new RegisterCommandsEvent(dispatcher));
        post(new LevelEvent.Load(overworld));
    }

    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        login(player);
        return player;
    }

    public void login(ServerPlayer player) {
        overworld.addPlayer(player);
        playerList.add(player);
        post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void logout(ServerPlayer player) {
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.remove(player);
        player.level().removePlayer(player);
    }

    // One game tick: the level (block entities, entities), then each player, then time moves on.
    public void tickServer() {
        for (ServerLevel level : getAllLevels()) {
            post(new LevelTickEvent.Pre(level));
            level.tick();
            post(new LevelTickEvent.Post(level));
        }
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            post(new PlayerTickEvent.Pre(player));
            player.tick();
            post(new PlayerTickEvent.Post(player));
        }
        // Time advances once, on the overworld, after every level and player has ticked; the game
        // advances each level's time inside that level's tick.
        overworld.advanceTime();
    }

    // Writes dirty saved data and level.dat.
    public void saveAll() {
        if (overworld == null) return;
        overworld.getDataStorage().save();
        // This level.dat holds only the name, times and weather under Data; the game's file holds
        // many more fields.
        CompoundTag data = new CompoundTag();
        data.putString("LevelName", getWorldName());
        data.putLong("Time", overworld.getGameTime());
        data.putLong("DayTime", overworld.getDayTime());
        data.putBoolean("raining", overworld.isRaining());
        data.putBoolean("thundering", overworld.isThundering());
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        try {
            NbtIo.writeCompressed(root, worldDir.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Leaving the world: players log out, everything is saved, then LevelEvent.Unload.
    public void stop() {
        if (!running) return;
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) logout(player);
        saveAll();
        post(new LevelEvent.Unload(overworld));
        running = false;
        if (PacketDistributor.server == this) PacketDistributor.server = null;
    }

    private void readLevelDat() {
        Path file = worldDir.resolve("level.dat");
        if (!Files.exists(file)) return;
        try {
            CompoundTag data = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getCompound("Data").orElse(new CompoundTag());
            overworld.setGameTime(data.getLong("Time").orElse(0L));
            overworld.setDayTime(data.getLong("DayTime").orElse(0L));
            overworld.setWeather(data.getBoolean("raining").orElse(false), data.getBoolean("thundering").orElse(false));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void post(Event event) { NeoForge.EVENT_BUS.post(event); }
}
