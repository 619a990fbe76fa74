/*
 * Checks DailyTodoConfig on its own: loading a broken file or an out-of-range scale, parsing
 * deadlines, editing tasks, and keeping ticks across days when daily reset is off. Each test
 * starts from a fresh config that holds one task, Read.
 */
package com.alrelin.dailytodo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DailyTodoConfigTest {
    @BeforeEach
    void setUp() {
        Game.reset("Read");
    }

    @Test
    void aCorruptFileIsKeptAsideAndTheDefaultsLoadAndAScaleOutOfRangeLoadsAsOne() throws Exception {
        Files.writeString(Game.CONFIG, "{\"hudX\": 99, \"tasks\": [");
        DailyTodoConfig.load();
        assertEquals(10, DailyTodoConfig.INSTANCE.hudX);
        assertTrue(DailyTodoConfig.INSTANCE.tasks.isEmpty());
        assertEquals("{\"hudX\": 99, \"tasks\": [", Files.readString(Game.CONFIG.resolveSibling("daily-todo.json.broken")));

        Files.writeString(Game.CONFIG, "{\"hudScale\": 2.5}");
        DailyTodoConfig.load();
        assertEquals(1.0f, DailyTodoConfig.INSTANCE.hudScale);
    }

    @Test
    void deadlinesTakeHourColonMinutesOrThreeToFourDigitsOfARealTime() {
        assertEquals("09:05", DailyTodoConfig.normalizeDeadline(" 9:05 "));
        assertNull(DailyTodoConfig.normalizeDeadline("25:00"));
        // 1260 fails because 60 is no minute, and 93 fails because two digits are too few.
        assertNull(DailyTodoConfig.normalizeDeadline("1260"));
        assertNull(DailyTodoConfig.normalizeDeadline("93"));
        assertNull(DailyTodoConfig.normalizeDeadline(" "));
    }

    @Test
    void anEditNeedsAnExistingTaskAndATitle() {
        assertFalse(DailyTodoConfig.updateTask(1, "Write", null));
        assertFalse(DailyTodoConfig.updateTask(0, "  ", "0930"));
        assertEquals("Read", Game.task(0).title);
        assertNull(Game.task(0).deadline);
    }

    @Test
    void withDailyResetOffTicksOutlastTheDay() {
        DailyTodoConfig.toggleTask(0);
        DailyTodoConfig.INSTANCE.dailyReset = false;
        // The old date makes the next tick see a new day, so with dailyReset off that tick must
        // leave the task done.
        DailyTodoConfig.INSTANCE.lastResetDate = "2000-01-01";
        Game.play("tick 1");
        assertTrue(Game.task(0).done);
    }
}
