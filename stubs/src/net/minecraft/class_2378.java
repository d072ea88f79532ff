// Stand-in for Minecraft 1.21.1 registry/Registry.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    /** getId(value) */
    class_2960 method_10221(T value);

    /** get(id) */
    T method_10223(class_2960 id);
}
