// Stand-in for Minecraft 1.21.1's ClientPlayerEntity (class_746): present only while in a world.
package net.minecraft;

public class class_746 {
}
