/*
 * Runs Main as a separate Java process on this test's classpath, in a game directory under
 * target/launch-test, and writes its commands to the process's standard input. The process plays
 * them until the input closes, then exits. Its combined output becomes the log the assertions
 * search. Screenshots it saves are read back with Game.read and counted for colours.
 */
package com.alrelin.dailytodo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

// The launcher run as a player starts it: a new game, commands on standard input
class LaunchTest {
    @Test
    void theModLoadsFromFabricModJsonAndCreatesItsConfig() throws Exception {
        Path dir = newGameDir("load");
        // The greeting is expected in the log from a mod entrypoint found through fabric.mod.json.
        String log = launch(dir, "join", "tick 20", "shot " + dir.resolve("hud.png"));

        assertTrue(log.contains("Hello Fabric world!"), log);
        assertTrue(Files.exists(dir.resolve("config").resolve("daily-todo.json")));
        assertTrue(Game.count(Game.read(dir.resolve("hud.png")), Game.PAPER) > 0);
    }

    @Test
    void theHudShowsTasksAfterTwentyTicksButNotUnderF1OrAfterThePauseMenu() throws Exception {
        Path dir = newGameDir("hud");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config").resolve("daily-todo.json"), "{\"tasks\": [{\"title\": \"Water\"}]}");
        // After 19 ticks past join no box may show, and after the 20th one must. F1 hides it.
        // After the pause menu opens and closes, the first frame shows none until one more tick.
        launch(dir, "join", "tick 19", "shot " + dir.resolve("early.png"),
                "tick 1", "shot " + dir.resolve("ready.png"),
                "key F1", "shot " + dir.resolve("hidden.png"),
                "key F1", "key ESCAPE", "tick 1", "key ESCAPE", "shot " + dir.resolve("after-pause.png"),
                "tick 1", "shot " + dir.resolve("back.png"));

        assertEquals(0, Game.count(Game.read(dir.resolve("early.png")), Game.UNCHECKED_BOX));
        assertTrue(Game.count(Game.read(dir.resolve("ready.png")), Game.UNCHECKED_BOX) > 0);
        assertEquals(0, Game.count(Game.read(dir.resolve("hidden.png")), Game.UNCHECKED_BOX));
        assertEquals(0, Game.count(Game.read(dir.resolve("after-pause.png")), Game.UNCHECKED_BOX));
        assertTrue(Game.count(Game.read(dir.resolve("back.png")), Game.UNCHECKED_BOX) > 0);
    }

    private static Path newGameDir(String name) throws IOException {
        Path dir = Path.of("target", "launch-test", name);
        // Only the config file is removed, so the run must create it again.
        Files.deleteIfExists(dir.resolve("config").resolve("daily-todo.json"));
        return dir;
    }

    private static String launch(Path gameDir, String... commands) throws Exception {
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", gameDir.toString())
                .redirectErrorStream(true)
                .start();
        // Closing the stream ends standard input, which ends Main's read loop so the process
        // exits.
        try (OutputStream input = game.getOutputStream()) {
            input.write(String.join("\n", commands).getBytes(StandardCharsets.UTF_8));
        }
        // All output is read before waitFor, so a full output pipe cannot stall the child process.
        String log = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The log is the failure message, so a crash shows the game's output.
        assertEquals(0, game.waitFor(), log);
        return log;
    }
}
