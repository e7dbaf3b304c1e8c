/*
 * Shows the rolled challenge in an animated panel: a target item plus one modifier, or two when
 * the second slot is on. The player can swap each part through selection grid screens, toggle the
 * second modifier, go back to the modifier roulette, or accept. Selections travel through static
 * fields on RenriLorMod. The constructor reads them, the callbacks and the toggle write them, and
 * acceptChallenge packs them into a ChallengeData, clears them and continues world creation from
 * the stored create-world screen. Ambient particles advance in tick and are drawn in render.
 */
package renrilor.client;

import renrilor.ChallengeData;
import renrilor.ChallengeModifier;
import renrilor.RenriLorMod;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.joml.Matrix3x2fStack;

/**
 * Preview screen with "Accept Challenge" and "Change" options.
 * When "Accept Challenge" is pressed, the world creation chain is continued.
 */
public class PreviewScreen extends AnimatedScreen {

    /**
     * This is static, so all instances share it. It picks the random second modifier and gates
     * ambient spawns.
     */
    private static final Random RANDOM = new Random();

    /**
     * These three mirror the static selections on RenriLorMod. The callbacks update both, so a
     * preview built later from the statics shows the same choice.
     */
    private ResourceLocation itemId;
    private ChallengeModifier modifier1;
    private ChallengeModifier modifier2;
    /**
     * This is true while the second modifier slot is on. It drives the change-modifier-2 button's
     * visibility, the toggle's label and the toggle's glow.
     */
    private boolean doubleTrouble;
    /**
     * Buttons are kept in fields so the toggle can relabel and hide them and render can draw halos
     * around them.
     */
    private CustomButton acceptBtn;
    private CustomButton changeItemBtn;
    private CustomButton changeMod1Btn;
    private CustomButton changeMod2Btn;
    private CustomButton toggleDtBtn;
    private CustomButton backBtn;

    // Ambient particles
    private final ParticleSystem particles = new ParticleSystem();

    /**
     * Taken together, each pair of checks below means a non-null static selection always replaces
     * the argument. The argument is kept only while that static is null.
     */
    protected PreviewScreen(ResourceLocation itemId, ChallengeModifier modifier1, ChallengeModifier modifier2) {
        super(Component.translatable("gui.renrilor.preview_title"));
        // Prefer the stored static selection when one is set,
        // so that re-rolled selections are reflected on the preview screen
        if (itemId != null && RenriLorMod.selectedRouletteItem != null
                && !RenriLorMod.selectedRouletteItem.equals(itemId)) {
            itemId = RenriLorMod.selectedRouletteItem;
        }
        if (itemId == null && RenriLorMod.selectedRouletteItem != null) {
            itemId = RenriLorMod.selectedRouletteItem;
        }
        if (modifier1 != null && RenriLorMod.selectedRouletteModifier != null
                && !RenriLorMod.selectedRouletteModifier.equals(modifier1)) {
            modifier1 = RenriLorMod.selectedRouletteModifier;
        }
        if (modifier1 == null && RenriLorMod.selectedRouletteModifier != null) {
            modifier1 = RenriLorMod.selectedRouletteModifier;
        }
        // Same for modifier2
        if (modifier2 != null && RenriLorMod.selectedRouletteModifier2 != null
                && !RenriLorMod.selectedRouletteModifier2.equals(modifier2)) {
            modifier2 = RenriLorMod.selectedRouletteModifier2;
        }
        if (modifier2 == null && RenriLorMod.selectedRouletteModifier2 != null) {
            modifier2 = RenriLorMod.selectedRouletteModifier2;
        }
        this.itemId = itemId;
        this.modifier1 = modifier1;
        this.modifier2 = modifier2;
        // The second slot starts on exactly when a second modifier survives the merge above.
        this.doubleTrouble = modifier2 != null;
    }

    @Override
    protected void init() {
        super.init();
        int cx = this.width / 2;

        // === BOTTOM BUTTONS ===
        // Accept Challenge - centered at the very bottom
        acceptBtn = addRenderableWidget(
                new CustomButton(cx - 80, this.height - 27, 160, 20,
                        Component.translatable("gui.renrilor.start"),
                        this::acceptChallenge));

        // Middle row: Change Item (left), Change Modifier (right)
        int btnW = 110;
        // With 110-pixel buttons and a 10-pixel gap the pair spans 230 pixels. Change item covers
        // cx-115 to cx-5 and change modifier covers cx+5 to cx+115. The second-modifier button
        // sits one more gap to the right, at cx+125.
        int btnGap = 10;
        int totalBtnW = btnW * 2 + btnGap;
        int btnRowY = this.height - 55;
        changeItemBtn = addRenderableWidget(
                new CustomButton(cx - totalBtnW / 2, btnRowY, btnW, 20,
                        Component.translatable("gui.renrilor.change_item"),
                        () -> {
                            // The lambdas read the fields when clicked, so each grid opens on the
                            // current choice and reports back through the method reference.
                            ScreenHandler.transitionTo(this,
                                new ItemSelectionGrid(itemId, modifier1, PreviewScreen.this::onItemSelected));
                        }));
        changeMod1Btn = addRenderableWidget(
                new CustomButton(cx + btnGap / 2, btnRowY, btnW, 20,
                        Component.translatable("gui.renrilor.change_modifier"),
                        () -> {
                            ScreenHandler.transitionTo(this,
                                new ModifierSelectionGrid(modifier1, PreviewScreen.this::onModifier1Selected));
                        }));
        changeMod2Btn = addRenderableWidget(
                new CustomButton(cx + totalBtnW / 2 + btnGap, btnRowY, btnW, 20,
                        Component.translatable("gui.renrilor.change_modifier2"),
                        () -> {
                            ScreenHandler.transitionTo(this,
                                new ModifierSelectionGrid(modifier2, PreviewScreen.this::onModifier2Selected));
                        }));
        // The button is hidden unless the second slot is on. toggleDoubleTrouble flips it later
        // without rebuilding the buttons.
        changeMod2Btn.visible = doubleTrouble;

        // Bottom row, left side: Back, then Double Trouble toggle
        int toggleW = 130;
        // The Back button spans x 10 to 70, so the toggle starts one 10-pixel gap after it.
        int toggleX = 80;
        toggleDtBtn = addRenderableWidget(
                new CustomButton(toggleX, this.height - 27, toggleW, 20,
                        Component.translatable("gui.renrilor.double_trouble_toggle." + (doubleTrouble ? "on" : "off")),
                        this::toggleDoubleTrouble));

        backBtn = addRenderableWidget(
                new CustomButton(10, this.height - 27, 60, 20,
                        Component.translatable("gui.renrilor.back"),
                        () -> {
                            ScreenHandler.transitionTo(this,
                                new RouletteModifierScreen(itemId));
                        }).leftAligned());
    }

    // ── Selection callbacks ──

    private void onItemSelected(ResourceLocation newItem) {
        // Updates both the field and the static selection, then sets this same instance as the
        // current screen again so the new values are shown. The two modifier callbacks below
        // follow the same pattern.
        this.itemId = newItem;
        RenriLorMod.selectedRouletteItem = newItem;
        // Return to this preview screen with updated item — just reopen ourselves
        Minecraft.getInstance().setScreen(this);
    }

    private void onModifier1Selected(ChallengeModifier newMod) {
        this.modifier1 = newMod;
        RenriLorMod.selectedRouletteModifier = newMod;
        Minecraft.getInstance().setScreen(this);
    }

    private void onModifier2Selected(ChallengeModifier newMod) {
        this.modifier2 = newMod;
        RenriLorMod.selectedRouletteModifier2 = newMod;
        Minecraft.getInstance().setScreen(this);
    }

    // ── Double Trouble toggle ──

    private void toggleDoubleTrouble() {
        // Turning the slot on fills modifier2 only if it is empty. It picks at random from the
        // modifiers unlocked for the global win count, excluding the one with id double_trouble
        // and excluding modifier1, so the two cannot match. If nothing remains, the slot is on but
        // modifier2 stays null.
        this.doubleTrouble = !this.doubleTrouble;
        if (doubleTrouble) {
            // Enable: auto-select a second modifier if not already set
            if (modifier2 == null) {
                List<ChallengeModifier> available = ChallengeModifier.unlockedForWins(
                    RenriLorMod.globalWinCount).stream()
                    .filter(m -> !m.id().equals("double_trouble"))
                    .filter(m -> !m.equals(modifier1))
                    .toList();
                if (!available.isEmpty()) {
                    modifier2 = available.get(RANDOM.nextInt(available.size()));
                    RenriLorMod.selectedRouletteModifier2 = modifier2;
                }
            }
        } else {
            // Disable: clear second modifier
            modifier2 = null;
            // Clearing the static copy too means a preview later built from the statics will not
            // bring the old second modifier back.
            RenriLorMod.selectedRouletteModifier2 = null;
        }
        // Show/hide the change-modifier-2 button
        changeMod2Btn.visible = doubleTrouble;
        toggleDtBtn.setMessage(Component.translatable(
            "gui.renrilor.double_trouble_toggle." + (doubleTrouble ? "on" : "off")));
    }

    // ── Accept challenge ──

    private void acceptChallenge() {
        // Store the challenge data
        String modId2 = modifier2 != null ? modifier2.id() : "";
        // Pass race flag
        boolean raceMode = RenriLorMod.pendingRace;
        // A missing second modifier is stored as an empty id. pendingRace was read above, before
        // it is reset below, so the flag reaches the data. modifier1 must be set here, since its
        // id is read unconditionally.
        RenriLorMod.pendingChallenge = new ChallengeData(itemId, modifier1.id(), modId2,
                System.currentTimeMillis(), false, false, 0, raceMode);
        // Clear selection so next challenge starts fresh
        RenriLorMod.selectedRouletteItem = null;
        RenriLorMod.selectedRouletteModifier = null;
        RenriLorMod.selectedRouletteModifier2 = null;
        RenriLorMod.pendingRace = false;

        // Play a confirmation sound
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) {
            mc.getSoundManager().play(SimpleSoundInstance
                    .forUI(SoundEvents.BELL_BLOCK, 1.0F, 1.0F));
        }

        // Trigger the original world creation chain
        CreateWorldScreen createWorldScreen = (CreateWorldScreen) RenriLorMod.pendingCreateScreen;
        // Without a stored create-world screen, the challenge is still saved in pendingChallenge
        // but world creation is not triggered.
        if (createWorldScreen != null) {
            ScreenHandler.triggerWorldCreation(createWorldScreen);
        }
    }

    /**
     * Each tick advances the particles, then asks for an ambient spawn with 15% odds. Combined
     * with spawnAmbient's own 3% gate, that is 0.15 × 0.03 = 0.45% per tick, about one mote per
     * 222 ticks while at most 15 particles exist.
     */
    @Override
    public void tick() {
        super.tick();
        particles.tick();
        if (RANDOM.nextFloat() < 0.15f) {
            particles.spawnAmbient(this.width, this.height);
        }
    }

    /**
     * Draws the inherited content first, then particles, title, the panel's columns, the race
     * badge and the button halos. e, the elapsed value from the parent, drives every pulse and
     * scroll below, and ease goes to the title and panel helpers.
     */
    @Override
    public void render(@NotNull GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);
        long e = elapsed();
        float ease = ease();

        int cx = this.width / 2;
        int cy = this.height / 2 - 15;

        // Particles
        particles.render(gui);

        // Title
        AnimationHelper.drawTitle(gui, this.font, Component.translatable("gui.renrilor.preview_title").getString(), cx, 12, e, ease);

        // The panel is at most 420 wide and keeps 20 pixels on each side on narrow screens. A
        // 300-wide screen gives 260, so each quarter is 65.
        int panelW = Math.min(420, this.width - 40);
        int panelH = 100;
        int panelX = cx - panelW / 2;
        int panelY = cy - panelH / 2;
        GuiHelper.renderPanel(gui, panelX, panelY, panelX + panelW, panelY + panelH, e, ease);

        // Layout: 4 equal columns with + separators
        //   Col1: Target Item  |  +  |  Col2: Modifier 1  |  +  |  Col3: Modifier 2  |  empty
        int fourthW = panelW / 4;

        // ── Column 1: Target Item ──
        int col1Center = panelX + fourthW / 2;
        if (itemId != null) {
            Item item = BuiltInRegistries.ITEM.getValue(itemId);
            if (item != null) {
                ItemStack stack = new ItemStack(item);
                String targetLabel = Component.translatable("gui.renrilor.target_item").getString();
                gui.drawString(this.font, targetLabel, col1Center - this.font.width(targetLabel) / 2, panelY + 4, 0xAAAAAAAA, true);

                // The item is drawn at 2× scale, so its 16-pixel icon becomes 32 pixels. Starting
                // 16 left of the column centre centres it.
                int iconX = col1Center - 16;
                int iconY = panelY + 18;
                Matrix3x2fStack pose = gui.pose();
                pose.pushMatrix();
                pose.translate(iconX, iconY);
                pose.scale(2.0f, 2.0f);
                gui.renderItem(stack, 0, 0);
                pose.popMatrix();

                Rarity rarity = Rarity.forItem(stack);
                String itemName = stack.getHoverName().getString();
                // Names wider than the column less 10 pixels scroll back and forth inside a
                // scissor box instead of overflowing.
                int labelMaxW = fourthW - 10;
                int textNameW = this.font.width(itemName);
                if (textNameW > labelMaxW) {
                    int excess = textNameW - labelMaxW;
                    // The offset follows (1 − cos)/2, moving from 0 to the full excess and back
                    // with slow ends. Each cycle lasts 40 per excess pixel but at least 3000. With
                    // an excess of 50 the cycle is 3000, and a quarter of the way in the angle is
                    // π/2, giving an offset of 25.
                    double cycleMs = Math.max(3000.0, excess * 40.0);
                    double angle = (e % cycleMs) / cycleMs * 2.0 * Math.PI;
                    int scrollOffset = (int) (excess * (1.0 - Math.cos(angle)) / 2.0);
                    int viewLeft = col1Center - labelMaxW / 2;
                    // Clips the text to the label box. Each enable is matched by a disable so
                    // later drawing is not clipped.
                    gui.enableScissor(viewLeft, panelY + 60, viewLeft + labelMaxW, panelY + 80);
                    gui.drawString(this.font, itemName, viewLeft - scrollOffset, panelY + 64, rarity.color, true);
                    gui.disableScissor();
                } else {
                    gui.drawString(this.font, itemName, col1Center - this.font.width(itemName) / 2, panelY + 64, rarity.color, true);
                }
            }
        }

        // ── Separator + between col1 and col2 ──
        int plusX1 = panelX + fourthW;
        // The pulse swings between 0.6 and 1.0, giving an alpha byte of 153 to 255. The second
        // separator reuses it, so both pulse together. §l renders the plus in bold.
        float plusPulse = 0.6f + 0.4f * (float) Math.sin(e * 0.005);
        gui.drawString(this.font, "§l+", plusX1 - 3, panelY + 40, (int)(plusPulse * 0xFF) << 24 | StyleConstants.GOLD, true);

        // ── Column 2: Modifier 1 (centered in col2) ──
        int col2Left = panelX + fourthW;
        int col2Right = panelX + fourthW * 2;
        // Column 2 is the second quarter of the panel. For a 420 panel it runs from panelX+105 to
        // panelX+210, with its centre at panelX+157.
        int col2Center = col2Left + fourthW / 2;

        if (modifier1 != null) {
            String modLabel = Component.translatable("gui.renrilor.modifier").getString();
            gui.drawString(this.font, modLabel, col2Center - this.font.width(modLabel) / 2, panelY + 4, 0xAAAAAAAA, true);

            ItemStack modIcon = new ItemStack(modifier1.iconItem());
            int iconX = col2Center - 16;
            int iconY = panelY + 18;
            Matrix3x2fStack pose = gui.pose();
            pose.pushMatrix();
            pose.translate(iconX, iconY);
            pose.scale(2.0f, 2.0f);
            gui.renderItem(modIcon, 0, 0);
            pose.popMatrix();

            // The badge texture is chosen from the lowercased enum constant name, so a constant
            // named HARD would load textures/gui/difficulty_hard.png.
            String texName = modifier1.difficulty().name().toLowerCase();
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath(
                    "renrilor", "textures/gui/difficulty_" + texName + ".png");
            gui.blit(tex, col2Left + 4, panelY + 62, 0, 0, 16.0f, 16.0f, 16.0f, 16.0f);

            String modName = Component.translatable("challenge.modifier." + modifier1.id()).getString();
            // Text starts after the 16-pixel badge at +4, with a 4-pixel right margin, leaving
            // fourthW − 28 for the name: 77 pixels for a 105 column. Longer names use the same
            // scrolling as the item name.
            int textX = col2Left + 24;
            int maxTextW = col2Right - textX - 4;
            int textNameW = this.font.width(modName);
            if (textNameW > maxTextW) {
                int excess = textNameW - maxTextW;
                double cycleMs = Math.max(3000.0, excess * 40.0);
                double angle = (e % cycleMs) / cycleMs * 2.0 * Math.PI;
                int scrollOffset = (int) (excess * (1.0 - Math.cos(angle)) / 2.0);
                gui.enableScissor(textX, panelY + 60, textX + maxTextW, panelY + 80);
                gui.drawString(this.font, modName, textX - scrollOffset, panelY + 64,
                        modifier1.difficulty().color, true);
                gui.disableScissor();
            } else {
                gui.drawString(this.font, modName, textX, panelY + 64,
                        modifier1.difficulty().color, true);
            }
        }

        // ── Separator + between col2 and col3 (only if Modifier 2 exists) ──
        if (modifier2 != null) {
            int plusX2 = col2Right;
            gui.drawString(this.font, "§l+", plusX2 - 3, panelY + 40, (int)(plusPulse * 0xFF) << 24 | StyleConstants.GOLD, true);
        }

        // ── Column 3: Modifier 2 (only if exists) ──
        int col3Left = col2Right;
        // Column 3 is the third quarter and mirrors column 2, using modifier2 and its own label
        // key.
        int col3Right = col3Left + fourthW;
        int col3Center = col3Left + fourthW / 2;

        if (modifier2 != null) {
            String modLabel = Component.translatable("gui.renrilor.modifier2").getString();
            gui.drawString(this.font, modLabel, col3Center - this.font.width(modLabel) / 2, panelY + 4, 0xAAAAAAAA, true);

            ItemStack modIcon = new ItemStack(modifier2.iconItem());
            int iconX = col3Center - 16;
            int iconY = panelY + 18;
            Matrix3x2fStack pose = gui.pose();
            pose.pushMatrix();
            pose.translate(iconX, iconY);
            pose.scale(2.0f, 2.0f);
            gui.renderItem(modIcon, 0, 0);
            pose.popMatrix();

            String texName = modifier2.difficulty().name().toLowerCase();
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath(
                    "renrilor", "textures/gui/difficulty_" + texName + ".png");
            gui.blit(tex, col3Left + 4, panelY + 62, 0, 0, 16.0f, 16.0f, 16.0f, 16.0f);

            String modName = Component.translatable("challenge.modifier." + modifier2.id()).getString();
            int textX = col3Left + 24;
            int maxTextW = col3Right - textX - 4;
            int textNameW = this.font.width(modName);
            if (textNameW > maxTextW) {
                int excess = textNameW - maxTextW;
                double cycleMs = Math.max(3000.0, excess * 40.0);
                double angle = (e % cycleMs) / cycleMs * 2.0 * Math.PI;
                int scrollOffset = (int) (excess * (1.0 - Math.cos(angle)) / 2.0);
                gui.enableScissor(textX, panelY + 60, textX + maxTextW, panelY + 80);
                gui.drawString(this.font, modName, textX - scrollOffset, panelY + 64,
                        modifier2.difficulty().color, true);
                gui.disableScissor();
            } else {
                gui.drawString(this.font, modName, textX, panelY + 64,
                        modifier2.difficulty().color, true);
            }
        }
        // Race indicator badge (top-right corner of the preview panel)
        if (RenriLorMod.pendingRace) {
            String raceLabel = Component.translatable("gui.renrilor.race_label").getString();
            // The badge is right-aligned 8 pixels inside the panel's right edge, on the same row
            // as the column labels.
            int raceW = this.font.width(raceLabel);
            gui.drawString(this.font, raceLabel,
                    panelX + panelW - raceW - 8, panelY + 4, 0xFF55AAFF, true);
        }

        // Pulsing border on accept button
        float btnPulse = 0.5f + 0.5f * (float) Math.sin(e * 0.005);
        // btnPulse swings from 0 to 1, so the green halo's alpha runs from 40 to 70. A 1-pixel
        // dark frame is then drawn just outside the button, over the halo.
        int glowAlpha = (int)(40 + 30 * btnPulse);
        gui.fill(acceptBtn.getX() - 2, acceptBtn.getY() - 2,
                 acceptBtn.getX() + acceptBtn.getWidth() + 2, acceptBtn.getY() + acceptBtn.getHeight() + 2,
                 (glowAlpha << 24) | 0x0055FF55);
        gui.fill(acceptBtn.getX() - 1, acceptBtn.getY() - 1,
                 acceptBtn.getX() + acceptBtn.getWidth() + 1, acceptBtn.getY() + acceptBtn.getHeight() + 1,
                 0x22000000);

        // Pulsing border on Double Trouble toggle (if active)
        if (doubleTrouble) {
            // This uses the same period as the accept halo but is shifted by 1 radian, so the two
            // halos do not pulse in step.
            float dtPulse = 0.5f + 0.5f * (float) Math.sin(e * 0.005 + 1.0);
            gui.fill(toggleDtBtn.getX() - 2, toggleDtBtn.getY() - 2,
                     toggleDtBtn.getX() + toggleDtBtn.getWidth() + 2, toggleDtBtn.getY() + toggleDtBtn.getHeight() + 2,
                     (int)(40 + 30 * dtPulse) << 24 | StyleConstants.GOLD);
        }
    }

    /**
     * Returning false keeps the game running behind this screen instead of pausing it in
     * single-player.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
