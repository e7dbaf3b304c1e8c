// Stand-in for Minecraft's Font: only what RenriLor calls, kept plain.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Fixed-width measure: every visible character is 6 px wide; "§x" formatting codes are 0 wide. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        String plain = stripFormatting(text);
        return plain.codePointCount(0, plain.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return text == null ? 0 : width(text.getString());
    }

    /** The longest prefix of text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        StringBuilder sb = new StringBuilder();
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                sb.append(c).append(text.charAt(++i));
                continue;
            }
            if (Character.isLowSurrogate(c)) { sb.append(c); continue; }
            if (w + CHAR_WIDTH > maxWidth) break;
            w += CHAR_WIDTH;
            sb.append(c);
        }
        return sb.toString();
    }

    public static String stripFormatting(String text) {
        return text == null ? "" : text.replaceAll("\u00a7.", "");
    }
}
