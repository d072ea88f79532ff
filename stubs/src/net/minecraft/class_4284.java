// Stand-in for Minecraft 1.21.1 datafixer/DataFixTypes: which data fixer upgrades a saved state (none here).
package net.minecraft;

public enum class_4284 {
    SAVED_DATA_COMMAND_STORAGE
}
