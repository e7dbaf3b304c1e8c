/*
 * Checks what starting the host through GameHarness leaves behind once the mod has loaded: a
 * default common config file, exactly four registered payload ids, and a /challenge command that
 * answers with its help. The second test writes a blacklist file that is not valid JSON, restarts
 * the host, and checks that the bad file neither blacklists its entry nor gets rewritten, and that
 * the command still works.
 */
package renrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import example.ConsoleGame;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import renrilor.config.BlacklistConfig;
import renrilor.network.ChallengeSyncPayload;
import renrilor.network.RaceCountdownPayload;
import renrilor.network.RaceStatePayload;
import renrilor.network.TimerSyncPayload;

class ModLoadingTest extends GameHarness {

    @Test
    void loadingWritesDefaultConfigRegistersPayloadsAndCommand() throws Exception {
        Path config = GAME_DIR.resolve("config/renrilor-common.toml");
        assertTrue(Files.exists(config));
        assertTrue(Files.readString(config).contains("half_health_max_health = 10.0"));

        // Comparing whole sets means the registry must hold these four ids and no others.
        assertEquals(Set.of(ChallengeSyncPayload.TYPE.id(), TimerSyncPayload.TYPE.id(),
                RaceStatePayload.TYPE.id(), RaceCountdownPayload.TYPE.id()), NetworkRegistry.entries().keySet());

        run("/challenge");
        assertEquals(8, chat().size());
        assertTrue(told("/challenge start <item> <race>"));
    }

    @Test
    void aMalformedBlacklistFileDoesNotStopLoadingAndIsLeftForTheUser() throws Exception {
        BlacklistConfig.resetItems(); // the sets are static: start from the bundled defaults
        Path file = GAME_DIR.resolve("config/renrilor/blacklist.json");
        // The trailing comma and the missing closing brace make this text invalid JSON.
        String typo = "{\"items\": [\"minecraft:diamond\",]";
        Files.writeString(file, typo);
        // Quitting and building a new ConsoleGame makes the mod load again and read the bad file;
        // the harness's stop step then quits this new game.
        run("quit");
        game = new ConsoleGame(GAME_DIR);
        game.startWorld("world");

        assertFalse(BlacklistConfig.isItemBlacklisted("minecraft:diamond"));
        assertEquals(typo, Files.readString(file));
        run("/challenge");
        assertTrue(told("/challenge start <item> <race>"));
    }
}
