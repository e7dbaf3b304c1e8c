// Stand-in for Minecraft's KeyMapping: only what RenriLor calls, kept plain.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

// A named key binding: held state and a count of queued presses.
public class KeyMapping {
    // Every mapping created, so the host can feed key presses to them.
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        ALL.add(this);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    // Host: a key went down; every mapping bound to it counts a click.
    public static void click(int key) {
        for (KeyMapping m : ALL) if (m.key == key) m.clickCount++;
    }

    public static void set(int key, boolean down) {
        for (KeyMapping m : ALL) if (m.key == key) m.down = down;
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL) m.down = false;
    }
}
