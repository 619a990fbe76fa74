/*
 * Lets the player add, edit, tick, delete and scroll tasks held in DailyTodoConfig.INSTANCE.tasks,
 * and set a HUD scale that is saved at once. method_25426 turns field_22789 and field_22790 into
 * layout fields, then buildWidgets recreates every widget from those fields while keeping the text
 * already typed. The task rows are not widgets: renderTaskList paints them and method_25402
 * hit-tests clicks against row positions computed the same way from listY, ROW_HEIGHT and
 * taskScrollOffset, so both must change together. editingIndex and taskScrollOffset are the shared
 * state, and each path that adds or removes tasks re-clamps the scroll and keeps editingIndex in
 * range.
 */
package com.alrelin.dailytodo.client;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class DailyTodoScreen extends class_437 {

    /**
     * Pixel height of one task row; drawing, click-to-row mapping, the scroll range and the wheel
     * step all derive from it.
     */
    private static final int ROW_HEIGHT = 16;

    private class_342 titleField;
    private class_342 deadlineField;
    private class_357 scaleSlider;
    private class_4185 submitButton;
    private class_4185 cancelEditButton;

    /**
     * Index into DailyTodoConfig.INSTANCE.tasks of the task being edited, or -1 in add mode;
     * isEditing only checks bounds, so the index must be reset or shifted whenever tasks before or
     * at it are removed.
     */
    private int editingIndex = -1;
    private int panelX;
    private int panelWidth;

    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    /**
     * Pixels the list content is shifted up, kept within 0..getMaxTaskScroll by clampTaskScroll.
     */
    private int taskScrollOffset = 0;

    private int inputY;
    private int clearButtonY;

    private int scalePanelX;
    private int scalePanelY;
    private int scaleSliderY;
    private int scalePanelWidth;

    private int presetButtonY;
    private int resetPositionButtonY;

    private int closeButtonX;
    private int closeButtonY;

    public DailyTodoScreen() {
        super(class_2561.method_43471("daily-todo.screen.title"));
    }

    @Override
    protected void method_25426() {
        // Drops a stale edit index before layout, since the task list may have shrunk since the
        // index was set.
        validateEditingIndex();

        // The panel is at most 560 wide and keeps 35 pixels on each side; a width of 400 gives
        // panelWidth 330 and panelX 200 - 165 = 35.
        panelWidth = Math.min(560, field_22789 - 70);
        panelX = field_22789 / 2 - panelWidth / 2;

        inputY = 30;
        clearButtonY = 58;

        scalePanelX = 24;
        scalePanelWidth = Math.min(226, field_22789 / 2 - 50);
        // The scale controls are stacked up from the bottom: label at height - 96, slider 14 below
        // it, presets 24 below that, reset button 22 further down, with the close button on the
        // same row as reset.
        scalePanelY = field_22790 - 96;
        scaleSliderY = scalePanelY + 14;
        presetButtonY = scaleSliderY + 24;
        resetPositionButtonY = presetButtonY + 22;

        closeButtonX = field_22789 - 182;
        closeButtonY = resetPositionButtonY;

        listX = panelX;
        listY = 90;
        listWidth = panelWidth;

        // The list ends 12 pixels above the scale label but is never shorter than 70; a height of
        // 240 gives scalePanelY 144, a bottom of 132 and 42, which becomes 70.
        int scaleLabelBottom = scalePanelY - 12;
        listHeight = Math.max(70, scaleLabelBottom - listY);
        // Re-clamped here because a new listHeight changes the maximum scroll.
        clampTaskScroll();

        buildWidgets();
    }

    private void buildWidgets() {

        // Keep typed text when the widgets are rebuilt
        String oldTitle = titleField == null ? "" : titleField.method_1882();
        String oldDeadline = deadlineField == null ? "" : deadlineField.method_1882();

        method_37067();

        // The same formula is repeated in renderTopLabels and renderFieldPlaceholders, so all
        // three must change together; the title field gets the panel width minus 225 but at least
        // 180, e.g. panelWidth 560 gives 335.
        int titleWidth = Math.max(180, panelWidth - 225);
        int deadlineX = panelX + titleWidth + 10;
        int buttonX = deadlineX + 80;

        titleField = new class_342(
                field_22793,
                panelX,
                inputY,
                titleWidth,
                20,
                class_2561.method_43471("daily-todo.screen.task_field")
        );
        titleField.method_1880(64);

        deadlineField = new class_342(
                field_22793,
                deadlineX,
                inputY,
                70,
                20,
                class_2561.method_43471("daily-todo.screen.deadline_field")
        );
        deadlineField.method_1880(4);
        // The filter admits only up to four digits such as 0930, which is why stored "HH:mm"
        // deadlines are converted by toInputDeadline before being put here.
        deadlineField.method_1890(value -> value.matches("\\d{0,4}"));

        // Restored after the new fields exist so a rebuild, including one from a preset click,
        // keeps an in-progress entry or edit.
        titleField.method_1852(oldTitle);
        deadlineField.method_1852(oldDeadline);

        method_37063(titleField);
        method_37063(deadlineField);

        // Kept so refreshEditWidgets can switch its label between add and save.
        submitButton = addTodoButton(
                buttonX,
                inputY,
                80,
                20,
                getSubmitButtonText(),
                button -> submitTask()
        );

        addTodoButton(
                field_22789 / 2 - 70,
                clearButtonY,
                140,
                20,
                class_2561.method_43471("daily-todo.button.clear_completed"),
                button -> {
                    DailyTodoConfig.clearCompleted();
                    // Clearing can remove the task being edited, so edit mode is left and the
                    // fields emptied; the scroll is clamped because the list may now be shorter.
                    cancelEditing(true);
                    clampTaskScroll();
                }
        );

        // Kept so refreshEditWidgets can tie this button to edit mode.
        cancelEditButton = addTodoButton(
                panelX + panelWidth - 90,
                clearButtonY,
                90,
                20,
                class_2561.method_43471("daily-todo.button.cancel_edit"),
                button -> cancelEditing(true)
        );

        // Created from the stored scale on each rebuild, which is how a preset click moves the
        // slider.
        scaleSlider = new TodoScaleSliderWidget(
                scalePanelX,
                scaleSliderY,
                scalePanelWidth,
                20,
                DailyTodoConfig.INSTANCE.hudScale
        );
        method_37063(scaleSlider);

        int presetWidth = 42;
        int presetGap = 4;
        // The reset button spans the five presets: 5 × 42 + 4 × 4 = 226 pixels.
        int presetTotalWidth = presetWidth * 5 + presetGap * 4;

        addScalePresetButton(
                0.50f,
                scalePanelX,
                presetButtonY,
                presetWidth
        );

        // Each preset sits presetWidth + presetGap = 46 pixels right of the previous one.
        addScalePresetButton(
                0.75f,
                scalePanelX + presetWidth + presetGap,
                presetButtonY,
                presetWidth
        );

        addScalePresetButton(
                1.00f,
                scalePanelX + (presetWidth + presetGap) * 2,
                presetButtonY,
                presetWidth
        );

        addScalePresetButton(
                1.50f,
                scalePanelX + (presetWidth + presetGap) * 3,
                presetButtonY,
                presetWidth
        );

        addScalePresetButton(
                2.00f,
                scalePanelX + (presetWidth + presetGap) * 4,
                presetButtonY,
                presetWidth
        );

        addTodoButton(
                scalePanelX,
                resetPositionButtonY,
                presetTotalWidth,
                20,
                class_2561.method_43471("daily-todo.button.reset_position"),
                button -> DailyTodoConfig.resetHudPosition()
        );

        addTodoButton(
                closeButtonX,
                closeButtonY,
                160,
                20,
                class_2561.method_43471("daily-todo.button.close"),
                button -> method_25419()
        );

        // The new widgets start in add-mode state, so this syncs the submit label and the cancel
        // button with editingIndex.
        refreshEditWidgets();
    }

    @Environment(EnvType.CLIENT)
    private class TodoScaleSliderWidget extends class_357 {

        public TodoScaleSliderWidget(int x, int y, int width, int height, float scale) {
            super(x, y, width, height, class_2561.method_43473(), toSliderValue(scale));
            method_25346();
        }

        // The label is drawn manually in method_48579
        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43473());
        }

        @Override
        protected void method_25344() {
            // For example field_22753 0.3 gives 0.5 + 0.45 = 0.95, stored as 0.95 and shown as
            // 95%.
            DailyTodoConfig.INSTANCE.hudScale = roundScale(fromSliderValue(field_22753));
            DailyTodoConfig.save();
            method_25346();
        }

        @Override
        public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            super.method_48579(context, mouseX, mouseY, delta);

            String prefix = class_1074.method_4662("daily-todo.screen.scale.prefix");
            String percent = Math.round(DailyTodoConfig.INSTANCE.hudScale * 100f) + "%";

            // Prefix and percent are measured together so the pair is centred as one; the percent
            // is drawn one pixel lower, as in renderScaleLabels.
            int fullWidth = field_22793.method_1727(prefix + percent);
            int centeredX = method_46426() + (method_25368() - fullWidth) / 2;
            int y = method_46427() + (method_25364() - 8) / 2;

            int percentX = centeredX + field_22793.method_1727(prefix);

            context.method_25303(field_22793, prefix, centeredX, y, 0xFFFFFFFF);
            context.method_25303(field_22793, percent, percentX, y + 1, 0xFFFFFFFF);
        }
    }

    private TodoButtonWidget addTodoButton(
            int x,
            int y,
            int width,
            int height,
            class_2561 text,
            class_4185.class_4241 onPress
    ) {
        TodoButtonWidget button = new TodoButtonWidget(x, y, width, height, text, onPress);
        method_37063(button);
        return button;
    }

    private void addScalePresetButton(float scale, int x, int y, int width) {
        // The label is the scale as a whole percent, e.g. 0.75 gives "75%".
        int percent = Math.round(scale * 100f);

        addTodoButton(
                x,
                y,
                width,
                18,
                class_2561.method_43470(percent + "%"),
                button -> {
                    DailyTodoConfig.INSTANCE.hudScale = scale;
                    DailyTodoConfig.save();
                    // Rebuilding recreates the slider at the new scale; buildWidgets keeps the
                    // typed text across it.
                    buildWidgets();
                }
        );
    }

    /**
     * In edit mode the task is updated in place and edit mode ends only when updateTask reports a
     * change, so the fields stay filled otherwise; in add mode the fields are cleared after
     * addTask whatever it did with the input.
     */
    private void submitTask() {
        String title = titleField.method_1882();
        String deadline = deadlineField.method_1882();

        if (isEditing()) {
            boolean changed = DailyTodoConfig.updateTask(editingIndex, title, deadline);
            if (changed) {
                cancelEditing(true);
            }
            clampTaskScroll();
            return;
        }

        DailyTodoConfig.addTask(title, deadline);

        titleField.method_1852("");
        deadlineField.method_1852("");

        clampTaskScroll();
    }

    private void startEditing(int index) {
        // Out-of-range indexes are ignored, leaving the current mode unchanged.
        if (index < 0 || index >= DailyTodoConfig.INSTANCE.tasks.size()) {
            return;
        }

        DailyTodoTask task = DailyTodoConfig.INSTANCE.tasks.get(index);

        editingIndex = index;

        // The deadline goes through toInputDeadline because the field filter rejects the colon.
        titleField.method_1852(task.getDisplayTitle());
        deadlineField.method_1852(toInputDeadline(task.deadline));

        // Focus moves to the title so the player can start typing the change.
        titleField.method_25365(true);
        deadlineField.method_25365(false);

        refreshEditWidgets();
    }

    private void cancelEditing(boolean clearFields) {
        editingIndex = -1;

        if (clearFields) {
            // The null checks let this run even if buildWidgets has not created the fields yet.
            if (titleField != null) {
                titleField.method_1852("");
            }

            if (deadlineField != null) {
                deadlineField.method_1852("");
            }
        }

        refreshEditWidgets();
    }

    private boolean isEditing() {
        // Also checks the upper bound, so an index left behind by a shrinking list counts as not
        // editing.
        return editingIndex >= 0 && editingIndex < DailyTodoConfig.INSTANCE.tasks.size();
    }

    private void validateEditingIndex() {
        if (editingIndex < 0 || editingIndex >= DailyTodoConfig.INSTANCE.tasks.size()) {
            editingIndex = -1;
        }
    }

    private void refreshEditWidgets() {
        validateEditingIndex();

        if (submitButton != null) {
            // Both widgets may still be null when this runs before buildWidgets has assigned them.
            submitButton.method_25355(getSubmitButtonText());
        }

        if (cancelEditButton != null) {
            cancelEditButton.field_22764 = isEditing();
            cancelEditButton.field_22763 = isEditing();
        }
    }

    private class_2561 getSubmitButtonText() {
        return isEditing()
                ? class_2561.method_43471("daily-todo.button.save_edit")
                : class_2561.method_43471("daily-todo.button.add");
    }

    // Stored deadlines are "HH:mm"; the input field only accepts digits
    private String toInputDeadline(String deadline) {
        if (deadline == null || deadline.isEmpty()) {
            return "";
        }

        // For example "09:30" becomes "0930".
        return deadline.replace(":", "");
    }

    @Override
    public void method_25419() {
        // Only passes null to method_1507 when field_22787 is set; otherwise nothing happens.
        if (field_22787 != null) {
            field_22787.method_1507(null);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Later calls paint over earlier ones: widgets through super first, then labels, the list
        // frame, rows, scale labels, placeholders and the edit label.
        super.method_25394(context, mouseX, mouseY, delta);

        renderTopLabels(context);
        renderTaskListBackground(context);
        renderTaskList(context);
        renderScaleLabels(context);
        renderFieldPlaceholders(context);
        renderEditModeLabel(context);
    }

    private void renderTopLabels(class_332 context) {
        // Must match the layout computed in buildWidgets so the labels sit above their fields.
        int titleWidth = Math.max(180, panelWidth - 225);
        int deadlineX = panelX + titleWidth + 10;

        context.method_27535(
                field_22793,
                class_2561.method_43471("daily-todo.screen.label.task"),
                panelX,
                inputY - 12,
                0xFFFFFF
        );

        context.method_27535(
                field_22793,
                class_2561.method_43471("daily-todo.screen.label.deadline"),
                deadlineX,
                inputY - 12,
                0xFFFFFF
        );
    }

    private void renderEditModeLabel(class_332 context) {
        // The label shares the purple used for the row being edited, linking the two.
        if (!isEditing()) {
            return;
        }

        String label = class_1074.method_4662("daily-todo.screen.editing");

        context.method_25303(
                field_22793,
                label,
                panelX,
                clearButtonY + 6,
                0xFFB24DFF
        );
    }

    private void renderScaleLabels(class_332 context) {
        String prefix = class_1074.method_4662("daily-todo.screen.scale.prefix");
        String percent = Math.round(DailyTodoConfig.INSTANCE.hudScale * 100f) + "%";

        int prefixX = scalePanelX;
        // The percent is drawn right after the prefix's measured width and one pixel lower,
        // matching the slider's own label.
        int percentX = prefixX + field_22793.method_1727(prefix);

        context.method_25303(field_22793, prefix, prefixX, scalePanelY, 0xFFFFFF);
        context.method_25303(field_22793, percent, percentX, scalePanelY + 1, 0xFFFFFF);
    }

    private void renderFieldPlaceholders(class_332 context) {
        int titleWidth = Math.max(180, panelWidth - 225);
        int deadlineX = panelX + titleWidth + 10;

        // Placeholders are drawn only while a field is empty and, since this runs after super,
        // over the field.
        if (titleField != null && titleField.method_1882().isEmpty()) {
            context.method_51433(
                    field_22793,
                    class_1074.method_4662("daily-todo.screen.task_field.suggestion"),
                    panelX + 4,
                    inputY + 6,
                    0xFF8A8A8A,
                    false
            );
        }

        if (deadlineField != null && deadlineField.method_1882().isEmpty()) {
            context.method_51433(
                    field_22793,
                    class_1074.method_4662("daily-todo.screen.deadline_field.suggestion"),
                    deadlineX + 4,
                    inputY + 6,
                    0xFF8A8A8A,
                    false
            );
        }
    }

    private void renderTaskListBackground(class_332 context) {
        // Three nested rectangles give a 2-pixel dark outer edge, a 1-pixel grey edge and a
        // translucent fill.
        context.method_25294(
                listX - 2,
                listY - 2,
                listX + listWidth + 2,
                listY + listHeight + 2,
                0xFF222222
        );

        context.method_25294(
                listX - 1,
                listY - 1,
                listX + listWidth + 1,
                listY + listHeight + 1,
                0xFF555555
        );

        context.method_25294(
                listX,
                listY,
                listX + listWidth,
                listY + listHeight,
                0xDD111111
        );

        if (DailyTodoConfig.INSTANCE.tasks.isEmpty()) {
            String emptyText = class_1074.method_4662("daily-todo.screen.empty");
            int emptyTextWidth = field_22793.method_1727(emptyText);

            int textX = listX + (listWidth - emptyTextWidth) / 2;
            // Shifted up 4, half the 8-pixel text height used for centring elsewhere in this
            // class.
            int textY = listY + listHeight / 2 - 4;

            context.method_25303(
                    field_22793,
                    emptyText,
                    textX,
                    textY,
                    0xAAAAAA
            );
        }
    }

    private void renderTaskList(class_332 context) {
        // Every row is drawn between method_44379 with the list rectangle and the closing
        // method_44380, so rows partly outside the list are still painted here.
        context.method_44379(listX, listY, listX + listWidth, listY + listHeight);

        for (int i = 0; i < DailyTodoConfig.INSTANCE.tasks.size(); i++) {
            DailyTodoTask task = DailyTodoConfig.INSTANCE.tasks.get(i);

            // For example index 3 with taskScrollOffset 20 lands at listY + 48 - 20 = listY + 28.
            int rowY = listY + i * ROW_HEIGHT - taskScrollOffset;

            // Skips only rows wholly above or below the list.
            if (rowY + ROW_HEIGHT < listY || rowY > listY + listHeight) {
                continue;
            }

            int checkboxX = listX + 8;
            int textX = listX + 26;
            // The edit and delete labels are anchored to the right edge, 54 and 20 pixels in;
            // method_25402 uses 58 and 22 with wider boxes, so clicks slightly left of each label
            // still hit it.
            int editX = listX + listWidth - 54;
            int deleteX = listX + listWidth - 20;

            // The row being edited gets a purple-tinted background.
            int rowBackgroundColor = editingIndex == i
                    ? 0xFF2A2034
                    : 0xFF1B1B1B;

            context.method_25294(
                    listX + 4,
                    rowY - 1,
                    listX + listWidth - 4,
                    rowY + ROW_HEIGHT - 1,
                    rowBackgroundColor
            );

            context.method_25294(
                    checkboxX,
                    rowY + 2,
                    checkboxX + 10,
                    rowY + 12,
                    0xFF111111
            );

            context.method_25294(
                    checkboxX + 1,
                    rowY + 3,
                    checkboxX + 9,
                    rowY + 11,
                    0xFFEFEFEF
            );

            // The check mark is four 2×2 blocks inside the 8×8 white box.
            if (task.done) {
                // Check mark drawn from small blocks
                context.method_25294(
                        checkboxX + 2,
                        rowY + 7,
                        checkboxX + 4,
                        rowY + 9,
                        0xFFB24DFF
                );

                context.method_25294(
                        checkboxX + 4,
                        rowY + 8,
                        checkboxX + 6,
                        rowY + 10,
                        0xFFB24DFF
                );

                context.method_25294(
                        checkboxX + 6,
                        rowY + 5,
                        checkboxX + 8,
                        rowY + 7,
                        0xFFB24DFF
                );

                context.method_25294(
                        checkboxX + 7,
                        rowY + 4,
                        checkboxX + 9,
                        rowY + 6,
                        0xFFB24DFF
                );
            }

            String taskText = buildTaskText(task);
            // Finished tasks are greyed and struck through.
            int textColor = task.done ? 0xFF888888 : 0xFFFFFFFF;

            context.method_25303(
                    field_22793,
                    taskText,
                    textX,
                    rowY + 3,
                    textColor
            );

            if (task.done) {
                // Strike-through line
                int textWidth = field_22793.method_1727(taskText);

                context.method_25294(
                        textX,
                        rowY + 8,
                        textX + textWidth,
                        rowY + 9,
                        0xFF999999
                );
            }

            // The edit label turns the highlight purple on the row being edited.
            context.method_25303(
                    field_22793,
                    class_1074.method_4662("daily-todo.button.edit_short"),
                    editX,
                    rowY + 3,
                    editingIndex == i ? 0xFFB24DFF : 0xFFBBAAFF
            );

            context.method_25303(
                    field_22793,
                    class_1074.method_4662("daily-todo.button.delete_short"),
                    deleteX,
                    rowY + 3,
                    0xFFFF5555
            );
        }

        context.method_44380();

        renderScrollBar(context);
    }

    private void renderScrollBar(class_332 context) {
        int totalHeight = DailyTodoConfig.INSTANCE.tasks.size() * ROW_HEIGHT;

        // Drawn only when the content is taller than the list, which also keeps maxScroll positive
        // for the division below.
        if (totalHeight <= listHeight) {
            return;
        }

        int scrollX = listX + listWidth + 4;
        int scrollTrackHeight = listHeight;
        // The knob is proportional to the visible share but at least 18; listHeight 100 with 10
        // tasks (160) gives 62, maxScroll 60, and offset 30 puts the knob at listY + 0.5 × 38 =
        // listY + 19.
        int scrollKnobHeight = Math.max(18, listHeight * listHeight / totalHeight);
        int maxScroll = getMaxTaskScroll();
        int scrollKnobY = listY + (int) ((double) taskScrollOffset / maxScroll * (scrollTrackHeight - scrollKnobHeight));

        context.method_25294(
                scrollX,
                listY,
                scrollX + 4,
                listY + scrollTrackHeight,
                0xAA000000
        );

        context.method_25294(
                scrollX,
                scrollKnobY,
                scrollX + 4,
                scrollKnobY + scrollKnobHeight,
                0xFFFFFFFF
        );
    }

    private String buildTaskText(DailyTodoTask task) {
        String title = task.getDisplayTitle();

        // Tasks without a deadline show the bare title.
        if (task.deadline == null || task.deadline.isEmpty()) {
            return title;
        }

        String time = formatTimeWithAmPm(task.deadline);

        return class_1074.method_4662("daily-todo.hud.task_with_deadline", title, time);
    }

    /**
     * Keeps the 24-hour "HH:mm" text and appends the translated AM label for hours below 12 and PM
     * otherwise, e.g. "14:05" gets the PM label; any parse failure returns the input unchanged.
     */
    private String formatTimeWithAmPm(String input) {
        try {
            LocalTime time = LocalTime.parse(input, DateTimeFormatter.ofPattern("HH:mm"));

            String meridiem;

            if (time.getHour() < 12) {
                meridiem = class_1074.method_4662("daily-todo.time.am");
            } else {
                meridiem = class_1074.method_4662("daily-todo.time.pm");
            }

            return time.format(DateTimeFormatter.ofPattern("HH:mm")) + " " + meridiem;
        } catch (Exception ignored) {
            return input;
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {

        if (isInside(mouseX, mouseY, listX, listY, listWidth, listHeight)) {

            // Row index under the cursor, taking the scroll offset into account
            int rowIndex = (int) ((mouseY - listY + taskScrollOffset) / ROW_HEIGHT);

            // Clicks below the last row fall through to super.
            if (rowIndex < 0 || rowIndex >= DailyTodoConfig.INSTANCE.tasks.size()) {
                return super.method_25402(mouseX, mouseY, button);
            }

            int rowY = listY + rowIndex * ROW_HEIGHT - taskScrollOffset;
            int checkboxX = listX + 8;
            int editX = listX + listWidth - 58;
            int deleteX = listX + listWidth - 22;

            // The click box is 12×12 while the drawn checkbox is 10×10, giving a small margin; a
            // toggle changes no row count, so no clamp is needed.
            if (mouseX >= checkboxX && mouseX <= checkboxX + 12 && mouseY >= rowY + 2 && mouseY <= rowY + 14) {
                DailyTodoConfig.toggleTask(rowIndex);
                return true;
            }

            if (mouseX >= editX && mouseX <= editX + 32 && mouseY >= rowY && mouseY <= rowY + ROW_HEIGHT) {
                startEditing(rowIndex);
                return true;
            }

            if (mouseX >= deleteX && mouseX <= deleteX + 22 && mouseY >= rowY && mouseY <= rowY + ROW_HEIGHT) {
                // The task is removed first, then editingIndex follows it: the edited row itself
                // ends edit mode, and a later row shifts down, e.g. editing 4 after deleting 2
                // becomes 3.
                DailyTodoConfig.removeTask(rowIndex);

                if (editingIndex == rowIndex) {
                    cancelEditing(true);
                } else if (editingIndex > rowIndex) {
                    editingIndex--;
                    refreshEditWidgets();
                }

                clampTaskScroll();
                return true;
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (isInside(mouseX, mouseY, listX, listY, listWidth, listHeight)) {
            // One notch (verticalAmount 1) scrolls 16 pixels toward the top; the clamp stops at
            // either end.
            taskScrollOffset -= (int) (verticalAmount * ROW_HEIGHT);
            clampTaskScroll();
            return true;
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        boolean typingInFields = (titleField != null && titleField.method_25370())
                || (deadlineField != null && deadlineField.method_25370());

        if (!typingInFields && DailyTODOClient.matchesOpenTodoKey(keyCode, scanCode)) {
            method_25419();
            return true;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private class_2561 getScaleMessage(float scale) {
        return class_2561.method_43469(
                "daily-todo.screen.scale.value",
                Math.round(scale * 100f)
        );
    }

    // Slider range 0..1 maps to a HUD scale of 0.5..2.0
    private double toSliderValue(float scale) {
        // For example a scale of 1.25 gives (1.25 - 0.5) / 1.5 = 0.5; out-of-range scales are
        // clamped first.
        return (clampScale(scale) - 0.5f) / 1.5f;
    }

    private float fromSliderValue(double value) {
        return 0.5f + (float) value * 1.5f;
    }

    private float roundScale(float scale) {
        // Rounds to hundredths, e.g. 1.234 becomes 1.23.
        return Math.round(clampScale(scale) * 100f) / 100f;
    }

    private float clampScale(float scale) {
        if (scale < 0.5f) return 0.5f;
        if (scale > 2.0f) return 2.0f;
        return scale;
    }

    private int getMaxTaskScroll() {
        // For example 10 tasks (160) in a 100-pixel list give 60; when all rows fit the result is
        // 0.
        int totalHeight = DailyTodoConfig.INSTANCE.tasks.size() * ROW_HEIGHT;
        return Math.max(0, totalHeight - listHeight);
    }

    private void clampTaskScroll() {
        taskScrollOffset = clamp(taskScrollOffset, 0, getMaxTaskScroll());
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Edges are inclusive, so a point exactly at x + width or y + height counts as inside.
        return mouseX >= x
                && mouseX <= x + width
                && mouseY >= y
                && mouseY <= y + height;
    }

    @Environment(EnvType.CLIENT)
    private static class TodoButtonWidget extends class_4185 {

        public TodoButtonWidget(
                int x,
                int y,
                int width,
                int height,
                class_2561 message,
                class_4185.class_4241 onPress
        ) {
            super(x, y, width, height, message, onPress, field_40754);
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            boolean hovered = method_49606();
            boolean pressed = hovered && isLeftMousePressed();

            int outer;
            int base;
            int inner;
            int top;
            int textColor;

            if (!field_22763) {
                outer = 0xFF2C2C2C;
                base = 0xFF3A3A3A;
                inner = 0xFF4A4A4A;
                top = 0x33444444;
                textColor = 0xFF9A9A9A;
            } else if (pressed) {
                outer = 0xFF1F1F1F;
                base = 0xFF3A3A3A;
                inner = 0xFF4A4A4A;
                top = 0x66303030;
                textColor = 0xFFE6E6E6;
            } else if (hovered) {
                outer = 0xFF4A4A4A;
                base = 0xFF707070;
                inner = 0xFF8A8A8A;
                top = 0xAAD0D0D0;
                textColor = 0xFFFFFFFF;
            } else {
                outer = 0xFF343434;
                base = 0xFF555555;
                inner = 0xFF707070;
                top = 0x99BDBDBD;
                textColor = 0xFFF2F2F2;
            }

            // Pressed buttons shift their face and label down
            int depth = pressed ? 2 : 0;

            context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), outer);
            context.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + method_25368() - 1, method_46427() + method_25364() - 1, base);
            // The inner face and, at 904, the label move down by depth while pressed; the top
            // highlight is swapped for a bottom shadow.
            context.method_25294(method_46426() + 2, method_46427() + 2 + depth, method_46426() + method_25368() - 2, method_46427() + method_25364() - 2 + depth, inner);

            if (!pressed) {
                context.method_25294(method_46426() + 3, method_46427() + 3, method_46426() + method_25368() - 3, method_46427() + 5, top);
            } else {
                context.method_25294(method_46426() + 3, method_46427() + method_25364() - 5, method_46426() + method_25368() - 3, method_46427() + method_25364() - 3, 0x66303030);
            }

            int textWidth = class_310.method_1551().field_1772.method_27525(method_25369());
            // The label is centred from its measured width; the + 1 on y nudges it down one pixel.
            int textX = method_46426() + (method_25368() - textWidth) / 2;
            int textY = method_46427() + (method_25364() - 8) / 2 + depth + 1;

            context.method_27535(class_310.method_1551().field_1772, method_25369(), textX, textY, textColor);
        }

        /**
         * Reads the left button straight from GLFW for the window handle, returning false when the
         * client or its window is null.
         */
        private static boolean isLeftMousePressed() {
            class_310 client = class_310.method_1551();

            if (client == null || client.method_22683() == null) {
                return false;
            }

            return GLFW.glfwGetMouseButton(client.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        }
    }
}
