// Stand-in for Minecraft 1.21.1's ClientPlayNetworkHandler (class_634): present only while in a world.
package net.minecraft;

public class class_634 {
}
