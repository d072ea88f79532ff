// Stand-in for Minecraft 1.21.1 entity/LivingEntity: an entity with hands.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands are kept in a plain map here, while Minecraft's LivingEntity reads them from its equipment
 * slots.
 */
public class class_1309 extends class_1297 {
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);

    public class_1309(UUID uuid, class_2561 name) { super(uuid, name); }

    /** getStackInHand(hand) */
    public class_1799 method_5998(class_1268 hand) { return hands.getOrDefault(hand, class_1799.field_8037); }

    /** setStackInHand(hand, stack) */
    public void method_6122(class_1268 hand, class_1799 stack) { hands.put(hand, stack); }
}
