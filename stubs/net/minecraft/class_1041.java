// Stand-in for Minecraft 1.21.1's Window (class_1041): a real, hidden GLFW window on GLFW's null platform.
package net.minecraft;

import static org.lwjgl.glfw.GLFW.*;

public class class_1041 {
    /**
     * Fixed here, whereas the game takes its scale factor from the GUI scale option.
     */
    public static final int GUI_SCALE = 2;

    private final long handle;
    private final int framebufferWidth;
    private final int framebufferHeight;

    public class_1041(int width, int height) {
        glfwInitHint(GLFW_PLATFORM, GLFW_PLATFORM_NULL);
        if (!glfwInit()) {
            throw new IllegalStateException("GLFW could not be initialised");
        }
        glfwWindowHint(GLFW_VISIBLE, GLFW_FALSE);
        glfwWindowHint(GLFW_CLIENT_API, GLFW_NO_API);
        handle = glfwCreateWindow(width, height, "Minecraft", 0, 0);
        int[] framebufferWidth = new int[1];
        int[] framebufferHeight = new int[1];
        glfwGetFramebufferSize(handle, framebufferWidth, framebufferHeight);
        this.framebufferWidth = framebufferWidth[0];
        this.framebufferHeight = framebufferHeight[0];
    }

    public long method_4490() {
        return handle;
    }

    public int method_4486() {
        // Rounds down here, so 1281 pixels give 640; the game rounds the scaled width up to 641.
        return framebufferWidth / GUI_SCALE;
    }

    public int method_4502() {
        return framebufferHeight / GUI_SCALE;
    }

    public int getFramebufferWidth() {
        return framebufferWidth;
    }

    public int getFramebufferHeight() {
        return framebufferHeight;
    }
}
