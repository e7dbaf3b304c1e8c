// Example host (stand-in for the Minecraft client with its integrated server and the NeoForge loader):
// loads the mod as NeoForge would, starts a world with one player, and reads lines from standard input.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;

public class ConsoleGame {
    public final Path gameDir;
    public final ModContainer container;
    public final Minecraft mc;
    public MinecraftServer server;
    /** The player that typed lines act for (`as <name>`); the client always plays the first player. */
    public ServerPlayer current;

    public ConsoleGame(Path gameDir) {
        this.gameDir = gameDir;
        Minecraft.reset();
        this.mc = Minecraft.getInstance();
        this.container = ModLoader.load(gameDir);
        Player.messageSink = System.out::println;
        CreateWorldScreen.createWorldHook = this::startWorld;
        SelectWorldScreen.playWorldHook = summary -> startWorld(summary.getLevelId());
        TitleScreen.modsAction = this::openConfig;
    }

    /** Leaves the current world, if any, then loads (or creates) the named world and logs the player in. */
    public void startWorld(String name) {
        if (server != null) mc.disconnect();
        server = new MinecraftServer(gameDir.resolve("saves").resolve(name));
        server.start();
        // The client is connected before its login is announced, so what the server sends at login reaches it.
        PacketDistributor.hasClient = p -> p.getName().getString().equals("Player");
        current = server.login("Player");
        mc.joinWorld(server, current);
    }

    /**
     * Each round is one server tick, then one client tick, on the calling thread and only when
     * called; in Minecraft the integrated server ticks on its own thread at 20 ticks a second,
     * apart from the client.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            if (server != null && !mc.isPaused()) server.tickServer();
            mc.tick();
        }
    }

    /**
     * Always permission level 4, for whichever player `as` picked, whereas Minecraft gives the
     * singleplayer host that level only when the world allows commands.
     */
    public CommandSourceStack source() {
        return new CommandSourceStack(current, 4);
    }

    public void openConfig() {
        Optional<IConfigScreenFactory> factory = container.getCustomExtension(IConfigScreenFactory.class);
        factory.ifPresent(f -> mc.setScreen(f.createScreen(container, mc.screen)));
    }

    /** Runs one input line; returns false on quit. */
    public boolean line(String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "" -> { }
            case "quit" -> {
                mc.disconnect();
                server = null;
                return false;
            }
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "suggest" -> {
                String partial = line.substring(line.indexOf("suggest") + 8).replaceFirst("^/", "");
                for (Suggestion s : server.getCommandDispatcher().getCompletionSuggestions(partial, source()).join().getList()) {
                    System.out.println(s.getText());
                }
            }
            case "give" -> current.getInventory().add(new ItemStack(
                    BuiltInRegistries.ITEM.getValue(ResourceLocation.parse(a[1])), a.length > 2 ? Integer.parseInt(a[2]) : 1));
            case "join" -> server.login(a[1]);
            case "leave" -> server.logout(server.getPlayerList().getPlayerByName(a[1]));
            case "as" -> current = server.getPlayerList().getPlayerByName(a[1]);
            case "die" -> {
                current.kill(current.level());
                // Respawns at once, where Minecraft keeps the player on the death screen until
                // they ask to respawn, unless the doImmediateRespawn rule is on.
                if (current.isDeadOrDying()) server.getPlayerList().respawn(current);
            }
            case "me" -> printPlayer();
            case "screen" -> printScreen();
            case "key" -> {
                // "341+70" holds the keys down in order (Ctrl, then F) and releases them in reverse.
                String[] keys = a[1].split("\\+");
                for (String k : keys) mc.pressKey(Integer.parseInt(k));
                for (int i = keys.length - 1; i >= 0; i--) mc.releaseKey(Integer.parseInt(keys[i]));
            }
            case "click" -> {
                // A person takes a moment to aim: the mod's buttons ignore clicks in their first 300 ms on screen.
                mc.renderFrame();
                sleep(320);
                mc.renderFrame();
                mc.mouseClick(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0);
            }
            case "drag" -> mc.mouseDrag(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "scroll" -> mc.mouseScroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "type" -> mc.typeText(line.trim().substring(4).trim());
            case "esc" -> mc.typeKey(256);
            case "open" -> {
                switch (a[1]) {
                    case "title" -> mc.setScreen(new TitleScreen());
                    case "pause" -> mc.setScreen(new PauseScreen());
                    case "worlds" -> mc.setScreen(new SelectWorldScreen(mc.screen));
                    case "create" -> mc.setScreen(new CreateWorldScreen(mc.screen));
                    case "config" -> openConfig();
                    default -> System.out.println("open title|pause|worlds|create|config");
                }
            }
            default -> {
                if (!line.startsWith("/")) {
                    System.out.println("Unknown line: " + line);
                    break;
                }
                try {
                    server.getCommandDispatcher().execute(line.substring(1), source());
                } catch (CommandSyntaxException e) {
                    System.out.println(e.getMessage());
                }
            }
        }
        return true;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void printPlayer() {
        ServerPlayer p = current;
        System.out.printf("%s at %.1f %.1f %.1f, health %.1f/%.1f, food %d, %s%n", p.getName().getString(), p.getX(), p.getY(), p.getZ(),
                p.getHealth(), p.getMaxHealth(), p.getFoodData().getFoodLevel(), p.gameMode.getGameModeForPlayer());
        System.out.printf("world: day time %d, random tick speed %d, food exhaustion %.2f%n", p.level().getDayTime(),
                p.level().getGameRules().getInt(GameRules.RULE_RANDOMTICKING), p.getFoodData().getExhaustionLevel());
        Map<String, Integer> ground = new TreeMap<>();
        for (int dx = -40; dx <= 40; dx++) {
            for (int dz = -40; dz <= 40; dz++) {
                BlockState below = p.level().getBlockState(p.blockPosition().offset(dx, -1, dz));
                ground.merge(BuiltInRegistries.BLOCK.getKey(below.getBlock()).toString(), 1, Integer::sum);
            }
        }
        System.out.println("ground below, 40 blocks around: " + ground);
        p.level().getEntities().forEach(e -> System.out.println("entity " + e));
        p.getActiveEffects().forEach(e -> System.out.println("effect " + e));
        p.getAttributes().getInstances().forEach(a -> System.out.println("attribute " + a.getAttribute().value() + " = " + a.getValue()));
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (!p.getInventory().getItem(i).isEmpty()) System.out.println("slot " + i + ": " + p.getInventory().getItem(i));
        }
    }

    private void printScreen() {
        GuiGraphics frame = mc.renderFrame();
        Screen screen = mc.screen;
        System.out.println("== " + (screen == null ? "HUD" : screen.getClass().getSimpleName()));
        frame.lines().forEach(System.out::println);
        if (screen == null) return;
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget w && w.visible) {
                System.out.println("[" + w.getMessage().getString() + "] at " + w.getX() + "," + w.getY() + " " + w.getWidth() + "x" + w.getHeight());
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ConsoleGame game = new ConsoleGame(Path.of("").toAbsolutePath());
        game.startWorld("world");
        System.out.println("World loaded. Type /challenge, tick N, give, join, leave, as, die, me, screen, key, click, drag, scroll, type, esc, open, suggest or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!game.line(line)) break;
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        if (game.server != null) game.mc.disconnect();
        System.exit(0);
    }
}
