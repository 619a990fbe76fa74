// Stand-in for Minecraft 1.21.1's Screen (class_437): holds widgets, passes them clicks, keys and typed characters.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_437 {
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;

    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {
    }

    void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_25426();
    }

    protected void method_25426() {
    }

    protected void method_37067() {
        children.clear();
    }

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    /**
     * This stub fills one flat translucent colour; the game also blurs the world behind a screen.
     */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0x90101010);
    }

    // As in the game, render draws the background before the children
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 child : children) {
            child.render(context, mouseX, mouseY, delta);
        }
    }

    // The child that takes the click gets the focus
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : children) {
            if (child.mouseClicked(mouseX, mouseY)) {
                for (class_339 other : children) {
                    other.method_25365(other == child);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Here scrolling reaches no child, unlike the game, which passes it to the child under the
     * mouse.
     */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return children.stream().anyMatch(child -> child.method_25370() && child.keyPressed(keyCode));
    }

    public void charTyped(char character) {
        for (class_339 child : children) {
            if (child.method_25370()) {
                child.charTyped(character);
            }
        }
    }
}
