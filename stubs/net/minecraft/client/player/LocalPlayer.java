// Stand-in for Minecraft's LocalPlayer: only what RenriLor calls, kept plain.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;

// The client's player. It mirrors the integrated server's player for that player's state
// (position, game mode, inventory, water) and sends it the movement input, as a client does.
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public final ClientInput input = new ClientInput();
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getUUID(), serverPlayer.getName().getString());
        this.serverPlayer = serverPlayer;
        syncFromServer();
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    // Takes the server's view of position, motion, look and walked distance (what the server
    // sends the client); the server moves the player from the input the client sends.
    public void syncFromServer() {
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setDeltaMovement(serverPlayer.getDeltaMovement());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        walkDist = serverPlayer.walkDist;
        walkDistO = serverPlayer.walkDistO;
    }

    // Sends the client's motion, look and input to the server player, which moves it. The
    // directions come from the move vector, so a changed vector (MovementInputUpdateEvent) counts.
    public void sendToServer() {
        serverPlayer.setDeltaMovement(getDeltaMovement());
        serverPlayer.setYRot(getYRot());
        serverPlayer.setXRot(getXRot());
        Vec2 mv = input.getMoveVector();
        Input keys = input.keyPresses;
        serverPlayer.setLastClientInput(new Input(mv.y > 0, mv.y < 0, mv.x > 0, mv.x < 0,
                keys.jump(), keys.shift(), keys.sprint()));
    }

    @Override
    public boolean isSpectator() {
        return serverPlayer.isSpectator();
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    @Override
    public boolean isInWater() {
        return serverPlayer.isInWater();
    }

    // One inventory for both sides (the server's is the real one).
    @Override
    public Inventory getInventory() {
        return serverPlayer.getInventory();
    }

    @Override
    public ItemStack getMainHandItem() {
        return serverPlayer.getMainHandItem();
    }

    // Heard only by this client, at the player.
    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(
                sound, SoundSource.PLAYERS, volume, pitch, false, getX(), getY(), getZ()));
    }
}
