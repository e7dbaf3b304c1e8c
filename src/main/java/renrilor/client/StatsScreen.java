/*
 * Draws a scrollable statistics page with a summary card (total wins, best time, total play time)
 * and, below it, per-modifier win counts sorted from most to fewest. Everything is drawn inside a
 * scissored band between TOP_PAD and height minus BOTTOM_PAD, and shifted up by scrollOffset.
 * render sets contentHeight from where drawing stopped each frame. The inertial step in render and
 * mouseScrolled both clamp against the previous frame's value, so scroll limits trail content
 * changes by one frame. tick advances and spawns ambient particles, and render draws them.
 */
package renrilor.client;

import renrilor.ChallengeData;
import renrilor.ChallengeModifier;
import renrilor.RenriLorMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3x2fStack;

/**
 * Statistics screen showing all-time challenge stats.
 */
public class StatsScreen extends AnimatedScreen {

	/**
	 * Shared by all instances; it only decides when to spawn ambient particles.
	 */
	private static final Random RANDOM = new Random();
	private static final int LINE_HEIGHT = 12;
	private static final int SCROLL_SPEED = 20;

	/**
	 * Pixels the content is shifted up, kept within 0..max(0, contentHeight - visible band
	 * height).
	 */
	private double scrollOffset = 0;
	/**
	 * Pixels added to scrollOffset per rendered frame; mouseScrolled seeds it and render decays
	 * it.
	 */
	private double scrollVelocity = 0;
	/**
	 * Content height in unscrolled coordinates, rewritten at the end of every render.
	 */
	private int contentHeight = 0;
	/**
	 * Index into the sorted modifier rows of the first row under the mouse, or -1; reset on each
	 * list draw.
	 */
	private int hoveredModIdx = -1;

	private CustomButton backBtn;
	private final ParticleSystem particles = new ParticleSystem();

	private static final int TOP_PAD = 15;
	private static final int BOTTOM_PAD = 50;

	public StatsScreen() {
		super(Component.translatable("gui.renrilor.stats_title"));
	}

	@Override
	protected void init() {
		super.init();
		backBtn = addRenderableWidget(new CustomButton(
				this.width / 2 - 50, this.height - 30, 100, 20,
				Component.translatable("gui.renrilor.back"),
				() -> {
					ChallengeData data = RenriLorMod.activeChallenge;
					// Go back to the challenge pause screen only while a challenge is loaded,
					// non-empty and not completed; any other state, including no challenge, opens
					// the title screen.
					if (data != null && !data.isEmpty() && !data.completed()) {
						Minecraft.getInstance().setScreen(new ScreenHandler.ChallengePauseScreen(data));
					} else {
						Minecraft.getInstance().setScreen(new TitleScreen());
					}
				}));
	}

	@Override
	public void tick() {
		super.tick();
		particles.tick();
		// About a 10% chance per tick, so roughly two ambient particles a second at 20 ticks per
		// second.
		if (RANDOM.nextFloat() < 0.1f) {
			particles.spawnAmbient(this.width, this.height);
		}
	}

	@Override
	public void render(@NotNull GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
		super.render(gui, mouseX, mouseY, partialTick);
		long elapsed = elapsed();
		// Entrance progress reaches 1 after 500 ms; at 250 ms it is 0.5 before easing.
		float animProgress = Math.min(1.0f, elapsed / 500.0f);
		float ease = AnimationHelper.easeOutCubic(animProgress);

		particles.render(gui);

		// Smooth scroll
		if (Math.abs(scrollVelocity) > 0.5) {
			// Inertia runs once per rendered frame, so glide length depends on frame rate;
			// velocity shrinks by 0.92 each frame (-10, -9.2, -8.46...) and is zeroed once under 1
			// or when an edge is hit.
			final int visibleHeight = this.height - BOTTOM_PAD - TOP_PAD;
			double maxScroll = Math.max(0, contentHeight - visibleHeight);
			scrollOffset += scrollVelocity;
			scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
			scrollVelocity *= 0.92;
			if (Math.abs(scrollVelocity) < 1) {
				scrollVelocity = 0;
			}
			if (scrollOffset <= 0 || scrollOffset >= maxScroll) {
				scrollVelocity = 0;
			}
		}

		Font font = Minecraft.getInstance().font;
		int cx = this.width / 2;
		final int scrollTop = TOP_PAD;
		final int scrollBottom = this.height - BOTTOM_PAD;

		// The scissor clips to the band, and the translation means every y below is in unscrolled
		// content coordinates.
		gui.enableScissor(0, scrollTop, this.width, scrollBottom - scrollTop);
		Matrix3x2fStack pose = gui.pose();
		pose.pushMatrix();
		pose.translate(0, (float) -scrollOffset);

		int y = scrollTop + 5;

		// Title
		y = AnimationHelper.drawTitle(gui, font,
				Component.translatable("gui.renrilor.stats_title").getString(),
				cx, y, elapsed, ease) + 6;

		// --- Summary card ---
		float cardSlide = (1f - ease) * 20f;
		float cardFade = ease;
		int cardLeft = cx - 140;
		int cardWidth = 280;
		// The card starts 20 px low and settles as ease reaches 1.
		int cardY = (int) (y + cardSlide);

		String completions = Component.translatable("gui.renrilor.stats_total_wins",
				RenriLorMod.globalWinCount).getString();
		long bestTime = StatsData.getBestTimeMillis();
		long totalPlay = StatsData.getTotalPlayTimeMillis();

		final int cardH = 72;

		// Card background
		int cardBgA = (int) (cardFade * 0x33);
		// Black fill whose alpha rises from 0 to 0x33 with the entrance.
		gui.fill(cardLeft, cardY, cardLeft + cardWidth, cardY + cardH, (cardBgA << 24) | 0x000000);
		// Pulse swings between 0.1 and 0.7, so the outer border alpha at full fade ranges roughly
		// 6 to 47.
		float cardBorderPulse = 0.4f + 0.3f * (float) Math.sin(elapsed * 0.003);
		int cardBorderAlpha = (int) (cardFade * cardBorderPulse * 0x44);
		int cardBorderColor = (cardBorderAlpha << 24) | (StyleConstants.GOLD & 0xFFFFFF);
		// Four 1 px strips form the outer border.
		gui.fill(cardLeft, cardY, cardLeft + cardWidth, cardY + 1, cardBorderColor);
		gui.fill(cardLeft, cardY + cardH - 1, cardLeft + cardWidth, cardY + cardH, cardBorderColor);
		gui.fill(cardLeft, cardY, cardLeft + 1, cardY + cardH, cardBorderColor);
		gui.fill(cardLeft + cardWidth - 1, cardY, cardLeft + cardWidth, cardY + cardH, cardBorderColor);
		// Inner border
		int innerA = (int) (cardFade * cardBorderPulse * 0x18);
		// A fainter second border inset by 2 px, using the same pulse.
		int innerC = (innerA << 24) | (StyleConstants.GOLD & 0xFFFFFF);
		gui.fill(cardLeft + 2, cardY + 2, cardLeft + cardWidth - 2, cardY + 3, innerC);
		gui.fill(cardLeft + 2, cardY + cardH - 3, cardLeft + cardWidth - 2, cardY + cardH - 2, innerC);
		gui.fill(cardLeft + 2, cardY + 2, cardLeft + 3, cardY + cardH - 2, innerC);
		gui.fill(cardLeft + cardWidth - 3, cardY + 2, cardLeft + cardWidth - 2, cardY + cardH - 2, innerC);

		// WHITE has no alpha bits, so the fade alpha can be ORed into the top byte.
		int textColor = (((int) (cardFade * 255)) << 24) | StyleConstants.WHITE;
		gui.drawString(font, completions, cx - font.width(completions) / 2, cardY + 8, textColor, true);

		// Rows sit at fixed offsets 8, 24 and 40; a zero best time or play time leaves its row
		// empty rather than moving the others.
		if (bestTime > 0) {
			String best = Component.translatable("gui.renrilor.stats_best_time",
					ChallengeHUD.formatTime(bestTime)).getString();
			// Width is measured on the text without the gray colour-code prefix, which draws no
			// glyph.
			gui.drawString(font, "\u00a77" + best, cx - font.width(best) / 2, cardY + 24, textColor, true);
		}
		if (totalPlay > 0) {
			String total = Component.translatable("gui.renrilor.stats_play_time",
					formatPlayTime(totalPlay)).getString();
			gui.drawString(font, "\u00a77" + total, cx - font.width(total) / 2, cardY + 40, textColor, true);
		}

		// The layout advances by the fixed card height, not the slid position, so the list below
		// does not slide with the card.
		y += cardH + 8;

		// --- Per-modifier breakdown ---
		Map<String, Integer> wins = StatsData.getWinsPerModifier();
		// With no per-modifier wins the header is skipped too.
		if (!wins.isEmpty()) {
			y = drawModifierList(gui, font, cx, y, wins, ease, elapsed, mouseX, mouseY);
		}

		// Includes the starting offset and a 20 px bottom margin; the next frame's scroll clamps
		// read it.
		contentHeight = y + 20;

		// The matrix and scissor are restored before the overlays so the fades and scroll bar stay
		// fixed on screen.
		pose.popMatrix();
		gui.disableScissor();

		// Fade edges
		if (scrollOffset > 0) {
			// Top fade alpha grows by 2 per scrolled pixel up to 180; at offset 30 it is 60.
			int gradAlpha = (int) Math.min(180, scrollOffset * 2);
			gui.fillGradient(0, scrollTop, this.width, scrollTop + 16,
					(gradAlpha << 24) | (StyleConstants.BG_DARK & 0xFFFFFF), StyleConstants.BG_DARK);
		}
		// Recomputed from this frame's contentHeight for the overlays.
		double maxScroll = Math.max(0, contentHeight - (scrollBottom - scrollTop));
		if (scrollOffset < maxScroll) {
			double remaining = maxScroll - scrollOffset;
			int gradAlpha = (int) Math.min(180, remaining * 2);
			gui.fillGradient(0, scrollBottom - 16, this.width, scrollBottom,
					StyleConstants.BG_DARK, (gradAlpha << 24) | (StyleConstants.BG_DARK & 0xFFFFFF));
		}

		// Scroll bar
		if (maxScroll > 0) {
			int visibleHeight = scrollBottom - scrollTop;
			// The bar is proportional to the visible share: a 200 px band over 400 px of content
			// gives a 100 px bar, never under 10 px, and barY maps the scroll fraction onto the
			// remaining track.
			float visibleRatio = (float) visibleHeight / contentHeight;
			int barHeight = (int) (visibleRatio * visibleHeight);
			barHeight = Math.max(10, barHeight);
			int barY = (int) (scrollTop + (scrollOffset / maxScroll) * (visibleHeight - barHeight));
			// Bar alpha oscillates between 60 and 180.
			int barAlpha = (int) (120 + 60 * Math.sin(elapsed * 0.004));
			gui.fill(this.width - 3, barY, this.width - 1, barY + barHeight,
					(barAlpha << 24) | (StyleConstants.GOLD & 0xFFFFFF));
		}
	}

	/**
	 * Draws the underlined header and one centred row per modifier, records the hovered row, and
	 * returns the y just below the last row.
	 */
	private int drawModifierList(GuiGraphics gui, Font font, int cx, int y,
			Map<String, Integer> wins, float ease, long elapsed, int mouseX, int mouseY) {
		String header = Component.translatable("gui.renrilor.stats_per_modifier").getString();
		float headerPulse = 0.7f + 0.3f * (float) Math.sin(elapsed * 0.003);
		int headerAlpha = (int) (headerPulse * 255);
		// The header starts 10 px low and settles with the entrance ease.
		int headerSlide = (int) ((1f - ease) * 10f);
		gui.drawString(font, "\u00a7n" + header, cx - font.width(header) / 2, y + headerSlide,
				(headerAlpha << 24) | (StyleConstants.GOLD & 0xFFFFFF), true);
		y += LINE_HEIGHT + 2;

		// Sort by win count descending
		List<Map.Entry<String, Integer>> sorted = new ArrayList<>(wins.entrySet());
		// List.sort is stable, so modifiers with equal counts keep the map's iteration order.
		sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());

		int idx = 0;
		hoveredModIdx = -1;
		for (var entry : sorted) {
			ChallengeModifier mod = ChallengeModifier.byId(entry.getKey());
			String modName = Component.translatable("challenge.modifier." + mod.id()).getString();
			String line = modName + ": \u00a7f" + entry.getValue();

			// Rows stagger by 50 ms and each takes 400 ms to settle; row 3 starts at 150 ms and is
			// in place by 550 ms.
			float itemDelay = 0.05f * idx;
			float itemAnim = Math.min(1, Math.max(0, (elapsed - itemDelay * 1000) / 400f));
			float itemEase = AnimationHelper.easeOutCubic(itemAnim);
			float itemSlide = (1f - itemEase) * 15f;
			int color = mod.difficulty().color;
			int alpha = 255;
			int drawColor = (alpha << 24) | (color & 0xFFFFFF);

			int lineW = font.width(line);
			int lineX = cx - lineW / 2;
			int lineY = (int) (y + itemSlide);

			// The mouse is in screen coordinates and rows are in content coordinates, so adding
			// scrollOffset aligns them; the hit box follows the row's slide.
			boolean hover = mouseX >= lineX && mouseX <= lineX + lineW
					&& (mouseY + scrollOffset) >= lineY && (mouseY + scrollOffset) <= lineY + LINE_HEIGHT;
			// Only the first hovered row gets the glow, even if slid rows overlap.
			if (hover && hoveredModIdx == -1) {
				hoveredModIdx = idx;
				float glowPulse = 0.4f + 0.3f * (float) Math.sin(elapsed * 0.005);
				int ga = (int) (glowPulse * 0x22);
				gui.fill(lineX - 4, lineY, lineX + lineW + 4, lineY + LINE_HEIGHT, (ga << 24) | (color & 0xFFFFFF));
			}

			gui.drawString(font, line, lineX, lineY, drawColor, true);
			y += LINE_HEIGHT;
			idx++;
		}
		return y;
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Wheel up (positive scrollY) moves toward the top: one notch jumps 20 px and seeds a 10
		// px-per-frame glide in the same direction; returning true consumes the event.
		final int visibleHeight = this.height - BOTTOM_PAD - TOP_PAD;
		double maxScroll = Math.max(0, contentHeight - visibleHeight);
		scrollOffset -= scrollY * SCROLL_SPEED;
		scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
		scrollVelocity = -scrollY * SCROLL_SPEED * 0.5;
		return true;
	}

	@Override
	public boolean isPauseScreen() {
		// Reports this screen as pausing the game.
		return true;
	}

	/**
	 * Example: 3,725,000 ms is 3725 s, giving "1h 02m 05s"; 65,000 ms gives "1m 05s"; anything
	 * under a minute gives only seconds, and negatives show as "0s".
	 */
	private static String formatPlayTime(long millis) {
		long totalSecs = Math.max(0, millis / 1000);
		long hours = totalSecs / 3600;
		long mins = (totalSecs % 3600) / 60;
		long secs = totalSecs % 60;
		if (hours > 0) {
			return String.format("%dh %02dm %02ds", hours, mins, secs);
		} else if (mins > 0) {
			return String.format("%dm %02ds", mins, secs);
		}
		return String.format("%ds", secs);
	}
}
