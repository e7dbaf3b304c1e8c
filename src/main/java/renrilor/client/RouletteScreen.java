/*
 * Runs a slot-machine style draw that picks one item at random from the item registry, after
 * filtering by blacklist, the spawn-egg setting and rarity tiers unlocked by the global win count.
 * init builds the buttons and the valid-item list. It then either restores a selection kept in
 * RenriLorMod.selectedRouletteItem, or calls startNewSpin, which fills spinOrder with random
 * draws. tick advances an eased offset through spinOrder, plays a sound for each entry passed, and
 * on the final tick makes the last entry the selection and stores it globally. render scrolls
 * seven slots around the interpolated offset and draws the stop effects. Continue passes the item
 * to RouletteModifierScreen, and Back returns to the pending create-world screen.
 */
package renrilor.client;

import renrilor.RenriLorMod;
import renrilor.config.ChallengeConfig;
import renrilor.config.ItemBlacklistManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

import org.jetbrains.annotations.NotNull;

public class RouletteScreen extends AnimatedScreen {

    /**
     * One Random is shared by all instances; it drives item draws, sound pitch and sparkle
     * placement.
     */
    private static final Random RANDOM = new Random();
    /**
     * Both static finals are read from config once, when the class is initialised, so later config
     * edits do not change the spin length for the rest of the run.
     */
    private static final int SPIN_ITEM_COUNT = ChallengeConfig.ITEM_ROULETTE_SPIN_COUNT.get();
    private static final int TOTAL_SPIN_TICKS = ChallengeConfig.ITEM_ROULETTE_TICKS.get();

    /**
     * Registry ids that passed every filter in buildItemList; it is rebuilt on each init.
     */
    private List<ResourceLocation> validItems;
    /**
     * The sequence the drum scrolls through; its last entry is always the item a completed spin
     * selects.
     */
    private List<ResourceLocation> spinOrder;

    private ResourceLocation selectedItem;

    /**
     * spinning and stopped are the two phases of a draw; hasRolled marks that a result exists and
     * decides whether onClose keeps the global selection.
     */
    private boolean spinning = true;
    private boolean stopped = false;
    private boolean hasRolled = false;
    /**
     * Ticks since the spin began; tick and the sheen in render divide it by TOTAL_SPIN_TICKS to
     * get progress.
     */
    private int tickCount = 0;
    /**
     * Index of the next spinOrder entry whose crossing still owes a tick sound.
     */
    private int lastSoundIndex = 0;

    /**
     * Drum position in slot units, at the previous and the current tick, so render can interpolate
     * between them with the partial tick.
     */
    private float prevVisualOffset;
    private float visualOffset;

    /**
     * Wall-clock millisecond stamps taken when a spin stops; the ring effect runs for 1000 ms
     * after the first and the bounce for 400 ms after the second.
     */
    private long ringStartTime;
    private long stopBounceStart;

    private CustomButton continueBtn, rerollBtn, backBtn, raceToggleBtn;

    private final List<Sparkle> sparkles = new ArrayList<>();
    private final ParticleSystem particles = new ParticleSystem();

    protected RouletteScreen() {
        super(Component.translatable("gui.renrilor.title"));
    }

    @Override
    protected void init() {
        super.init();
        // Reroll sits left of centre and Continue right of it, both 120 wide with an 8 px gap;
        // e.g. width 400 gives cx 200 and totalW 248, so Reroll spans x 76–196 and Continue
        // 204–324.
        int cx = width / 2;
        int btnY = height - 35;
        int btnW = 120, btnH = 20, gap = 8;
        int totalW = btnW * 2 + gap;

        continueBtn = addRenderableWidget(new CustomButton(cx + gap / 2, btnY, btnW, btnH,
                Component.translatable("gui.renrilor.next"), () -> {
                    // Continue does nothing until a result exists; it clears any earlier modifier
                    // choice so the next screen starts fresh.
                    if (selectedItem != null) {
                        RenriLorMod.selectedRouletteModifier = null;
                        ScreenHandler.transitionTo(this, new RouletteModifierScreen(selectedItem));
                    }
                }));
        rerollBtn = addRenderableWidget(new CustomButton(cx - totalW / 2, btnY, btnW, btnH,
                Component.translatable("gui.renrilor.reroll_item"), this::startNewSpin));
        backBtn = addRenderableWidget(new CustomButton(10, btnY, 80, btnH,
                Component.translatable("gui.renrilor.back"), this::onClose).leftAligned());
        raceToggleBtn = addRenderableWidget(new CustomButton(10, btnY - 25, 80, btnH,
                isRaceMode() ? Component.translatable("gui.renrilor.race_button.race")
                        : Component.translatable("gui.renrilor.race_button.solo"), () -> {
                    // The toggle flips the shared pendingRace flag and relabels itself from the
                    // new value.
                    RenriLorMod.pendingRace = !RenriLorMod.pendingRace;
                    raceToggleBtn.setMessage(isRaceMode()
                            ? Component.translatable("gui.renrilor.race_button.race")
                            : Component.translatable("gui.renrilor.race_button.solo"));
                }).leftAligned());

        // Result buttons stay hidden until a spin stops; only the race toggle is usable during a
        // spin.
        continueBtn.visible = false;
        rerollBtn.visible = false;
        backBtn.visible = false;
        raceToggleBtn.visible = true;

        // The list must exist before the branch below, because startNewSpin draws from it.
        buildItemList();

        RenriLorMod.selectedRouletteModifier = null;

        // A selection kept from an earlier visit is shown as already stopped, using a one-entry
        // spinOrder so render draws it centred at offset 0 without a new spin.
        if (RenriLorMod.selectedRouletteItem != null) {
            selectedItem = RenriLorMod.selectedRouletteItem;
            spinning = false;
            stopped = true;
            hasRolled = true;
            spinOrder = new ArrayList<>();
            spinOrder.add(selectedItem);
            prevVisualOffset = visualOffset = 0;
            continueBtn.showWithAnimation();
            rerollBtn.showWithAnimation();
            backBtn.showWithAnimation();
        } else {
            // startNewSpin touches all four buttons, so it has to run after they are created
            // above.
            startNewSpin();
        }
    }

    @Override
    public void rebuildWidgets() {
        // Spin state is captured first so it can be put back if the rebuild reinitialises the
        // screen; mid-spin the global selection is null, so init would otherwise start a fresh
        // spin.
        boolean wasSpinning = this.spinning;
        boolean wasStopped = this.stopped;
        boolean wasRolled = this.hasRolled;
        int savedTick = this.tickCount;
        float savedPrevOff = this.prevVisualOffset;
        float savedVisOff = this.visualOffset;
        long savedRing = this.ringStartTime;
        int savedSound = this.lastSoundIndex;
        ResourceLocation savedItem = this.selectedItem;
        List<ResourceLocation> savedOrder = this.spinOrder;
        boolean savedRace = RenriLorMod.pendingRace;

        super.rebuildWidgets();

        // The race flag is put back if the rebuild changed it, and the label is then refreshed to
        // match.
        if (savedRace != RenriLorMod.pendingRace) {
            RenriLorMod.pendingRace = savedRace;
        }

        if (raceToggleBtn != null) {
            raceToggleBtn.setMessage(isRaceMode()
                    ? Component.translatable("gui.renrilor.race_button.race")
                    : Component.translatable("gui.renrilor.race_button.solo"));
        }

        // Only an unfinished spin is restored, continuing from the same tick; a stopped result is
        // rebuilt by init from the global selection instead.
        if (!wasStopped && wasSpinning) {
            this.spinning = true;
            this.stopped = false;
            this.hasRolled = wasRolled;
            this.tickCount = savedTick;
            this.prevVisualOffset = savedPrevOff;
            this.visualOffset = savedVisOff;
            this.ringStartTime = savedRing;
            this.lastSoundIndex = savedSound;
            this.selectedItem = savedItem;
            this.spinOrder = savedOrder;
        }
    }

    private boolean isRaceMode() {
        return RenriLorMod.pendingRace;
    }

    /**
     * Rarity gating: LEGENDARY needs LEGENDARY_ITEM_UNLOCK_WINS wins, RARE and EPIC need
     * ADVANCED_ITEM_UNLOCK_WINS, and other tiers are always allowed; e.g. thresholds 3 and 10 with
     * 5 wins admit rare and epic items but skip legendary ones.
     */
    private void buildItemList() {
        validItems = new ArrayList<>();
        int wins = RenriLorMod.globalWinCount;
        boolean advancedUnlocked = wins >= ChallengeConfig.ADVANCED_ITEM_UNLOCK_WINS.get();
        boolean legendaryUnlocked = wins >= ChallengeConfig.LEGENDARY_ITEM_UNLOCK_WINS.get();

        for (var item : BuiltInRegistries.ITEM) {
            var id = BuiltInRegistries.ITEM.getKey(item);
            // Air is skipped, since it has no visible icon to show in a slot.
            if (id == null || id.toString().equals("minecraft:air"))
                continue;
            var stack = new ItemStack(item);
            if (ItemBlacklistManager.isBlacklisted(stack, minecraft.player))
                continue;
            if (ChallengeConfig.FILTER_SPAWN_EGGS.get() && item instanceof SpawnEggItem)
                continue;
            Rarity rarity = Rarity.forItem(stack);
            if (rarity == Rarity.LEGENDARY && !legendaryUnlocked)
                continue;
            if ((rarity == Rarity.RARE || rarity == Rarity.EPIC) && !advancedUnlocked)
                continue;
            validItems.add(id);
        }
    }

    /**
     * Used for both the first spin and Reroll; it clears the global selection so that leaving or
     * rebuilding mid-spin cannot bring back the previous result.
     */
    private void startNewSpin() {
        sparkles.clear();
        spinning = true;
        stopped = false;
        tickCount = 0;
        prevVisualOffset = visualOffset = 0;
        lastSoundIndex = 0;
        selectedItem = null;
        RenriLorMod.selectedRouletteItem = null;
        continueBtn.visible = false;
        rerollBtn.visible = false;
        backBtn.visible = false;
        raceToggleBtn.visible = true;

        // Random.nextInt throws for a bound of 0, so an empty filter result falls back to stone to
        // keep generateSpinOrder working.
        if (validItems.isEmpty())
            validItems.add(ResourceLocation.parse("minecraft:stone"));
        generateSpinOrder();
    }

    /**
     * Draws are made with replacement, so items can repeat; the winner is uniform over validItems.
     */
    private void generateSpinOrder() {
        spinOrder = new ArrayList<>();
        for (int i = 0; i < SPIN_ITEM_COUNT; i++)
            spinOrder.add(validItems.get(RANDOM.nextInt(validItems.size())));
    }

    @Override
    public void tick() {
        super.tick();
        particles.tick();
        sparkles.removeIf(Sparkle::isDead);
        for (Sparkle s : sparkles)
            s.tick();

        // Ease-out cubic: e.g. with 100 total ticks at tick 50, progress 0.5 gives eased 0.875, so
        // with 40 entries (finalPos 39) the offset is 34.125; most of the distance is covered
        // early and the drum slows toward the end.
        if (spinning && spinOrder != null && !spinOrder.isEmpty()) {
            prevVisualOffset = visualOffset;
            tickCount++;
            float progress = Math.min(1f, (float) tickCount / TOTAL_SPIN_TICKS);
            float eased = 1.0f - (float) Math.pow(1.0 - progress, 3);
            float finalPos = spinOrder.size() - 1;
            visualOffset = Math.min(eased * finalPos, finalPos);

            // The loop plays one hat sound for every index crossed, so a fast tick still sounds
            // each item; e.g. moving from 2.3 to 5.1 with lastSoundIndex 3 plays for 3, 4 and 5.
            // Pitch varies between 0.8 and 1.2.
            int currentIdx = (int) Math.floor(visualOffset);
            while (lastSoundIndex <= currentIdx && lastSoundIndex < spinOrder.size()) {
                var mc = Minecraft.getInstance();
                if (mc != null) {
                    mc.getSoundManager().play(SimpleSoundInstance.forUI(
                            SoundEvents.NOTE_BLOCK_HAT.value(), 1.0f, 0.8f + RANDOM.nextFloat() * 0.4f));
                }
                lastSoundIndex++;
            }

            // On about one tick in ten a sparkle spawns 5 px inside the drum and drifts upward
            // with slight sideways motion, with size 1.5–4 and a life of 15–34 ticks.
            if (RANDOM.nextFloat() < 0.1f) {
                int drumLeft = width / 2 + ChallengeConfig.DRUM_LEFT_OFFSET.get();
                int drumRight = drumLeft + ChallengeConfig.DRUM_WIDTH.get();
                int drumTop = ChallengeConfig.DRUM_TOP.get();
                int drumBottom = height - ChallengeConfig.DRUM_BOTTOM_OFFSET.get();
                float sx = drumLeft + 5 + RANDOM.nextFloat() * (drumRight - drumLeft - 10);
                float sy = drumTop + 5 + RANDOM.nextFloat() * (drumBottom - drumTop - 10);
                float svx = (RANDOM.nextFloat() - 0.5f) * 0.5f;
                float svy = -(0.5f + RANDOM.nextFloat() * 1.0f);
                float size = 1.5f + RANDOM.nextFloat() * 2.5f;
                float maxLife = 15 + RANDOM.nextInt(20);
                sparkles.add(new Sparkle(sx, sy, svx, svy, size, maxLife));
            }

            // On the final tick the offset snaps exactly to the last entry, which becomes the
            // result; the !stopped check keeps the stop effects from firing twice.
            if (tickCount >= TOTAL_SPIN_TICKS && !stopped) {
                spinning = false;
                stopped = true;
                hasRolled = true;
                prevVisualOffset = visualOffset = finalPos;
                selectedItem = spinOrder.get(spinOrder.size() - 1);
                RenriLorMod.selectedRouletteItem = selectedItem;

                var mc = Minecraft.getInstance();
                if (mc != null) {
                    mc.getSoundManager().play(SimpleSoundInstance.forUI(
                            SoundEvents.NOTE_BLOCK_BELL.value(), 1.0f, 1.0f));
                }

                // slotCenterY uses the same formula as render, so the 60 burst particles start at
                // the centre window.
                int slotCenterY = height / 2 - 10;
                int slotY = slotCenterY + 14;
                int cx = width / 2;

                particles.burst(cx, slotY, 30, StyleConstants.GOLD_BRIGHT);
                particles.burst(cx, slotY, 20, StyleConstants.GOLD);
                particles.burst(cx, slotY, 10, 0xFFFFFF);

                // Both timestamps start now, and render measures the ring and the bounce from
                // them.
                ringStartTime = System.currentTimeMillis();
                stopBounceStart = System.currentTimeMillis();
                continueBtn.showWithAnimation();
                rerollBtn.showWithAnimation();
                backBtn.showWithAnimation();
            }
        }
    }

    @Override
    public void render(@NotNull GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        long e = elapsed();
        float pulse = AnimationHelper.pulse(e, 0.003f);

        // Frame around the race toggle: it is grey in solo mode, while race mode adds a green glow
        // whose alpha pulses from 40 by up to 30; the tooltip text follows the current mode.
        if (raceToggleBtn != null) {
            int rx = raceToggleBtn.getX(), ry = raceToggleBtn.getY(), rw = raceToggleBtn.getWidth(),
                    rh = raceToggleBtn.getHeight();
            boolean race = isRaceMode();
            int barColor = race ? StyleConstants.RACE_GREEN : 0x66AAAAAA;
            int glowAlpha = race ? (int) (40 + 30 * pulse) : 0;
            g.fill(rx - 1, ry - 1, rx + rw + 1, ry + rh + 1, 0x33000000);
            g.fill(rx - 1, ry - 1, rx + rw + 1, ry + 1, barColor);
            g.fill(rx - 1, ry + rh, rx + rw + 1, ry + rh + 1, barColor);
            g.fill(rx - 1, ry - 1, rx, ry + rh + 1, barColor);
            g.fill(rx + rw, ry - 1, rx + rw + 1, ry + rh + 1, barColor);
            if (glowAlpha > 0) {
                g.fill(rx - 2, ry - 2, rx + rw + 2, ry, (glowAlpha << 24) | StyleConstants.RACE_GREEN_GLOW);
                g.fill(rx - 2, ry + rh, rx + rw + 2, ry + rh + 2, (glowAlpha << 24) | StyleConstants.RACE_GREEN_GLOW);
                g.fill(rx - 2, ry - 2, rx, ry + rh + 2, (glowAlpha << 24) | StyleConstants.RACE_GREEN_GLOW);
                g.fill(rx + rw, ry - 2, rx + rw + 2, ry + rh + 2, (glowAlpha << 24) | StyleConstants.RACE_GREEN_GLOW);
            }
            if (raceToggleBtn.isMouseOver(mx, my)) {
                String tooltipKey = race ? "gui.renrilor.race_button.race.tooltip"
                        : "gui.renrilor.race_button.solo.tooltip";
                GuiHelper.renderTooltip(g, font, Component.translatable(tooltipKey).getString(), mx, my, e, 1f);
            }
        }

        float ease = ease();
        int cx = width / 2;
        int slotCenterY = height / 2 - 10;

        // Title
        AnimationHelper.drawTitle(g, font,
                        Component.translatable("gui.renrilor.title").getString(), cx, 12,
                e, ease);

        // Drum bounds are computed from the same config values as the sparkle spawn area in tick,
        // so sparkles land inside the drum.
        int slotSpacing = ChallengeConfig.SLOT_SPACING.get();
        int drumLeft = cx + ChallengeConfig.DRUM_LEFT_OFFSET.get();
        int drumRight = drumLeft + ChallengeConfig.DRUM_WIDTH.get();
        int drumTop = ChallengeConfig.DRUM_TOP.get();
        int drumBottom = height - ChallengeConfig.DRUM_BOTTOM_OFFSET.get();

        // Drum bg shadow
        g.fill(drumLeft + 3, drumTop + 3, drumRight + 3, drumBottom + 3, StyleConstants.BG_DRUM_SHADOW);
        g.fill(drumLeft, drumTop, drumRight, drumBottom, StyleConstants.BG_DRUM);
        // Drum gold border
        int borderColor = 0xFFDAA520, borderDim = StyleConstants.GOLD_DIM;
        g.fill(drumLeft, drumTop, drumRight, drumTop + 2, borderColor);
        g.fill(drumLeft, drumBottom - 2, drumRight, drumBottom, borderColor);
        g.fill(drumLeft, drumTop, drumLeft + 2, drumBottom, borderColor);
        g.fill(drumRight - 2, drumTop, drumRight, drumBottom, borderColor);
        g.fill(drumLeft + 2, drumTop + 2, drumRight - 2, drumTop + 3, borderDim);
        g.fill(drumLeft + 2, drumBottom - 3, drumRight - 2, drumBottom - 2, borderDim);
        g.fill(drumLeft + 2, drumTop + 2, drumLeft + 3, drumBottom - 2, borderDim);
        g.fill(drumRight - 3, drumTop + 2, drumRight - 2, drumBottom - 2, borderDim);

        // Drum corner rivets
        int rivetSize = 4, rivetColor = 0xFFFFD700;
        g.fill(drumLeft - rivetSize / 2, drumTop - rivetSize / 2, drumLeft + rivetSize / 2, drumTop + rivetSize / 2, rivetColor);
        g.fill(drumRight - rivetSize / 2, drumTop - rivetSize / 2, drumRight + rivetSize / 2, drumTop + rivetSize / 2, rivetColor);
        g.fill(drumLeft - rivetSize / 2, drumBottom - rivetSize / 2, drumLeft + rivetSize / 2, drumBottom + rivetSize / 2, rivetColor);
        g.fill(drumRight - rivetSize / 2, drumBottom - rivetSize / 2, drumRight + rivetSize / 2, drumBottom + rivetSize / 2, rivetColor);

        // Center window
        int hl = (int) (60 + 40 * pulse);
        g.fill(drumLeft + 8, slotCenterY - 3, drumRight - 8, slotCenterY - 2, (hl << 24) | StyleConstants.GOLD_BRIGHT);
        g.fill(drumLeft + 8, slotCenterY + 30, drumRight - 8, slotCenterY + 31, (hl << 24) | StyleConstants.GOLD_BRIGHT);
        g.fill(drumLeft + 8, slotCenterY - 3, drumLeft + 10, slotCenterY + 31, (hl << 24) | StyleConstants.GOLD_BRIGHT);
        g.fill(drumRight - 10, slotCenterY - 3, drumRight - 8, slotCenterY + 31, (hl << 24) | StyleConstants.GOLD_BRIGHT);

        int arrowAlpha = (int) (120 + 135 * pulse);
        int arrowColor = (arrowAlpha << 24) | StyleConstants.GOLD_BRIGHT;
        g.drawString(font, "►", drumLeft + 4, slotCenterY + 6, arrowColor, false);
        g.drawString(font, "◄", drumRight - 4 - font.width("◄"), slotCenterY + 6, arrowColor, false);

        // Each sparkle's fading alpha is scaled into the top byte of the colour.
        for (Sparkle s : sparkles) {
            int sparkleColor = ((int) (s.alpha * 200) << 24) | StyleConstants.GOLD_BRIGHT;
            g.fill((int) s.x, (int) s.y, (int) (s.x + s.size), (int) (s.y + s.size), sparkleColor);
        }

        // Sheen sweeping down the drum while spinning
        if (spinning) {
            float spinProgress = Math.min(1f, (float) tickCount / TOTAL_SPIN_TICKS);
            float sheenY = drumTop + (drumBottom - drumTop) * spinProgress;
            int sheenH = 6;
            int sheenA = (int) (80 * (1f - Math.abs(spinProgress - 0.5f) * 2f));
            if (sheenA > 0) {
                g.fillGradient(drumLeft + 4, (int) sheenY, drumRight - 4, (int) sheenY + sheenH / 2, (sheenA << 24) | 0xFFFFFF, 0x00000000);
                g.fillGradient(drumLeft + 4, (int) sheenY + sheenH / 2, drumRight - 4, (int) sheenY + sheenH, 0x00000000, (sheenA << 24) | 0xFFFFFF);
            }
        }

        // Golden ring expanding from the selected item
        if (stopped && selectedItem != null) {
            // For one second after a stop, a square ring grows to 140 px with alpha falling from
            // 68. It is drawn as seven outlines at offsets -3..3, each losing 8 alpha per pixel
            // from the middle, so the ±3 outlines start at 44.
            long ringElapsed = System.currentTimeMillis() - ringStartTime;
            if (ringElapsed < 1000) {
                float ringProgress = ringElapsed / 1000f;
                float ringRadius = ringProgress * 140f;
                int ringA = (int) ((1f - ringProgress) * 68);
                if (ringA > 0) {
                    int ri = (int) ringRadius, slotCy = slotCenterY + 12;
                    for (int thick = -3; thick <= 3; thick++) {
                        int r = ri + thick;
                        int a = ringA - Math.abs(thick) * 8;
                        if (a < 0) a = 0;
                        if (a > 0) {
                            int c = (a << 24) | StyleConstants.GOLD_BRIGHT;
                            g.fill(cx - r, slotCy - r, cx + r, slotCy - r + 1, c);
                            g.fill(cx - r, slotCy + r, cx + r, slotCy + r + 1, c);
                            g.fill(cx - r, slotCy - r, cx - r + 1, slotCy + r, c);
                            g.fill(cx + r, slotCy - r, cx + r + 1, slotCy + r, c);
                        }
                    }
                    // After 30% of the ring time an inner square fills in, its alpha rising toward
                    // 34 as the ring fades.
                    if (ringProgress > 0.3f) {
                        int innerR = ri / 2, innerA = (int) ((ringProgress - 0.3f) / 0.7f * 34);
                        if (innerA > 0) {
                            int ic = (innerA << 24) | StyleConstants.GOLD;
                            g.fill(cx - innerR, slotCy - innerR, cx + innerR, slotCy + innerR, ic);
                        }
                    }
                }
            }
        }

        particles.render(g);

        // Slots are clipped to the drum interior.
        g.enableScissor(drumLeft, drumTop, drumRight, drumBottom);
        // Interpolated position: prev 10.0, current 11.0 and pt 0.25 give 10.25, so baseIdx is 10
        // and frac is 0.25.
        float renderOffset = prevVisualOffset + (visualOffset - prevVisualOffset) * pt;
        int baseIdx = (int) Math.floor(renderOffset);
        float frac = renderOffset - baseIdx;

        // === CENTER GLOW — draw a warm glow behind the center slot ===
        int centerRelOffset = Math.round(frac);
        int centerIdx = baseIdx + centerRelOffset;
        if (centerIdx >= 0 && centerIdx < spinOrder.size()) {
            var centerId = spinOrder.get(centerIdx);
            var centerItem = BuiltInRegistries.ITEM.getValue(centerId);
            if (centerItem != null) {
                var centerStack = new ItemStack(centerItem);
                Rarity centerRarity = Rarity.forItem(centerStack);
                int glowA = (int) (35 + 20 * pulse);
                int glowColor = (glowA << 24) | (centerRarity.color & 0xFFFFFF);
                g.fill(cx - 16, slotCenterY - 4, cx + 16, slotCenterY + 32, glowColor);
            }
        }

        // Bounce offset on stop
        float bounceOff = 0;
        if (stopped) {
            long bounceElapsed = System.currentTimeMillis() - stopBounceStart;
            if (bounceElapsed < 400) {
                float bt = bounceElapsed / 400f;
                bounceOff = -8f * (float) Math.sin(bt * Math.PI * 2.5) * (1f - bt);
            }
        }

        // Seven slots are drawn around baseIdx, each shifted by (relOffset - frac) * spacing so
        // they slide upward as the offset grows; e.g. spacing 30, frac 0.25 and relOffset 1 put
        // the slot 22 px below the centre.
        for (int relOffset = -3; relOffset <= 3; relOffset++) {
            float yOffset = (relOffset - frac) * slotSpacing;
            int idx = baseIdx + relOffset;
            if (idx < 0 || idx >= spinOrder.size()) continue;
            var id = spinOrder.get(idx);
            var item = BuiltInRegistries.ITEM.getValue(id);
            if (item == null) continue;
            var stack = new ItemStack(item);
            int slotTop = slotCenterY + (int) yOffset;

            // Distance-based alpha
            float distFactor = Math.abs(yOffset / (slotSpacing * 3.5f));
            float alpha = 1.0f - distFactor * 0.5f;
            if (alpha < 0.3f) alpha = 0.3f;
            boolean isCenter = (relOffset == Math.round(frac));

            int iconY = slotTop + (isCenter ? (int) bounceOff : 0);
            int textY = slotTop + 18 + (isCenter ? (int) bounceOff : 0);
            var rarity = Rarity.forItem(stack);
            int color = rarity.color;

            // Only side slots have the rarity colour's own alpha byte scaled down.
            if (!isCenter) {
                int a = (int) (((color >> 24) & 0xFF) * alpha);
                color = (color & 0xFFFFFF) | (a << 24);
            }

            if (isCenter) {
                int cellA = (int) (20 + 15 * pulse);
                g.fill(cx - 12, iconY - 2, cx + 12, iconY + 18, (cellA << 24) | (rarity.color & 0xFFFFFF));
            } else {
                int cellBg = (int) (alpha * 21) << 24;
                g.fill(cx - 10, iconY - 1, cx + 10, iconY + 17, cellBg);
            }

            g.renderItem(stack, cx - 8, iconY);

            // Names wider than 140 px pan back and forth on a cosine, with a cycle of at least 3 s
            // or 40 ms per excess pixel; e.g. excess 100 gives a 4000 ms cycle that is fully
            // scrolled at 2000 ms. Each name gets its own clip, and disabling it pops back to the
            // drum clip.
            String name = stack.getHoverName().getString();
            int textNameW = font.width(name);
            int viewW = 140;
            boolean scroll = textNameW > viewW;
            int scrollOffset = 0;
            if (scroll) {
                int excess = textNameW - viewW;
                double cycleMs = Math.max(3000, excess * 40.0);
                double angle = (e % cycleMs) / cycleMs * 2.0 * Math.PI;
                scrollOffset = (int) (excess * (1.0 - Math.cos(angle)) / 2.0);
                g.enableScissor(cx - viewW / 2, textY - 1, cx + viewW / 2, textY + 10);
            }
            int drawX = scroll ? cx - viewW / 2 - scrollOffset : cx - textNameW / 2;
            if (isCenter) {
                int glowA = (int) (180 + 75 * pulse);
                // The centre name gets a drop shadow one pixel down-right at half the pulsing text
                // alpha.
                g.drawString(font, name, drawX + 1, textY + 1, ((int) (glowA * 0.5f)) << 24, false);
                g.drawString(font, name, drawX, textY, (glowA << 24) | color, false);
            } else {
                g.drawString(font, name, drawX, textY, color, false);
            }
            if (scroll) g.disableScissor();
        }
        g.disableScissor();

        // The top and bottom fades are drawn after the clip is removed so they cover the slots at
        // the drum edges.
        int fadeHeight = ChallengeConfig.FADE_HEIGHT.get();
        g.fillGradient(drumLeft + 2, drumTop, drumRight - 2, drumTop + fadeHeight,
                0xB40B0B1A, 0x00000000);
        g.fillGradient(drumLeft + 2, drumBottom - fadeHeight, drumRight - 2, drumBottom,
                0x00000000, 0xB40B0B1A);

        // After a stop, a second pulsing frame marks the window and the result's rarity tier is
        // printed above the buttons in the tier colour.
        if (stopped && selectedItem != null) {
            int pulseAlpha = (int) (80 + 60 * pulse);
            int borderPulseColor = (pulseAlpha << 24) | StyleConstants.GOLD_BRIGHT;
            g.fill(drumLeft + 8, slotCenterY - 4, drumRight - 8, slotCenterY - 3, borderPulseColor);
            g.fill(drumLeft + 8, slotCenterY + 30, drumRight - 8, slotCenterY + 31, borderPulseColor);
            g.fill(drumLeft + 8, slotCenterY - 4, drumLeft + 9, slotCenterY + 31, borderPulseColor);
            g.fill(drumRight - 9, slotCenterY - 4, drumRight - 8, slotCenterY + 31, borderPulseColor);

            var item = BuiltInRegistries.ITEM.getValue(selectedItem);
            if (item != null) {
                var stack = new ItemStack(item);
                Rarity rarity = Rarity.forItem(stack);
                // The key comes from the enum name in lower case, so LEGENDARY reads
                // rarity.renrilor.legendary.
                String tierName = Component.translatable("rarity.renrilor." + rarity.name().toLowerCase()).getString();
                String tierLabel = "[" + tierName + "]";
                g.drawString(font, tierLabel, cx - font.width(tierLabel) / 2, height - 48, rarity.color, true);
            }
        }

        if (spinning) {
            // "SPIN!" label with pulse animation
            String spinMsg = Component.translatable("gui.renrilor.spin_label").getString();
            // The label alpha swings between 0.2 and 1.0 of 0xAA on a sine of elapsed time.
            float spinPulse = 0.6f + 0.4f * (float) Math.sin(e * 0.004);
            int spinAlpha = (int) (spinPulse * 0xAA);
            g.drawString(font, spinMsg, cx - font.width(spinMsg) / 2, drumTop + 4, (spinAlpha << 24) | 0xAAAAAA, false);
        }
    }

    @Override
    public void onClose() {
        // A finished roll is kept globally so that reopening the screen shows it, while an
        // unfinished one is discarded; control then returns to the pending create-world screen, or
        // the screen closes when there is none.
        if (!hasRolled) RenriLorMod.selectedRouletteItem = null;
        CreateWorldScreen createScreen = (CreateWorldScreen) RenriLorMod.pendingCreateScreen;
        if (createScreen != null) {
            Minecraft.getInstance().setScreen(createScreen);
        } else {
            Minecraft.getInstance().setScreen(null);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while this screen is open.
        return false;
    }
}
