package com.alrelin.dailytodo.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_495;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class DailyTODOClient implements ClientModInitializer {
	private static class_304 openTodoScreenKey;
	private static class_304 toggleTodoOverlayKey;
	/**
	 * Ticks since a playable world appeared. It stops at HUD_RENDER_DELAY_TICKS and goes back to 0
	 * whenever the world is gone.
	 */
	private static int worldReadyTicks = 0;
	private static final int HUD_RENDER_DELAY_TICKS = 20;
	/**
	 * Set while a class_433 screen is open and kept through any later screen until field_1755 is
	 * null again; cleared on leaving the world.
	 */
	private static boolean suppressOverlayUntilGameReturn = false;

	@Override
	public void onInitializeClient() {
		// Loaded before anything else so INSTANCE holds the saved settings before any callback
		// below reads it.
		DailyTodoConfig.load();

		openTodoScreenKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.daily-todo.open",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_M,
				"key.category.daily-todo"
		));

		toggleTodoOverlayKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.daily-todo.toggle_overlay",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_N,
				"key.category.daily-todo"
		));

		// Gameplay path: canRenderOverlayInHud is only true with no screen set, and the screen
		// hooks below draw the overlay while a screen is shown.
		HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
			class_310 client = class_310.method_1551();
			if (!canRenderOverlayInHud(client)) {
				return;
			}

			DailyTodoHud.render(drawContext);
		});

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The HUD only becomes usable after the world has been loaded for a short delay
			if (isInPlayableWorld(client)) {
				// The counter stops at 20, so it cannot grow without bound in a long session, and
				// canRenderHud turns true 20 ticks after joining.
				if (worldReadyTicks < HUD_RENDER_DELAY_TICKS) {
					worldReadyTicks++;
				}
			} else {
				// Leaving the world restarts the delay and drops the suppression, so after
				// rejoining the overlay stays hidden for another 20 ticks.
				worldReadyTicks = 0;
				suppressOverlayUntilGameReturn = false;
			}

			updateOverlaySuppression(client);

			// Runs every tick, so tasks get unchecked soon after the local date changes, even
			// mid-session.
			DailyTodoConfig.checkDailyReset();

			// Each press opens DailyTodoScreen from plain gameplay or, if that screen is already
			// shown, closes it. Presses while any other screen is open do nothing.
			while (openTodoScreenKey.method_1436()) {
				if (canUseDailyTodoKeybinds(client) && client.field_1755 == null) {
					client.method_1507(new DailyTodoScreen());
				} else if (client.field_1755 instanceof DailyTodoScreen) {
					client.method_1507(null);
				}
			}

			// The toggle only acts with no screen set. Turning the overlay off also ends any drag,
			// so a hidden overlay is not left mid-drag.
			while (toggleTodoOverlayKey.method_1436()) {
				if (canUseDailyTodoKeybinds(client) && client.field_1755 == null) {
					DailyTodoConfig.toggleOverlay();
					if (!DailyTodoConfig.INSTANCE.overlayEnabled && DailyTodoHud.isDragging()) {
						DailyTodoHud.endDrag();
					}
				}
			}

			// Fallback that ends a drag once the screen is gone or the left button is no longer
			// held, since a release event may never reach a screen.
			if (DailyTodoHud.isDragging()) {
				long handle = client.method_22683().method_4490();
				boolean dragReleased =
						client.field_1755 == null ||
						GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) != GLFW.GLFW_PRESS;
				if (dragReleased) {
					DailyTodoHud.endDrag();
				}
			}
		});

		// Every screen gets these hooks after init. Returning false from an allow callback
		// consumes the mouse event, so the screen underneath never sees it.
		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			ScreenMouseEvents.allowMouseClick(screen).register((screenInstance, mouseX, mouseY, button) -> {
				if (!canInteractWithOverlay(client, screenInstance)) {
					return true;
				}

				// A left click goes first to the overlay's own controls, then may start a drag;
				// other buttons always pass through.
				if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
					if (DailyTodoHud.handleOverlayClick(mouseX, mouseY)) {
						return false;
					}

					if (DailyTodoHud.beginDrag(mouseX, mouseY)) {
						return false;
					}
				}

				return true;
			});

			ScreenMouseEvents.allowMouseRelease(screen).register((screenInstance, mouseX, mouseY, button) -> {
				// When interaction is blocked, a running drag is still ended so it cannot continue
				// after the overlay becomes unavailable.
				if (!canInteractWithOverlay(client, screenInstance)) {
					if (DailyTodoHud.isDragging()) {
						DailyTodoHud.endDrag();
					}

					return true;
				}

				if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && DailyTodoHud.endDrag()) {
					return false;
				}

				return true;
			});

			// Runs after the screen has drawn, so the overlay sits on top, and the drag position
			// is updated from the mouse before each frame.
			ScreenEvents.afterRender(screen).register((screenInstance, context, mouseX, mouseY, tickDelta) -> {
				if (!canInteractWithOverlay(client, screenInstance)) {
					return;
				}

				DailyTodoHud.updateDragPosition(mouseX, mouseY);
				DailyTodoHud.render(context, mouseX, mouseY);
			});
		});
	}

	/**
	 * Keys work only in a loaded world, after the start delay, and while field_1690.field_1842 is
	 * false.
	 */
	private static boolean canUseDailyTodoKeybinds(class_310 client) {
		if (!isInPlayableWorld(client)) {
			return false;
		}

		if (!canRenderHud()) {
			return false;
		}

		return !client.field_1690.field_1842;
	}

	/**
	 * Same gates as the key check plus overlayEnabled and menu suppression. The last test keeps
	 * this path from overlapping the screen-hook drawing.
	 */
	private static boolean canRenderOverlayInHud(class_310 client) {
		if (!isInPlayableWorld(client)) {
			return false;
		}

		if (client.field_1690.field_1842 || !canRenderHud()) {
			return false;
		}

		if (!DailyTodoConfig.INSTANCE.overlayEnabled) {
			return false;
		}

		if (isOverlaySuppressedByMenu()) {
			return false;
		}

		return client.field_1755 == null;
	}

	/**
	 * Mirrors canRenderOverlayInHud for a shown screen, leaving it to shouldRenderOverlay to
	 * decide which screen types allow the overlay.
	 */
	private static boolean canInteractWithOverlay(class_310 client, class_437 screen) {
		if (!isInPlayableWorld(client)) {
			return false;
		}

		if (client.field_1690.field_1842 || !canRenderHud()) {
			return false;
		}

		if (!DailyTodoConfig.INSTANCE.overlayEnabled) {
			return false;
		}

		if (isOverlaySuppressedByMenu()) {
			return false;
		}

		return shouldRenderOverlay(screen);
	}

	private static boolean isInPlayableWorld(class_310 client) {
		// A null client, or any of the three null fields, counts as not in a world.
		return client != null && client.field_1724 != null && client.field_1687 != null && client.method_1562() != null;
	}

	// Once the pause menu opens, the overlay stays hidden until no screen is open again
	private static void updateOverlaySuppression(class_310 client) {
		if (client == null) {
			suppressOverlayUntilGameReturn = false;
			return;
		}

		// Any other non-null screen leaves the flag as it is, so a screen opened on top of
		// class_433 keeps the overlay hidden.
		if (client.field_1755 instanceof class_433) {
			suppressOverlayUntilGameReturn = true;
		} else if (client.field_1755 == null) {
			suppressOverlayUntilGameReturn = false;
		}
	}

	private static boolean isOverlaySuppressedByMenu() {
		return suppressOverlayUntilGameReturn;
	}

	private static boolean shouldRenderOverlay(class_437 screen) {
		// A null screen allows the overlay; DailyTodoScreen, class_433, class_476 and class_495
		// block it; every other screen allows it.
		if (screen == null) {
			return true;
		}

		if (screen instanceof DailyTodoScreen) {
			return false;
		}

		if (screen instanceof class_433) {
			return false;
		}

		if (screen instanceof class_476) {
			return false;
		}

		if (screen instanceof class_495) {
			return false;
		}

		return true;
	}

	public static boolean canRenderHud() {
		// Public so other classes can check the 20-tick start delay.
		return worldReadyTicks >= HUD_RENDER_DELAY_TICKS;
	}

	public static boolean matchesOpenTodoKey(int keyCode, int scanCode) {
		// Gives false until onInitializeClient has registered the binding.
		return openTodoScreenKey != null && openTodoScreenKey.method_1417(keyCode, scanCode);
	}
}
