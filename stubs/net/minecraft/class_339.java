// Stand-in for Minecraft 1.21.1's ClickableWidget (class_339): a rectangle on a screen that can be hovered, clicked and focused.
package net.minecraft;

public abstract class class_339 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean hovered;
    private boolean focused;

    public boolean field_22763 = true;
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_49606() {
        return hovered;
    }

    public boolean method_25370() {
        return focused;
    }

    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            hovered = isMouseOver(mouseX, mouseY);
            method_48579(context, mouseX, mouseY, delta);
        }
    }

    /**
     * No button is passed or checked here, whereas the game accepts only the left button and plays
     * a click sound before onClick.
     */
    public boolean mouseClicked(double mouseX, double mouseY) {
        if (!field_22763 || !field_22764 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        onClick(mouseX);
        return true;
    }

    protected void onClick(double mouseX) {
    }

    public boolean keyPressed(int keyCode) {
        return false;
    }

    public void charTyped(char character) {
    }

    private boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
