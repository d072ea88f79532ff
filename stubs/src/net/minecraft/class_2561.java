// Stand-in for Minecraft 1.21.1 text/Text: literal and translatable texts.
package net.minecraft;

public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    /** Text.translatable(key) */
    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }

    /** Text.translatable(key, args) */
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }

    /** Text.literal(string) */
    static class_5250 method_43470(String string) { return new class_5250(string, null, null); }

    /** Text.empty() */
    static class_5250 method_43473() { return new class_5250("", null, null); }
}
