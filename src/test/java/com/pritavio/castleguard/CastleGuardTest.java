/*
 * Checks CastleGuard end to end: each test hands a new StandInServer a fresh temporary folder, may
 * seed config.yml there first, loads the compiled plugin from target/classes, then types console
 * lines, advances ticks and reads config.yml back from disk. All state between helpers lives in
 * the server field and its log buffer, so start must run before run, prints, ticks or saved. run
 * and ticks clear the log first, so each returns only its own output, while the log right after
 * start still holds the enable messages.
 */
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
     * Current mode staff with verbose off, plus two join commands with the name prefix off: one
     * run by the player and one by the console.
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
    private static final String USAGE = "/castleguard <reload|version|whitelist|joincmd>";

    /**
     * JUnit gives each test a new empty folder, so no config.yml or server state carries over
     * between tests.
     */
    @TempDir
    Path folder;
    private StandInServer server;

    // writes config.yml unless it is null, then starts the server and enables the plugin
    private void start(String config) throws Exception {
        if (config != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), config);
        }
        server = new StandInServer(folder.toFile());
        // target/classes must already hold the compiled plugin, its plugin.yml and the bundled
        // config.yml.
        server.loadPlugin(new File("target/classes"));
    }

    private Path configFile() {
        return folder.resolve("plugins/CastleGuard/config.yml");
    }

    /**
     * Reads the file anew rather than the plugin's in-memory settings, so a match proves the
     * change reached disk; a missing path gives null.
     */
    private Object saved(String path) {
        return YamlConfiguration.loadConfiguration(configFile().toFile()).get(path);
    }

    // types the lines at the console and returns what the server printed meanwhile
    private String run(String... lines) throws Exception {
        // Clearing first keeps earlier output, including the enable messages, out of the returned
        // text.
        server.log.setLength(0);
        for (String line : lines) server.console(line);
        return server.log.toString();
    }

    private void prints(String expected, String... lines) throws Exception {
        String printed = run(lines);
        // A substring check, so an expected text with \n tests lines printed back to back; the
        // whole output is the failure message.
        assertTrue(printed.contains(expected), printed);
    }

    private String ticks(int count) {
        server.log.setLength(0);
        for (int i = 0; i < count; i++) server.tick();
        return server.log.toString();
    }

    @Test
    void enableWritesTheBundledConfigAndStartsMetrics() throws Exception {
        start(null);
        // Equal byte for byte, so enabling with no config must leave the copied file untouched.
        assertEquals(Files.readString(Path.of("target/classes/config.yml")), Files.readString(configFile()));
        String log = server.log.toString();
        assertTrue(log.contains("Loaded 1 whitelist modes") && log.contains("Loaded 1 join commands"), log);
        assertFalse(log.contains("The whitelist is enabled") || log.contains("Join commands are enabled"), log);
        // bStats creates its own config under plugins/bStats when Metrics starts, which is the
        // only sign of it checked here.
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

    @Test
    void loginFollowsTheCurrentModesPermission() throws Exception {
        start(CONFIG);
        assertFalse(run("login Alex").contains("attempt to join"));
        prints("Alex was disconnected: Staff only", "login Alex");
        // Ada holds only castleguard.admin, yet the test expects her to pass the staff mode too.
        prints("Sam joined the game\nAda joined the game", "login Sam castleguard.staff", "login Ada castleguard.admin");
    }

    @Test
    void joinCommandsRunTenTicksAfterAJoinAsThePlayerOrTheConsole() throws Exception {
        start(CONFIG);
        run("login Sam castleguard.staff");
        // Login happens while the tick counter is 0; nine ticks reach tick 9 with nothing run, and
        // the tenth reaches tick 10, where both join commands are expected.
        assertFalse(ticks(9).contains("issued server command"));
        String commands = ticks(1);
        // Both placeholders become Sam because the server's players use their name as display
        // name; as_player true runs through Sam, false through CONSOLE.
        assertTrue(commands.contains("Sam issued server command: /hello Sam Sam") && commands.contains("CONSOLE issued server command: /say hi Sam"), commands);
    }

    @Test
    void withThePrefixOnlyLongerNamesThatStartWithItGetJoinCommands() throws Exception {
        // Only the prefix map contains "enabled: false, prefix", so this flips just the prefix
        // switch.
        start(CONFIG.replace("enabled: false, prefix", "enabled: true, prefix"));
        assertTrue(server.log.toString().contains("Join commands are enabled with a prefix"));
        // ".Bo" starts with "." and is longer, "." only equals the prefix, and "Bo" lacks it, so
        // only .Bo should get commands.
        run("login .Bo castleguard.admin", "login . castleguard.admin", "login Bo castleguard.admin");
        String commands = ticks(10);
        // Splitting on the phrase gives one piece more than its matches: both commands for .Bo
        // give three pieces, so 2.
        assertEquals(2, commands.split("issued server command").length - 1, commands);
        assertTrue(commands.contains("/say hi .Bo"), commands);
    }

    @Test
    void reloadAppliesTheEditedConfig() throws Exception {
        start(null);
        Files.writeString(configFile(), CONFIG);
        prints("Reloading CastleGuard config.", "castleguard reload");
        prints("Alex was disconnected: Staff only", "login Alex");
        // vip exists only in the edited file, so accepting it proves the modes list was reloaded
        // as well.
        prints("Whitelist mode set to vip", "castleguard whitelist mode vip");
    }

    @Test
    void versionRepliesWithThePluginVersion() throws Exception {
        start(null);
        // project.version comes from the JVM's system properties, so the build must pass it to the
        // test run; unset, the expected text ends in null.
        prints("CastleGuard version: " + System.getProperty("project.version"), "castleguard version");
    }

    @Test
    void whitelistAloneHintsAndStatusReportsTheSettings() throws Exception {
        start(null);
        prints("Did you mean /castleguard whitelist <status|toggle|verbose|mode>?", "castleguard whitelist");
        prints("Whitelist disabled.\nWhitelist mode: staff\nWhitelist is not verbose.", "castleguard whitelist status");
        prints("Whitelist enabled.\nWhitelist mode: staff\n", "castleguard whitelist toggle", "castleguard whitelist status");
    }

    @Test
    void whitelistToggleIsSavedAndTheNextLoginFollowsIt() throws Exception {
        start(null);
        prints("Whitelist enabled.", "castleguard whitelist toggle");
        assertEquals(true, saved("whitelist.enabled"));
        prints("Bo was disconnected: The server is open to staff only.", "login Bo");
        prints("Whitelist disabled.", "castleguard whitelist toggle");
        assertEquals(false, saved("whitelist.enabled"));
        prints("Bo joined the game", "login Bo");
    }

    @Test
    void verboseToggleIsSavedAndLogsRefusals() throws Exception {
        start(CONFIG);
        prints("Whitelist is now verbose.", "castleguard whitelist verbose");
        assertEquals(true, saved("whitelist.verbose"));
        prints("Alex attempt to join but wasn't allowed", "login Alex");
        prints("Whitelist is no longer verbose.", "castleguard whitelist verbose");
        assertEquals(false, saved("whitelist.verbose"));
    }

    @Test
    void whitelistModeSetsOnlyAConfiguredName() throws Exception {
        start(CONFIG);
        prints("Whitelist mode set to vip", "castleguard whitelist mode vip");
        assertEquals("vip", saved("whitelist.mode"));
        prints("Sam was disconnected: VIPs only", "login Sam castleguard.staff");
        // Mode names match case-sensitively, so Vip is refused and vip stays current, which lets
        // Vi in.
        prints("Invalid whitelist mode.", "castleguard whitelist mode Vip");
        prints("Vi joined the game", "login Vi castleguard.vip");
        prints("Usage: /castleguard whitelist mode <mode>\n" + USAGE, "castleguard whitelist mode");
    }

    @Test
    void joinCommandToggleIsSavedAndTheNextJoinFollowsIt() throws Exception {
        start(CONFIG);
        prints("Join commands disabled.", "castleguard joincmd toggle");
        assertEquals(false, saved("join-commands.enabled"));
        run("login Sam castleguard.staff");
        assertFalse(ticks(10).contains("issued server command"));
        prints("Join commands enabled.", "castleguard joincmd toggle");
        assertEquals(true, saved("join-commands.enabled"));
    }

    @Test
    void tabSuggestsEachLevel() throws Exception {
        start(CONFIG);
        // The trailing space leaves an empty last word, since the server splits with limit -1, so
        // the suggestions are for the next word.
        prints("Suggestions: reload, version, whitelist, joincmd\n", "tab console castleguard ");
        prints("Suggestions: toggle, verbose, mode\n", "tab console castleguard whitelist ");
        prints("Suggestions: staff, vip\n", "tab console castleguard whitelist mode ");
        prints("Suggestions: toggle\n", "tab console castleguard joincmd ");
        prints("Suggestions: \n", "tab console castleguard joincmd toggle ");
        prints("Suggestions: \n", "tab console castleguard version ");
    }

    @Test
    void onlyAdminsAndTheConsoleRunCommandsAndOtherWordsShowTheUsage() throws Exception {
        start(null);
        // Sam lacks castleguard.admin, so he gets the usage, tagged [Sam] like every player
        // message, and the saved flag stays false.
        prints("[Sam] " + USAGE, "login Sam", "as Sam castleguard whitelist toggle");
        assertEquals(false, saved("whitelist.enabled"));
        prints("[Ada] Whitelist enabled.", "login Ada castleguard.admin", "as Ada castleguard whitelist toggle");
        // The console holds every permission, so only the words decide: a bare command and an
        // unknown word both give the usage.
        prints(USAGE, "castleguard");
        prints(USAGE, "castleguard nothing");
    }
}
