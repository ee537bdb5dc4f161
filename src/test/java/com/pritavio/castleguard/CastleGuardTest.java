package com.pritavio.castleguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Runs the plugin under the stand-in server, loaded from target/classes as a server loads its jar,
 * and drives it with console lines.
 */
class CastleGuardTest {

    /**
     * The whitelist and join commands on, with two modes and two join commands.
     */
    private static final String CONFIG = """
        whitelist:
          enabled: true
          verbose: false
          mode: staff
          modes:
          - {name: staff, permission: castleguard.staff, message: Staff only}
          - {name: vip, permission: castleguard.vip, message: VIPs only}
        join-commands:
          enabled: true
          prefix: {enabled: false, prefix: '.'}
          commands:
          - {command: 'hello %player% %player_display%', as_player: true}
          - {command: 'say hi %player%', as_player: false}
        """;

    @TempDir
    Path folder;
    private StandInServer server;

    /**
     * Writes config.yml unless it is null, then starts the server and enables the plugin.
     */
    private void start(String config) throws Exception {
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        server = new StandInServer(folder.toFile());
        server.loadPlugin(new File("target/classes"));
    }

    private Path configFile() {
        return folder.resolve("plugins/CastleGuard/config.yml");
    }

    private Object saved(String path) {
        return YamlConfiguration.loadConfiguration(configFile().toFile()).get(path);
    }

    /**
     * Types the lines at the console and returns what the server printed meanwhile.
     */
    private String run(String... lines) throws Exception {
        server.log.setLength(0);
        for (String line : lines) server.console(line);
        return server.log.toString();
    }

    private String ticks(int count) {
        server.log.setLength(0);
        for (int i = 0; i < count; i++) server.tick();
        return server.log.toString();
    }

    @Test
    void enableWritesTheBundledConfigAndStartsMetrics() throws Exception {
        start(null);
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(configFile()));
        String log = server.log.toString();
        assertTrue(log.contains("Loaded 1 whitelist modes") && log.contains("Loaded 1 join commands"), log);
        assertFalse(log.contains("The whitelist is enabled") || log.contains("Join commands are enabled"), log);
        assertTrue(Files.exists(folder.resolve("plugins/bStats/config.yml")));
    }

    @Test
    void enableKeepsAnEditedConfigAndLogsItsSettings() throws Exception {
        start(CONFIG);
        assertEquals(CONFIG, Files.readString(configFile()));
        String log = server.log.toString();
        assertTrue(log.contains("The whitelist is enabled") && log.contains("Join commands are enabled with no prefix"), log);
        assertTrue(log.contains("Loaded 2 whitelist modes") && log.contains("Loaded 2 join commands"), log);
    }
}
