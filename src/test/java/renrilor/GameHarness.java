package renrilor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import example.ConsoleGame;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts the example host in a clean game directory (the working directory) with one world and one player. */
public abstract class GameHarness {
    protected static final Path GAME_DIR = Path.of("").toAbsolutePath();
    protected ConsoleGame game;

    @BeforeEach
    void startGame() throws IOException {
        for (String name : List.of("config", "saves", "renrilor", "renrilor-wins.dat", "renrilor-stats.json")) {
            deleteTree(GAME_DIR.resolve(name));
        }
        RenriLorMod.pendingChallenge = ChallengeData.EMPTY;
        RenriLorMod.activeChallenge = ChallengeData.EMPTY;
        RenriLorMod.globalWinCount = 0;
        RenriLorMod.pendingRace = false;
        RenriLorMod.playerRaceTimeMs = -1;
        RenriLorMod.selectedRouletteItem = null;
        RenriLorMod.selectedRouletteModifier = null;
        RenriLorMod.selectedRouletteModifier2 = null;
        renrilor.client.ChallengeHUD.hudVisible = true;
        game = new ConsoleGame(GAME_DIR);
        game.startWorld("world");
    }

    @AfterEach
    void stopGame() {
        if (game.server != null) game.line("quit");
        // A client tick without a player lets the HUD reset its state for the next test.
        game.mc.tick();
    }

    /** Runs example input lines, as a user would type them. */
    protected void run(String... lines) {
        for (String line : lines) game.line(line);
    }

    /** What the current player was told, translated, one "[chat] text" line each. */
    protected List<String> chat() {
        return game.current.messages;
    }

    protected boolean told(String text) {
        return chat().stream().anyMatch(line -> line.contains(text));
    }

    protected static void deleteTree(Path path) throws IOException {
        if (!Files.exists(path)) return;
        try (Stream<Path> walk = Files.walk(path)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
