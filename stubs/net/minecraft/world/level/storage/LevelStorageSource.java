// Stand-in for Minecraft's LevelStorageSource: only what RenriLor calls, kept plain.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

// The saves folder: one sub-folder per world.
public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) { this.baseDir = baseDir; }

    public Path getBaseDir() { return baseDir; }

    // Every world folder, sorted by name; the display name is the folder name.
    public List<LevelSummary> listLevels() {
        List<LevelSummary> out = new ArrayList<>();
        if (!Files.isDirectory(baseDir)) return out;
        try (Stream<Path> dirs = Files.list(baseDir)) {
            dirs.filter(Files::isDirectory).sorted().forEach(d -> {
                String id = d.getFileName().toString();
                out.add(new LevelSummary(id, id));
            });
        } catch (IOException e) {
            return out;
        }
        return out;
    }
}
