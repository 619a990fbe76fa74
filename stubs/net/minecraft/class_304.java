// Stand-in for Minecraft 1.21.1's KeyBinding (class_304): counts the presses of its key once registered.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private final int keyCode;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public static void register(class_304 keyBinding) {
        REGISTERED.add(keyBinding);
    }

    public static void onKeyPressed(int keyCode) {
        for (class_304 keyBinding : REGISTERED) {
            if (keyBinding.keyCode == keyCode) {
                keyBinding.timesPressed++;
            }
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /**
     * scanCode and the key type are ignored; the game matches by scan code when keyCode is
     * unknown.
     */
    public boolean method_1417(int keyCode, int scanCode) {
        return this.keyCode == keyCode;
    }
}
