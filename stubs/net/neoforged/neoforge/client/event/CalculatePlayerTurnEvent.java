// Stand-in for NeoForge's CalculatePlayerTurnEvent: only what RenriLor calls, kept plain.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

// Posted before the mouse movement gathered in MouseHandler turns the player.
public class CalculatePlayerTurnEvent extends Event {
    private double mouseSensitivity;
    private final boolean cinematicCameraEnabled;

    public CalculatePlayerTurnEvent(double mouseSensitivity, boolean cinematicCameraEnabled) {
        this.mouseSensitivity = mouseSensitivity;
        this.cinematicCameraEnabled = cinematicCameraEnabled;
    }

    public double getMouseSensitivity() { return mouseSensitivity; }

    public void setMouseSensitivity(double mouseSensitivity) { this.mouseSensitivity = mouseSensitivity; }

    public boolean getCinematicCameraEnabled() { return cinematicCameraEnabled; }
}
