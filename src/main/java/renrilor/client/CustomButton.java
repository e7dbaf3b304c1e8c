/*
 * Draws a dark button with a gold border that fades in over 300 ms, and runs its callback on click
 * only after the fade is done. The timestamp set in the constructor or by showWithAnimation drives
 * both the eased alpha and the click gate. The gate is opened inside renderWidget, so a button
 * only becomes clickable once it has been rendered after 300 ms. Text wider than the button minus
 * 8 px of padding slides back and forth inside a clipped area. Shorter text is centered.
 */
package renrilor.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Themed button with 300ms fade-in animation, dark background,
 * gold border (uniform alpha), and a
 * right-to-left ↔ left-to-right scrolling marquee for long text.
 * Clicks are disabled until the button is fully visible.
 */
public class CustomButton extends AbstractWidget {

    private final Runnable onPress;
    /**
     * Start of the current fade in milliseconds, reset by showWithAnimation.
     */
    private long created;
    /**
     * Only renderWidget sets this to true, so onClick ignores presses until a frame after the fade
     * has completed.
     */
    private boolean clicksEnabled;

    public CustomButton(int x, int y, int width, int height, Component message, Runnable onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.created = System.currentTimeMillis();
        this.clicksEnabled = false;
    }

    /** No-op. */
    public CustomButton noSlide() { return this; }

    /** No-op — always centered. */
    public CustomButton leftAligned() { return this; }

    /**
     * Resets the button's animation timer and makes it visible.
     * Use when a button changes visibility and needs a fresh fade-in.
     */
    public void showWithAnimation() {
        this.visible = true;
        created = System.currentTimeMillis();
        clicksEnabled = false;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (clicksEnabled) onPress.run();
    }

    @Override
    protected void renderWidget(@NotNull GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        long elapsed = System.currentTimeMillis() - created;
        // Fade progress goes from 0 to 1 over 300 ms and then stays at 1; at 150 ms t is 0.5.
        float t = Math.min(1.0f, elapsed / 300f);
        float alpha = AnimationHelper.easeOutCubic(t);
        if (t >= 1.0f && !clicksEnabled) clicksEnabled = true;

        int rx = getX(), ry = getY(), rw = getWidth(), rh = getHeight();
        // Hover styling is suppressed while clicks are still disabled, so the button does not look
        // pressable too early.
        boolean hover = isHovered() && clicksEnabled;

        // Soft drop shadow
        int shadowA = (int)(alpha * 85f);
        gui.fill(rx + 2, ry + 2, rx + rw + 2, ry + rh + 2, (shadowA << 24) | 0x000000);

        // Dark semi-transparent background
        int bgColor = (int)(alpha * 48f) << 24;
        gui.fill(rx, ry, rx + rw, ry + rh, bgColor);

        // Subtle gold hover background
        if (hover) {
            // Pulses between 0.2 and 1.0, about once a second, giving a highlight alpha of 13 to
            // 68.
            float hp = 0.6f + 0.4f * (float) Math.sin(elapsed * 0.006);
            int hl = (int)(hp * 68f);
            gui.fill(rx, ry, rx + rw, ry + rh, (hl << 24) | StyleConstants.GOLD);
        }

        // All 4 borders at uniform alpha
        int ba = (int)(alpha * (hover ? 230 : 153));
        int bc = (ba << 24) | StyleConstants.GOLD;
        gui.fill(rx, ry, rx + rw, ry + 1, bc);       // top
        gui.fill(rx, ry + rh - 1, rx + rw, ry + rh, bc);  // bottom
        gui.fill(rx, ry, rx + 1, ry + rh, bc);       // left
        gui.fill(rx + rw - 1, ry, rx + rw, ry + rh, bc);  // right

        // White text
        Font f = Minecraft.getInstance().font;
        String fullText = getMessage().getString();
        int textWidth = f.width(fullText);
        int contentWidth = getWidth() - 8;
        int ta = (int)(alpha * (hover ? 255 : 204));
        int tc = (ta << 24) | StyleConstants.WHITE;

        if (textWidth > contentWidth) {
            int excess = textWidth - contentWidth;
            // The cycle lasts at least 3 s and grows for long overflow; 100 px of excess gives
            // 4000 ms.
            double cycleMs = Math.max(3000, excess * 40.0);
            double phase = (elapsed % cycleMs) / cycleMs;
            double angle = phase * 2.0 * Math.PI;
            // The offset follows a cosine from 0 to the full excess at half the cycle and back to
            // 0; at phase 0.25 it is half the excess.
            int scrollOffset = (int)(excess * (1.0 - Math.cos(angle)) / 2.0);

            // Clips the sliding text to 2 px inside the left and right edges, so it never draws
            // over the borders.
            gui.enableScissor(getX() + 2, ry, getX() + getWidth() - 2, ry + getHeight());
            gui.drawString(f, fullText, getX() + 4 - scrollOffset, ry + (getHeight() - f.lineHeight) / 2, tc, false);
            gui.disableScissor();
        } else {
            gui.drawString(f, fullText, getX() + (getWidth() - textWidth) / 2, ry + (getHeight() - f.lineHeight) / 2, tc, false);
        }
    }

    @Override
    protected void updateWidgetNarration(@NotNull NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
