// Stand-in for Minecraft 1.21.1 registry/Registries.
package net.minecraft;

public final class class_7923 {
    /** Registries.ITEM */
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60655("minecraft", "air"));

    private class_7923() {}
}
