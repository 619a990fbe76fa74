// Stand-in for Fabric API's ScreenMouseEvents: per screen, listeners that may stop a mouse click or release from reaching it.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private static final Map<class_437, Event<AllowMouseButton>> ALLOW_CLICK = new WeakHashMap<>();
    private static final Map<class_437, Event<AllowMouseButton>> ALLOW_RELEASE = new WeakHashMap<>();

    public static Event<AllowMouseButton> allowMouseClick(class_437 screen) {
        return allowEvent(ALLOW_CLICK, screen);
    }

    public static Event<AllowMouseButton> allowMouseRelease(class_437 screen) {
        return allowEvent(ALLOW_RELEASE, screen);
    }

    // The button event reaches the screen only if every listener allows it
    private static Event<AllowMouseButton> allowEvent(Map<class_437, Event<AllowMouseButton>> events, class_437 screen) {
        return events.computeIfAbsent(screen, key -> new Event<>(listeners -> (eventScreen, mouseX, mouseY, button) ->
                listeners.stream().allMatch(listener -> listener.allow(eventScreen, mouseX, mouseY, button))));
    }

    public interface AllowMouseButton {
        boolean allow(class_437 screen, double mouseX, double mouseY, int button);
    }
}
