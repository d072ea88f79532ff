/*
 * Builds a stack that carries a true flag under MARKER in its custom data, and treats any stack as
 * a wand only when that flag reads true, so create and isWand must share MARKER.
 */
package com.ixtador.duelrules.server

import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_9279
import net.minecraft.class_9334

/** The duel wand item. Marked via a custom-data flag and given a glint. */
object DuelWand {
    private const val MARKER = "duelrules_wand"

    fun create(): class_1799 {
        val stack = class_1799(class_1802.field_8371)
        stack.method_57379(class_9334.field_49631, class_2561.method_43471("duelrules.wand.name"))
        stack.method_57379(class_9334.field_49641, true)
        val nbt = class_2487()
        nbt.method_10556(MARKER, true)
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt))
        return stack
    }

    fun isWand(stack: class_1799): Boolean {
        // Stacks without custom data are never wands; the == true check also rejects a null
        // compound.
        val data = stack.method_57824(class_9334.field_49628) ?: return false
        return data.method_57461()?.method_10577(MARKER) == true
    }
}
