// Stand-in for Minecraft 1.21.1 nbt/NbtCompound: named values (strings, booleans as bytes, byte arrays,
// UUIDs as int arrays, lists and compounds) that read back what was put.
package net.minecraft;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    @Override public byte method_10711() { return COMPOUND_TYPE; }

    @Override public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, copyOf(v)));
        return copy;
    }

    static Object copyOf(Object v) {
        if (v instanceof class_2520 e) return e.method_10707();
        if (v instanceof byte[] b) return b.clone();
        if (v instanceof int[] i) return i.clone();
        return v;
    }

    /** put(key, element) */
    public class_2520 method_10566(String key, class_2520 element) {
        Object old = entries.put(key, element);
        return old instanceof class_2520 e ? e : null;
    }

    /** putString */
    public void method_10582(String key, String value) { entries.put(key, value); }

    /** getString: "" when absent */
    public String method_10558(String key) { return entries.get(key) instanceof String s ? s : ""; }

    /** putBoolean: stored as a byte */
    public void method_10556(String key, boolean value) { entries.put(key, (byte) (value ? 1 : 0)); }

    /** getBoolean: false when absent */
    public boolean method_10577(String key) { return entries.get(key) instanceof Byte b && b != 0; }

    /** putByteArray */
    public void method_10570(String key, byte[] value) { entries.put(key, value.clone()); }

    /** getByteArray: empty when absent */
    public byte[] method_10547(String key) { return entries.get(key) instanceof byte[] b ? b.clone() : new byte[0]; }

    /** putUuid: four ints, as the game stores it */
    public void method_25927(String key, UUID uuid) {
        long m = uuid.getMostSignificantBits(), l = uuid.getLeastSignificantBits();
        entries.put(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    /** getUuid */
    public UUID method_25926(String key) {
        if (!(entries.get(key) instanceof int[] a) || a.length != 4)
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + Arrays.toString((int[]) entries.get(key)));
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** getCompound: a new empty compound when absent */
    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

    /** getList(key, type): the stored list when its elements are of that type, else a new empty list */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.elementType() == type)) return list;
        return new class_2499();
    }
}
