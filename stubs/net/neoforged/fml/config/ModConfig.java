// Stand-in for FML's ModConfig: only what RenriLor calls, kept plain.
package net.neoforged.fml.config;

import java.nio.file.Path;
import net.neoforged.neoforge.common.ModConfigSpec;

// One registered config: its type, spec and file.
public record ModConfig(Type type, ModConfigSpec spec, String modId, Path file) {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
    }
}
