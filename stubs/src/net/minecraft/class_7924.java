// Stand-in for Minecraft 1.21.1 registry/RegistryKeys.
package net.minecraft;

public final class class_7924 {
    /** RegistryKeys.ITEM */
    public static final class_5321<class_2378<class_1792>> field_41197 =
        new class_5321<>(class_2960.method_60655("minecraft", "root"), class_2960.method_60655("minecraft", "item"));

    private class_7924() {}
}
