// Stand-in for NeoForge's InputEvent: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

// Input events posted by Minecraft's key and mouse handling.
public abstract class InputEvent extends Event {

    // A key went down (GLFW_PRESS) or up (GLFW_RELEASE), posted after the game handled it.
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() { return key; }

        public int getAction() { return action; }
    }

    // Attack (button 0) or use (button 1) is about to happen in game; cancelling stops it.
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;

        public InteractionKeyMappingTriggered(int button) {
            this.button = button;
        }

        public boolean isAttack() { return button == 0; }
    }
}
