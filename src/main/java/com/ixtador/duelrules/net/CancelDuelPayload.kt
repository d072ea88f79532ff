/*
 * Packet holding one duel session UUID, which write puts on the buffer and the CODEC reader takes
 * back.
 */
package com.ixtador.duelrules.net

import java.util.UUID

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

data class CancelDuelPayload(val sessionId: UUID) : class_8710 {

    override fun method_56479(): class_8710.class_9154<CancelDuelPayload> = TYPE

    fun write(buf: class_9129) {
        buf.method_10797(sessionId)
    }

    companion object {
        /**
         * The id is namespaced with DuelRulesMod.MOD_ID through DuelNetworking.id, giving the key
         * the server receiver is bound to.
         */
        val TYPE: class_8710.class_9154<CancelDuelPayload> = class_8710.class_9154(DuelNetworking.id("cancel_duel"))

        val CODEC: class_9139<class_9129, CancelDuelPayload> = class_9139.method_56437(
            { buf, p -> p.write(buf) },
            { buf -> CancelDuelPayload(buf.method_10790()) }
        )
    }
}
