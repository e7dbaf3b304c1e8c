// Stand-in for Minecraft's ServerPlayerGameMode: only what RenriLor calls, kept plain.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

// The player's current game mode.
public class ServerPlayerGameMode {
    private GameType gameMode = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() { return gameMode; }

    // False when the mode was already set.
    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }
}
