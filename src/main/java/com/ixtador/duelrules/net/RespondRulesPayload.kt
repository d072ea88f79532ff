/*
 * Sends an accept-or-decline answer for one session as a UUID followed by a single boolean, and
 * write and the codec's reader must keep that order.
 */
package com.ixtador.duelrules.net

import java.util.UUID
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Accept or decline answer for a proposed rules session. */
data class RespondRulesPayload(val sessionId: UUID, val accept: Boolean) : class_8710 {
    override fun method_56479(): class_8710.class_9154<RespondRulesPayload> = TYPE

    fun write(buf: class_9129) {
        buf.method_10797(sessionId)
        buf.method_52964(accept)
    }

    companion object {
        val TYPE: class_8710.class_9154<RespondRulesPayload> =
            class_8710.class_9154(DuelNetworking.id("respond_rules"))

        /**
         * The reader's argument order mirrors write: the session UUID first, then the accept flag.
         */
        val CODEC: class_9139<class_9129, RespondRulesPayload> = class_9139.method_56437(
            { buf: class_9129, payload: RespondRulesPayload -> payload.write(buf) },
            { buf: class_9129 -> RespondRulesPayload(buf.method_10790(), buf.readBoolean()) }
        )
    }
}
