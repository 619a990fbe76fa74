// Stand-in for Minecraft 1.21.1's GameMenuScreen (class_433), the pause menu: a plain screen.
package net.minecraft;

public class class_433 extends class_437 {
    public class_433() {
        super(class_2561.method_43470("GameMenuScreen"));
    }
}
