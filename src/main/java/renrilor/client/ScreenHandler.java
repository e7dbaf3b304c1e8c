/*
 * Hooks client screen events to reshape menus for the challenge mod. The title screen gains a
 * stats button, and the create-world screen's create button is hidden behind a copy that opens the
 * roulette screen. While a challenge runs, the vanilla pause screen is swapped for
 * ChallengePauseScreen. The hidden button and its handler stay in static fields so
 * triggerWorldCreation can run the real creation later, which needs replaceCreateButton to have
 * run first; transitionTo and onRenderPost share the fade fields and one particle system.
 */
package renrilor.client;

import renrilor.ChallengeData;
import renrilor.RenriLorMod;
import renrilor.config.ChallengeConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.jetbrains.annotations.NotNull;

public class ScreenHandler {

    /**
     * Set by replaceCreateButton and read by triggerWorldCreation; null if the handler could not
     * be read or no create screen has been initialised.
     */
    private static net.minecraft.client.gui.components.Button.OnPress originalCreateHandler;
    private static net.minecraft.client.gui.components.Button originalCreateButton;

    private static Screen pendingScreen;
    private static long fadeStart;
    private static boolean fading;

    /**
     * Shared across screens, so a burst started on the screen being left keeps rendering on the
     * screen that replaces it.
     */
    private static final ParticleSystem transitionParticles = new ParticleSystem();

    /**
     * Pause menu shown instead of the vanilla one during an active challenge: a panel with the
     * target item, each modifier with its description and the elapsed time, above a column of
     * buttons.
     */
    static class ChallengePauseScreen extends AnimatedScreen {
        private final ChallengeData data;
        private final ParticleSystem particles = new ParticleSystem();

        protected ChallengePauseScreen(ChallengeData data) {
            super(Component.translatable("gui.renrilor.pause_challenge_title"));
            this.data = data;
        }

        @Override
        protected void init() {
            super.init();
            int cx = this.width / 2;
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            int btnW = 200, btnH = 20;
            // Buttons sit at firstBtnY plus multiples of the configured gap; singleplayer adds a
            // LAN-sharing button, so it has five rows and multiplayer four.
            int gap = ChallengeConfig.PAUSE_BUTTON_GAP.get();

            int firstBtnY = this.height / 2 + 35;
            this.addRenderableWidget(new CustomButton(cx - btnW / 2, firstBtnY, btnW, btnH,
                    Component.translatable("menu.returnToGame"),
                    () -> mc.setScreen(null)));

            if (mc.hasSingleplayerServer()) {
                this.addRenderableWidget(new CustomButton(cx - btnW / 2, firstBtnY + gap, btnW, btnH,
                        Component.translatable("menu.shareToLan"),
                        () -> mc.setScreen(new net.minecraft.client.gui.screens.ShareToLanScreen(this))));

                this.addRenderableWidget(new CustomButton(cx - btnW / 2, firstBtnY + gap * 2, btnW, btnH,
                        Component.translatable("menu.options"),
                        () -> mc.setScreen(new net.minecraft.client.gui.screens.options.OptionsScreen(this, mc.options))));

                this.addRenderableWidget(new CustomButton(cx - btnW / 2, firstBtnY + gap * 3, btnW, btnH,
                        Component.translatable("gui.renrilor.stats"),
                        () -> ScreenHandler.transitionTo(this, new StatsScreen())));

                this.addRenderableWidget(new CustomButton(cx - btnW / 2, firstBtnY + gap * 4, btnW, btnH,
                        Component.translatable("gui.renrilor.quit"),
                        () -> {
                            if (mc.level != null) {
                                mc.level.disconnect(net.minecraft.client.multiplayer.ClientLevel.DEFAULT_QUIT_MESSAGE);
                            }
                            mc.disconnectWithSavingScreen();
                            mc.setScreen(new TitleScreen());
                        }));
            } else {
                this.addRenderableWidget(new CustomButton(cx - btnW / 2, firstBtnY + gap, btnW, btnH,
                        Component.translatable("menu.options"),
                        () -> mc.setScreen(new net.minecraft.client.gui.screens.options.OptionsScreen(this, mc.options))));

                this.addRenderableWidget(new CustomButton(cx - btnW / 2, firstBtnY + gap * 2, btnW, btnH,
                        Component.translatable("gui.renrilor.stats"),
                        () -> ScreenHandler.transitionTo(this, new StatsScreen())));

                this.addRenderableWidget(new CustomButton(cx - btnW / 2, firstBtnY + gap * 3, btnW, btnH,
                        Component.translatable("gui.renrilor.quit"),
                        () -> {
                            if (mc.level != null) {
                                mc.level.disconnect(net.minecraft.client.multiplayer.ClientLevel.DEFAULT_QUIT_MESSAGE);
                            }
                            mc.disconnectWithSavingScreen();
                            mc.setScreen(new TitleScreen());
                        }));
            }
        }

        /**
         * Particles advance once per screen tick, and ambient ones spawn across the current screen
         * size.
         */
        @Override
        public void tick() {
            super.tick();
            particles.tick();
            particles.spawnAmbient(width, height);
        }

        @Override
        public void render(@NotNull GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
            super.render(gui, mouseX, mouseY, partialTick);

            long elapsed = this.elapsed();
            // The entrance animation runs over 400 ms: at 200 ms progress is 0.5, and from 400 ms
            // on it stays at 1.
            float animProgress = Math.min(1.0f, elapsed / 400.0f);
            float ease = AnimationHelper.easeOutCubic(animProgress);

            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            net.minecraft.client.gui.Font font = mc.font;
            int cx = this.width / 2;

            int startY = 15;

            AnimationHelper.drawTitle(gui, font,
                    Component.translatable("gui.renrilor.pause_challenge_title").getString(),
                    cx, startY, elapsed, ease);

            int panelW = ChallengeConfig.PAUSE_PANEL_WIDTH.get();
            int panelX = cx - panelW / 2;
            // Layout: icons sit at panelX + 10, the target item's name at panelX + 32, and
            // modifier names and descriptions at panelX + 46. Descriptions wrap to panelW - 54
            // pixels, so a panel 300 wide gives 246.
            int panelY = startY + 16;
            int iconSize = 16;
            int textX = panelX + 32;
            int iconX = panelX + 10;
            int nameX = iconX + 36;
            int maxDescW = panelX + panelW - nameX - 8;
            int descLineH = font.lineHeight + 2;

            // The panel height is measured in a first pass that wraps every description at the
            // same width as the drawing pass, because the background must be filled before the
            // content is drawn on top. Each non-empty modifier adds a 14 px name row, its wrapped
            // lines and 4 px. With a 9 px font and two modifiers of two lines each, that is 50 + 2
            // × (14 + 22 + 4) = 130, so panelH is 140.
            int contentH = 50;
            for (String modId : data.modifierIds()) {
                if (modId.isEmpty()) continue;
                String modDesc = Component.translatable(
                        "challenge.modifier." + modId + ".desc").getString();
                java.util.List<String> dl = new java.util.ArrayList<>();
                GuiHelper.wrapLine(font, modDesc, maxDescW, dl);
                contentH += 14 + dl.size() * descLineH + 4;
            }
            int panelH = contentH + 10;

            gui.fill(panelX, panelY, panelX + panelW, panelY + panelH, StyleConstants.BG_CARD);
            float borderPulse = AnimationHelper.pulse(elapsed, 0.003);
            // The pulse value is multiplied by 0x66, truncated and moved into the alpha byte, then
            // ORed with the gold RGB. The ring, glow, separator and time colors below are built
            // the same way.
            int borderAlpha = (int)(borderPulse * 0x66);
            int borderColor = (borderAlpha << 24) | StyleConstants.GOLD;
            gui.fill(panelX, panelY, panelX + panelW, panelY + 1, borderColor);
            gui.fill(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, borderColor);
            gui.fill(panelX, panelY, panelX + 1, panelY + panelH, borderColor);
            gui.fill(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, borderColor);

            int contentY = panelY + 8;

            float sepPulse = AnimationHelper.pulse(elapsed, 0.004);
            int sepAlpha = (int)(60 + 40 * sepPulse);

            // The target block is drawn only when the challenge has a target id that resolves to
            // an item. It pushes later content down by the icon height plus 6 px, a separator, and
            // 6 px more.
            if (data.targetItem() != null) {
                net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.getValue(data.targetItem());
                if (item != null) {
                    ItemStack stack = new ItemStack(item);

                    float ringPulse = AnimationHelper.pulse(elapsed, 0.003);
                    int ringAlpha = (int)(ringPulse * 0x22);
                    // Masking with 0xFFFFFF drops the rarity color's opaque alpha byte so the
                    // pulsed alpha can replace it.
                    int ringColor = (ringAlpha << 24) | (Rarity.forItem(stack).color & 0xFFFFFF);
                    gui.fill(iconX - 3, contentY - 3, iconX + iconSize + 3, contentY + iconSize + 3, ringColor);

                    gui.renderItem(stack, iconX, contentY);
                    String itemName = stack.getHoverName().getString();
                    gui.drawString(font, itemName, textX, contentY + 2,
                            Rarity.forItem(stack).color, true);
                    contentY += iconSize + 6;

                    gui.fill(panelX + 8, contentY, panelX + panelW - 8, contentY + 1,
                            (sepAlpha << 24) | StyleConstants.GOLD);
                    contentY += 6;
                }
            }

            for (String modId : data.modifierIds()) {
                if (modId.isEmpty()) continue;
                renrilor.ChallengeModifier mod =
                        renrilor.ChallengeModifier.byId(modId);

                // ChallengeModifier.byId supplies the icon item, difficulty and id. The
                // difficulty's enum name selects the badge texture under textures/gui in the
                // renrilor namespace.
                ItemStack modIcon = new ItemStack(mod.iconItem());

                String texName = mod.difficulty().name().toLowerCase();
                net.minecraft.resources.ResourceLocation tex =
                        net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                                "renrilor",
                                "textures/gui/difficulty_" + texName + ".png");

                float modPulse = AnimationHelper.pulse(elapsed, 0.003);
                int modGlowAlpha = (int)(modPulse * 0x18);
                int modGlowColor = (modGlowAlpha << 24) | (mod.difficulty().color & 0xFFFFFF);
                gui.fill(iconX - 3, contentY - 1, iconX + iconSize + 1, contentY + iconSize - 1, modGlowColor);
                gui.renderItem(modIcon, iconX, contentY);
                gui.blit(tex, iconX + iconSize + 2, contentY + 1, 0, 0,
                        14.0F, 14.0F, 14.0F, 14.0F);

                String modName = Component.translatable(
                        "challenge.modifier." + mod.id()).getString();
                gui.drawString(font, modName, nameX, contentY + 1, mod.difficulty().color, true);
                contentY += 14;

                String modDesc = Component.translatable(
                        "challenge.modifier." + mod.id() + ".desc").getString();
                java.util.List<String> descLines = new java.util.ArrayList<>();
                GuiHelper.wrapLine(font, modDesc, maxDescW, descLines);
                for (int di = 0; di < descLines.size(); di++) {
                    gui.drawString(font, descLines.get(di), nameX + 1,
                            contentY + di * descLineH, 0xFFCCCCCC, true);
                }
                contentY += descLines.size() * descLineH;

                gui.fill(panelX + 8, contentY - 4, panelX + panelW - 8, contentY - 3,
                        (sepAlpha << 24) | StyleConstants.GOLD);
            }

            // The time comes from ChallengeHUD's cached elapsed value. While that value is zero
            // the text stays opaque white; otherwise its alpha is 255 scaled by the pulse.
            String timeStr = "\u23F1 " + ChallengeHUD.formatTime(
                    ChallengeHUD.getCachedElapsedMillis());
            int timeColor = 0xFFFFFFFF;
            if (ChallengeHUD.getCachedElapsedMillis() > 0) {
                float timePulse = AnimationHelper.pulse(elapsed, 0.002);
                int alpha = (int)(timePulse * 255);
                timeColor = (alpha << 24) | StyleConstants.WHITE;
            }
            gui.drawString(font, timeStr, textX, contentY + 2, timeColor, true);
        }

        /**
         * Reports itself as a pause screen, as the vanilla screen it replaces does, so
         * singleplayer stays paused while it is open.
         */
        @Override
        public boolean isPauseScreen() { return true; }
    }

    /**
     * If either argument is null, the effect is skipped and the target is simply set, so
     * transitionTo(x, null) closes the current screen. Otherwise 15 gold particles burst from the
     * centre of the screen being left, and a 200 ms fade, timed from now and drawn by
     * onRenderPost, starts as the new screen opens.
     */
    public static void transitionTo(Screen from, Screen to) {
        if (from == null || to == null) {
            net.minecraft.client.Minecraft.getInstance().setScreen(to);
            return;
        }
        // Spawn burst particles from the screen center before transition
        transitionParticles.burst(from.width / 2.0, from.height / 2.0, 15, StyleConstants.GOLD);
        fading = true;
        fadeStart = System.currentTimeMillis();
        net.minecraft.client.Minecraft.getInstance().setScreen(to);
    }

    /**
     * The create button is found by comparing each button's label with the translated
     * "selectWorld.create" text. The children list is copied first because event.addListener adds
     * the replacement to the screen while the loop runs. The original is hidden rather than
     * removed, and its handler is saved so real creation stays callable; only the first matching
     * button is replaced.
     */
    private void replaceCreateButton(CreateWorldScreen cws, ScreenEvent.Init.Post event) {
        Component createText = Component.translatable("selectWorld.create");
        String expected = createText.getString();

        for (var child : java.util.List.copyOf(cws.children())) {
            if (!(child instanceof net.minecraft.client.gui.components.Button btn)) continue;
            if (!btn.getMessage().getString().equals(expected)) continue;

            originalCreateButton = btn;
            originalCreateHandler = extractOnPress(btn);
            btn.visible = false;

            // On click, the static fields are refreshed from this screen's button, so
            // triggerWorldCreation acts on the screen that was actually clicked even if another
            // create screen was initialised since. The three roulette selections are then cleared
            // before RouletteScreen opens.
            event.addListener(new CustomButton(
                    btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight(),
                    createText,
                    () -> {
                        originalCreateButton = btn;
                        originalCreateHandler = extractOnPress(btn);
                        RenriLorMod.selectedRouletteItem = null;
                        RenriLorMod.selectedRouletteModifier = null;
                        RenriLorMod.selectedRouletteModifier2 = null;
                        net.minecraft.client.Minecraft.getInstance()
                                .setScreen(new RouletteScreen());
                    }));
            break;
        }
    }

    /**
     * Reads Button's private onPress field by reflection. Any failure is logged and yields null,
     * which sends triggerWorldCreation to its method search.
     */
    private static net.minecraft.client.gui.components.Button.OnPress extractOnPress(net.minecraft.client.gui.components.Button btn) {
        try {
            Field field = net.minecraft.client.gui.components.Button.class.getDeclaredField("onPress");
            field.setAccessible(true);
            return (net.minecraft.client.gui.components.Button.OnPress) field.get(btn);
        } catch (Exception e) {
            RenriLorMod.LOGGER.error("Failed to extract onPress from Button", e);
            return null;
        }
    }

    /**
     * The cast relies on the caller passing only a TitleScreen. The Mods button is found by its
     * Russian or English label; if neither matches, nothing is added. The stats button takes the
     * Mods button's position, and every other button at or below that y moves down 24 px (20 px
     * height plus a 4 px gap), including the Mods button itself.
     */
    private void addStatsButton(Screen screen, ScreenEvent.Init.Post event) {
        TitleScreen ts = (TitleScreen) screen;

        int btnW = 200, btnH = 20, spacing = 24;
        int centerX = ts.width / 2 - btnW / 2;

        net.minecraft.client.gui.components.Button modsButton = null;
        for (Renderable renderable : ts.renderables) {
            if (renderable instanceof net.minecraft.client.gui.components.Button btn) {
                String text = btn.getMessage().getString();
                if (text.equalsIgnoreCase("Моды") || text.equalsIgnoreCase("Mods")) {
                    modsButton = btn;
                    break;
                }
            }
        }

        if (modsButton == null) {
            RenriLorMod.LOGGER.error("Could not find Mods button on TitleScreen");
            return;
        }

        int modsY = modsButton.getY();

        CustomButton statsButton = new CustomButton(
                centerX, modsY, btnW, btnH,
                Component.translatable("gui.renrilor.stats"),
                () -> net.minecraft.client.Minecraft.getInstance().setScreen(new StatsScreen()));
        event.addListener(statsButton);

        // statsButton is excluded because addListener has already placed it in renderables at
        // modsY.
        for (Renderable renderable : ts.renderables) {
            if (renderable instanceof net.minecraft.client.gui.components.Button btn
                    && renderable != statsButton
                    && btn.getY() >= modsY) {
                btn.setY(btn.getY() + spacing);
            }
        }
    }

    /**
     * The preferred path makes the original button active and visible again and invokes its saved
     * handler with it, as a real press would. Without both saved values, it walks the screen's
     * class hierarchy and invokes the first declared no-argument method named create, onCreate,
     * createWorld or startWorld. A missing name moves on to the next one; any other exception ends
     * the search and is logged. If no name matches, it returns without a further message.
     */
    public static void triggerWorldCreation(CreateWorldScreen cws) {
        if (originalCreateHandler != null && originalCreateButton != null) {
            originalCreateButton.active = true;
            originalCreateButton.visible = true;
            originalCreateHandler.onPress(originalCreateButton);
            return;
        }

        RenriLorMod.LOGGER.error("No saved original button/handler — trying reflective method search");

        try {
            Class<?> clazz = cws.getClass();
            while (clazz != null && clazz != Object.class) {
                for (String name : new String[]{"create", "onCreate", "createWorld", "startWorld"}) {
                    try {
                        Method m = clazz.getDeclaredMethod(name);
                        m.setAccessible(true);
                        m.invoke(cws);
                        return;
                    } catch (NoSuchMethodException ignored) {}
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Exception e) {
            RenriLorMod.LOGGER.error("Failed to create world (fallback)", e);
        }
    }

    /**
     * Runs after each screen's init, so widgets added through the event sit alongside the screen's
     * own. A create-world screen is also recorded in RenriLorMod.pendingCreateScreen before its
     * button is replaced.
     */
    @SubscribeEvent
    public void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();

        // Only inject stats button on TitleScreen
        if (screen instanceof TitleScreen) {
            addStatsButton(screen, event);
        }
        if (screen instanceof CreateWorldScreen cws) {
            RenriLorMod.pendingCreateScreen = cws;
            replaceCreateButton(cws, event);
        }
    }

    /**
     * The vanilla pause screen is left alone when there is no challenge, or the challenge is empty
     * or completed. Otherwise its opening is cancelled and ChallengePauseScreen is shown with the
     * active data.
     */
    @SubscribeEvent
    public void onScreenOpening(ScreenEvent.Opening event) {
        ChallengeData data = RenriLorMod.activeChallenge;
        if (data == null || data.isEmpty() || data.completed()) return;

        if (event.getScreen() instanceof net.minecraft.client.gui.screens.PauseScreen) {
            event.setCanceled(true);
            net.minecraft.client.Minecraft.getInstance().setScreen(new ChallengePauseScreen(data));
        }
    }

    /**
     * Runs after every screen render, and particles are ticked here once per frame, so their speed
     * follows the frame rate. While fading, a black overlay goes under the particles with alpha 1
     * - elapsed / 200. At 50 ms that is 0.75, an alpha byte of 191; at 200 ms it reaches 0 and
     * fading ends.
     */
    @SubscribeEvent
    public void onRenderPost(ScreenEvent.Render.Post event) {
        if (!fading) {
            // Render transition particles even when not fading
            transitionParticles.tick();
            transitionParticles.render(event.getGuiGraphics());
            return;
        }

        long elapsed = System.currentTimeMillis() - fadeStart;
        float alpha = Math.max(0, 1.0f - elapsed / 200.0f);
        int alphaByte = (int)(alpha * 255);
        if (alphaByte > 0) {
            event.getGuiGraphics().fill(0, 0, event.getScreen().width,
                    event.getScreen().height, alphaByte << 24);
        }

        transitionParticles.tick();
        transitionParticles.render(event.getGuiGraphics());

        if (alpha <= 0) {
            fading = false;
            pendingScreen = null;
        }
    }
}
