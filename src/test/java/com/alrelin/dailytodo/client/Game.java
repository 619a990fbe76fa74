/*
 * Starts the test game once, when the class is first used: it deletes any config under
 * target/test-game, starts Main there, joins a world and runs 20 ticks. Every test then drives
 * that one shared client. play hands commands to Main.play one at a time, and each command renders
 * a new frame. shot saves that frame as a PNG and reads it back, and count and box search it for
 * an exact ARGB colour. reset closes screens and swaps in a fresh DailyTodoConfig, because all
 * tests share the same running game.
 */
package com.alrelin.dailytodo.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

// The stand-in game with the mod loaded, started once by the launcher and played with its commands
final class Game {
    static final Path DIR = Path.of("target", "test-game");
    static final Path CONFIG = DIR.resolve("config").resolve("daily-todo.json");

    static final int PAPER = 0xFFFFFAEE;
    static final int UNCHECKED_BOX = 0xFF82694A;
    static final int CHECKED_BOX = 0xFF8A4DFF;
    static final int DELETE_MARK = 0xFFB23535;
    static final int BUTTON_FACE = 0xFFEAD8BD;
    static final int TOOLTIP = 0xFF332052;
    static final int DUE_SOON = 0xFFB00020;

    static {
        try {
            // Deleted before start, so start finds no config from an earlier test run.
            Files.deleteIfExists(CONFIG);
            Main.start(DIR);
            play("join", "tick 20");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    // No screen open, and a fresh config holding these tasks
    static void reset(String... titles) {
        // Escape is pressed until no screen is left, each press closing the current one.
        while (screen() != null) {
            play("key ESCAPE");
        }
        // Replaces the shared instance directly instead of loading, so no task or setting from the
        // file on disk reaches the test.
        DailyTodoConfig.INSTANCE = new DailyTodoConfig();
        for (String title : titles) {
            DailyTodoConfig.addTask(title, null);
        }
        // Parks the mouse at 600, 350, away from the overlay at 10, 10. The tick makes the next
        // frame reflect the new config.
        play("move 600 350", "tick 1");
    }

    static void play(String... commands) {
        for (String command : commands) {
            try {
                Main.play(command);
            } catch (Exception e) {
                // The command becomes the message, so a failure names the command that broke.
                throw new IllegalStateException(command, e);
            }
        }
    }

    static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    static DailyTodoTask task(int index) {
        return DailyTodoConfig.INSTANCE.tasks.get(index);
    }

    static BufferedImage shot() {
        Path file = DIR.resolve("shot.png");
        play("shot " + file);
        return read(file);
    }

    static BufferedImage read(Path png) {
        try {
            return ImageIO.read(png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static int count(BufferedImage frame, int color) {
        int count = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                count += frame.getRGB(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    // The box {left, top, right, bottom} in GUI coordinates around every pixel of that colour
    static int[] box(BufferedImage frame, int color) {
        // Starts inverted, so the first matching pixel sets all four sides. With no match, the box
        // stays {MAX_VALUE, MAX_VALUE, -1, -1}.
        int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getRGB(x, y) == color) {
                    // Halving turns frame pixels into GUI units, because the frame is twice the
                    // GUI size: pixel 31, 51 counts as GUI 15, 25.
                    box[0] = Math.min(box[0], x / 2);
                    box[1] = Math.min(box[1], y / 2);
                    box[2] = Math.max(box[2], x / 2);
                    box[3] = Math.max(box[3], y / 2);
                }
            }
        }
        return box;
    }
}
