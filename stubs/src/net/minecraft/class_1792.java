// Stand-in for Minecraft 1.21.1 item/Item: a registered item, with the item tags it belongs to.
package net.minecraft;

import java.util.Set;

public class class_1792 {
    private final Set<class_2960> tags;

    public class_1792(class_2960... tags) { this.tags = Set.of(tags); }

    /** getName(): the translated item name, "item.<namespace>.<path>" */
    public class_2561 method_7848() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return class_2561.method_43471("item." + id.method_12836() + "." + id.method_12832());
    }

    public boolean isInTag(class_2960 tag) { return tags.contains(tag); }
}
