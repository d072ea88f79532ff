/*
 * Sends a session UUID, an integer status and a text message to the client; write and the CODEC
 * reader handle these three fields in the same order.
 */
package com.ixtador.duelrules.net

import java.util.UUID

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Status update for a duel session, with a status code and a message. */
data class DuelStatusPayload(val sessionId: UUID, val status: Int, val message: String) : class_8710 {

    override fun method_56479(): class_8710.class_9154<DuelStatusPayload> = TYPE

    fun write(buf: class_9129) {
        buf.method_10797(sessionId)
        buf.method_10804(status)
        buf.method_10814(message)
    }

    companion object {
        /**
         * Codes 0 to 4 name the values that status may carry; for example, DuelStatusPayload(id,
         * REJECTED, msg) sends 4.
         */
        const val CANCELLED = 0
        const val OPPONENT_CONFIRMED = 1
        const val WAITING = 2
        const val STARTED = 3
        const val REJECTED = 4

        val TYPE: class_8710.class_9154<DuelStatusPayload> = class_8710.class_9154(DuelNetworking.id("duel_status"))

        val CODEC: class_9139<class_9129, DuelStatusPayload> = class_9139.method_56437(
            { buf, p -> p.write(buf) },
            { buf -> DuelStatusPayload(buf.method_10790(), buf.method_10816(), buf.method_19772()) }
        )
    }
}
