/*
 * Drives the mod end to end through the host Console: each test types a command as a named player,
 * as console, or as player@client for the client-side command, then waits for the expected chat
 * line to show up in OUTPUT. All tests share one server and one output list, so every check waits
 * for a line by its prefix and ignores lines left by other tests.
 */
package me.valvitra.infoplus.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.JsonParser;

import host.Console;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod as the console runner loads and drives it: a server with Alice (operator), Bob (a
 * client without the mod) and Carol.
 */
class InfoCommandTest {
    /**
     * Static, so JUnit makes one directory for the whole class; the server runs in it and exports
     * land under infoplus/exports there.
     */
    @TempDir
    static Path serverDirectory;
    /**
     * A copy-on-write list lets await stream over the output while lines may still be added from
     * another thread.
     */
    private static final List<String> OUTPUT = new CopyOnWriteArrayList<>();
    private static Console console;

    @BeforeAll
    static void start() {
        // Started once for every test, so the tests share one server and must not depend on their
        // order.
        console = new Console(serverDirectory.toFile(), List.of("Alice:op", "Bob:vanilla", "Carol"), OUTPUT::add);
    }

    @AfterAll
    static void stop() {
        console.stop();
    }

    /**
     * Polls every 20 ms for up to 30 s; on timeout it fails with the whole output for comparison.
     * Matching is by prefix, so the export line matches whatever file name follows it.
     */
    private static void await(String linePrefix) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (OUTPUT.stream().noneMatch(line -> line.startsWith(linePrefix))) {
            if (System.currentTimeMillis() > deadline) {
                fail("No line starting with: " + linePrefix + "\nGot: " + OUTPUT);
            }
            Thread.sleep(20);
        }
    }

    @Test
    void playerGetsOwnFullReportFromItsClient() throws InterruptedException {
        console.handle("Carol /info full");

        // The header shows profile, then side: full / CLIENT.
        await("[Carol] §e[InfoPlus] §rSystem info from Carol §7(full / CLIENT)");
        await("[Carol] §7- §r§bProfile:§r full | Runtime: CLIENT");
        // The mod's own list entry shows that the full profile includes mods.
        await("[Carol] §7- §r§bMod:§r infoplus 1.0.0");
    }

    @Test
    void exportSavesJsonUnderTheServerDirectory() throws InterruptedException, IOException {
        console.handle("Alice /info export");

        await("[Alice] §a[InfoPlus] Export saved: ");
        try (Stream<Path> files = Files.list(serverDirectory.resolve("infoplus/exports"))) {
            // The name is the player, a 36-character id of hex digits and dashes, then an 8-digit
            // and a 6-digit group.
            Path export = files.filter(file -> file.getFileName().toString()
                    .matches("Alice-[0-9a-f-]{36}-\\d{8}-\\d{6}\\.json")).findFirst().orElseThrow();
            // Checking the profile name is enough to show the file holds export JSON.
            assertEquals("export", JsonParser.parseString(Files.readString(export)).getAsJsonObject().get("profileName").getAsString());
        }
    }

    @Test
    void operatorAsksAnotherPlayersClient() throws InterruptedException {
        console.handle("Alice /info Carol basic");

        // The report comes from Carol's client but is delivered to Alice, who asked.
        await("[Alice] §e[InfoPlus] §rSystem info from Carol §7(basic / CLIENT)");
        await("[Alice] §7- §r§bMinecraft:§r 1.20.1 | Fabric");
    }

    @Test
    void refusals() throws InterruptedException {
        // Each await looks for its own line, so the order in which these four replies arrive does
        // not matter.
        console.handle("Alice /info Nobody");
        console.handle("Alice /info Bob");
        console.handle("Carol /info Alice");
        console.handle("console /info");

        await("[Alice] §c[InfoPlus] Player not found: Nobody");
        // Bob offers no mod channels, so describeClient prints its empty-set text.
        await("[Alice] §c[InfoPlus] Bob does not have a compatible Info+ client channel (infoplus:main). Detected: no mod channels");
        // Without permission level 2 the player argument cannot be reached.
        await("[Carol] Unknown or incomplete command: info Alice");
        // The console is not a player, so the bare command falls back to the usage line.
        await("[console] §c[InfoPlus] Usage: /info <player> [basic|full|export]");
    }

    @Test
    void clientSideCommandShowsOnlyTheLocalMachine() throws InterruptedException {
        console.handle("Alice@client /info");
        // Naming another player from the client-side command is refused; the await below matches
        // that reply by its prefix only.
        console.handle("Alice@client /info Carol");

        await("[Alice@client] §e[InfoPlus] §rLocal system info §7(basic / CLIENT)");
        await("[Alice@client] §7- §r§bJAVA:§r " + System.getProperty("java.version"));
        await("[Alice@client] §c[InfoPlus] Client-side command can only show local info. Use /info Alice ");
    }

    @Test
    void suggestionsOfferLiteralsAndOnlinePlayers() throws InterruptedException {
        // The typed B is lowercased before literals are compared, so basic matches; Bob comes from
        // the player suggestions, while Alice and Carol do not match.
        console.handle("tab Alice /info B");

        await("[Alice] Suggestions: basic, Bob");
    }
}
