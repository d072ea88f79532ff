// Stand-in for Minecraft 1.21.1 entity/projectile/ProjectileUtil.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {}

    /**
     * raycast(entity, min, max, box, predicate, maxDistance): the nearest entity other than [entity] inside
     * [box] that passes [predicate] and whose box the segment min..max crosses, within the squared distance.
     */
    public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box,
                                          Predicate<class_1297> predicate, double maxDistance) {
        double best = maxDistance;
        class_1297 hit = null;
        class_243 hitPos = null;
        for (class_1297 other : entity.method_37908().method_8335(entity, box)) {
            if (!predicate.test(other)) continue;
            class_238 box2 = other.method_5829();
            Optional<class_243> at = box2.method_992(min, max);
            if (box2.method_1006(min)) {
                if (best >= 0) { hit = other; hitPos = at.orElse(min); best = 0; }
            } else if (at.isPresent()) {
                double d = min.method_1025(at.get());
                if (d < best || best == 0) { hit = other; hitPos = at.get(); best = d; }
            }
        }
        return hit == null ? null : new class_3966(hit, hitPos);
    }
}
