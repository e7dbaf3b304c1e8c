// Stand-in for Minecraft's Minecraft: only what RenriLor calls, kept plain.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import org.lwjgl.glfw.GLFW;

// The client: holds the player, level, options and screen, and runs the client's part of each
// tick, frame and input as the host would, posting NeoForge's client events. Nothing is drawn.
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public HitResult hitResult;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    private final SoundManager soundManager = new SoundManager();
    public final Options options = new Options(soundManager);
    private final Window window = new Window(1L, 427, 240);
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private MinecraftServer singleplayerServer;
    // The GuiGraphics of the last rendered frame (what the console prints).
    public GuiGraphics lastFrame;
    private boolean debugComboUsed;

    /**
     * Creates the client on first use, whereas Minecraft's own getInstance only returns the
     * instance its constructor stored.
     */
    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    // Tests: forget the client and every key mapping.
    public static void reset() {
        KeyMapping.ALL.clear();
        instance = null;
    }

    public SoundManager getSoundManager() { return soundManager; }

    public Window getWindow() { return window; }

    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }

    public LevelStorageSource getLevelSource() {
        return new LevelStorageSource(FMLPaths.GAMEDIR.get().resolve("saves"));
    }

    public boolean hasSingleplayerServer() { return singleplayerServer != null; }

    public boolean isPaused() {
        // This ignores whether the world is open to LAN, which in Minecraft stops a pause screen
        // from pausing.
        return singleplayerServer != null && screen != null && screen.isPauseScreen();
    }

    private static <E extends Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    // ---- screens ----

    public void setScreen(Screen newScreen) {
        // Inside a world a null screen stays null here, whereas Minecraft shows the death screen
        // to a dead player.
        if (newScreen == null && level == null) newScreen = new TitleScreen();
        if (newScreen != null) {
            ScreenEvent.Opening opening = post(new ScreenEvent.Opening(newScreen));
            if (opening.isCanceled()) return;
            newScreen = opening.getNewScreen();
        }
        Screen old = screen;
        if (old != null && old != newScreen) old.removed();
        screen = newScreen;
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            post(new ScreenEvent.Init.Post(newScreen));
        }
    }

    public void pauseGame() {
        if (level != null && screen == null) setScreen(new PauseScreen());
    }

    // ---- entering and leaving a world ----

    // The client enters the integrated server's world as the given player.
    public void joinWorld(MinecraftServer server, ServerPlayer serverPlayer) {
        singleplayerServer = server;
        level = new ClientLevel(serverPlayer.level());
        player = new LocalPlayer(level, serverPlayer);
        post(new LevelEvent.Load(level));
        if (screen != null) screen.removed();
        screen = null;
    }

    // Leaves the world: the integrated server saves and stops, the client level unloads.
    public void disconnect() {
        if (singleplayerServer != null) singleplayerServer.stop();
        singleplayerServer = null;
        if (level != null) post(new LevelEvent.Unload(level));
        level = null;
        player = null;
        hitResult = null;
        if (screen != null) screen.removed();
        screen = null;
    }

    public void disconnectWithSavingScreen() {
        disconnect();
    }

    // ---- tick and frame ----

    // One pass of the game loop on the client: the tick, then a frame.
    public void tick() {
        if (player != null) player.syncFromServer();
        post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        if (player != null && level != null && !isPaused()) {
            player.input.tick(options);
            post(new MovementInputUpdateEvent(player, player.input));
            player.sendToServer();
        }
        post(new ClientTickEvent.Post());
        // Frames run at least as often as ticks; one per tick here.
        renderFrame();
    }

    public GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (player != null && level != null) post(new RenderGuiEvent.Post(graphics));
        if (screen != null) {
            int mx = (int) mouseHandler.xpos();
            int my = (int) mouseHandler.ypos();
            screen.render(graphics, mx, my, 0.0F);
            post(new ScreenEvent.Render.Post(screen, graphics, mx, my));
        }
        lastFrame = graphics;
        return graphics;
    }

    // ---- keyboard ----

    private int modifiers() {
        int mods = 0;
        if (window.isKeyDown(340) || window.isKeyDown(344)) mods |= 1;
        if (window.isKeyDown(341) || window.isKeyDown(345)) mods |= 2;
        if (window.isKeyDown(342) || window.isKeyDown(346)) mods |= 4;
        return mods;
    }

    public void pressKey(int key) {
        int mods = modifiers();
        window.setKey(key, true);
        if (screen != null) {
            screen.keyPressed(key, 0, mods);
            // A printable key without Ctrl also sends its character, after the key event.
            if (screen != null && (mods & 2) == 0 && (key == 32 || key < 128 && Character.isLetterOrDigit(key))) {
                // Shift sets only the case of letters and Caps Lock is ignored, so, unlike a real
                // keyboard layout, Shift with a digit still types the digit.
                screen.charTyped((char) ((mods & 1) != 0 ? key : Character.toLowerCase(key)), mods);
            }
        } else {
            if (window.isKeyDown(GLFW.GLFW_KEY_F3) && key != GLFW.GLFW_KEY_F3) debugCombo(key);
            KeyMapping.click(key);
            KeyMapping.set(key, true);
            if (key == GLFW.GLFW_KEY_ESCAPE) pauseGame();
        }
        post(new InputEvent.Key(key, GLFW.GLFW_PRESS));
    }

    public void releaseKey(int key) {
        window.setKey(key, false);
        KeyMapping.set(key, false);
        if (key == GLFW.GLFW_KEY_F3 && screen == null) {
            // F3 alone toggles the debug overlay; F3 used in a combination does not.
            if (!debugComboUsed) debugOverlay.renderDebug = !debugOverlay.renderDebug;
            debugComboUsed = false;
        }
        post(new InputEvent.Key(key, GLFW.GLFW_RELEASE));
    }

    public void typeKey(int key) {
        pressKey(key);
        releaseKey(key);
    }

    // F3+C copies the position, F3+I the looked-at entity.
    private void debugCombo(int key) {
        debugComboUsed = true;
        if (player == null) return;
        if (key == 67) {
            // Minecraft's F3+C copies an /execute command that teleports to the position with
            // dimension and rotation; this stub copies only the three coordinates.
            keyboardHandler.setClipboard(String.format("%.2f %.2f %.2f", player.getX(), player.getY(), player.getZ()));
        } else if (key == 73) {
            keyboardHandler.setClipboard(hitResult instanceof EntityHitResult e ? String.valueOf(e.getEntity()) : "");
        }
    }

    public void charTyped(char c) {
        if (screen != null) screen.charTyped(c, 0);
    }

    public void typeText(String text) {
        for (char c : text.toCharArray()) charTyped(c);
    }

    // ---- mouse ----

    public void mouseMove(double x, double y) {
        mouseHandler.setPos(x, y);
    }

    // A click lands on what the user last saw, so a frame is rendered first.
    public void mousePress(double x, double y, int button) {
        mouseMove(x, y);
        renderFrame();
        if (screen != null) screen.mouseClicked(x, y, button);
        else if (level != null && button == 0) startAttack();
    }

    public void mouseRelease(double x, double y, int button) {
        mouseMove(x, y);
        if (screen != null) screen.mouseReleased(x, y, button);
    }

    public void mouseClick(double x, double y, int button) {
        mousePress(x, y, button);
        mouseRelease(x, y, button);
    }

    public void mouseDrag(double x1, double y1, double x2, double y2) {
        mousePress(x1, y1, 0);
        mouseMove(x2, y2);
        if (screen != null) screen.mouseDragged(x2, y2, 0, x2 - x1, y2 - y1);
        mouseRelease(x2, y2, 0);
    }

    public void mouseScroll(double x, double y, double amount) {
        mouseMove(x, y);
        if (screen != null) screen.mouseScrolled(x, y, 0.0, amount);
    }

    // In-game look: the movement is gathered, CalculatePlayerTurnEvent may change it, then the player turns.
    public void turnMouse(double dx, double dy) {
        if (player == null || screen != null) return;
        mouseHandler.accumulatedDX += dx;
        mouseHandler.accumulatedDY += dy;
        CalculatePlayerTurnEvent event = post(new CalculatePlayerTurnEvent(options.sensitivity().get()));
        // Minecraft turns sensitivity s into (s*0.6+0.2) cubed times 8, so 0.5 gives 0.125*8 =
        // 1.0. Here it is s*2, which also gives 1.0 at 0.5 but differs at every other value.
        double factor = event.getMouseSensitivity() * 2.0;
        player.turn(mouseHandler.accumulatedDX * factor, mouseHandler.accumulatedDY * factor);
        mouseHandler.accumulatedDX = 0;
        mouseHandler.accumulatedDY = 0;
        player.sendToServer();
    }

    // Left click in game; returns whether an attack on the looked-at entity went ahead.
    public boolean startAttack() {
        if (player == null) return false;
        InputEvent.InteractionKeyMappingTriggered event =
                post(new InputEvent.InteractionKeyMappingTriggered(0));
        if (event.isCanceled()) return false;
        // Block hits and misses do nothing here, whereas Minecraft starts breaking the block or
        // swings at air.
        if (!(hitResult instanceof EntityHitResult target)) return false;
        player.getServerPlayer().attack(target.getEntity());
        return true;
    }
}
