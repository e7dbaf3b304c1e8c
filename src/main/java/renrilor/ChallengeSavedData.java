/*
 * Keeps one world-wide record of the current challenge, a win counter, a soulbound death counter
 * and each player's race time in milliseconds, and stores it as a compound tag through the codec
 * in TYPE. Each setter and mutator calls setDirty so the storage writes the change. get() always
 * resolves the instance from the overworld's data storage, so every dimension shares one copy.
 * When there is no level, server or overworld, get() hands back a fresh instance that is not
 * registered, and changes to it are not saved.
 */
package renrilor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class ChallengeSavedData extends SavedData {

    private ChallengeData data = ChallengeData.EMPTY;
    private int winCount = 0;
    private int soulboundDeaths = 0;
    /**
     * Keyed by player UUID and holding elapsed milliseconds. Saved under "race_times" with the
     * UUID's string form as each key.
     */
    private final Map<UUID, Long> raceTimes = new HashMap<>();

    private static final String DATA_ID = "renrilor_data";

    public ChallengeData getData() { return data; }
    public void setData(ChallengeData data) { this.data = data; setDirty(); }

    public int getWinCount() { return winCount; }
    public void incrementWinCount() { winCount++; setDirty(); }
    public void setWinCount(int count) { this.winCount = count; setDirty(); }

    public int getSoulboundDeaths() { return soulboundDeaths; }
    public void setSoulboundDeaths(int deaths) { this.soulboundDeaths = deaths; setDirty(); }
    
    public boolean hasRaceTime(UUID playerUuid) { return raceTimes.containsKey(playerUuid); }

    /**
     * put replaces any earlier time, so a second finish by the same player overwrites the first.
     */
    public void recordRaceTime(UUID playerUuid, long elapsedMillis) {
        raceTimes.put(playerUuid, elapsedMillis);
        setDirty();
    }
    
    /**
     * Returns a copy, so callers can't change the stored times without going through
     * recordRaceTime or clearRaceTimes, which mark the data dirty.
     */
    public Map<UUID, Long> getRaceTimes() { return new HashMap<>(raceTimes); }
    
    public void clearRaceTimes() {
        raceTimes.clear();
        setDirty();
    }

    /**
     * Only players in the overworld are checked; players in other dimensions are ignored. For
     * example, with two overworld players and one recorded time it returns false. It returns true
     * when the challenge is not a race or when nobody is in the overworld.
     */
    public boolean allPlayersFinished(ServerLevel level) {
        if (!data.race()) return true;

        List<ServerPlayer> players = level.getServer().overworld().players();
        if (players.isEmpty()) return true;

        for (ServerPlayer p : players) {
            if (!raceTimes.containsKey(p.getUUID())) {
                return false;
            }
        }
        return true;
    }

    public static ChallengeSavedData get(Level level) {
        if (level == null) return new ChallengeSavedData();
        MinecraftServer server = level.getServer();
        if (server == null) return new ChallengeSavedData();
        ServerLevel overworld = server.overworld();
        if (overworld == null) return new ChallengeSavedData();
        // computeIfAbsent builds a new instance through TYPE's first factory when nothing is
        // stored yet; otherwise it decodes the saved tag.
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    private static final SavedDataType<ChallengeSavedData> TYPE = new SavedDataType<>(
            DATA_ID,
            ctx -> new ChallengeSavedData(),
            ctx -> CompoundTag.CODEC.xmap(
                    tag -> {
                        ChallengeSavedData s = new ChallengeSavedData();
                        // Each missing key falls back to an empty tag or zero, so a tag from a
                        // save lacking some fields still loads.
                        s.data = ChallengeData.fromTag(tag.getCompound("challenge").orElse(new CompoundTag()));
                        s.winCount = tag.getInt("wins").orElse(0);
                        s.soulboundDeaths = tag.getInt("soulbound_deaths").orElse(0);
                        CompoundTag rt = tag.getCompound("race_times").orElse(new CompoundTag());
                        // Keys that UUID.fromString rejects are skipped one by one, so a single
                        // bad entry doesn't fail the whole load.
                        for (String key : rt.keySet()) {
                            try {
                                s.raceTimes.put(UUID.fromString(key), rt.getLong(key).orElse(0L));
                            } catch (IllegalArgumentException ignored) {}
                        }
                        return s;
                    },
                    d -> {
                        // Writes the same four keys that the decoder reads, keeping save and load
                        // symmetric.
                        CompoundTag tag = new CompoundTag();
                        tag.put("challenge", d.data.toTag());
                        tag.putInt("wins", d.winCount);
                        tag.putInt("soulbound_deaths", d.soulboundDeaths);
                        CompoundTag rt = new CompoundTag();
                        for (Map.Entry<UUID, Long> e : d.raceTimes.entrySet()) {
                            rt.putLong(e.getKey().toString(), e.getValue());
                        }
                        tag.put("race_times", rt);
                        return tag;
                    }
            ),
            null
    );
}
