// Stand-in for Minecraft's SavedData: only what RenriLor calls, kept plain.
package net.minecraft.world.level.saveddata;

import net.minecraft.server.level.ServerLevel;

public class SavedData {
    private boolean dirty;

    public void setDirty() { setDirty(true); }
    public void setDirty(boolean dirty) { this.dirty = dirty; }
    public boolean isDirty() { return dirty; }

    // What a SavedDataType's factories are given.
    public record Context(ServerLevel level) {}
}
