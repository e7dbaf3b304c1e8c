/*
 * Keeps a gameplay timer in the overworld's saved data so that elapsed time survives server
 * restarts. Elapsed time is a stored millisecond base plus the overworld ticks since a reference
 * tick, at 50 ms per tick. get finds the shared instance in the overworld's data storage and
 * creates it if absent. reset zeroes the base, re-anchors to the current tick and marks the data
 * dirty so it gets written.
 */
package renrilor.saveddata;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Armazenado no overworld para persistir o tempo de gameplay através de
 * reinicializações do servidor.
 */
public class TimerSavedData extends SavedData {

    /**
     * Tempo acumulado em milissegundos (de sessões anteriores).
     */
    private long accumulatedTime = 0;

    /**
     * Game time do overworld (em ticks) usado como referência para o tempo decorrido.
     */
    private long gameTimeAtSave = 0;

    private static final String DATA_ID = "renrilor_timer";

    public long computeElapsed(ServerLevel overworld) {
        long currentGameTime = overworld.getGameTime();
        long ticksSinceSave = currentGameTime - gameTimeAtSave;
        // Example: with a base of 1000, a reference tick of 200 and a current tick of 260, 60
        // ticks × 50 = 3000, so the result is 4000 ms.
        return accumulatedTime + ticksSinceSave * 50;
    }

    public void reset(ServerLevel overworld) {
        accumulatedTime = 0;
        gameTimeAtSave = overworld.getGameTime();
        setDirty();
    }

    public static TimerSavedData get(Level level) {
        // A null level, server or overworld yields a new detached instance, so changes to it are
        // not stored.
        if (level == null) return new TimerSavedData();
        var server = level.getServer();
        if (server == null) return new TimerSavedData();
        var overworld = server.overworld();
        if (overworld == null) return new TimerSavedData();
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    private static final SavedDataType<TimerSavedData> TYPE =
            new SavedDataType<>(
                    DATA_ID,
                    ctx -> new TimerSavedData(),
                    ctx -> CompoundTag.CODEC.xmap(tag -> {
                        TimerSavedData d = new TimerSavedData();
                        // A missing key decodes as 0, so old or empty tags start the timer from
                        // zero.
                        d.accumulatedTime = tag.getLong("accumulatedTime").orElse(0L);
                        d.gameTimeAtSave = tag.getLong("gameTimeAtSave").orElse(0L);
                        return d;
                    }, d -> {
                        CompoundTag tag = new CompoundTag();
                        tag.putLong("accumulatedTime", d.accumulatedTime);
                        tag.putLong("gameTimeAtSave", d.gameTimeAtSave);
                        return tag;
                    }),
                    null
            );
}
