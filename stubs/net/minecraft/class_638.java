// Stand-in for Minecraft 1.21.1's ClientWorld (class_638): present only while in a world.
package net.minecraft;

public class class_638 {
}
