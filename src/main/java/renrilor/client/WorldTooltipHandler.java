/*
 * On each frame of the world selection screen, this finds the world list entry under the cursor,
 * loads that world's saved challenge state from its data file and draws a bordered tooltip beside
 * the cursor. onScreenInit empties the per-world cache whenever that screen is initialized, so
 * onScreenRender reads each world's file at most once per opening. readChallengeInfo returns the
 * shared EMPTY sentinel for a missing file, missing tags, empty data or any exception, and that
 * sentinel is cached too. getSummary pulls the LevelSummary out of the hovered entry by
 * reflection.
 */
package renrilor.client;

import renrilor.ChallengeData;
import renrilor.RenriLorMod;

import java.io.DataInputStream;
import java.io.PushbackInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Shows a challenge info tooltip when hovering over a world entry
 * in the SelectWorldScreen (with WorldSelectionList).
 */
public class WorldTooltipHandler {

    /**
     * Keyed by level id. It holds real results and EMPTY alike, so a world without challenge data
     * is not re-read on every frame.
     */
    private static final Map<String, CachedChallengeInfo> cache = new HashMap<>();
    /**
     * Sentinel for "nothing to show". Callers compare it by identity, not with equals.
     */
    private static final CachedChallengeInfo EMPTY = new CachedChallengeInfo(null, 0);

    @SubscribeEvent
    public void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof SelectWorldScreen) {
            // Clearing here means data written while a world was played is picked up when the
            // player returns to this screen.
            cache.clear();
        }
    }

    @SubscribeEvent
    public void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof SelectWorldScreen)) return;

        GuiGraphics gui = event.getGuiGraphics();
        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();

        // Find WorldSelectionList in children
        WorldSelectionList list = null;
        // The first WorldSelectionList among the screen's children is used, and no tooltip is
        // drawn if there is none.
        for (GuiEventListener child : screen.children()) {
            if (child instanceof WorldSelectionList wsl) {
                list = wsl;
                break;
            }
        }
        if (list == null) return;

        // Empty when the cursor is over no entry, for example outside the list's rows.
        Optional<GuiEventListener> childOpt = list.getChildAt(mouseX, mouseY);
        if (childOpt.isEmpty()) return;

        Object entry = childOpt.get();

        // Try to get LevelSummary
        LevelSummary summary = getSummary(entry);
        if (summary == null) return;

        String levelId = summary.getLevelId();
        // computeIfAbsent stores whatever readChallengeInfo returns, including EMPTY, so a failing
        // world is logged and retried only after the next init.
        CachedChallengeInfo info = cache.computeIfAbsent(levelId, WorldTooltipHandler::readChallengeInfo);
        // Identity check against the sentinel. readChallengeInfo rejects null data, so only
        // EMPTY carries null, and renderTooltip never sees null data.
        if (info == EMPTY) return;

        renderTooltip(gui, Minecraft.getInstance().font, summary.getLevelName(), info, mouseX, mouseY, screen);
    }

    /**
     * Resolved from the first hovered entry's class and reused for every later entry. An entry of
     * another class makes get throw, which getSummary turns into null.
     */
    private static Field summaryField;

    private static LevelSummary getSummary(Object entry) {
        try {
            if (summaryField == null) {
                // getDeclaredField only sees fields declared on that exact class. Any failure
                // here, or in the cast below, yields null and therefore no tooltip.
                summaryField = entry.getClass().getDeclaredField("summary");
                summaryField.setAccessible(true);
            }
            return (LevelSummary) summaryField.get(entry);
        } catch (Exception e) {
            return null;
        }
    }

    private static CachedChallengeInfo readChallengeInfo(String levelId) {
        try {
            Minecraft mc = Minecraft.getInstance();
            LevelStorageSource levelSource = mc.getLevelSource();
            if (levelSource == null) return EMPTY;

            // The world's folder is the level id resolved under the saves base directory.
            Path saveDir = levelSource.getBaseDir().resolve(levelId);
            Path dataFile = saveDir.resolve("data/renrilor_data.dat");
            if (!Files.exists(dataFile)) return EMPTY;

            // Read as gzip-compressed NBT if the gzip magic is present, otherwise as uncompressed NBT
            CompoundTag root;
            try (var is = Files.newInputStream(dataFile); var pbs = new PushbackInputStream(is, 2)) {
                byte[] magic = new byte[2];
                int read = pbs.read(magic);
                // Combines the first two bytes little-endian. A gzip stream starts 0x1F 0x8B,
                // which gives 0x8B1F here.
                int gzipMagic = ((magic[1] & 0xFF) << 8) | (magic[0] & 0xFF);
                // The read == 2 check matters because a short read leaves part of the array zero,
                // which must not be taken as a header.
                if (read == 2 && gzipMagic == 0x8B1F) {
                    pbs.unread(magic);
                    root = NbtIo.readCompressed(pbs, NbtAccounter.unlimitedHeap());
                } else {
                    // Only the bytes actually read are pushed back. On an empty file read is -1,
                    // nothing is unread, and the resulting read failure is caught and cached as
                    // EMPTY.
                    if (read > 0) pbs.unread(magic, 0, read);
                    try (var dis = new DataInputStream(pbs)) {
                        root = NbtIo.read(dis);
                    }
                }
            }
            if (root == null) return EMPTY;

            // A missing "data" or "challenge" compound, or a tag of another type, ends as an empty
            // Optional and so as EMPTY.
            var data = root.getCompound("data").orElse(null);
            if (data == null) return EMPTY;

            var challengeTag = data.getCompound("challenge").orElse(null);
            if (challengeTag == null) return EMPTY;

            ChallengeData challengeData = ChallengeData.fromTag(challengeTag);
            if (challengeData == null || challengeData.isEmpty()) return EMPTY;

            // A missing "wins" entry counts as 0.
            int wins = data.getInt("wins").orElse(0);
            return new CachedChallengeInfo(challengeData, wins);
        } catch (Exception e) {
            RenriLorMod.LOGGER.warn("Failed to read challenge data for world '{}'", levelId, e);
            return EMPTY;
        }
    }

    private static void renderTooltip(GuiGraphics gui, Font font, String worldName,
                                      CachedChallengeInfo info, int mouseX, int mouseY, Screen screen) {
        ChallengeData data = info.data;
        List<String> lines = new ArrayList<>();

        // The § sequences are Minecraft formatting codes, so the world name shows in bold aqua.
        lines.add("§b§l" + worldName);

        if (data.targetItem() != null) {
            Item item = BuiltInRegistries.ITEM.getValue(data.targetItem());
            // If the registry lookup returns null, the raw item id is shown instead of a display
            // name.
            String itemName = item != null ? new ItemStack(item).getHoverName().getString()
                    : data.targetItem().toString();
            lines.add("  §f🎯 " + itemName);
        }

        if (!data.modifierIds().isEmpty()) {
            StringBuilder sb = new StringBuilder("  §f⚡ ");
            for (int i = 0; i < data.modifierIds().size(); i++) {
                if (i > 0) sb.append("§7, ");
                // Each modifier id becomes the translation key "challenge.modifier.<id>", and the
                // names are joined with gray commas.
                String modName = Component.translatable("challenge.modifier." + data.modifierIds().get(i)).getString();
                sb.append(modName);
            }
            lines.add(sb.toString());
        }

        // completed covers both outcomes. failed is only consulted inside this branch, so an
        // incomplete challenge always shows as active.
        if (data.completed()) {
            long elapsed = data.completionTimeMillis() - data.startTimeMillis();
            // A negative difference, such as a completion time before the start time, is shown as
            // zero.
            String time = ChallengeHUD.formatTime(Math.max(0L, elapsed));
            if (data.failed()) {
                String failedText = Component.translatable("gui.renrilor.world_tooltip.failed").getString();
                lines.add("  §c§l✖ " + failedText + "§r — " + time);
            } else {
                String completedText = Component.translatable("gui.renrilor.world_tooltip.completed").getString();
                lines.add("  §e§l🏆 " + completedText + "§r — " + time);
            }
        } else {
            String activeText = Component.translatable("gui.renrilor.world_tooltip.active").getString();
            lines.add("  §a§l● " + activeText);
        }

        int padX = 6;
        int padY = 4;
        int lineH = font.lineHeight + 2;
        int maxW = 0;
        for (String line : lines) {
            maxW = Math.max(maxW, font.width(line));
        }
        int tooltipW = maxW + padX * 2;
        // The trailing -2 drops the gap after the last line. With a 9-pixel font, lineH is 11, so
        // three lines give 3*11 + 8 - 2 = 39.
        int tooltipH = lines.size() * lineH + padY * 2 - 2;

        // The tooltip sits 12 px right of the cursor, centered vertically on it, and flips to 8 px
        // left of the cursor when it would pass the right edge.
        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - tooltipH / 2;
        if (tooltipX + tooltipW > screen.width) {
            tooltipX = mouseX - tooltipW - 8;
        }
        // The top clamp runs first and the bottom clamp second. A tooltip taller than the screen
        // therefore ends up aligned to the bottom margin and may start above the top.
        if (tooltipY < 4) tooltipY = 4;
        if (tooltipY + tooltipH > screen.height - 4) tooltipY = screen.height - 4 - tooltipH;

        // Background first, then four 1-pixel border strips in translucent gold (alpha 0x44) on
        // top of it.
        gui.fill(tooltipX, tooltipY, tooltipX + tooltipW, tooltipY + tooltipH, StyleConstants.BG_TOOLTIP);
        gui.fill(tooltipX, tooltipY, tooltipX + tooltipW, tooltipY + 1, 0x44FFD700);
        gui.fill(tooltipX, tooltipY + tooltipH - 1, tooltipX + tooltipW, tooltipY + tooltipH, 0x44FFD700);
        gui.fill(tooltipX, tooltipY, tooltipX + 1, tooltipY + tooltipH, 0x44FFD700);
        gui.fill(tooltipX + tooltipW - 1, tooltipY, tooltipX + tooltipW, tooltipY + tooltipH, 0x44FFD700);

        int textY = tooltipY + padY;
        for (String line : lines) {
            // Drawn white with a shadow. The § codes inside each line override the base color.
            gui.drawString(font, line, tooltipX + padX, textY, 0xFFFFFFFF, true);
            textY += lineH;
        }
    }

    /**
     * Pairs the parsed challenge with its win count. Only EMPTY carries null data.
     */
    private record CachedChallengeInfo(ChallengeData data, int wins) {}
}
