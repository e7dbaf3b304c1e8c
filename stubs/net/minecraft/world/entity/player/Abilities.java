// Stand-in for Minecraft's Abilities: only what RenriLor calls, kept plain.
package net.minecraft.world.entity.player;

// What the game mode allows the player.
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
}
