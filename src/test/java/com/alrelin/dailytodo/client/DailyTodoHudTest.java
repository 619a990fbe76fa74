/*
 * Drives the HUD overlay through the running test game and checks it by colour. Screenshots are
 * counted or boxed for the exact colours Game names, and clicks are given in GUI coordinates. Each
 * test starts with two tasks, no screen open and the mouse parked at 600, 350. The tests cover the
 * N toggle, which screens let the overlay take clicks, dragging, tooltips, the daily reset,
 * hideDone and red deadlines.
 */
package com.alrelin.dailytodo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The overlay at 10, 10 on a 640x360 GUI: the first task's checkbox is under 15, 25
class DailyTodoHudTest {
    private static final String FIRST_CHECKBOX = "click 15 25";

    @BeforeEach
    void setUp() {
        Game.reset("Water the plants", "Feed cat");
    }

    @Test
    void nTogglesTheOverlayAndSavesIt() throws Exception {
        Game.play("key N", "tick 1");
        assertFalse(DailyTodoConfig.INSTANCE.overlayEnabled);
        assertTrue(Files.readString(Game.CONFIG).contains("\"overlayEnabled\": false"));
        // A frame with no PAPER pixel means the overlay is not drawn at all.
        assertEquals(0, Game.count(Game.shot(), Game.PAPER));

        Game.play("key N", "tick 1");
        assertTrue(Game.count(Game.shot(), Game.PAPER) > 0);
    }

    @Test
    void theOverlayAnswersClicksInChatButNotOnChestShulkerOrPauseScreens() {
        for (String openScreen : List.of("open chest", "open shulker", "key ESCAPE")) {
            // The click lands while each screen is open, and the ESCAPE after it closes that
            // screen or the pause menu; in none of them may the click tick the task.
            Game.play(openScreen, FIRST_CHECKBOX, "key ESCAPE", "tick 1");
            assertFalse(Game.task(0).done, openScreen);
        }

        Game.play("open chat", FIRST_CHECKBOX);
        assertTrue(Game.task(0).done);

        int[] deleteMarks = Game.box(Game.shot(), Game.DELETE_MARK);
        // The box spans every delete mark, so one GUI pixel above its bottom edge hits the last
        // row's mark; removing Feed cat leaves only Water the plants.
        Game.play("click " + (deleteMarks[0] + deleteMarks[2]) / 2 + " " + (deleteMarks[3] - 1));
        assertEquals(List.of("Water the plants"), DailyTodoConfig.INSTANCE.tasks.stream().map(task -> task.title).toList());

        int[] buttons = Game.box(Game.shot(), Game.BUTTON_FACE);
        int buttonY = (buttons[1] + buttons[3]) / 2;
        // The box spans all button faces. Two pixels inside its right edge hit the rightmost
        // button, which is expected to untick the task; two inside its left edge hit the leftmost,
        // which is expected to open DailyTodoScreen.
        Game.play("click " + (buttons[2] - 2) + " " + buttonY);
        assertFalse(Game.task(0).done);
        Game.play("click " + (buttons[0] + 2) + " " + buttonY);
        assertInstanceOf(DailyTodoScreen.class, Game.screen());
    }

    @Test
    void draggingMovesTheOverlayKeepsItOnScreenAndSavesOnRelease() throws Exception {
        DailyTodoConfig config = DailyTodoConfig.INSTANCE;
        // Pressing at 60, 14 grabs the overlay 50, 4 from its corner at 10, 10, so moving to 100,
        // 50 puts the corner at 50, 46.
        Game.play("open chat", "press 60 14", "move 100 50");
        assertEquals(List.of(50, 46), List.of(config.hudX, config.hudY));

        // A far-off move clamps the overlay so its right and bottom edges meet the 640x360 GUI.
        // The file still holds hudX 10, because the save is expected only on release.
        Game.play("move 2000 2000");
        assertEquals(640, config.hudX + DailyTodoHud.getScaledWidth(config.hudScale));
        assertEquals(360, config.hudY + DailyTodoHud.getScaledHeight(config.hudScale));
        assertTrue(Files.readString(Game.CONFIG).contains("\"hudX\": 10,"));

        Game.play("release 2000 2000");
        assertTrue(Files.readString(Game.CONFIG).contains("\"hudX\": " + config.hudX + ","));
    }

    @Test
    void hoveringAShortenedTitleInAScreenShowsTheFullTitle() {
        // 26, 34 is on the second row (Feed cat) and 26, 25 on the first (Water the plants), the
        // title expected to be cut short and so to get a tooltip.
        Game.play("open chat", "move 26 34");
        assertEquals(0, Game.count(Game.shot(), Game.TOOLTIP));

        Game.play("move 26 25");
        assertTrue(Game.count(Game.shot(), Game.TOOLTIP) > 0);
    }

    @Test
    void anEarlierDayUnticksEveryTaskAndHideDoneLeavesTickedOnesOut() throws Exception {
        // lastResetDate lies in the past, so load is expected to untick A even though the file
        // marks it done.
        Files.writeString(Game.CONFIG, "{\"lastResetDate\": \"2000-01-01\", \"tasks\": [{\"title\": \"A\", \"done\": true}, {\"title\": \"B\"}]}");
        DailyTodoConfig.load();
        assertFalse(Game.task(0).done);

        DailyTodoConfig.toggleTask(0);
        Game.play("tick 1");
        assertTrue(Game.count(Game.shot(), Game.CHECKED_BOX) > 0);

        // With hideDone set, the ticked A must vanish from the frame while B's empty box stays.
        DailyTodoConfig.INSTANCE.hideDone = true;
        Game.play("tick 1");
        BufferedImage frame = Game.shot();
        assertEquals(0, Game.count(frame, Game.CHECKED_BOX));
        assertTrue(Game.count(frame, Game.UNCHECKED_BOX) > 0);
    }

    @Test
    void aTaskDueWithinThirtyMinutesIsDrawnRed() {
        LocalTime now = LocalTime.now();
        // After 23:49, adding ten minutes would wrap past midnight into the next day, so 23:59 is
        // used instead.
        LocalTime soon = now.isAfter(LocalTime.of(23, 49)) ? LocalTime.of(23, 59) : now.plusMinutes(10);
        DailyTodoConfig.INSTANCE.tasks.clear();
        // Deadlines go in as four digits, 14:30 as 1430. Forty-five minutes ahead lies outside the
        // thirty-minute window, so nothing may be red yet.
        DailyTodoConfig.addTask("Later", now.plusMinutes(45).format(DateTimeFormatter.ofPattern("HHmm")));
        Game.play("tick 1");
        assertEquals(0, Game.count(Game.shot(), Game.DUE_SOON));

        DailyTodoConfig.addTask("Soon", soon.format(DateTimeFormatter.ofPattern("HHmm")));
        Game.play("tick 1");
        assertTrue(Game.count(Game.shot(), Game.DUE_SOON) > 0);
    }
}
