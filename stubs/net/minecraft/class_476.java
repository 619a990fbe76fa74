// Stand-in for Minecraft 1.21.1's GenericContainerScreen (class_476), a chest's screen: a plain screen.
package net.minecraft;

public class class_476 extends class_437 {
    public class_476() {
        super(class_2561.method_43470("GenericContainerScreen"));
    }
}
