// Stand-in for Minecraft 1.21.1 item/ItemStack: an item, a count and data components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    /** ItemStack.EMPTY */
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty() */
    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }

    /** getItem() */
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    /** getName(): the custom name when set, else the item's name */
    public class_2561 method_7964() {
        class_2561 custom = method_57824(class_9334.field_49631);
        return custom != null ? custom : item.method_7848();
    }

    /** isIn(tag) */
    public boolean method_31573(class_6862<class_1792> tag) { return method_7909().isInTag(tag.id()); }

    /** set(type, value): returns the previous value */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) { return (T) components.put(type, value); }

    /** get(type) */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }
}
