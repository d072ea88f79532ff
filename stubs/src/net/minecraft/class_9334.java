// Stand-in for Minecraft 1.21.1 component/DataComponentTypes.
package net.minecraft;

/**
 * Three component type keys, each built from a name alone, where Minecraft registers each one with
 * a codec.
 */
public final class class_9334 {
    /** CUSTOM_DATA */
    public static final class_9331<class_9279> field_49628 = new class_9331<>("custom_data");
    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    /** ENCHANTMENT_GLINT_OVERRIDE */
    public static final class_9331<Boolean> field_49641 = new class_9331<>("enchantment_glint_override");

    private class_9334() {}
}
