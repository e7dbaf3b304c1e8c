/*
 * Stateless static drawing helpers driven by milliseconds elapsed since a screen opened. Colours
 * are packed ARGB ints: an alpha computed on a 0–255 scale is shifted into the top byte and OR'd
 * with a 24-bit RGB value, often from StyleConstants. Screens call renderBackground (or the
 * variant with side borders) first, then drawTitle, which returns the y below its underline for
 * laying out what follows, then buttons and other effects.
 */
package renrilor.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class AnimationHelper {

    // ═══ Easing Functions ═══

    public static float easeOutCubic(float t) {
        return 1f - (float) Math.pow(1.0 - t, 3);
    }

    public static float easeOutQuart(float t) {
        return 1f - (float) Math.pow(1.0 - t, 4);
    }

    /**
     * Oscillates between 0 and 1 with a period of 2π/speed milliseconds.
     */
    public static float pulse(long elapsed, double speed) {
        return 0.5f + 0.5f * (float) Math.sin(elapsed * speed);
    }

    // ═══ Animated Background ═══

    public static void renderBackground(GuiGraphics gui, int width, int height, long elapsed) {
        // The backdrop fades from alpha 0 to 204 over 300 ms. At 150 ms, for example, bgAlpha is
        // 0.5 and the alpha is 102.
        float bgAlpha = Math.min(1.0f, elapsed / 300f);
        int alpha = (int) (bgAlpha * 204);
        gui.fill(0, 0, width, height, (alpha << 24) | StyleConstants.BG_DARK);

        // Each channel swings slowly around its own base value with a different phase offset, so
        // the hue drifts. Red stays within 8..28.
        double t = elapsed * 0.0004;
        int r = (int) (18 + 10 * Math.sin(t));
        int g = (int) (14 + 7 * Math.sin(t + 1.5));
        int b = (int) (30 + 12 * Math.sin(t + 3.0));
        int accentColor = (alpha << 24) | (r << 16) | (g << 8) | b;

        gui.fill(0, 0, width, 2, accentColor);
        gui.fill(0, height - 2, width, height, accentColor);
    }

    public static void renderBackgroundWithExtraBorders(GuiGraphics gui, int width, int height, long elapsed) {
        renderBackground(gui, width, height, elapsed);

        // Recomputes the exact accent colour used by renderBackground, so the side bars match the
        // top and bottom bars.
        double t = elapsed * 0.0004;
        int r = (int) (18 + 10 * Math.sin(t));
        int g = (int) (14 + 7 * Math.sin(t + 1.5));
        int b = (int) (30 + 12 * Math.sin(t + 3.0));
        float bgAlpha = Math.min(1.0f, elapsed / 300f);
        int alpha = (int) (bgAlpha * 204);
        int accentColor = (alpha << 24) | (r << 16) | (g << 8) | b;

        gui.fill(0, 0, 2, height, accentColor);
        gui.fill(width - 2, 0, width, height, accentColor);
    }

    // ═══ Title Rendering ═══

    public static int drawTitle(GuiGraphics gui, Font font, String text, int cx, int y, long elapsed, float ease) {
        float titlePulse = pulse(elapsed, 0.0025);
        // Brightness pulses between 70% and 100% of the base channel values.
        int r = (int) (0xDA * (0.7f + 0.3f * titlePulse));
        int g = (int) (0xA5 * (0.7f + 0.3f * titlePulse));
        int b = (int) (0x20 * (0.7f + 0.3f * titlePulse));
        int titleColor = 0xFF000000 | (r << 16) | (g << 8) | b;

        int tx = cx - font.width(text) / 2;
        // A black shadow offset by one pixel, whose alpha rises with ease up to 0x88.
        gui.drawString(font, "§l" + text, tx + 1, y + 1, (int) (ease * 0x88) << 24, false);
        gui.drawString(font, "§l" + text, tx, y, titleColor, true);

        int underlineY = y + 12;
        float glowPulse = 0.3f + 0.2f * (float) Math.sin(elapsed * 0.003);
        int glowAlpha = (int) (ease * glowPulse * 0x88);
        int underlineWidth = font.width(text) + 20;

        // Three underline rows, each 10 px wider than the last and fainter as glowAlpha is divided
        // by 1, 2 and 3. This gives a soft glow below the title.
        for (int i = 0; i < 3; i++) {
            int ga = glowAlpha / (i + 1);
            int half = (underlineWidth + i * 10) / 2;
            gui.fill(cx - half, underlineY + i, cx + half, underlineY + i + 1, (ga << 24) | StyleConstants.GOLD);
        }

        return underlineY + 4;
    }

    // ═══ Button Rendering ═══

    /**
     * Draws an animated button with hover glow, golden border, and centered text.
     */
    public static void drawButton(GuiGraphics gui, int x1, int y1, int x2, int y2,
                                  String text, Font font, int mouseX, int mouseY,
                                  long elapsed, float alpha) {
        // The edges count as inside, matching isHovered. alpha must be on the 0–255 scale because
        // it is shifted straight into the top byte.
        boolean hover = mouseX >= x1 && mouseX <= x2 && mouseY >= y1 && mouseY <= y2;

        int bgColor = ((int) (alpha * 0.3f) << 24);
        gui.fill(x1, y1, x2, y2, bgColor);

        if (hover) {
            float hoverPulse = 0.6f + 0.4f * (float) Math.sin(elapsed * 0.006);
            int hl = (int) (hoverPulse * 0x33);
            gui.fill(x1, y1, x2, y2, (hl << 24) | StyleConstants.GOLD);
        }

        int bAlpha = (int) (alpha * (hover ? 0.9f : 0.6f));
        int borderColor = (bAlpha << 24) | StyleConstants.GOLD;
        gui.fill(x1, y1, x2, y1 + 1, borderColor);
        gui.fill(x1, y2 - 1, x2, y2, borderColor);
        gui.fill(x1, y1, x1 + 1, y2, borderColor);
        gui.fill(x2 - 1, y1, x2, y2, borderColor);

        int textAlpha = (int) (alpha * (hover ? 1.0f : 0.8f));
        int textColor = (textAlpha << 24) | StyleConstants.WHITE;
        int textX = x1 + (x2 - x1 - font.width(text)) / 2;
        gui.drawString(font, text, textX,
                y1 + (y2 - y1 - font.lineHeight) / 2, textColor, false);
    }

    public static boolean isHovered(int x1, int y1, int x2, int y2, int mouseX, int mouseY) {
        return mouseX >= x1 && mouseX <= x2 && mouseY >= y1 && mouseY <= y2;
    }

    // ═══ Running Light ═══

    public static void runningLight(GuiGraphics gui, int x1, int y1, int x2, int y2,
                                    long elapsed, int periodMs, int color) {
        int w = x2 - x1, h = y2 - y1;
        int perimeter = 2 * (w + h);
        // Maps the time within one period to a distance along the perimeter, travelling clockwise
        // from the top-left corner. For example, w=100, h=50, periodMs=3000 and elapsed=1600 give
        // pos 160 on the bottom edge, so lx = x2 − 10. A periodMs of 0 throws an
        // ArithmeticException.
        int pos = (int) ((elapsed % periodMs) * perimeter / periodMs);
        int lx, ly;
        if (pos < w) {
            lx = x1 + pos; ly = y1;
        } else if (pos < w + h) {
            lx = x2; ly = y1 + (pos - w);
        } else if (pos < 2 * w + h) {
            lx = x2 - (pos - w - h); ly = y2;
        } else {
            lx = x1; ly = y2 - (pos - 2 * w - h);
        }
        gui.fill(lx, ly, lx + 3, ly + 3, color);
    }

    // ═══ Color Utilities ═══

    public static int hueToRGB(float hue) {
        // Splits hue 0..1 into six sectors at full saturation and value. For example, hue 0.25
        // gives sector 1 with f=0.5, so the result is (127, 255, 0). Hue 1.0 wraps to sector 0,
        // which is red.
        int h = (int) (hue * 6);
        float f = hue * 6 - h;
        int v = 255, p = 0, q = (int) (255 * (1 - f)), t = (int) (255 * f);
        switch (h % 6) {
            case 0: return (v << 16) | (t << 8) | p;
            case 1: return (q << 16) | (v << 8) | p;
            case 2: return (p << 16) | (v << 8) | t;
            case 3: return (p << 16) | (q << 8) | v;
            case 4: return (t << 16) | (p << 8) | v;
            case 5: return (v << 16) | (p << 8) | q;
            default: return 0xFFFFFF;
        }
    }

    public static int lerpColor(int colorA, int colorB, float t) {
        // Clamps t, then blends all four channels separately with truncation. For example, halfway
        // from 0xFF000000 to 0xFFFFFFFF gives 0xFF7F7F7F.
        t = Math.max(0, Math.min(1, t));
        int a = (int) (((colorA >> 24) & 0xFF) + t * (((colorB >> 24) & 0xFF) - ((colorA >> 24) & 0xFF)));
        int r = (int) (((colorA >> 16) & 0xFF) + t * (((colorB >> 16) & 0xFF) - ((colorA >> 16) & 0xFF)));
        int g = (int) (((colorA >> 8) & 0xFF) + t * (((colorB >> 8) & 0xFF) - ((colorA >> 8) & 0xFF)));
        int b = (int) ((colorA & 0xFF) + t * ((colorB & 0xFF) - (colorA & 0xFF)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
