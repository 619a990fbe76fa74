/*
 * Holds one task as a title, a deadline string and a done flag; the two-argument constructor
 * starts a task undone, and getDisplayTitle turns a null title into "".
 */
package com.alrelin.dailytodo.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class DailyTodoTask {
    public String title;
    public String deadline;
    public boolean done;

    public DailyTodoTask() {
    }

    public DailyTodoTask(String title, String deadline) {
        this.title = title;
        this.deadline = deadline;
        this.done = false;
    }

    public String getDisplayTitle() {
        return title == null ? "" : title;
    }
}
