// Stand-in for Minecraft 1.21.1 item/Items: the vanilla items the mod and the stand-ins name.
package net.minecraft;

public final class class_1802 {
    /** Items.AIR */
    public static final class_1792 field_8162 = register("air");
    /** Items.IRON_SWORD */
    public static final class_1792 field_8371 = register("iron_sword");
    /** Items.STICK */
    public static final class_1792 field_8600 = register("stick");

    private class_1802() {}

    private static class_1792 register(String path) {
        return class_7923.field_41178.register(class_2960.method_60655("minecraft", path), new class_1792());
    }
}
