// Stand-in for Blaze3D's Window: only what RenriLor calls, kept plain.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

// No real window: a handle, the GUI-scaled size and which keys are held.
public class Window {
    private final long handle;
    private final int guiWidth;
    private final int guiHeight;
    private final Set<Integer> keysDown = new HashSet<>();

    public Window(long handle, int guiWidth, int guiHeight) {
        this.handle = handle;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public long getWindow() { return handle; }

    public int getGuiScaledWidth() { return guiWidth; }

    public int getGuiScaledHeight() { return guiHeight; }

    public void setKey(int key, boolean down) {
        if (down) keysDown.add(key); else keysDown.remove(key);
    }

    public boolean isKeyDown(int key) { return keysDown.contains(key); }
}
