// Stand-in for Minecraft's ClientInput: only what RenriLor calls, kept plain.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

// The movement keys held this tick and the move vector made from them (x = strafe left, y = forward).
public class ClientInput {
    public Input keyPresses = Input.EMPTY;
    // Read and replaced by reflection (inverted_controls), so it must stay a field declared here.
    protected Vec2 moveVector = new Vec2(0.0F, 0.0F);

    public Vec2 getMoveVector() {
        return moveVector;
    }

    // Reads the movement key mappings, as the keyboard input does each tick.
    public void tick(Options options) {
        keyPresses = new Input(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(),
                options.keyRight.isDown(), options.keyJump.isDown(), options.keyShift.isDown(),
                options.keySprint.isDown());
        float forward = (keyPresses.forward() ? 1 : 0) - (keyPresses.backward() ? 1 : 0);
        float strafe = (keyPresses.left() ? 1 : 0) - (keyPresses.right() ? 1 : 0);
        moveVector = new Vec2(strafe, forward);
    }
}
