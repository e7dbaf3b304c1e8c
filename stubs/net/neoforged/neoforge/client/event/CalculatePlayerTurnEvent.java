// Stand-in for NeoForge's CalculatePlayerTurnEvent: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

// Posted before the mouse movement gathered in MouseHandler turns the player.
public class CalculatePlayerTurnEvent extends Event {
    private final double mouseSensitivity;

    public CalculatePlayerTurnEvent(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }

    public double getMouseSensitivity() { return mouseSensitivity; }
}
