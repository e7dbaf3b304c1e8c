package renrilor.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Static drawing helpers sharing the dark panel and gold-border style of the themed buttons.
 */
public class GuiHelper {

    /**
     * Renders a styled panel with a dark background and pulsating gold border.
     *
     * @param gui     the graphics context
     * @param x1      left edge
     * @param y1      top edge
     * @param x2      right edge
     * @param y2      bottom edge
     * @param elapsed elapsed time in ms (for the pulsation effect)
     * @param ease    animation/fade ease value (0–1), used to scale the border alpha
     */
    public static void renderPanel(GuiGraphics gui, int x1, int y1, int x2, int y2, long elapsed, float ease) {
        // Dark semi-transparent background
        gui.fill(x1, y1, x2, y2, StyleConstants.BG_PANEL);

        // Pulsating border: gold with pulsation
        float bp = 0.4f + 0.3f * (float) Math.sin(elapsed * 0.003);
        // bp ranges 0.1 to 0.7 over about 2094 ms; at ease 1 the border alpha runs about 10 to 71.
        int ba = (int)(ease * bp * 102f);
        int bc = (ba << 24) | StyleConstants.GOLD;
        gui.fill(x1, y1, x2, y1 + 1, bc);
        gui.fill(x1, y2 - 1, x2, y2, bc);
        gui.fill(x1, y1, x1 + 1, y2, bc);
        gui.fill(x2 - 1, y1, x2, y2, bc);

        // Inner glow
        int innerA = (int)(ease * bp * 34f);
        // A fainter ring inset 2 px inside the border, pulsing in step with it.
        int inner = (innerA << 24) | StyleConstants.GOLD;
        gui.fill(x1 + 2, y1 + 2, x2 - 2, y1 + 3, inner);
        gui.fill(x1 + 2, y2 - 3, x2 - 2, y2 - 2, inner);
        gui.fill(x1 + 2, y1 + 2, x1 + 3, y2 - 2, inner);
        gui.fill(x2 - 3, y1 + 2, x2 - 2, y2 - 2, inner);
    }

    /**
     * Renders a styled tooltip box with word wrap and screen-edge awareness.
     *
     * @param gui     the graphics context
     * @param font    the font renderer
     * @param lines   tooltip text lines (pre-wrapped or raw to be wrapped)
     * @param x       target left edge
     * @param y       anchor y; the tooltip goes above it, or below if there is no room
     * @param maxW    max text width before wrapping
     * @param elapsed elapsed time in ms (unused)
     * @param baseAlpha animation alpha (0–1)
     */
    public static void renderTooltip(GuiGraphics gui, Font font, List<String> lines,
                                      int x, int y, int maxW, long elapsed, float baseAlpha) {
        if (lines == null || lines.isEmpty()) return;

        int screenW = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        int screenH = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        // Wrap width is half the screen capped by maxW, but never under 120: screen 400 with maxW
        // 500 gives 200.
        int maxWrapped = Math.max(120, Math.min(maxW, screenW / 2));

        // Word-wrap
        List<String> wrapped = new ArrayList<>();
        for (String line : lines) {
            if (font.width(line) > maxWrapped) {
                // Splits only at spaces; a single word wider than the limit stays whole on its own
                // line.
                wrapLine(font, line, maxWrapped, wrapped);
            } else {
                wrapped.add(line);
            }
        }

        int lineH = font.lineHeight + 2;
        // Each line gets 2 px spacing, plus 4 px padding for the box.
        int totalH = wrapped.size() * lineH + 4;
        int maxLineW = 0;
        for (String l : wrapped) maxLineW = Math.max(maxLineW, font.width(l));

        // Never wider than the screen minus 8 px.
        int bgW = Math.min(maxLineW + 8, screenW - 8);
        // Clamped so the box keeps 2 px from the left edge and 4 px from the right.
        int tx = Math.max(2, Math.min(x, screenW - bgW - 4));
        // Above the anchor when it fits with a 4 px top margin, otherwise 12 px below it.
        int ty = (y - totalH - 4 > 4) ? (y - totalH - 4) : (y + 12);
        // Then pulled up if it would run past the bottom, but never above 4 px.
        if (ty + totalH > screenH - 4) ty = Math.max(4, screenH - totalH - 4);

        // baseAlpha 1 gives fade 0.8: background alpha 163, border 54, text 204.
        float fade = Math.min(1f, baseAlpha * 204f / 255f);
        // Background
        int bgA = (int)(fade * 204f);
        gui.fill(tx, ty, tx + bgW, ty + totalH, (bgA << 24) | StyleConstants.BG_DARK);
        // Border
        int borderA = (int)(fade * 68f);
        int bColor = (borderA << 24) | StyleConstants.GOLD;
        gui.fill(tx, ty, tx + bgW, ty + 1, bColor);
        gui.fill(tx, ty + totalH - 1, tx + bgW, ty + totalH, bColor);

        // Text
        int textA = (int)(fade * 255);
        // The font draws a text alpha below 4 fully opaque, so such faint text is left out.
        if (textA < 4) return;
        for (int i = 0; i < wrapped.size(); i++) {
            gui.drawString(font, wrapped.get(i), tx + 4, ty + 2 + i * lineH, (textA << 24) | StyleConstants.GRAY_LIGHT, true);
        }
    }

    /** Word-wraps a string to fit within maxW, appending segments to out. */
    public static void wrapLine(Font font, String text, int maxW, List<String> out) {
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String test = line.isEmpty() ? word : line + " " + word;
            // The non-empty check keeps an over-long first word from emitting an empty line before
            // it.
            if (font.width(test) > maxW && !line.isEmpty()) {
                out.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(test);
            }
        }
        if (!line.isEmpty()) out.add(line.toString());
    }

    /** Overload for single-string tooltips. */
    public static void renderTooltip(GuiGraphics gui, Font font, String text,
                                      int x, int y, long elapsed, float baseAlpha) {
        // Uses 500 as the wrap cap, still limited to half the screen width.
        renderTooltip(gui, font, List.of(text), x, y, 500, elapsed, baseAlpha);
    }
}
