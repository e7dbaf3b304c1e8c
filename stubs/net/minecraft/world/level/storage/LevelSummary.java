// Stand-in for Minecraft's LevelSummary: only what RenriLor calls, kept plain.
package net.minecraft.world.level.storage;

// A saved world as the world list shows it: its folder name and display name.
public class LevelSummary {
    private final String levelId;
    private final String levelName;

    public LevelSummary(String levelId, String levelName) {
        this.levelId = levelId;
        this.levelName = levelName;
    }

    public String getLevelId() { return levelId; }
    public String getLevelName() { return levelName; }

    @Override public String toString() { return levelName + " (" + levelId + ")"; }
}
