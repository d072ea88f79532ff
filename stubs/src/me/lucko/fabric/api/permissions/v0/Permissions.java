// Stand-in for fabric-permissions-api's Permissions, as it answers with no permission mod installed: by the
// op-level fallback.
package me.lucko.fabric.api.permissions.v0;

import net.minecraft.class_1297;

public final class Permissions {
    private Permissions() {}

    public static boolean check(class_1297 entity, String permission, int defaultRequiredLevel) {
        return entity.method_5687(defaultRequiredLevel);
    }
}
