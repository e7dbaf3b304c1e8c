// Stand-in for FML's ModList: only what RenriLor calls, kept plain.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

// The loaded mods by id (filled by ModLoader).
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    void add(ModContainer container) { containers.put(container.getModId(), container); }

    void clear() { containers.clear(); }
}
