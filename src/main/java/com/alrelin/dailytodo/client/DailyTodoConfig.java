package com.alrelin.dailytodo.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class DailyTodoConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("daily-todo.json");

    /**
     * load() replaces this object outright, so a reference kept from before load() points to a
     * discarded config.
     */
    public static DailyTodoConfig INSTANCE = new DailyTodoConfig();

    /**
     * Top-left HUD position; resetHudPosition restores these 10, 10 defaults.
     */
    public int hudX = 10;
    public int hudY = 10;
    /**
     * load() sets any value outside 0.5 to 2.0 back to 1.0.
     */
    public float hudScale = 1.0f;

    public boolean overlayEnabled = true;
    public boolean showClock = true;
    public boolean dailyReset = true;
    public boolean hideDone = false;

    /**
     * ISO date text from LocalDate.toString; an empty string means no reset date has been recorded
     * yet.
     */
    public String lastResetDate = "";

    public List<DailyTodoTask> tasks = new ArrayList<>();

    public static void load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                // Gson gives null for an empty file, and a JSON null for tasks would leave the
                // list null, hence the two checks below.
                INSTANCE = GSON.fromJson(json, DailyTodoConfig.class);

                if (INSTANCE == null) {
                    INSTANCE = new DailyTodoConfig();
                }

                if (INSTANCE.tasks == null) {
                    INSTANCE.tasks = new ArrayList<>();
                }

                if (INSTANCE.hudScale < 0.5f || INSTANCE.hudScale > 2.0f) {
                    INSTANCE.hudScale = 1.0f;
                }
            }

            // Also runs when no file exists, so a first start writes the defaults with today's
            // date.
            checkDailyReset();
            save();
        } catch (Exception e) {
            // Keep the unreadable file beside the defaults that replace it
            e.printStackTrace();
            try {
                // If no file exists, the move fails and is only logged; an older .broken file is
                // overwritten.
                Files.move(CONFIG_PATH, CONFIG_PATH.resolveSibling("daily-todo.json.broken"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException moveError) {
                moveError.printStackTrace();
            }
            INSTANCE = new DailyTodoConfig();
            save();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(INSTANCE));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void checkDailyReset() {
        if (!INSTANCE.dailyReset) return;

        // Uses the system zone, so the day changes at local midnight.
        String today = LocalDate.now(ZoneId.systemDefault()).toString();

        // The first run only records the date and leaves every task as it is.
        if (INSTANCE.lastResetDate == null || INSTANCE.lastResetDate.isEmpty()) {
            INSTANCE.lastResetDate = today;
            save();
            return;
        }

        // Any difference, including a clock set backwards, counts as a new day.
        if (!INSTANCE.lastResetDate.equals(today)) {
            for (DailyTodoTask task : INSTANCE.tasks) {
                task.done = false;
            }

            INSTANCE.lastResetDate = today;
            save();
        }
    }

    public static void addTask(String title, String deadline) {
        // A null or blank title adds nothing and skips the save; the deadline may end up null.
        String normalizedTitle = title == null ? "" : title.trim();

        if (normalizedTitle.isEmpty()) {
            return;
        }

        INSTANCE.tasks.add(new DailyTodoTask(normalizedTitle, normalizeDeadline(deadline)));
        save();
    }

    public static boolean updateTask(int index, String title, String deadline) {
        // An out-of-range index or a blank title gives false with nothing changed; a bad deadline
        // does not fail but clears it to null.
        if (index < 0 || index >= INSTANCE.tasks.size()) {
            return false;
        }

        String normalizedTitle = title == null ? "" : title.trim();

        if (normalizedTitle.isEmpty()) {
            return false;
        }

        DailyTodoTask task = INSTANCE.tasks.get(index);
        task.title = normalizedTitle;
        task.deadline = normalizeDeadline(deadline);

        save();
        return true;
    }

    public static void removeTask(int index) {
        if (index < 0 || index >= INSTANCE.tasks.size()) {
            return;
        }

        INSTANCE.tasks.remove(index);
        save();
    }

    public static void toggleTask(int index) {
        if (index < 0 || index >= INSTANCE.tasks.size()) {
            return;
        }

        DailyTodoTask task = INSTANCE.tasks.get(index);
        task.done = !task.done;
        save();
    }

    public static void toggleOverlay() {
        INSTANCE.overlayEnabled = !INSTANCE.overlayEnabled;
        save();
    }

    public static void clearCompleted() {
        // Removing tasks shifts the indices of the ones left, so indices held from before point
        // elsewhere.
        INSTANCE.tasks.removeIf(task -> task.done);
        save();
    }

    public static void clearAllChecked() {
        for (DailyTodoTask task : INSTANCE.tasks) {
            task.done = false;
        }

        save();
    }

    public static void resetHudPosition() {
        INSTANCE.hudX = 10;
        INSTANCE.hudY = 10;
        save();
    }

    /**
     * Unlike clearAllChecked, also records today's date, so checkDailyReset will not reset again
     * today; it runs even with dailyReset off.
     */
    public static void resetToday() {
        for (DailyTodoTask task : INSTANCE.tasks) {
            task.done = false;
        }

        INSTANCE.lastResetDate = LocalDate.now(ZoneId.systemDefault()).toString();
        save();
    }

    public static String normalizeDeadline(String input) {
        // Accepts H:mm or HH:mm and three- or four-digit forms; anything else, blank or out of
        // range gives null.
        if (input == null || input.trim().isEmpty()) {
            return null;
        }

        String value = input.trim();

        try {
            if (value.matches("\\d{1,2}:\\d{2}")) {
                // LocalTime.parse rejects values such as 25:00, and the catch below turns that
                // into null.
                LocalTime time = LocalTime.parse(value, DateTimeFormatter.ofPattern("H:mm"));
                return time.format(DateTimeFormatter.ofPattern("HH:mm"));
            }

            if (value.matches("\\d{3,4}")) {
                int number = Integer.parseInt(value);
                // For example, 930 gives hour 9 and minute 30, so 09:30; 2460 gives minute 60 and
                // returns null.
                int hour = number / 100;
                int minute = number % 100;

                if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                    return null;
                }

                return String.format("%02d:%02d", hour, minute);
            }
        } catch (Exception ignored) {
            return null;
        }

        return null;
    }
}
