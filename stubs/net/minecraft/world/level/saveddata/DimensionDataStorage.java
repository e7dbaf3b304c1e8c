// Stand-in for Minecraft's DimensionDataStorage: only what RenriLor calls, kept plain.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;

// One SavedData per id, read from <dataDir>/<id>.dat on first use and written back when dirty.
public class DimensionDataStorage {
    public static final int DATA_VERSION = 4325;

    private final Path dataDir;
    private final SavedData.Context context;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, SavedDataType<?>> types = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir, ServerLevel level) {
        this.dataDir = dataDir;
        this.context = new SavedData.Context(level);
    }

    public Path getDataFile(String id) { return dataDir.resolve(id + ".dat"); }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().apply(context);
            cache.put(type.id(), data);
            types.put(type.id(), type);
        }
        return data;
    }

    // The stored data, or null when neither loaded nor on disk.
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        SavedData cached = cache.get(type.id());
        if (cached != null) return (T) cached;
        Path file = getDataFile(type.id());
        if (!Files.exists(file)) return null;
        try {
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            CompoundTag tag = root.getCompound("data").orElse(new CompoundTag());
            // Decodes the stored tag as is: unlike Minecraft, the file's DataVersion is never read
            // and dataFixType is never used to upgrade older data.
            T data = type.codec().apply(context).decode(tag);
            cache.put(type.id(), data);
            types.put(type.id(), type);
            return data;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read saved data " + file, e);
        }
    }

    public void set(SavedDataType<?> type, SavedData data) {
        cache.put(type.id(), data);
        types.put(type.id(), type);
        data.setDirty();
    }

    // Writes every dirty entry as {"data": <codec output>, "DataVersion": n}.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.isDirty()) continue;
            SavedDataType type = types.get(e.getKey());
            CompoundTag root = new CompoundTag();
            Codec codec = (Codec) type.codec().apply(context);
            root.put("data", codec.encode(data));
            root.putInt("DataVersion", DATA_VERSION);
            try {
                Files.createDirectories(dataDir);
                NbtIo.writeCompressed(root, getDataFile(e.getKey()));
            } catch (IOException ex) {
                throw new UncheckedIOException("Could not save data " + e.getKey(), ex);
            }
            data.setDirty(false);
        }
    }
}
