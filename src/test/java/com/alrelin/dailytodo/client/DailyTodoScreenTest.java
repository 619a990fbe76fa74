/*
 * Drives the manage screen, opened with M, through the running test game. It clicks at fixed
 * points on a 640x360 GUI where the screen's init places each field and button. Each test starts
 * with no screen open and an empty task list. The tests cover opening and closing, background
 * dimming, adding and editing tasks with deadlines, the list's tick, delete, clear and scroll, and
 * the HUD scale and position controls.
 */
package com.alrelin.dailytodo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The manage screen on a 640x360 GUI: its fields and buttons stand where its init puts them
class DailyTodoScreenTest {
    /**
     * These two hold only the coordinates, with a leading space, so they can be joined onto click
     * as "click" + TASK_FIELD.
     */
    private static final String TASK_FIELD = " 100 40";
    private static final String DEADLINE_FIELD = " 400 40";
    private static final String SUBMIT = "click 500 40";
    private static final String CLEAR_COMPLETED = "click 320 68";
    private static final String CANCEL_EDIT = "click 555 68";
    private static final String FIRST_CHECKBOX = "click 54 98";
    private static final String FIRST_EDIT = "click 558 98";
    private static final String FIRST_DELETE = "click 590 98";
    private static final String CLOSE = "click 530 334";

    @BeforeEach
    void setUp() {
        Game.reset();
    }

    @Test
    void mOpensTheScreenAndClosesItUnlessTypingInAField() {
        Game.play("key M", "tick 1");
        assertInstanceOf(DailyTodoScreen.class, Game.screen());
        Game.play("key M");
        assertNull(Game.screen());

        // With the title field focused, key M must not close the screen. A key press sends no
        // character, so the title m comes from type m alone.
        Game.play("key M", "tick 1", "click" + TASK_FIELD, "key M", "type m");
        assertInstanceOf(DailyTodoScreen.class, Game.screen());
        Game.play(SUBMIT);
        assertEquals("m", Game.task(0).title);

        Game.play(CLOSE);
        assertNull(Game.screen());
        Game.play("key M", "tick 1", "key ESCAPE");
        assertNull(Game.screen());
    }

    @Test
    void theScreenDimsTheWorldOnceAsThePauseMenuDoes() {
        Game.play("key ESCAPE");
        // The frame is twice the GUI size, so 1270, 10 is near its top-right corner. The same
        // colour there under the pause menu and under this screen means the world is dimmed only
        // once.
        int pauseBackground = Game.shot().getRGB(1270, 10);
        Game.play("key ESCAPE", "key M", "tick 1");
        assertEquals(pauseBackground, Game.shot().getRGB(1270, 10));
    }

    @Test
    void addingTakesATitleAndADeadlineOfAtMostFourDigits() {
        Game.play("key M", "tick 1");
        Game.play("click" + TASK_FIELD, "type Water", "click" + DEADLINE_FIELD, "type 930", SUBMIT);
        // A blank title must add no task.
        Game.play("click" + TASK_FIELD, "type   ", SUBMIT);
        // The field is expected to stop at four digits, so 12:345 leaves 12:34.
        Game.play("click" + TASK_FIELD, "type Read", "click" + DEADLINE_FIELD, "type 12:345", SUBMIT);
        // 2599 gives hour 25, so Walk is added with no deadline.
        Game.play("click" + TASK_FIELD, "type Walk", "click" + DEADLINE_FIELD, "type 2599", SUBMIT);

        assertEquals(3, DailyTodoConfig.INSTANCE.tasks.size());
        assertEquals(List.of("Water", "09:30"), List.of(Game.task(0).title, Game.task(0).deadline));
        assertEquals("12:34", Game.task(1).deadline);
        assertEquals("Walk", Game.task(2).title);
        assertNull(Game.task(2).deadline);
    }

    @Test
    void editFillsTheFieldsSaveEditChangesTheTaskAndCancelLeavesIt() {
        DailyTodoConfig.addTask("Read", "0930");
        Game.play("key M", "tick 1");

        // Edit is expected to put Read into the title field, so typing " a book" appends to it,
        // and 0930 stays as 09:30.
        Game.play(FIRST_EDIT, "type  a book", SUBMIT);
        assertEquals("Read a book", Game.task(0).title);
        assertEquals("09:30", Game.task(0).deadline);

        // After Cancel, the submit must neither change the task nor add one.
        Game.play(FIRST_EDIT, "type  twice", CANCEL_EDIT, SUBMIT);
        assertEquals(1, DailyTodoConfig.INSTANCE.tasks.size());
        assertEquals("Read a book", Game.task(0).title);
    }

    @Test
    void theListTicksDeletesClearsAndScrollsToTheTaskDrawnUnderTheMouse() {
        for (int i = 0; i < 15; i++) {
            DailyTodoConfig.addTask("Task " + i, null);
        }
        Game.play("key M", "tick 1");

        // Ticking Task 0 and clearing completed removes it, and deleting the new first row removes
        // Task 1. That leaves 15 - 2 = 13 tasks, starting at Task 2.
        Game.play(FIRST_CHECKBOX, CLEAR_COMPLETED, FIRST_DELETE);
        assertEquals(13, DailyTodoConfig.INSTANCE.tasks.size());
        assertEquals("Task 2", Game.task(0).title);

        // Scrolling -2 is expected to move the list two rows, so the first visible checkbox is
        // index 2, Task 4, and index 0 stays unticked.
        Game.play("scroll 300 150 -2", FIRST_CHECKBOX);
        assertTrue(Game.task(2).done);
        assertFalse(Game.task(0).done);
        // The tick's pixels must lie within GUI rows 90 to 105, the first visible row, which is
        // clicked at y 98.
        int[] checkMark = Game.box(Game.shot(), 0xFFB24DFF);
        assertTrue(checkMark[1] >= 90 && checkMark[3] < 106, "the tick is drawn in the first visible row");
    }

    @Test
    void presetsAndTheSliderSetTheScaleAndResetPositionPutsTheOverlayBack() {
        DailyTodoConfig.INSTANCE.hudX = 200;
        DailyTodoConfig.INSTANCE.hudY = 100;
        Game.play("key M", "tick 1");

        // 45, 310 is expected to hit a 0.5 preset and 137, 288 a point on the slider giving 1.25;
        // 100, 334 is expected to move the overlay back to 10, 10.
        Game.play("click 45 310");
        assertEquals(0.5f, DailyTodoConfig.INSTANCE.hudScale);
        Game.play("click 137 288");
        assertEquals(1.25f, DailyTodoConfig.INSTANCE.hudScale);
        Game.play("click 100 334");
        assertEquals(List.of(10, 10), List.of(DailyTodoConfig.INSTANCE.hudX, DailyTodoConfig.INSTANCE.hudY));
    }
}
