// Stand-in for Minecraft's MouseHandler: only what RenriLor calls, kept plain.
package net.minecraft.client;

// Mouse position and the look movement gathered since the last turn.
public class MouseHandler {
    public double accumulatedDX;
    public double accumulatedDY;
    private double xpos;
    private double ypos;

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    void setPos(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }
}
