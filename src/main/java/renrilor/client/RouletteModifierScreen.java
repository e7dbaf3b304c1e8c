/*
 * Runs a slot-machine pick of one challenge modifier, or two when double_trouble is landed on, for
 * an item chosen before this screen opened. init either restores a result kept in RenriLorMod's
 * static selection fields or starts a spin. tick then moves an eased offset along a random list of
 * modifiers, plays a sound per slot passed and, on landing, either shows the buttons or starts a
 * further spin. render draws the drum with slots interpolated by partial tick, plus the landing
 * effects and result labels. The static fields are shared with the other screens: confirming
 * writes them, a new spin clears them, and leaving before a result clears them.
 */
package renrilor.client;

import renrilor.ChallengeModifier;
import renrilor.RenriLorMod;
import renrilor.config.BlacklistConfig;
import renrilor.config.ChallengeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Slot-machine modifier roulette with easing deceleration,
 * double trouble support, and difficulty info display.
 */
public class RouletteModifierScreen extends AnimatedScreen {

    /**
     * One shared generator for the spin order, sound pitches and sparkle parameters.
     */
    private static final Random RANDOM = new Random();
    /**
     * Read once when the class is initialised, so later config changes do not reach this screen. A
     * value of zero or less gives an empty order, which tick treats as nothing to spin, so no
     * result or buttons ever appear.
     */
    private static final int SPIN_COUNT = ChallengeConfig.MODIFIER_ROULETTE_SPIN_COUNT.get();
    /**
     * Ticks from start to landing, used as the divisor for progress; with zero, progress becomes
     * infinite, is clamped to 1 and the spin lands on its first tick.
     */
    private static final int TOTAL_SPIN_TICKS = ChallengeConfig.MODIFIER_ROULETTE_TICKS.get();

    /**
     * Item id carried through unchanged to PreviewScreen on confirm.
     */
    private final ResourceLocation selectedItem;

    // The full list of modifiers to spin through (SPIN_COUNT random picks)
    private List<ChallengeModifier> spinOrder;
    /**
     * First result; stays null until a NORMAL spin lands on something other than double_trouble,
     * or a DT_SPIN1 spin lands, so confirm does nothing before then.
     */
    private ChallengeModifier selectedModifier;
    /**
     * Set only when a DT_SPIN2 spin lands; null for a single-modifier result.
     */
    private ChallengeModifier secondModifier; // for double trouble

    private boolean spinning = true;
    private boolean stopped = false;
    /**
     * True once a final result is ready; back and close keep the static selection only when this
     * is set.
     */
    private boolean hasRolled = false;
    private int tickCount = 0;
    /**
     * Next spinOrder index whose tick sound has not yet played.
     */
    private int lastSoundIndex = 0;

    /**
     * NORMAL is the first spin; DT_SPIN1 picks the first modifier after double_trouble was landed;
     * DT_SPIN2 picks the second, excluding the first.
     */
    private enum SpinPhase { NORMAL, DT_SPIN1, DT_SPIN2 }
    private SpinPhase spinPhase = SpinPhase.NORMAL;
    private boolean isDoubleTroubleActive = false;

    private CustomButton confirmBtn;
    private CustomButton rerollBtn;
    private CustomButton backBtn;

    /**
     * Wall-clock millisecond times of landing; render uses them for the 1000 ms ring and the 400
     * ms bounce.
     */
    private long ringStartTime;
    /**
     * Offsets are measured in slot units along spinOrder; the previous value lets render
     * interpolate between ticks.
     */
    private float prevVisualOffset;
    private float visualOffset;
    private long stopBounceStart;

    // Sparkles
    private final List<Sparkle> sparkles = new ArrayList<>();
    private final ParticleSystem particles = new ParticleSystem();

    /**
     * Only stores the item; the spin begins in init, once the buttons exist.
     */
    protected RouletteModifierScreen(ResourceLocation selectedItem) {
        super(Component.translatable("gui.renrilor.modifier_roulette_title"));
        this.selectedItem = selectedItem;
    }

    @Override
    protected void init() {
        super.init();
        // Reroll sits left of centre and confirm right, split by the gap; with width 400, cx is
        // 200 and totalW 248, so reroll spans 76 to 196 and confirm 204 to 324.
        int cx = width / 2;
        int btnY = height - 35;
        int btnW = 120;
        int btnH = 20;
        int gap = 8;
        int totalW = btnW * 2 + gap;

        confirmBtn = addRenderableWidget(new CustomButton(cx + gap / 2, btnY, btnW, btnH,
                Component.translatable("gui.renrilor.next"), () -> {
                    // Writing the statics lets init restore this result if the screen is opened
                    // again.
                    if (selectedModifier == null) return;
                    RenriLorMod.selectedRouletteModifier = selectedModifier;
                    RenriLorMod.selectedRouletteModifier2 = secondModifier;
                    ScreenHandler.transitionTo(this, new PreviewScreen(selectedItem, selectedModifier, secondModifier));
                }));

        rerollBtn = addRenderableWidget(new CustomButton(cx - totalW / 2, btnY, btnW, btnH,
                Component.translatable("gui.renrilor.reroll_modifier"), this::startNewSpin));

        backBtn = addRenderableWidget(new CustomButton(10, btnY, 80, btnH,
                Component.translatable("gui.renrilor.back"), () -> {
                    // A finished result stays stored, so reopening shows it instead of spinning.
                    if (!hasRolled) {
                        RenriLorMod.selectedRouletteModifier = null;
                        RenriLorMod.selectedRouletteModifier2 = null;
                    }
                    Minecraft.getInstance().setScreen(new RouletteScreen());
                }).leftAligned());

        // Buttons stay hidden until a final result lands.
        confirmBtn.visible = false;
        rerollBtn.visible = false;
        backBtn.visible = false;

        // Restore pre-selected roulette modifier from static
        if (RenriLorMod.selectedRouletteModifier != null) {
            // A one-entry order with zero offsets puts the restored modifier in the centre slot,
            // with no spin.
            selectedModifier = RenriLorMod.selectedRouletteModifier;
            secondModifier = RenriLorMod.selectedRouletteModifier2;
            spinning = false;
            stopped = true;
            hasRolled = true;
            spinOrder = new ArrayList<>();
            spinOrder.add(selectedModifier);
            prevVisualOffset = 0;
            visualOffset = 0;

            confirmBtn.showWithAnimation();
            rerollBtn.showWithAnimation();
            backBtn.showWithAnimation();
        } else {
            // Must run after the buttons are created, because startNewSpin changes their
            // visibility.
            startNewSpin();
        }
    }

    /**
     * A resize or GUI-scale change runs super.rebuildWidgets, which calls init again. Without a
     * saved selection, init would call startNewSpin and restart a spin already in progress. The
     * mid-spin state is therefore saved here and put back when a spin was running or a finished
     * result waits for confirmation. In every other case, whatever init set up stands. The
     * buttons stay hidden during a spin, as init left them, and show again for a result.
     */
    @Override
    public void rebuildWidgets() {
        // Values are captured before super.rebuildWidgets, because its init call can run
        // startNewSpin, which resets all of them.
        boolean wasSpinning = spinning;
        boolean wasStopped = stopped;
        boolean wasRolled = hasRolled;
        int savedTick = tickCount;
        int savedSound = lastSoundIndex;
        float savedPrevOff = prevVisualOffset, savedVisOff = visualOffset;
        long savedRing = ringStartTime;
        ChallengeModifier savedMod = selectedModifier;
        ChallengeModifier saved2nd = secondModifier;
        SpinPhase savedPhase = spinPhase;
        boolean savedDt = isDoubleTroubleActive;
        List<ChallengeModifier> savedOrder = spinOrder;

        super.rebuildWidgets();

        // A spin in progress, including a double trouble re-spin, or a finished result, gets its
        // full state back.
        if ((!wasStopped && wasSpinning) || wasRolled) {
            spinning = wasSpinning; stopped = wasStopped;
            hasRolled = wasRolled; tickCount = savedTick; lastSoundIndex = savedSound;
            prevVisualOffset = savedPrevOff; visualOffset = savedVisOff;
            ringStartTime = savedRing; selectedModifier = savedMod; secondModifier = saved2nd;
            spinPhase = savedPhase; isDoubleTroubleActive = savedDt; spinOrder = savedOrder;
            // The buttons are new objects from init and start hidden, so a finished result needs
            // them shown again.
            if (wasRolled) { confirmBtn.showWithAnimation(); rerollBtn.showWithAnimation(); backBtn.showWithAnimation(); }
        }
    }

    /**
     * Full reset for a fresh pick; clearing the statics keeps init from restoring an old result,
     * and clearing the sparkles drops the previous spin's effects.
     */
    private void startNewSpin() {
        sparkles.clear();
        spinning = true; stopped = false; hasRolled = false;
        tickCount = 0; prevVisualOffset = 0; visualOffset = 0; lastSoundIndex = 0;
        selectedModifier = null; secondModifier = null;
        spinPhase = SpinPhase.NORMAL;
        isDoubleTroubleActive = false;
        RenriLorMod.selectedRouletteModifier = null;
        RenriLorMod.selectedRouletteModifier2 = null;
        confirmBtn.visible = false;
        rerollBtn.visible = false;
        backBtn.visible = false;
        spinOrder = buildSpinOrder(null);
    }

    /**
     * Pool is the modifiers unlocked for the global win count minus blacklisted ones. If empty, it
     * falls back to all minus blacklisted, then to all. Exclusions are removed, and if that
     * empties it, the pool is rebuilt from all minus blacklisted and excluded. As a last resort it
     * is the first entry of ALL, whatever the blacklist or exclusions say.
     */
    private List<ChallengeModifier> buildSpinOrder(java.util.Set<String> exclude) {
        // Use win-tier filtering for spin wheel pool
        List<ChallengeModifier> available = new ArrayList<>(ChallengeModifier.unlockedForWins(RenriLorMod.globalWinCount));
        available.removeIf(m -> BlacklistConfig.isModifierBlacklisted(m.id()));
        if (available.isEmpty()) available = new ArrayList<>(ChallengeModifier.ALL);
        available.removeIf(m -> BlacklistConfig.isModifierBlacklisted(m.id()));
        if (available.isEmpty()) available = new ArrayList<>(ChallengeModifier.ALL); // fallback
        if (exclude != null) {
            for (String id : exclude) available.remove(ChallengeModifier.byId(id));
        }
        if (available.isEmpty()) {
            available = new ArrayList<>(ChallengeModifier.ALL);
            available.removeIf(m -> BlacklistConfig.isModifierBlacklisted(m.id()));
            if (exclude != null) for (String id : exclude) available.remove(ChallengeModifier.byId(id));
        }
        if (available.isEmpty()) available.add(ChallengeModifier.ALL.get(0)); // ultimate fallback
        // Picks are made with replacement, so repeats occur; the last entry is the landing result.
        // With SPIN_COUNT 30, the result is index 29.
        List<ChallengeModifier> order = new ArrayList<>();
        for (int i = 0; i < SPIN_COUNT; i++) {
            order.add(available.get(RANDOM.nextInt(available.size())));
        }
        return order;
    }

    /**
     * Keeps the phase, selectedModifier and hidden buttons; only the motion restarts with a new
     * order.
     */
    private void spinAgain(java.util.Set<String> exclude) {
        spinning = true; stopped = false; tickCount = 0; prevVisualOffset = 0; visualOffset = 0; lastSoundIndex = 0;
        spinOrder = buildSpinOrder(exclude);
    }

    @Override
    public void tick() {
        super.tick();
        particles.tick();
        // Dead sparkles are dropped before the rest are advanced.
        sparkles.removeIf(Sparkle::isDead);
        for (Sparkle s : sparkles) s.tick();
        // Particles and sparkles still animate while stopped; only the drum motion halts.
        if (!spinning || spinOrder == null || spinOrder.isEmpty()) return;

        // Saved before advancing, so render can blend the old and new positions with the partial
        // tick.
        prevVisualOffset = visualOffset;
        tickCount++;

        // Deceleration easing: starts fast, ends slow
        float progress = Math.min(1f, (float) tickCount / TOTAL_SPIN_TICKS);
        // Cubic ease-out: with 60 total ticks, tick 30 gives progress 0.5 and eased 0.875, so with
        // 30 entries the offset is 29 × 0.875 = 25.375, and most slots pass in the first half.
        float eased = 1f - (float) Math.pow(1.0 - progress, 3);
        float finalPos = spinOrder.size() - 1;
        visualOffset = Math.min(eased * finalPos, finalPos);

        // Play sound on slot transitions
        int currentIdx = (int) Math.floor(visualOffset);
        while (lastSoundIndex <= currentIdx && lastSoundIndex < spinOrder.size()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc != null) {
                ChallengeModifier mod = spinOrder.get(Math.min(lastSoundIndex, spinOrder.size() - 1));
                // Pitch varies randomly between 0.8 and 1.2 per slot sound.
                float pitch = 0.8f + RANDOM.nextFloat() * 0.4f;
                mc.getSoundManager().play(SimpleSoundInstance.forUI(mod.difficulty().sound.value(), 1.0f, pitch));
            }
            lastSoundIndex++;
        }

        // Spin sparkles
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

        // The !stopped check keeps the landing from running twice; snapping both offsets stops
        // interpolation from drifting away from the final slot.
        if (tickCount >= TOTAL_SPIN_TICKS && !stopped) {
            spinning = false;
            stopped = true;
            prevVisualOffset = finalPos;
            visualOffset = finalPos;

            // The landing result is always the last entry of the order.
            ChallengeModifier result = spinOrder.get(spinOrder.size() - 1);

            Minecraft mc = Minecraft.getInstance();
            if (mc != null) {
                // Stop bell sound
                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                        SoundEvents.NOTE_BLOCK_BELL.value(), 1.0f, 1.0f));
                // Difficulty sound based on result
                mc.getSoundManager().play(SimpleSoundInstance.forUI(
                        result.difficulty().sound.value(), 1.0f, 1.5f));
            }

            // Burst particles at landing position
            int slotCenterY = height / 2 - 10;
            int slotY = slotCenterY + 14;
            int cx = width / 2;
            particles.burst(cx, slotY, 30, result.difficulty().color);
            particles.burst(cx, slotY, 20, StyleConstants.GOLD);
            particles.burst(cx, slotY, 10, 0xFFFFFF);

            // Timestamps restart the ring and bounce animations in render.
            ringStartTime = System.currentTimeMillis();
            stopBounceStart = System.currentTimeMillis();

            // The phase decides whether this landing is final or leads to another spin.
            switch (spinPhase) {
                case DT_SPIN1 -> {
                    // Landed on 1st re-spin result — spin a 3rd time for the second Double Trouble modifier
                    selectedModifier = result;
                    // The third spin excludes double_trouble and the first pick, so the two
                    // results differ unless the pool falls back to ALL's first entry.
                    spinPhase = SpinPhase.DT_SPIN2;
                    java.util.Set<String> exclude = new java.util.HashSet<>();
                    exclude.add("double_trouble"); exclude.add(selectedModifier.id());
                    spinAgain(exclude);
                }
                case DT_SPIN2 -> {
                    secondModifier = result;
                    spinPhase = SpinPhase.NORMAL;
                    hasRolled = true;
                    confirmBtn.showWithAnimation(); rerollBtn.showWithAnimation(); backBtn.showWithAnimation();
                }
                default -> {
                    // Landing on double_trouble selects nothing yet; it starts a re-spin without
                    // double_trouble.
                    if ("double_trouble".equals(result.id())) {
                        isDoubleTroubleActive = true;
                        spinPhase = SpinPhase.DT_SPIN1;
                        java.util.Set<String> exclude = new java.util.HashSet<>();
                        exclude.add("double_trouble");
                        spinAgain(exclude);
                    } else {
                        selectedModifier = result;
                        hasRolled = true;
                        confirmBtn.showWithAnimation(); rerollBtn.showWithAnimation(); backBtn.showWithAnimation();
                    }
                }
            }
        }
    }

    @Override
    public void render(@NotNull GuiGraphics g, int mx, int my, float pt) {
        super.render(g, mx, my, pt);
        long e = elapsed();
        float ease = ease();
        float pulse = AnimationHelper.pulse(e, 0.003f);
        int cx = width / 2;
        // Top of the centre slot; tick's burst position uses the same formula.
        int slotCenterY = height / 2 - 10;

        // Title
        String title;
        // The title follows the phase; a two-modifier result gets its own title once stopped.
        if (spinPhase == SpinPhase.DT_SPIN1) title = Component.translatable("gui.renrilor.double_trouble_second").getString();
        else if (spinPhase == SpinPhase.DT_SPIN2) title = Component.translatable("gui.renrilor.double_trouble_third").getString();
        else if (stopped && secondModifier != null) title = Component.translatable("gui.renrilor.double_trouble_result").getString();
        else title = Component.translatable("gui.renrilor.modifier_title").getString();
        AnimationHelper.drawTitle(g, font, title, cx, 12, e, ease);

        // ── Slot machine drum ──
        int drumLeft = cx + ChallengeConfig.DRUM_LEFT_OFFSET.get();
        int drumRight = drumLeft + ChallengeConfig.DRUM_WIDTH.get();
        int drumTop = ChallengeConfig.DRUM_TOP.get();
        int drumBottom = height - ChallengeConfig.DRUM_BOTTOM_OFFSET.get();

        // Drop shadow
        g.fill(drumLeft + 3, drumTop + 3, drumRight + 3, drumBottom + 3, StyleConstants.BG_DRUM_SHADOW);

        // Background
        g.fill(drumLeft, drumTop, drumRight, drumBottom, StyleConstants.BG_DRUM);

        // Gold border (2px thick) + inner shadow line
        int borderColor = 0xFFDAA520;
        int borderDim = StyleConstants.GOLD_DIM;
        g.fill(drumLeft, drumTop, drumRight, drumTop + 2, borderColor);
        g.fill(drumLeft, drumBottom - 2, drumRight, drumBottom, borderColor);
        g.fill(drumLeft, drumTop, drumLeft + 2, drumBottom, borderColor);
        g.fill(drumRight - 2, drumTop, drumRight, drumBottom, borderColor);
        // Inner dim line
        g.fill(drumLeft + 2, drumTop + 2, drumRight - 2, drumTop + 3, borderDim);
        g.fill(drumLeft + 2, drumBottom - 3, drumRight - 2, drumBottom - 2, borderDim);
        g.fill(drumLeft + 2, drumTop + 2, drumLeft + 3, drumBottom - 2, borderDim);
        g.fill(drumRight - 3, drumTop + 2, drumRight - 2, drumBottom - 2, borderDim);

        // Corner rivets
        int rivetSize = 4;
        int rivetColor = 0xFFFFD700;
        g.fill(drumLeft - rivetSize/2, drumTop - rivetSize/2, drumLeft + rivetSize/2, drumTop + rivetSize/2, rivetColor);
        g.fill(drumRight - rivetSize/2, drumTop - rivetSize/2, drumRight + rivetSize/2, drumTop + rivetSize/2, rivetColor);
        g.fill(drumLeft - rivetSize/2, drumBottom - rivetSize/2, drumLeft + rivetSize/2, drumBottom + rivetSize/2, rivetColor);
        g.fill(drumRight - rivetSize/2, drumBottom - rivetSize/2, drumRight + rivetSize/2, drumBottom + rivetSize/2, rivetColor);

        // Selection line
        int hl = (int)(60 + 40 * pulse);
        // The pulse-driven alpha goes into the colour's top byte for the selection frame.
        g.fill(drumLeft + 8, slotCenterY - 3, drumRight - 8, slotCenterY - 2, (hl << 24) | StyleConstants.GOLD_BRIGHT);
        g.fill(drumLeft + 8, slotCenterY + 30, drumRight - 8, slotCenterY + 31, (hl << 24) | StyleConstants.GOLD_BRIGHT);
        g.fill(drumLeft + 8, slotCenterY - 3, drumLeft + 10, slotCenterY + 31, (hl << 24) | StyleConstants.GOLD_BRIGHT);
        g.fill(drumRight - 10, slotCenterY - 3, drumRight - 8, slotCenterY + 31, (hl << 24) | StyleConstants.GOLD_BRIGHT);

        // Pointer arrows
        int arrowAlpha = (int)(120 + 135 * pulse);
        int arrowColor = (arrowAlpha << 24) | StyleConstants.GOLD_BRIGHT;
        g.drawString(font, "►", drumLeft + 4, slotCenterY + 6, arrowColor, false);
        g.drawString(font, "◄", drumRight - 4 - font.width("◄"), slotCenterY + 6, arrowColor, false);

        // Spin sparkles
        for (Sparkle s : sparkles) {
            int sparkleColor = ((int)(s.alpha * 200) << 24) | StyleConstants.GOLD_BRIGHT;
            g.fill((int)s.x, (int)s.y, (int)(s.x + s.size), (int)(s.y + s.size), sparkleColor);
        }

        // Spin sheen: a light band sweeping down the drum while spinning
        if (spinning) {
            // The sheen moves from drum top to bottom as progress goes from 0 to 1; its alpha
            // peaks at 80 halfway and falls to 0 at both ends, so progress 0.25 gives 40.
            float spinProgress = Math.min(1f, (float) tickCount / TOTAL_SPIN_TICKS);
            float sheenY = drumTop + (drumBottom - drumTop) * spinProgress;
            int sheenH = 6;
            int sheenA = (int)(80 * (1f - Math.abs(spinProgress - 0.5f) * 2f));
            if (sheenA > 0) {
                g.fillGradient(drumLeft + 4, (int)sheenY, drumRight - 4, (int)sheenY + sheenH / 2, (sheenA << 24) | 0xFFFFFF, 0);
                g.fillGradient(drumLeft + 4, (int)sheenY + sheenH / 2, drumRight - 4, (int)sheenY + sheenH, 0, (sheenA << 24) | 0xFFFFFF);
            }
        }

        // Stop-flash ring expansion
        if (stopped) {
            // Over 1000 ms the square ring grows from radius 0 to 140 as alpha falls from 68 to 0;
            // at 500 ms the radius is 70 and alpha 34.
            long ringElapsed = System.currentTimeMillis() - ringStartTime;
            if (ringElapsed < 1000) {
                float ringProgress = ringElapsed / 1000f;
                float ringRadius = ringProgress * 140;
                int ringA = (int)((1f - ringProgress) * 68);
                if (ringA > 0) {
                    int ri = (int) ringRadius;
                    int slotCy = slotCenterY + 12;
                    // Seven outlines, from r−3 to r+3, lose 8 alpha per step from the middle, so
                    // at alpha 34 the edges get 10.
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
                    // Inner expanding square
                    if (ringProgress > 0.3f) {
                        int innerR = ri / 2;
                        int innerA = (int)((ringProgress - 0.3f) / 0.7f * 34);
                        if (innerA > 0) {
                            int ic = (innerA << 24) | StyleConstants.GOLD;
                            g.fill(cx - innerR, slotCy - innerR, cx + innerR, slotCy + innerR, ic);
                        }
                    }
                }
            }
        }

        // Particles (rendered outside the scissor)
        particles.render(g);

        // Drum content (enable scissor for scrolling)
        g.enableScissor(drumLeft, drumTop, drumRight, drumBottom);

        // Smooth interpolation between ticks using partial tick
        float renderOffset = prevVisualOffset + (visualOffset - prevVisualOffset) * pt;

        int slotSpacing = ChallengeConfig.SLOT_SPACING.get();
        // An offset of 12.6 gives baseIdx 12 and frac 0.6, so the rounded centre is index 13.
        int baseIdx = (int) Math.floor(renderOffset);
        float frac = renderOffset - baseIdx;

        // Determine which slot is centered right now
        int centerRelOffset = Math.round(frac);
        int centerIdx = baseIdx + centerRelOffset;

        // Glow landing zone
        if (centerIdx >= 0 && centerIdx < spinOrder.size()) {
            ChallengeModifier centerMod = spinOrder.get(centerIdx);
            int glowA = (int)(35 + 20 * pulse);
            int glowColor = (glowA << 24) | (centerMod.difficulty().color & 0xFFFFFF);
            g.fill(cx - 16, slotCenterY - 4, cx + 16, slotCenterY + 32, glowColor);
        }

        // Calculate stop-bounce offset
        float bounceOff = 0;
        if (stopped) {
            long bounceElapsed = System.currentTimeMillis() - stopBounceStart;
            if (bounceElapsed < 400) {
                float bt = bounceElapsed / 400f;
                bounceOff = -8f * (float) Math.sin(bt * Math.PI * 2.5) * (1f - bt);
            }
        }

        // Seven slots around the base index are drawn; with spacing 30 and frac 0.6, relOffset 1
        // sits 12 px below centre.
        for (int relOffset = -3; relOffset <= 3; relOffset++) {
            float yOffset = (relOffset - frac) * slotSpacing;
            int idx = baseIdx + relOffset;
            // Slots past either end of the order are skipped, so the first and last entries have
            // empty neighbours.
            if (idx < 0 || idx >= spinOrder.size()) continue;

            ChallengeModifier mod = spinOrder.get(idx);
            ItemStack icon = new ItemStack(mod.iconItem());
            int slotTop = slotCenterY + (int) yOffset;
            boolean isCenter = (relOffset == Math.round(frac));
            // Alpha falls with distance, floored at 0.3; a 60 px offset with spacing 30 gives
            // 60/105 ≈ 0.571 and alpha ≈ 0.714.
            float distFactor = Math.abs(yOffset / (slotSpacing * 3.5f));
            float alpha = 1f - distFactor * 0.5f;
            if (alpha < 0.3f) alpha = 0.3f;

            // Apply bounce to center slot
            int iconY = slotTop + (isCenter ? (int) bounceOff : 0);
            int textY = slotTop + 18 + (isCenter ? (int) bounceOff : 0);

            // Determine colors
            int color = mod.difficulty().color;
            // Non-centre slots scale the difficulty colour's own alpha byte instead of replacing
            // it.
            if (!isCenter) {
                int a = (int)(((color >> 24) & 0xFF) * alpha);
                color = (color & 0x00FFFFFF) | (a << 24);
            }

            // Center slot highlight
            if (isCenter) {
                int cellA = (int)(20 + 15 * pulse);
                g.fill(cx - 12, iconY - 2, cx + 12, iconY + 18, (cellA << 24) | (mod.difficulty().color & 0xFFFFFF));
            } else {
                int cellBg = ((int)(alpha * 0x15)) << 24;
                g.fill(cx - 10, iconY - 1, cx + 10, iconY + 17, cellBg);
            }

            g.renderItem(icon, cx - 8, iconY);

            // Modifier name scrolling inside the drum
            String name = Component.translatable("challenge.modifier." + mod.id()).getString();
            int textNameW = font.width(name);
            int viewW = 140;
            // Names wider than 140 px slide back and forth on a cosine; a 200 px name has excess
            // 60 and a 3000 ms cycle, as max(3000, 60 × 40) is 3000.
            boolean scroll = textNameW > viewW;
            int scrollOffset = 0;
            if (scroll) {
                int excess = textNameW - viewW;
                double cycleMs = Math.max(3000.0, excess * 40.0);
                double angle = e % cycleMs / cycleMs * 2.0 * Math.PI;
                scrollOffset = (int)(excess * (1.0 - Math.cos(angle)) / 2.0);
                // Each name clip is paired with the disable below, so the drum clip applies again
                // to the next slot.
                g.enableScissor(cx - viewW / 2, textY - 1, cx + viewW / 2, textY + 10);
            }
            int drawX = scroll ? cx - viewW / 2 - scrollOffset : cx - textNameW / 2;

            // Text (with shadow for center)
            if (isCenter) {
                // The centre name pulses in alpha and gets a dark shadow offset by one pixel.
                int glowA = (int)(180 + 75 * pulse);
                // Drop shadow
                g.drawString(font, name, drawX + 1, textY + 1, ((int)(glowA * 0.5f) << 24), false);
                g.drawString(font, name, drawX, textY, (glowA << 24) | color, false);
            } else {
                g.drawString(font, name, drawX, textY, color, false);
            }

            if (scroll) g.disableScissor();
        }

        // Ends the drum clip enabled before the slot loop.
        g.disableScissor();

        // Gradient fade overlays
        int fadeHeight = ChallengeConfig.FADE_HEIGHT.get();
        // Dark gradients over the top and bottom edges make slots fade as they leave the drum.
        g.fillGradient(drumLeft + 2, drumTop, drumRight - 2, drumTop + fadeHeight, 0xB40B0B1A, 0x00000000);
        g.fillGradient(drumLeft + 2, drumBottom - fadeHeight, drumRight - 2, drumBottom, 0x00000000, 0xB40B0B1A);

        // Selected result display with pulsing border glow
        if (stopped && selectedModifier != null) {
            // Pulsing border in the difficulty color around center slot
            int pulseAlpha = (int)(80 + 60 * pulse);
            int borderPulseColor = (pulseAlpha << 24) | (selectedModifier.difficulty().color & 0xFFFFFF);
            g.fill(drumLeft + 8, slotCenterY - 4, drumRight - 8, slotCenterY - 3, borderPulseColor);
            g.fill(drumLeft + 8, slotCenterY + 30, drumRight - 8, slotCenterY + 31, borderPulseColor);
            g.fill(drumLeft + 8, slotCenterY - 4, drumLeft + 9, slotCenterY + 31, borderPulseColor);
            g.fill(drumRight - 9, slotCenterY - 4, drumRight - 8, slotCenterY + 31, borderPulseColor);

            // Difficulty name label below drum
            String diffName = Component.translatable("difficulty.renrilor." + selectedModifier.difficulty().name().toLowerCase()).getString();
            String diffLabel = "[" + diffName + "]";
            g.drawString(font, diffLabel, cx - font.width(diffLabel) / 2, height - 48,
                    selectedModifier.difficulty().color, true);

            // Difficulty icon
            String texName = selectedModifier.difficulty().name().toLowerCase();
            ResourceLocation tex = ResourceLocation
                    .fromNamespaceAndPath("renrilor", "textures/gui/difficulty_" + texName + ".png");
            g.blit(tex, drumRight + 8, slotCenterY + 2, 0, 0, 16f, 16f, 16f, 16f);
        }

        // Double trouble indicator
        if (stopped && secondModifier != null) {
            String secondLabel = Component.translatable("challenge.modifier.double_trouble.also",
                    Component.translatable("challenge.modifier." + secondModifier.id()).getString()).getString();
            g.drawString(font, secondLabel, cx - font.width(secondLabel) / 2, height - 60,
                    secondModifier.difficulty().color, true);
        }

        // Spinning message
        if (spinning) {
            // The label's alpha pulses between 0.4 × 170 and 170 as the sine moves.
            String spinMsg = Component.translatable("gui.renrilor.spin_label").getString();
            float spinPulse = 0.6f + 0.4f * (float) Math.sin(e * 0.004);
            int spinAlpha = (int)(spinPulse * 170);
            g.drawString(font, spinMsg, cx - font.width(spinMsg) / 2, drumTop + 4,
                    (spinAlpha << 24) | 0xAAAAAA, false);
        }

    }

    @Override
    public void onClose() {
        // Same rule as the back button: an unfinished pick is dropped, while a finished one stays
        // for the next visit.
        if (!hasRolled) {
            RenriLorMod.selectedRouletteModifier = null;
            RenriLorMod.selectedRouletteModifier2 = null;
        }
        Minecraft.getInstance().setScreen(new RouletteScreen());
    }

    /**
     * The game keeps running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
