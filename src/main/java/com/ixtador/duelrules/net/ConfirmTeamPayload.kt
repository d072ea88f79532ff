/*
 * Encodes a session UUID, then a count, then that many member UUIDs; write and the CODEC reader
 * must keep this exact field order, since the reader takes the values back in sequence.
 */
package com.ixtador.duelrules.net

import java.util.UUID

import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Client request carrying the chosen team, in order, for a duel session.
 */
data class ConfirmTeamPayload(val sessionId: UUID, val orderedTeam: List<UUID>) : class_8710 {

    override fun method_56479(): class_8710.class_9154<ConfirmTeamPayload> = TYPE

    fun write(buf: class_9129) {
        buf.method_10797(sessionId)
        buf.method_10804(orderedTeam.size)
        orderedTeam.forEach { buf.method_10797(it) }
    }

    companion object {
        val TYPE: class_8710.class_9154<ConfirmTeamPayload> = class_8710.class_9154(DuelNetworking.id("confirm_team"))

        val CODEC: class_9139<class_9129, ConfirmTeamPayload> = class_9139.method_56437(
            { buf, p -> p.write(buf) },
            { buf ->
                val id = buf.method_10790()
                // A count of 9 yields a six-member list and a negative count an empty one; the
                // members keep the order they were sent in.
                val n = buf.method_10816().coerceIn(0, 6) // hard cap on the count read from the wire
                val list = ArrayList<UUID>(n)
                repeat(n) { list += buf.method_10790() }
                ConfirmTeamPayload(id, list)
            }
        )
    }
}
