// Stand-in for Minecraft's KeyboardHandler: only what RenriLor calls, kept plain.
package net.minecraft.client;

// Keeps the clipboard text (the F3+C/F3+I copies land here).
public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        this.clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}
