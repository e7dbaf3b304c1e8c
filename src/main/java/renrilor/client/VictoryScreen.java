/*
 * Shows a completed challenge: title, target item with glow, modifier badges, final time and best
 * time, over confetti. init clears the particles, seeds confetti up to the configured count, adds
 * gold and white bursts at the icon centre when the target item resolves, and adds the two
 * buttons. tick adds at most one confetti particle per tick while below that count. render
 * staggers the entrance on elapsed(): title from 0 ms, item from 200, name from 300, badges from
 * 400, time from 600, best time from 800.
 */
package renrilor.client;

import renrilor.ChallengeData;
import renrilor.ChallengeModifier;
import renrilor.RenriLorMod;
import renrilor.config.ChallengeConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3x2fStack;

/**
 * Full-screen victory celebration with confetti, glow, and animations.
 */
public class VictoryScreen extends AnimatedScreen {

	/**
	 * Read in init and render without a null check, so a non-null instance is required.
	 */
	private final ChallengeData data;
	private final ParticleSystem particles = new ParticleSystem();

	private CustomButton continueBtn;
	private CustomButton quitBtn;

	public VictoryScreen(ChallengeData data) {
		super(Component.literal("Challenge Complete"));
		this.data = data;
	}

	@Override
	protected void init() {
		super.init();

		// Clearing first keeps bursts from stacking if init runs again on this screen.
		particles.clear();
		// Initial confetti burst
		int confettiCount = ChallengeConfig.CONFETTI_COUNT.get();
		for (int i = 0; i < confettiCount; i++) {
			particles.spawnConfetti(this.width, this.height);
		}

		// Golden burst at target item position
		if (data.targetItem() != null) {
			Item item = BuiltInRegistries.ITEM.getValue(data.targetItem());
			if (item != null) {
				// Centre x and iconY 50 + 16 match the icon centre render uses once the slide has
				// settled.
				particles.burst(this.width / 2, 50 + 16.0, 20, StyleConstants.GOLD_BRIGHT);
				particles.burst(this.width / 2, 50 + 16.0, 15, StyleConstants.WHITE);
			}
		}

		int cx = this.width / 2;
		int btnW = 180, btnH = 20;
		continueBtn = addRenderableWidget(new CustomButton(
				cx - btnW / 2, this.height - 55, btnW, btnH,
				Component.translatable("gui.renrilor.continue_playing"),
				() -> Minecraft.getInstance().setScreen(null)));

		quitBtn = addRenderableWidget(new CustomButton(
				cx - btnW / 2, this.height - 30, btnW, btnH,
				Component.translatable("gui.renrilor.exit_menu"),
				() -> {
					Minecraft mc = Minecraft.getInstance();
					// Disconnects the client level first if one exists, then runs the
					// saving-screen disconnect, then shows the title screen.
					if (mc.level != null) {
						mc.level.disconnect(ClientLevel.DEFAULT_QUIT_MESSAGE);
					}
					mc.disconnectWithSavingScreen();
					mc.setScreen(new TitleScreen());
				}));
	}

	@Override
	public void tick() {
		super.tick();
		particles.tick();
		// Keep confetti topped up to the configured count
		if (particles.count() < ChallengeConfig.CONFETTI_COUNT.get()) {
			particles.spawnConfetti(this.width, this.height);
		}
	}

	@Override
	public void render(@NotNull GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
		super.render(gui, mouseX, mouseY, partialTick);
		long e = elapsed();
		int cx = this.width / 2;

		particles.render(gui);

		// Title with golden shimmer
		float titleAnim = Math.min(1.0f, e / 600f);
		float titleEase = AnimationHelper.easeOutQuart(titleAnim);
		float titleScale = 0.3f + 0.7f * titleEase;
		float titleAlpha = Math.min(1.0f, e / 300f);

		String title = Component.translatable("gui.renrilor.victory_title").getString();

		// Golden glow behind title
		float bgGlow = Math.min(1.0f, e / 400f);
		int bgA = (int) (bgGlow * 0x15);
		// Fourteen stacked squares, r 30 to 95 in steps of 5; at full glow bgA is 21, giving alpha
		// 21 at r 30 down to 1 at r 95, a soft gradient.
		for (int r = 30; r < 100; r += 5) {
			int a = bgA * (100 - r) / 70;
			if (a > 0) gui.fill(cx - r, 28 - r, cx + r, 28 + r, (a << 24) | StyleConstants.GOLD);
		}

		Matrix3x2fStack pose = gui.pose();
		pose.pushMatrix();
		// Translate then scale, so the title grows around its top-centre.
		pose.translate(cx, 28);
		pose.scale(titleScale, titleScale);
		int titleColor = (((int)(titleAlpha * 255)) << 24) | StyleConstants.GOLD_BRIGHT;
		gui.drawString(font, "\u00a7l" + title, -font.width(title) / 2, 0, titleColor, true);
		pose.popMatrix();

		// Golden underline
		int underlineY = (int)(28 + 10 * titleScale + 4);
		// The underline sits 4 px below the scaled 10 px title; three 1 px lines each sit lower,
		// reach 20 px further per side and use a half, then a third, of the alpha.
		float pulse = 0.4f + 0.3f * (float) Math.sin(e * 0.003);
		int glowAlpha = (int)(titleAlpha * pulse * 0x88);
		int glowWidth = (int)(font.width(title) * titleScale * 0.6);
		for (int i = 0; i < 3; i++) {
			int ga = glowAlpha / (i + 1);
			int half = glowWidth + i * 20;
			gui.fill(cx - half, underlineY + i, cx + half, underlineY + i + 1, (ga << 24) | StyleConstants.GOLD);
		}

		// Target item with animated glow ring
		if (data.targetItem() != null) {
			Item item = BuiltInRegistries.ITEM.getValue(data.targetItem());
			if (item != null) {
				ItemStack stack = new ItemStack(item);
				String itemName = getItemName(data.targetItem());

				// The item block starts at 200 ms, takes 500 ms, and rises 40 px into place.
				float itemAnim = Math.min(1.0f, Math.max(0, (e - 200) / 500f));
				float itemEase = AnimationHelper.easeOutCubic(itemAnim);
				float itemSlide = (1f - itemEase) * 40f;
				final int iconY = 50;

				// Glow rings
				float ringPulse = AnimationHelper.pulse(e, 0.004);
				int ringAlpha = (int)(itemEase * ringPulse * 0x44);
				// Twelve squares, r 24 to 35, around the icon centre, with alpha falling linearly
				// from full to 1/12.
				for (int r = 24; r < 36; r++) {
					int ra = ringAlpha * (36 - r) / 12;
					gui.fill(cx - r, (int)(iconY + 16 - r + itemSlide), cx + r, (int)(iconY + 16 + r + itemSlide),
							(ra << 24) | StyleConstants.GOLD);
				}

				// Large backdrop
				float backdropPulse = AnimationHelper.pulse(e, 0.002);
				int backdropAlpha = (int)(itemEase * backdropPulse * 0x18);
				// Twenty wider, fainter squares, r 40 to 59, with alpha falling the same way.
				for (int r = 40; r < 60; r++) {
					int ba = backdropAlpha * (60 - r) / 20;
					gui.fill(cx - r, (int)(iconY + 16 - r + itemSlide), cx + r, (int)(iconY + 16 + r + itemSlide),
							(ba << 24) | StyleConstants.GOLD);
				}

				// Icon
				pose = gui.pose();
				pose.pushMatrix();
				// Scaling by 3 around the icon centre, with the 16 px item drawn at -8, -8, keeps
				// it centred.
				pose.translate(cx, iconY + 16 + itemSlide);
				pose.scale(3.0f, 3.0f);
				gui.renderItem(stack, -8, -8);
				pose.popMatrix();

				// Item name
				float nameAlpha = Math.min(1, Math.max(0, (e - 300) / 300f));
				// Name alpha is scaled by the title alpha.
				int nameColor = (((int)(nameAlpha * titleAlpha * 255)) << 24) | StyleConstants.WHITE;
				gui.drawString(font, "\u00a7f" + itemName, cx - font.width(itemName) / 2,
						(int)(iconY + 38 + itemSlide), nameColor, true);

				// Animated stars
				float starPulse = AnimationHelper.pulse(e + 100, 0.005f);
				// Four stars 90 degrees apart orbit the icon; each one's distance swings between
				// 24 and 40 px with its own phase.
				if (e > 200) {
					for (int si = 0; si < 4; si++) {
						double angle = e * 0.002 + si * Math.PI / 2;
						float dist = 32 + 8 * (float) Math.sin(e * 0.003 + si);
						float sx = cx + (float)(Math.cos(angle)) * dist;
						float sy = (int)(iconY + 16 + itemSlide) + (float)(Math.sin(angle)) * dist;
						int sA = (int)(starPulse * 0x66);
						gui.fill((int)sx - 2, (int)sy - 2, (int)sx + 2, (int)sy + 2, (sA << 24) | StyleConstants.GOLD_BRIGHT);
					}
				}
			}
		}

		// Modifiers
		int y = 103;
		// Badges start at a fixed y whether or not the item block was drawn.
		List<String> modIds = data.modifierIds();
		if (!modIds.isEmpty()) {
			float modAnim = Math.min(1, Math.max(0, (e - 400) / 500f));
			float modEase = AnimationHelper.easeOutCubic(modAnim);
			float modSlide = (1f - modEase) * 20f;

			StringBuilder badges = new StringBuilder();
			for (int i = 0; i < modIds.size(); i++) {
				// Empty ids are skipped, and the separator goes only before a later drawn badge,
				// so no leading bar appears.
				if (modIds.get(i).isEmpty()) continue;
				ChallengeModifier mod = ChallengeModifier.byId(modIds.get(i));
				if (badges.length() > 0) badges.append("  ").append("\u00a77|  ");
				// A section sign plus the difficulty's colour code tints each modifier name.
				badges.append("\u00a7").append(mod.difficulty().colorCode());
				badges.append(Component.translatable("challenge.modifier." + modIds.get(i)).getString());
			}
			String badgeStr = badges.toString();
			int modColor = (((int)(modEase * titleAlpha * 255)) << 24) | StyleConstants.WHITE;
			gui.drawString(font, badgeStr, cx - font.width(badgeStr) / 2, (int)(y + modSlide), modColor, true);
			// The gap is added only for a non-empty id list, so the time line moves up when there
			// are no modifiers.
			y += 20;
		}

		// Time
		float timeAnim = Math.min(1, Math.max(0, (e - 600) / 400f));
		float timeEase = AnimationHelper.easeOutCubic(timeAnim);
		float timeSlide = (1f - timeEase) * 15f;
		// The slide is added to y itself, so the best-time line below moves with the time line.
		y += (int) timeSlide;
		long hudTime = ChallengeHUD.getCachedElapsedMillis();
		// Precedence: a race time of 0 or more, else a positive cached HUD time, else the
		// challenge's own elapsed time.
		long displayMillis = RenriLorMod.playerRaceTimeMs >= 0
				? RenriLorMod.playerRaceTimeMs
				: (hudTime > 0 ? hudTime : data.elapsedMillis());
		String time = "\u00a7l" + ChallengeHUD.formatTime(displayMillis);
		String timeLabel = Component.translatable("gui.renrilor.final_time", time).getString();
		int timeColor = (((int)(timeEase * 255)) << 24) | StyleConstants.WHITE;
		gui.drawString(font, timeLabel, cx - font.width(timeLabel) / 2, y, timeColor, true);
		y += 14;

		// Best time
		long bestTime = StatsData.getBestTimeMillis();
		// Best time shows only when a positive value is stored.
		if (bestTime > 0) {
			float bestAnim = Math.min(1, Math.max(0, (e - 800) / 300f));
			int bestColor = (((int)(bestAnim * 0xAA)) << 24) | StyleConstants.GRAY;
			String bestStr = Component.translatable("gui.renrilor.stats_best_time",
					"\u00a7l" + ChallengeHUD.formatTime(bestTime)).getString();
			gui.drawString(font, "\u00a77" + bestStr, cx - font.width(bestStr) / 2, y, bestColor, true);
		}
	}

	/**
	 * Falls back to "Unknown" for a null id and to the raw id text when the registry returns no
	 * item.
	 */
	private static String getItemName(ResourceLocation targetItem) {
		if (targetItem == null) return "Unknown";
		Item item = BuiltInRegistries.ITEM.getValue(targetItem);
		if (item != null) {
			return Component.translatable(item.getDescriptionId()).getString();
		}
		return targetItem.toString();
	}
}
