// Stand-in for Minecraft 1.21.1's MinecraftClient (class_310): holds the game's state, ticks and renders its frames.
package net.minecraft;

import java.awt.image.BufferedImage;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();

    private final class_1041 window = new class_1041(1280, 720);
    private class_634 networkHandler;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * The previous screen gets no removed() call here, and null does not open the title screen
     * when no world is loaded, as it does in the game.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, window.method_4486(), window.method_4502());
        }
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void joinWorld() {
        field_1724 = new class_746();
        field_1687 = new class_638();
        networkHandler = new class_634();
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    // A blank world, the HUD when in a world, then the open screen and what is drawn after it
    public BufferedImage render(int mouseX, int mouseY) {
        BufferedImage frame = new BufferedImage(window.getFramebufferWidth(), window.getFramebufferHeight(), BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(frame, class_1041.GUI_SCALE);
        context.method_25294(0, 0, window.method_4486(), window.method_4502(), 0xFF6E9BD1);
        if (field_1687 != null) {
            HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779());
        }
        class_437 screen = field_1755;
        if (screen != null) {
            // Delta is fixed at 0 here, whereas the game passes the frame's tick delta.
            screen.method_25394(context, mouseX, mouseY, 0.0f);
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, context, mouseX, mouseY, 0.0f);
        }
        return frame;
    }
}
