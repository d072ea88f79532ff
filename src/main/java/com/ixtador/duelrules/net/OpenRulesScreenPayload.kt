/*
 * Describes a payload, registered under the "open_rules" id, that carries a target's UUID and
 * name; write puts the id before the name, and CODEC reads them back in that order.
 */
package com.ixtador.duelrules.net

import java.util.UUID
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

data class OpenRulesScreenPayload(val targetId: UUID, val targetName: String) : class_8710 {

    /**
     * Returns the shared companion TYPE, which ties each instance to the open_rules id.
     */
    override fun method_56479(): class_8710.class_9154<OpenRulesScreenPayload> = TYPE

    fun write(buf: class_9129) {
        buf.method_10797(targetId)
        buf.method_10814(targetName)
    }

    companion object {
        val TYPE = class_8710.class_9154<OpenRulesScreenPayload>(DuelNetworking.id("open_rules"))

        val CODEC: class_9139<class_9129, OpenRulesScreenPayload> = class_9139.method_56437(
            { buf, p -> p.write(buf) },
            { buf -> OpenRulesScreenPayload(buf.method_10790(), buf.method_19772()) },
        )
    }
}
