// Stand-in for Minecraft 1.21.1 nbt/NbtElement.
package net.minecraft;

public interface class_2520 {
    byte COMPOUND_TYPE = 10;

    /** getType() */
    byte method_10711();

    /** copy() */
    class_2520 method_10707();
}
