// Stand-in for FML's FMLPaths: only what RenriLor calls, kept plain.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    // The game directory: the working directory unless the loader was given another one.
    private Path path = Path.of("").toAbsolutePath();

    public Path get() { return path; }

    public static void setGameDir(Path dir) { GAMEDIR.path = dir.toAbsolutePath(); }
}
