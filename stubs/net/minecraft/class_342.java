// Stand-in for Minecraft 1.21.1's TextFieldWidget (class_342): typed text kept within its predicate and maximum length.
package net.minecraft;

import java.util.function.Predicate;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> textPredicate = text -> true;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1890(Predicate<String> textPredicate) {
        this.textPredicate = textPredicate;
    }

    public void method_1852(String text) {
        if (textPredicate.test(text)) {
            this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        }
    }

    public String method_1882() {
        return text;
    }

    @Override
    public void charTyped(char character) {
        // Appends at the end here, whereas the game inserts at the cursor and drops characters it
        // does not allow.
        String typed = text + character;
        if (typed.length() <= maxLength) {
            method_1852(typed);
        }
    }

    @Override
    public boolean keyPressed(int keyCode) {
        // Only backspace is handled here, whereas the game also handles delete, the arrow keys and
        // selection.
        if (keyCode != GLFW.GLFW_KEY_BACKSPACE || text.isEmpty()) {
            return false;
        }
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x - 1, y - 1, x + method_25368() + 1, y + method_25364() + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x, y, x + method_25368(), y + method_25364(), 0xFF000000);
        context.method_25303(textRenderer, text, x + 4, y + (method_25364() - 8) / 2, 0xFFE0E0E0);
    }
}
