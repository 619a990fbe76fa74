/*
 * Draws a notebook-style to-do panel on the client screen and turns mouse input on it into task,
 * button and position changes. Drawing, hit testing and size queries each rebuild Metrics
 * (font-derived sizes) and then HudLayout (panel, button and delete-column bounds) from the
 * current config, so all of them use the same geometry. Rendering translates to the stored HUD
 * position and scales by the effective scale, and the click and drag handlers undo that by
 * subtracting the position and dividing by the same scale. Dragging is a beginDrag,
 * updateDragPosition, endDrag sequence over shared static state, and the config is saved only when
 * the drag ends.
 */
package com.alrelin.dailytodo.client;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class DailyTodoHud {
    /**
     * Last factor of the effective scale, because the panel is laid out in large units (text at
     * FONT_SCALE) and then shrunk; at hudScale 1 on a 960x540 screen a 230-unit panel comes out
     * about 71 pixels wide.
     */
    private static final float BASE_RENDER_SCALE = 0.31005f;
    /**
     * Text is drawn and measured at 2.5 times the font size inside panel units, and every width or
     * height derived from it is rounded to an int.
     */
    private static final float FONT_SCALE = 2.5f;
    /**
     * Applied in screen space after the panel transform is popped, so the tooltip's size does not
     * follow the HUD scale.
     */
    private static final float TOOLTIP_SCALE = 0.5f;
    /**
     * Reference resolution for getResponsiveScale; a screen of exactly this size gives a
     * responsive factor of 1.
     */
    private static final int BASE_SCREEN_WIDTH = 960;
    private static final int BASE_SCREEN_HEIGHT = 540;
    /**
     * Bounds for the responsive factor, so very small or very large windows stop shrinking or
     * growing the panel.
     */
    private static final float MIN_RESPONSIVE_SCALE = 0.85f;
    private static final float MAX_RESPONSIVE_SCALE = 1.65f;
    private static final float CHECKBOX_SCALE_MULTIPLIER = 1.40f;
    /**
     * Counted in code points, not chars; longer titles are cut to this many and get "..."
     * appended.
     */
    private static final int MAX_TASK_TITLE_CHARS = 10;
    /**
     * The panel always reserves at least this many ruled rows, even when fewer tasks are visible.
     */
    private static final int MIN_VISIBLE_ROWS = 5;
    private static final int MIN_PANEL_WIDTH = 230;
    private static final int PANEL_PADDING_X = 12;
    private static final int PANEL_PADDING_BOTTOM = 6;
    private static final int BORDER_THICKNESS = 6;
    private static final int NOTE_LINE_THICKNESS = 3;
    private static final int RED_MARGIN_THICKNESS = 2;
    /**
     * Together with PANEL_PADDING_X and the extra 4 in getCheckboxX, this puts every checkbox at x
     * = 8 in panel units.
     */
    private static final int CHECKBOX_OFFSET_X = -8;
    private static final int CHECKBOX_OFFSET_Y = -1;
    private static final int TASK_TEXT_OFFSET_X = 4;
    private static final int TASK_TEXT_OFFSET_Y = 1;
    private static final int STRIKE_LINE_OFFSET_Y = 0;
    private static final int HEADER_ALL_OFFSET_Y = 3;
    private static final int HEADER_SEPARATOR_OFFSET_Y = 2;
    private static final int HEADER_TIME_OFFSET_Y = 2;
    private static final int DUE_LABEL_OFFSET_Y = -1;
    private static final int DUE_TIME_OFFSET_Y = 1;
    private static final int TEXT_AFTER_CHECKBOX_GAP = 8;
    private static final int BUTTON_TOP_GAP = 6;
    private static final int BOTTOM_BUTTON_GAP = 8;
    /**
     * Shared drag state: the flag is set by beginDrag, read by updateDragPosition and renderAt,
     * and cleared by endDrag.
     */
    private static boolean draggingOverlay = false;
    /**
     * Offsets are in screen pixels, from the panel's top-left corner to the point where it was
     * grabbed.
     */
    private static double dragOffsetX = 0;
    private static double dragOffsetY = 0;

    /**
     * Draws at the saved position without mouse input, so no hover state, pressed state or tooltip
     * is shown.
     */
    public static void render(class_332 context) {
        DailyTodoConfig config = DailyTodoConfig.INSTANCE;
        // May pull the position back on screen and save the config when it had drifted off, for
        // example after a resize.
        clampHudPositionToScreen(config);
        renderAt(context, config.hudX, config.hudY, config.hudScale, null, null);
    }

    /**
     * Same as the plain render, but the mouse position enables button hover and pressed looks and
     * the tooltip for shortened titles.
     */
    public static void render(class_332 context, int mouseX, int mouseY) {
        DailyTodoConfig config = DailyTodoConfig.INSTANCE;
        clampHudPositionToScreen(config);
        renderAt(context, config.hudX, config.hudY, config.hudScale, mouseX, mouseY);
    }

    /**
     * Draws at a given spot and scale without clamping or changing the saved position.
     */
    public static void renderPreview(class_332 context, int x, int y, float scale) {
        renderAt(context, x, y, scale, null, null);
    }

    /**
     * Returns the panel width in screen pixels for the given user scale; 160 is returned when the
     * client or its text renderer is not yet available.
     */
    public static int getScaledWidth(float scale) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1772 == null) {
            return 160;
        }

        Metrics metrics = createMetrics(client.field_1772);
        HudLayout layout = calculateLayout(client.field_1772, metrics);
        return Math.round(layout.panelWidth * getEffectiveScale(scale));
    }

    /**
     * Height counterpart of getScaledWidth, with 100 as the fallback when no text renderer is
     * available.
     */
    public static int getScaledHeight(float scale) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1772 == null) {
            return 100;
        }

        Metrics metrics = createMetrics(client.field_1772);
        HudLayout layout = calculateLayout(client.field_1772, metrics);
        return Math.round(layout.panelHeight * getEffectiveScale(scale));
    }

    /**
     * Returns true when the click was used. The manage button is tested first, then the reset
     * button, then each visible row's delete column and checkbox.
     */
    public static boolean handleOverlayClick(double mouseX, double mouseY) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1772 == null) {
            return false;
        }

        DailyTodoConfig config = DailyTodoConfig.INSTANCE;
        float scale = getEffectiveScale(config.hudScale);
        // Converts screen coordinates to panel units; with hudX 100 and scale 0.31005, a click at
        // x 131 lands at about 100 units.
        double localX = (mouseX - config.hudX) / scale;
        double localY = (mouseY - config.hudY) / scale;
        Metrics metrics = createMetrics(client.field_1772);
        HudLayout layout = calculateLayout(client.field_1772, metrics);

        // Clicks outside the panel are left for other handlers.
        if (!isInside(localX, localY, 0, 0, layout.panelWidth, layout.panelHeight)) {
            return false;
        }

        // Both button hits are computed first, but only one action runs because the manage branch
        // returns.
        boolean manageButtonClicked = isInside(localX, localY, layout.buttonX, layout.buttonY, layout.buttonWidth, layout.buttonHeight);
        boolean resetButtonClicked = isInside(localX, localY, layout.resetButtonX, layout.buttonY, layout.resetButtonWidth, layout.buttonHeight);
        if (manageButtonClicked) {
            client.method_1507(new DailyTodoScreen());
            return true;
        }
        if (resetButtonClicked) {
            DailyTodoConfig.clearAllChecked();
            return true;
        }

        // visibleIndex places the row on screen while i addresses the config list, so toggling and
        // removing hit the right task even when hidden done tasks come before it.
        int visibleIndex = 0;
        for (int i = 0; i < config.tasks.size(); i++) {
            DailyTodoTask task = config.tasks.get(i);
            if (config.hideDone && task.done) {
                continue;
            }

            int rowY = metrics.taskStartY + visibleIndex * metrics.rowHeight;
            int checkboxX = getCheckboxX();
            // Same checkbox position formula as drawTaskRow, so the hit box matches what is drawn.
            int checkboxY = rowY + (metrics.rowHeight - metrics.checkSize) / 2 + CHECKBOX_OFFSET_Y;
            // The delete column is tested before the checkbox, and the method returns right after
            // removal, so the loop never continues over the shifted list.
            if(isInside(localX, localY, layout.deleteX, rowY, layout.deleteWidth, metrics.rowHeight)){
                DailyTodoConfig.removeTask(i);
                return true;
            }
            // The hit box is 2 units larger than the drawn box, which makes the edges slightly
            // easier to hit.
            if (isInside(localX, localY, checkboxX, checkboxY, metrics.checkSize + 2, metrics.checkSize + 2)) {
                DailyTodoConfig.toggleTask(i);
                return true;
            }

            visibleIndex++;
        }

        return false;
    }

    /**
     * Starts a drag when the press falls anywhere inside the panel; buttons and rows are not
     * excluded here.
     */
    public static boolean beginDrag(double mouseX, double mouseY) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1772 == null) {
            return false;
        }

        DailyTodoConfig config = DailyTodoConfig.INSTANCE;
        float scale = getEffectiveScale(config.hudScale);
        double localX = (mouseX - config.hudX) / scale;
        double localY = (mouseY - config.hudY) / scale;
        Metrics metrics = createMetrics(client.field_1772);
        HudLayout layout = calculateLayout(client.field_1772, metrics);

        if (!isInside(localX, localY, 0, 0, layout.panelWidth, layout.panelHeight)) {
            return false;
        }

        draggingOverlay = true;
        // Keeping the grab offset lets the panel move with the cursor instead of jumping its
        // corner to it.
        dragOffsetX = mouseX - config.hudX;
        dragOffsetY = mouseY - config.hudY;
        return true;
    }

    /**
     * Does nothing unless beginDrag started a drag, and does not save; the position is written to
     * the config in memory only.
     */
    public static void updateDragPosition(double mouseX, double mouseY) {
        if (!draggingOverlay) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        DailyTodoConfig config = DailyTodoConfig.INSTANCE;

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        int overlayWidth = getScaledWidth(config.hudScale);
        int overlayHeight = getScaledHeight(config.hudScale);

        // Math.round of a double gives a long, hence the cast.
        int nextX = (int) Math.round(mouseX - dragOffsetX);
        int nextY = (int) Math.round(mouseY - dragOffsetY);

        // Keeps the whole panel on screen; when the panel is larger than the screen the upper
        // bound becomes 0 and the panel is pinned to the top-left.
        config.hudX = clamp(nextX, 0, Math.max(0, screenWidth - overlayWidth));
        config.hudY = clamp(nextY, 0, Math.max(0, screenHeight - overlayHeight));
    }

    /**
     * Ends the drag and saves the new position once; returns false when no drag was active.
     */
    public static boolean endDrag() {
        if (!draggingOverlay) {
            return false;
        }

        draggingOverlay = false;
        DailyTodoConfig.save();
        return true;
    }

    public static boolean isDragging() {
        return draggingOverlay;
    }

    /**
     * The mouse coordinates are null for non-interactive draws. Drawing order is background,
     * header, rows, then buttons under the panel transform, and the tooltip last after that
     * transform is popped.
     */
    private static void renderAt(class_332 context, int screenX, int screenY, float inputScale, Integer mouseX, Integer mouseY) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1772 == null) {
            return;
        }

        float scale = getEffectiveScale(inputScale);
        class_327 textRenderer = client.field_1772;
        Metrics metrics = createMetrics(textRenderer);
        HudLayout layout = calculateLayout(textRenderer, metrics);

        // Only one tooltip is kept; if the cursor sits on the shared edge of two rows, the later
        // row wins because isInside includes both edges.
        TooltipData tooltip = null;
        double localMouseX = 0;
        double localMouseY = 0;

        // When there is no mouse these stay 0, but every use of them is guarded by the null check.
        if (mouseX != null && mouseY != null) {
            localMouseX = (mouseX - screenX) / scale;
            localMouseY = (mouseY - screenY) / scale;
        }

        // Push, translate, then scale: the translation is in screen pixels, and everything after
        // it is drawn in panel units from the panel's origin.
        context.method_51448().method_22903();
        context.method_51448().method_46416(screenX, screenY, 0.0f);
        context.method_51448().method_22905(scale, scale, 1.0f);

        drawMemoPadBackground(context, layout, metrics);

        drawHeader(context, textRenderer, metrics);

        int visibleIndex = 0;

        for (int i = 0; i < DailyTodoConfig.INSTANCE.tasks.size(); i++) {
            DailyTodoTask task = DailyTodoConfig.INSTANCE.tasks.get(i);

            if (DailyTodoConfig.INSTANCE.hideDone && task.done) {
                continue;
            }

            int rowY = metrics.taskStartY + visibleIndex * metrics.rowHeight;
            TaskLine line = buildTaskLine(task);
            drawTaskRow(context, textRenderer, task, line, rowY, layout, metrics);

            // No tooltip while dragging, and none for titles that already fit.
            if (mouseX != null && mouseY != null && !draggingOverlay && line.shortened) {
                int checkboxX = getCheckboxX();
                int textX = checkboxX + metrics.checkSize + TEXT_AFTER_CHECKBOX_GAP + TASK_TEXT_OFFSET_X;
                // The hover area covers the whole visible line, including the deadline part.
                int textWidth = getTaskLineTextWidth(textRenderer, line.displayTitle, line.hasDeadline, line.deadlineLabel, line.deadlineTime);

                if (isInside(localMouseX, localMouseY, textX, rowY, textWidth, metrics.rowHeight)) {
                    tooltip = new TooltipData(line, mouseX, mouseY);
                }
            }

            visibleIndex++;
        }

        boolean manageButtonHovered = mouseX != null && mouseY != null && isInside(localMouseX, localMouseY, layout.buttonX, layout.buttonY, layout.buttonWidth, layout.buttonHeight);
        boolean resetButtonHovered = mouseX != null && mouseY != null && isInside(localMouseX, localMouseY, layout.resetButtonX, layout.buttonY, layout.resetButtonWidth, layout.buttonHeight);
        // The pressed look polls the live left-button state instead of reacting to click events.
        boolean leftMousePressed = isLeftMousePressed();

        drawBottomButton(
                context,
                textRenderer,
                layout.buttonX,
                layout.buttonY,
                layout.buttonWidth,
                layout.buttonHeight,
                class_1074.method_4662("daily-todo.hud.manage_button"),
                metrics,
                manageButtonHovered,
                manageButtonHovered && leftMousePressed
        );
        drawBottomButton(
                context,
                textRenderer,
                layout.resetButtonX,
                layout.buttonY,
                layout.resetButtonWidth,
                layout.buttonHeight,
                class_1074.method_4662("daily-todo.hud.reset_checked_button"),
                metrics,
                resetButtonHovered,
                resetButtonHovered && leftMousePressed
        );

        // Matches the push above; the tooltip below must be drawn outside the panel's scale.
        context.method_51448().method_22909();

        if (tooltip != null) {
            drawCustomTooltip(context, textRenderer, tooltip.line, tooltip.mouseX, tooltip.mouseY);
        }
    }

    /**
     * Draws the title and, when showClock is set, a separator and the current time, each
     * positioned by the scaled width of what comes before it.
     */
    private static void drawHeader(class_332 context, class_327 textRenderer, Metrics metrics) {
        String headerTitle = class_1074.method_4662("daily-todo.hud.title");
        int headerX = PANEL_PADDING_X;
        // With a font height of 9 the scaled height is 23 and headerHeight is 36, so headerY = (36
        // - 23) / 2 + 3 - 1 = 8.
        int headerY = (metrics.headerHeight - metrics.scaledFontHeight) / 2 + HEADER_ALL_OFFSET_Y - 1;

        drawScaledText(context, textRenderer, headerTitle, headerX, headerY, 0xFF2B2116);

        if (DailyTodoConfig.INSTANCE.showClock) {
            String separator = " | ";
            String timeText = getCurrentTimeText();
            // Uses the same scaled measurement as drawScaledText, so the pieces line up.
            int separatorX = headerX + getScaledTextWidth(textRenderer, headerTitle);
            int timeX = separatorX + getScaledTextWidth(textRenderer, separator);

            drawScaledText(context, textRenderer, separator, separatorX, headerY + HEADER_SEPARATOR_OFFSET_Y, 0xFF4A3824);
            drawScaledText(context, textRenderer, timeText, timeX, headerY + HEADER_TIME_OFFSET_Y, 0xFF2B2116);
        }
    }

    /**
     * Draws one visible task: checkbox, text with an optional deadline, a strike line when the
     * task is done, and the delete icon in the right-hand column.
     */
    private static void drawTaskRow(class_332 context, class_327 textRenderer, DailyTodoTask task, TaskLine line, int rowY, HudLayout layout, Metrics metrics) {
        int checkboxX = getCheckboxX();
        int checkboxY = rowY + (metrics.rowHeight - metrics.checkSize) / 2 + CHECKBOX_OFFSET_Y;

        drawCheckbox(context, checkboxX, checkboxY, task.done, metrics.checkSize);

        int textX = checkboxX + metrics.checkSize + TEXT_AFTER_CHECKBOX_GAP + TASK_TEXT_OFFSET_X;
        int textY = rowY + (metrics.rowHeight - metrics.scaledFontHeight) / 2 + TASK_TEXT_OFFSET_Y - 1;
        int color = getTaskColor(task);

        drawTaskLineText(context, textRenderer, line.displayTitle, line.hasDeadline, line.deadlineLabel, line.deadlineTime, textX, textY, color, DUE_LABEL_OFFSET_Y, DUE_TIME_OFFSET_Y);

        if (task.done) {
            // The strike line spans the full visible text, including the deadline.
            int textWidth = getTaskLineTextWidth(textRenderer, line.displayTitle, line.hasDeadline, line.deadlineLabel, line.deadlineTime);
            int strikeY = textY + metrics.scaledFontHeight / 2 + STRIKE_LINE_OFFSET_Y;

            context.method_25294(textX, strikeY, textX + textWidth, strikeY + 1, 0xFF8C8378);
        }
        drawDeleteIcon(context, layout.deleteX, rowY, layout.deleteWidth, metrics.rowHeight, metrics);
    }

    /**
     * Width is the largest of the header text, the widest visible row and the two buttons side by
     * side, plus padding, with MIN_PANEL_WIDTH as the minimum. Height comes from at least
     * MIN_VISIBLE_ROWS rows.
     */
    private static HudLayout calculateLayout(class_327 textRenderer, Metrics metrics) {
        DailyTodoConfig config = DailyTodoConfig.INSTANCE;
        String title = class_1074.method_4662("daily-todo.hud.title");

        // The clock text is included in the width, so the panel can change width as the time text
        // changes.
        if (config.showClock) {
            title += " | " + getCurrentTimeText();
        }

        int contentWidth = getScaledTextWidth(textRenderer, title);
        int visibleTaskCount = 0;
        // With checkSize 26 this is max(34, 28) = 34 units.
        int deleteWidth = Math.max(metrics.checkSize + 8,28);

        for (DailyTodoTask task : config.tasks) {
            if (config.hideDone && task.done) {
                continue;
            }

            visibleTaskCount++;
            TaskLine line = buildTaskLine(task);
            // Row width counts the checkbox, gaps, text and delete column, but not the checkbox's
            // small x offset.
            int lineWidth = metrics.checkSize + TEXT_AFTER_CHECKBOX_GAP + TASK_TEXT_OFFSET_X + getTaskLineTextWidth(textRenderer, line.displayTitle, line.hasDeadline, line.deadlineLabel, line.deadlineTime) + deleteWidth;

            if (lineWidth > contentWidth) {
                contentWidth = lineWidth;
            }
        }

        String manageButtonText = class_1074.method_4662("daily-todo.hud.manage_button");
        String resetButtonText = class_1074.method_4662("daily-todo.hud.reset_checked_button");
        int manageButtonWidth = Math.max(104, getScaledTextWidth(textRenderer, manageButtonText) + 30);
        int resetButtonWidth = Math.max(118, getScaledTextWidth(textRenderer, resetButtonText) + 30);
        int combinedButtonWidth = manageButtonWidth + BOTTOM_BUTTON_GAP + resetButtonWidth;

        if (combinedButtonWidth > contentWidth) {
            contentWidth = combinedButtonWidth;
        }

        int panelWidth = Math.max(MIN_PANEL_WIDTH, contentWidth + PANEL_PADDING_X * 2);
        // Example with checkSize 26 and 3 visible tasks: 5 rows of 34 give 170, so buttonY = 40 +
        // 170 + 6 = 216 and panelHeight = 216 + 32 + 6 = 254.
        int taskRows = Math.max(MIN_VISIBLE_ROWS, visibleTaskCount);
        int taskAreaHeight = taskRows * metrics.rowHeight;
        int buttonY = metrics.taskStartY + taskAreaHeight + BUTTON_TOP_GAP;
        int panelHeight = buttonY + metrics.buttonHeight + PANEL_PADDING_BOTTOM;
        // contentWidth already covers both buttons, so this centering offset is at least
        // PANEL_PADDING_X.
        int buttonsX = (panelWidth - combinedButtonWidth) / 2;

        HudLayout layout = new HudLayout();
        layout.panelWidth = panelWidth;
        layout.panelHeight = panelHeight;
        layout.buttonWidth = manageButtonWidth;
        layout.buttonHeight = metrics.buttonHeight;
        layout.buttonX = buttonsX;
        layout.buttonY = buttonY;
        layout.resetButtonWidth = resetButtonWidth;
        layout.resetButtonX = buttonsX + manageButtonWidth + BOTTOM_BUTTON_GAP;
        layout.deleteWidth = deleteWidth;
        // Right-aligned inside the padding; the same column is used for drawing and for click
        // tests.
        layout.deleteX = panelWidth - PANEL_PADDING_X - deleteWidth;

        return layout;
    }

    /**
     * Later fills paint over earlier ones, building from the shadows (offset down and right)
     * through the frame layers to the paper and header.
     */
    private static void drawMemoPadBackground(class_332 context, HudLayout layout, Metrics metrics) {
        int x = 0;
        int y = 0;
        int width = layout.panelWidth;
        int height = layout.panelHeight;

        int outerDark = 0xFF3F3020;
        int outerMid = 0xFF6D5639;
        int outerLight = 0xFFC5A87A;

        int paper = 0xFFFFF6E5;
        int paperWarm = 0xFFFFF2DA;
        int paperSoft = 0xFFFFFAEE;

        int headerTop = 0xFFF1DDC0;
        int headerBottom = 0xFFE9D0A9;

        int lineColor = 0xFFE3CDAA;
        int lineSoft = 0x33C8A36F;

        int marginRed = 0xFFC97878;
        int marginRedSoft = 0x55D99595;

        int shadowStrong = 0x66000000;
        int shadowSoft = 0x33000000;

        // The shadows extend 3 and 5 units past the panel size returned by calculateLayout.
        context.method_25294(x + 5, y + 5, x + width + 5, y + height + 5, shadowSoft);
        context.method_25294(x + 3, y + 3, x + width + 3, y + height + 3, shadowStrong);

        context.method_25294(x, y, x + width, y + height, outerDark);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, outerMid);
        context.method_25294(x + 3, y + 3, x + width - 3, y + height - 3, outerLight);

        context.method_25294(x + BORDER_THICKNESS, y + BORDER_THICKNESS, x + width - BORDER_THICKNESS, y + height - BORDER_THICKNESS, paper);
        context.method_25294(x + BORDER_THICKNESS + 2, y + BORDER_THICKNESS + 2, x + width - BORDER_THICKNESS - 2, y + height - BORDER_THICKNESS - 2, paperWarm);
        context.method_25294(x + BORDER_THICKNESS + 4, y + BORDER_THICKNESS + 4, x + width - BORDER_THICKNESS - 4, y + height - BORDER_THICKNESS - 4, paperSoft);

        context.method_25294(x + BORDER_THICKNESS, y + BORDER_THICKNESS, x + width - BORDER_THICKNESS, y + metrics.headerHeight, headerTop);
        context.method_25294(x + BORDER_THICKNESS, metrics.headerHeight - 4, x + width - BORDER_THICKNESS, metrics.headerHeight, headerBottom);

        context.method_25294(x + BORDER_THICKNESS + 4, y + BORDER_THICKNESS + 4, x + width - BORDER_THICKNESS - 4, y + BORDER_THICKNESS + 6, 0x66FFFFFF);

        drawNotebookLines(context, layout, metrics, lineColor, lineSoft, marginRed, marginRedSoft);
    }

    /**
     * Recounts visible tasks, as calculateLayout does, so the ruled rows match the layout's task
     * area.
     */
    private static void drawNotebookLines(class_332 context, HudLayout layout, Metrics metrics, int lineColor, int lineSoft, int marginRed, int marginRedSoft) {
        int taskRows = Math.max(MIN_VISIBLE_ROWS, getVisibleTaskCount());
        int lineStartX = PANEL_PADDING_X;
        int lineEndX = layout.panelWidth - BORDER_THICKNESS - 6;
        int taskTopY = metrics.taskStartY;
        int taskBottomY = metrics.taskStartY + taskRows * metrics.rowHeight;

        context.method_25294(lineStartX, metrics.headerHeight, lineEndX, metrics.headerHeight + NOTE_LINE_THICKNESS, lineColor);

        for (int row = 0; row < taskRows; row++) {
            // Each rule sits at the bottom of its row, with a softer one-unit line below it.
            int rowBottomY = taskTopY + (row + 1) * metrics.rowHeight - NOTE_LINE_THICKNESS;
            context.method_25294(lineStartX, rowBottomY, lineEndX, rowBottomY + NOTE_LINE_THICKNESS, lineColor);
            context.method_25294(lineStartX, rowBottomY + NOTE_LINE_THICKNESS, lineEndX, rowBottomY + NOTE_LINE_THICKNESS + 1, lineSoft);
        }

        // The red margin line sits 5 units right of the checkbox; with checkSize 26 that is x = 8
        // + 26 + 5 = 39.
        int marginX = getCheckboxX() + metrics.checkSize + 5;

        context.method_25294(marginX - 1, metrics.headerHeight + 2, marginX, taskBottomY + 2, marginRedSoft);
        context.method_25294(marginX, metrics.headerHeight + 2, marginX + RED_MARGIN_THICKNESS, taskBottomY + 2, marginRed);
        context.method_25294(marginX + RED_MARGIN_THICKNESS, metrics.headerHeight + 2, marginX + RED_MARGIN_THICKNESS + 1, taskBottomY + 2, marginRedSoft);
    }

    /**
     * The pressed state darkens the colors, shifts the inner fill and the label down by 2, and
     * swaps the top highlight for a bottom shade.
     */
    private static void drawBottomButton(class_332 context, class_327 textRenderer, int x, int y, int width, int height, String text, Metrics metrics, boolean hovered, boolean pressed) {
        int outer;
        int middle;
        int inner;
        int innerLight;
        int textColor;

        if (pressed) {
            outer = 0xFF3F3020;
            middle = 0xFF6C5436;
            inner = 0xFFB49366;
            innerLight = 0xFFD4B98C;
            textColor = 0xFF1F1812;
        } else if (hovered) {
            outer = 0xFF6C5436;
            middle = 0xFFB69267;
            inner = 0xFFF0D9B7;
            innerLight = 0xFFFFF0D2;
            textColor = 0xFF2D241B;
        } else {
            outer = 0xFF6C5436;
            middle = 0xFFA78A62;
            inner = 0xFFEAD8BD;
            innerLight = 0xFFF6E8D0;
            textColor = 0xFF2D241B;
        }

        int pressOffset = pressed ? 2 : 0;

        context.method_25294(x, y, x + width, y + height, outer);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, middle);
        context.method_25294(x + 3, y + 3 + pressOffset, x + width - 3, y + height - 3 + pressOffset, inner);
        if (!pressed) {
            context.method_25294(x + 4, y + 4, x + width - 4, y + 6, innerLight);
        } else {
            context.method_25294(x + 4, y + height - 6, x + width - 4, y + height - 4, 0x663F3020);
        }

        int textWidth = getScaledTextWidth(textRenderer, text);
        int textX = x + (width - textWidth) / 2;
        // Centers the label vertically, then applies the header offset, a fixed -4 and the press
        // shift.
        int textY = y + (height - metrics.scaledFontHeight) / 2 + HEADER_ALL_OFFSET_Y - 4 + pressOffset;

        drawScaledText(context, textRenderer, text, textX, textY, textColor);
    }

    /**
     * The frame is three nested fills. The tick is six squares stepping down-right and then
     * up-right, with a shadow copy drawn first one unit lower.
     */
    private static void drawCheckbox(class_332 context, int x, int y, boolean checked, int checkSize) {
        int borderDark = 0xFF4B3A27;
        int borderMid = checked ? 0xFF8A4DFF : 0xFF82694A;
        int innerColor = checked ? 0xFFF2EAFE : 0xFFFFFCF4;
        int shine = checked ? 0x66FFFFFF : 0x99FFFFFF;
        int checkColor = 0xFFB24DFF;
        int checkShadow = 0xFF5E2A8A;

        context.method_25294(x, y, x + checkSize, y + checkSize, borderDark);
        context.method_25294(x + 1, y + 1, x + checkSize - 1, y + checkSize - 1, borderMid);
        context.method_25294(x + 3, y + 3, x + checkSize - 3, y + checkSize - 3, innerColor);
        context.method_25294(x + 4, y + 4, x + checkSize - 4, y + 6, shine);

        if (checked) {
            // With checkSize 26, unit is 3, baseX is x + 5 and baseY is y + 13; the last square
            // ends at x + 23, inside the 26-unit box.
            int unit = Math.max(3, checkSize / 8);
            int baseX = x + checkSize / 5;
            int baseY = y + checkSize / 2;

            drawCheckBlock(context, baseX, baseY + 1, unit, checkShadow);
            drawCheckBlock(context, baseX + unit, baseY + unit + 1, unit, checkShadow);
            drawCheckBlock(context, baseX + unit * 2, baseY + unit * 2 + 1, unit, checkShadow);
            drawCheckBlock(context, baseX + unit * 3, baseY + unit + 1, unit, checkShadow);
            drawCheckBlock(context, baseX + unit * 4, baseY + 1, unit, checkShadow);
            drawCheckBlock(context, baseX + unit * 5, baseY - unit + 1, unit, checkShadow);
            drawCheckBlock(context, baseX, baseY, unit, checkColor);
            drawCheckBlock(context, baseX + unit, baseY + unit, unit, checkColor);
            drawCheckBlock(context, baseX + unit * 2, baseY + unit * 2, unit, checkColor);
            drawCheckBlock(context, baseX + unit * 3, baseY + unit, unit, checkColor);
            drawCheckBlock(context, baseX + unit * 4, baseY, unit, checkColor);
            drawCheckBlock(context, baseX + unit * 5, baseY - unit, unit, checkColor);
        }
    }
    /**
     * Draws an X from two diagonals of small squares, each with a shadow one unit below, centered
     * in the delete column of the row.
     */
    private static void drawDeleteIcon(class_332 context, int x, int rowY, int width, int rowHeight, Metrics metrics){
        // With checkSize 26 the icon is max(10, 13) = 13 units, and the stroke thickness is max(1,
        // 13 / 7) = 1.
        int size = Math.max(10, metrics.checkSize / 2);
        int iconX = x + (width - size) / 2;
        int iconY = rowY + (rowHeight - size) / 2;

        int redShadow = 0x887C1D1D;
        int red = 0xFFB23535;
        int redLight = 0xFFD65A5A;

        for (int i = 0; i < size; i++) {
            int thickness = Math.max(1, size / 7);

            context.method_25294(iconX + i, iconY + i + 1, iconX + i + thickness, iconY + i + thickness + 1, redShadow);
            context.method_25294(iconX + size - i - thickness, iconY + i + 1, iconX + size - i, iconY + i + thickness + 1, redShadow);

            context.method_25294(iconX + i, iconY + i, iconX + i + thickness, iconY + i + thickness, red);
            context.method_25294(iconX + size - i - thickness, iconY + i, iconX + size - i, iconY + i + thickness, red);
        }

        context.method_25294(iconX + size / 2 - 1, iconY + size / 2 - 1, iconX + size / 2 + 1, iconY + size / 2 + 1, redLight);
    }
    private static void drawCheckBlock(class_332 context, int x, int y, int size, int color) {
        context.method_25294(x, y, x + size, y + size, color);
    }

    /**
     * Pairs the shortened title with the full one; shortened is true only when shortenTitle
     * changed the text.
     */
    private static TaskLine buildTaskLine(DailyTodoTask task) {
        String fullTitle = task.getDisplayTitle();
        String displayTitle = shortenTitle(fullTitle);
        boolean shortened = !displayTitle.equals(fullTitle);

        if (task.deadline == null || task.deadline.isEmpty()) {
            // The short constructor makes displayText and fullText equal to the two titles.
            return new TaskLine(displayTitle, fullTitle, "", "", false, shortened);
        }

        String deadlineLabel = class_1074.method_4662("daily-todo.hud.deadline_label");
        // A deadline that is not in HH:mm form is shown unchanged.
        String deadlineTime = formatTimeWithAmPm(task.deadline);
        String displayText = displayTitle + "  " + deadlineLabel + " " + deadlineTime;
        String fullText = fullTitle + "  " + deadlineLabel + " " + deadlineTime;

        return new TaskLine(displayTitle, fullTitle, deadlineLabel, deadlineTime, true, shortened, displayText, fullText);
    }

    /**
     * Returns "" for null. Works in code points so a surrogate pair is never split; "Water plants"
     * (12 code points) becomes "Water plan...".
     */
    private static String shortenTitle(String title) {
        if (title == null) {
            return "";
        }

        int length = title.codePointCount(0, title.length());
        if (length <= MAX_TASK_TITLE_CHARS) {
            return title;
        }

        int endIndex = title.offsetByCodePoints(0, MAX_TASK_TITLE_CHARS);
        return title.substring(0, endIndex) + "...";
    }

    /**
     * Done tasks are grey. An open task turns red only when its HH:mm deadline is still ahead
     * today and at most 30 whole minutes away; missing, past or unparseable deadlines keep the
     * normal dark color.
     */
    private static int getTaskColor(DailyTodoTask task) {
        if (task.done) {
            return 0xFF7A736A;
        }

        if (task.deadline == null || task.deadline.isEmpty()) {
            return 0xFF2C2117;
        }

        try {
            LocalTime now = LocalTime.now();
            LocalTime deadline = LocalTime.parse(task.deadline, DateTimeFormatter.ofPattern("HH:mm"));

            // A deadline equal to the current time is not after it, gives 0 minutes left, and so
            // shows red.
            if (now.isAfter(deadline)) {
                return 0xFF2C2117;
            }

            // toMinutes truncates, so with the time at 14:40:30 a 15:10 deadline counts as 29
            // minutes and shows red.
            long minutesLeft = Duration.between(now, deadline).toMinutes();

            if (minutesLeft <= 30) {
                return 0xFFB00020;
            }

            return 0xFF2C2117;
        } catch (Exception ignored) {
            return 0xFF2C2117;
        }
    }

    private static String getCurrentTimeText() {
        // Uses the system default time zone.
        LocalTime now = ZonedDateTime.now().toLocalTime();
        return formatTimeWithAmPm(now);
    }

    /**
     * Reformats an HH:mm string and returns the input unchanged when it does not parse.
     */
    private static String formatTimeWithAmPm(String timeText) {
        try {
            LocalTime time = LocalTime.parse(timeText, DateTimeFormatter.ofPattern("HH:mm"));
            return formatTimeWithAmPm(time);
        } catch (Exception ignored) {
            return timeText;
        }
    }

    /**
     * Keeps 24-hour HH:mm and appends a translated period chosen by the hour, so 13:05 becomes
     * "13:05" followed by the pm text.
     */
    private static String formatTimeWithAmPm(LocalTime time) {
        String periodKey = time.getHour() < 12 ? "daily-todo.time.am" : "daily-todo.time.pm";
        return time.format(DateTimeFormatter.ofPattern("HH:mm")) + " " + class_1074.method_4662(periodKey);
    }

    private static void drawTaskLineText(class_332 context, class_327 textRenderer, String title, boolean hasDeadline, String deadlineLabel, String deadlineTime, int x, int y, int color, int dueLabelOffsetY, int dueTimeOffsetY) {
        drawScaledText(context, textRenderer, title, x, y, color);

        if (!hasDeadline) {
            return;
        }

        // Offsets come from widths of the text before each piece, including its trailing spaces,
        // so the label and time can use their own y offsets.
        int labelX = x + getScaledTextWidth(textRenderer, title + "  ");
        int timeX = labelX + getScaledTextWidth(textRenderer, deadlineLabel + " ");

        drawScaledText(context, textRenderer, deadlineLabel, labelX, y + dueLabelOffsetY, color);
        drawScaledText(context, textRenderer, deadlineTime, timeX, y + dueTimeOffsetY, color);
    }

    /**
     * Width of the combined visible text, measured as one string at FONT_SCALE.
     */
    private static int getTaskLineTextWidth(class_327 textRenderer, String title, boolean hasDeadline, String deadlineLabel, String deadlineTime) {
        if (!hasDeadline) {
            return getScaledTextWidth(textRenderer, title);
        }
        return getScaledTextWidth(textRenderer, title + "  " + deadlineLabel + " " + deadlineTime);
    }

    /**
     * Runs in screen pixels after the panel transform is popped. It places the box 12 pixels below
     * and right of the cursor, moves it back inside the screen, and keeps at least 4 pixels from
     * the top and left edges.
     */
    private static void drawCustomTooltip(class_332 context, class_327 textRenderer, TaskLine line, int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // The raw, unscaled width of the full text; with a width of 120 the box on screen is (120
        // + 8) * 0.5 = 64 pixels wide.
        int tooltipWidth = getRawTaskLineTextWidth(textRenderer, line);
        int tooltipHeight = textRenderer.field_2000 + 8;
        int scaledTooltipWidth = Math.round((tooltipWidth + 8) * TOOLTIP_SCALE);
        int scaledTooltipHeight = Math.round(tooltipHeight * TOOLTIP_SCALE);

        int x = mouseX + 12;
        int y = mouseY + 12;

        if (x + scaledTooltipWidth > screenWidth) {
            x = screenWidth - scaledTooltipWidth - 4;
        }

        if (y + scaledTooltipHeight > screenHeight) {
            y = screenHeight - scaledTooltipHeight - 4;
        }

        if (x < 4) x = 4;
        if (y < 4) y = 4;

        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0f);
        context.method_51448().method_22905(TOOLTIP_SCALE, TOOLTIP_SCALE, 1.0f);

        // These fills use tooltip units around a text origin of 0,0, so they shrink with
        // TOOLTIP_SCALE.
        context.method_25294(-5, -5, tooltipWidth + 5, tooltipHeight - 3, 0xE80B0612);
        context.method_25294(-4, -4, tooltipWidth + 4, tooltipHeight - 4, 0xFF25163E);
        context.method_25294(-3, -3, tooltipWidth + 3, tooltipHeight - 5, 0xFF332052);
        context.method_25294(-3, -3, tooltipWidth + 3, -2, 0xFF8A64D6);

        drawRawTooltipLineText(context, textRenderer, line, 0, 0, 0xFFFFFFFF);

        context.method_51448().method_22909();
    }

    private static void drawRawTooltipLineText(class_332 context, class_327 textRenderer, TaskLine line, int x, int y, int color) {
        // Shows the full untruncated text at the plain font size, scaled only by the tooltip
        // transform.
        context.method_51433(textRenderer, line.fullText, x, y, color, false);
    }

    private static int getRawTaskLineTextWidth(class_327 textRenderer, TaskLine line) {
        return textRenderer.method_1727(line.fullText);
    }

    /**
     * Translates before scaling so x and y stay in panel units while the glyphs grow by
     * FONT_SCALE.
     */
    private static void drawScaledText(class_332 context, class_327 textRenderer, String text, int x, int y, int color) {
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0f);
        context.method_51448().method_22905(FONT_SCALE, FONT_SCALE, 1.0f);
        context.method_51433(textRenderer, text, 0, 0, color, false);
        context.method_51448().method_22909();
    }

    private static int getScaledTextWidth(class_327 textRenderer, String text) {
        return Math.round(textRenderer.method_1727(text) * FONT_SCALE);
    }

    private static int getScaledFontHeight(class_327 textRenderer) {
        return Math.round(textRenderer.field_2000 * FONT_SCALE);
    }

    /**
     * Derives every row and header size from the font height, rounding most of them up to even
     * values. With a font height of 9: scaledFontHeight 23, checkSize 26, rowHeight 34,
     * headerHeight 36, taskStartY 40, buttonHeight 32.
     */
    private static Metrics createMetrics(class_327 textRenderer) {
        int scaledFontHeight = getScaledFontHeight(textRenderer);
        Metrics metrics = new Metrics();

        metrics.scaledFontHeight = scaledFontHeight;
        // The 18-unit minimum applies when scaledFontHeight - 5 is smaller.
        int baseCheckSize = Math.max(18, scaledFontHeight - 5);
        metrics.checkSize = makeEven(Math.round(baseCheckSize * CHECKBOX_SCALE_MULTIPLIER));
        metrics.rowHeight = makeEven(Math.max(metrics.checkSize, scaledFontHeight) + 8);
        metrics.headerHeight = makeEven(scaledFontHeight + 12);
        metrics.taskStartY = metrics.headerHeight + 4;
        metrics.buttonHeight = makeEven(scaledFontHeight + 8);

        return metrics;
    }

    /**
     * A constant 12 - 8 + 4 = 8, shared by drawing, the margin line and click tests.
     */
    private static int getCheckboxX() {
        return PANEL_PADDING_X + CHECKBOX_OFFSET_X + 4;
    }

    private static int getVisibleTaskCount() {
        int count = 0;

        for (DailyTodoTask task : DailyTodoConfig.INSTANCE.tasks) {
            if (DailyTodoConfig.INSTANCE.hideDone && task.done) {
                continue;
            }

            count++;
        }

        return count;
    }

    /**
     * Keeps the saved position on screen and writes the config only when it actually changed, so
     * unchanged frames do not save.
     */
    private static void clampHudPositionToScreen(DailyTodoConfig config) {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null || config == null) {
            return;
        }

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        // A zero-sized window, for example a minimized one, would otherwise force the position to
        // 0,0.
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }

        int overlayWidth = getScaledWidth(config.hudScale);
        int overlayHeight = getScaledHeight(config.hudScale);

        int maxX = Math.max(0, screenWidth - overlayWidth);
        int maxY = Math.max(0, screenHeight - overlayHeight);
        int nextX = clamp(config.hudX, 0, maxX);
        int nextY = clamp(config.hudY, 0, maxY);

        if (nextX != config.hudX || nextY != config.hudY) {
            config.hudX = nextX;
            config.hudY = nextY;
            DailyTodoConfig.save();
        }
    }

    private static int makeEven(int value) {
        return value % 2 == 0 ? value : value + 1;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Limits the user scale to the range 0.5 to 2.0.
     */
    private static float normalizeScale(float scale) {
        if (scale < 0.5f) {
            return 0.5f;
        }

        if (scale > 2.0f) {
            return 2.0f;
        }

        return scale;
    }

    /**
     * For example, hudScale 1 on a 1920x1080 screen gives 1 * 1.65 (clamped from 2) * 0.31005,
     * about 0.512.
     */
    private static float getEffectiveScale(float scale) {
        return normalizeScale(scale) * getResponsiveScale() * BASE_RENDER_SCALE;
    }

    /**
     * Geometric mean of the width and height ratios to the reference size, clamped to the
     * responsive bounds; 1 is returned when no window size is known.
     */
    private static float getResponsiveScale() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) {
            return 1.0f;
        }

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        if (screenWidth <= 0 || screenHeight <= 0) {
            return 1.0f;
        }

        float widthRatio = screenWidth / (float) BASE_SCREEN_WIDTH;
        float heightRatio = screenHeight / (float) BASE_SCREEN_HEIGHT;
        float responsiveScale = (float) Math.sqrt(widthRatio * heightRatio);

        if (responsiveScale < MIN_RESPONSIVE_SCALE) {
            return MIN_RESPONSIVE_SCALE;
        }

        if (responsiveScale > MAX_RESPONSIVE_SCALE) {
            return MAX_RESPONSIVE_SCALE;
        }

        return responsiveScale;
    }

    private static boolean isLeftMousePressed() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) {
            return false;
        }

        // Reads the button state directly from GLFW using the client's window handle.
        return GLFW.glfwGetMouseButton(client.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
    }

    /**
     * Both edges are inclusive, so a point on the right or bottom border still counts as inside.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    /**
     * Font-derived sizes in panel units, before the effective scale is applied.
     */
    @Environment(EnvType.CLIENT)
    private static class Metrics {
        int scaledFontHeight;
        int checkSize;
        int rowHeight;
        int headerHeight;
        int taskStartY;
        int buttonHeight;
    }

    /**
     * Bounds in panel units with the origin at the panel's top-left corner, shared by drawing and
     * hit testing.
     */
    @Environment(EnvType.CLIENT)
    private static class HudLayout {
        int panelWidth;
        int panelHeight;
        int buttonX;
        int buttonY;
        int buttonWidth;
        int buttonHeight;
        int resetButtonX;
        int resetButtonWidth;
        int deleteX;
        int deleteWidth;
    }

    /**
     * Holds both the truncated text shown in a row and the full text used by the tooltip; the
     * deadline parts are empty when hasDeadline is false.
     */
    @Environment(EnvType.CLIENT)
    private static class TaskLine {
        final String displayTitle;
        final String fullTitle;
        final String deadlineLabel;
        final String deadlineTime;
        final boolean hasDeadline;
        final boolean shortened;
        final String displayText;
        final String fullText;

        TaskLine(String displayTitle, String fullTitle, String deadlineLabel, String deadlineTime, boolean hasDeadline, boolean shortened) {
            this(displayTitle, fullTitle, deadlineLabel, deadlineTime, hasDeadline, shortened, displayTitle, fullTitle);
        }

        TaskLine(String displayTitle, String fullTitle, String deadlineLabel, String deadlineTime, boolean hasDeadline, boolean shortened, String displayText, String fullText) {
            this.displayTitle = displayTitle;
            this.fullTitle = fullTitle;
            this.deadlineLabel = deadlineLabel;
            this.deadlineTime = deadlineTime;
            this.hasDeadline = hasDeadline;
            this.shortened = shortened;
            this.displayText = displayText;
            this.fullText = fullText;
        }
    }

    /**
     * Stores the screen-space mouse position with the hovered line, so the tooltip can be drawn
     * after the panel transform is popped.
     */
    @Environment(EnvType.CLIENT)
    private static class TooltipData {
        final TaskLine line;
        final int mouseX;
        final int mouseY;

        TooltipData(TaskLine line, int mouseX, int mouseY) {
            this.line = line;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }
    }
}
