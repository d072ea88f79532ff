// Stand-in for Minecraft 1.21.1 command/CommandRegistryAccess.
package net.minecraft;

public interface class_7157 {}
