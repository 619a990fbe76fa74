// Stand-in for Minecraft 1.21.1's ShulkerBoxScreen (class_495), a shulker box's screen: a plain screen.
package net.minecraft;

public class class_495 extends class_437 {
    public class_495() {
        super(class_2561.method_43470("ShulkerBoxScreen"));
    }
}
