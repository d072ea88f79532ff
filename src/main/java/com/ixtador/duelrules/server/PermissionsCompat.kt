package com.ixtador.duelrules.server

import me.lucko.fabric.api.permissions.v0.Permissions
import net.minecraft.class_3222

/**
 * Permission checks via Fabric Permissions API, falling back to [fallbackOpLevel]
 * when no permission mod is installed.
 */
object PermissionsCompat {
    /**
     * Each call asks the permission provider again; no result is cached here.
     */
    fun check(player: class_3222, node: String, fallbackOpLevel: Int): Boolean =
        Permissions.check(player, node, fallbackOpLevel)
}
