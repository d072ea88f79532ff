// Stand-in for Minecraft 1.21.1 nbt/NbtList: a list of elements of one type.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();

    @Override public byte method_10711() { return 9; }

    @Override public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        values.forEach(v -> copy.values.add(v.method_10707()));
        return copy;
    }

    byte elementType() { return values.isEmpty() ? 0 : values.get(0).method_10711(); }

    /**
     * set(index, element) is not overridden, so AbstractList makes it throw
     * UnsupportedOperationException, while Minecraft's NbtList supports it.
     */
    @Override public class_2520 get(int index) { return values.get(index); }

    @Override public int size() { return values.size(); }

    @Override public void add(int index, class_2520 element) {
        if (!values.isEmpty() && element.method_10711() != elementType())
            throw new UnsupportedOperationException("Trying to add tag of type " + element.method_10711() + " to list of " + elementType());
        values.add(index, element);
    }

    @Override public class_2520 remove(int index) { return values.remove(index); }

    /** getCompound(index): an empty compound when the element is not one */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2487 c ? c : new class_2487();
    }
}
