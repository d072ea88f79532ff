/*
 * Packs a target player's UUID and a DuelSetup into one network payload. The codec's writer calls
 * write, and its reader rebuilds the payload by reading a UUID and then decoding the setup,
 * matching write's field order.
 */
package com.ixtador.duelrules.net

import com.ixtador.duelrules.DuelSetup
import java.util.UUID
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Duel rules proposed against a target player. */
data class ProposeRulesPayload(val targetId: UUID, val setup: DuelSetup) : class_8710 {
    override fun method_56479(): class_8710.class_9154<ProposeRulesPayload> = TYPE

    fun write(buf: class_9129) {
        buf.method_10797(targetId)
        setup.encode(buf)
    }

    companion object {
        val TYPE: class_8710.class_9154<ProposeRulesPayload> =
            class_8710.class_9154(DuelNetworking.id("propose_rules"))

        /**
         * If write's field order changes without a matching change to this reader, every later
         * byte is misread.
         */
        val CODEC: class_9139<class_9129, ProposeRulesPayload> = class_9139.method_56437(
            { buf: class_9129, payload: ProposeRulesPayload -> payload.write(buf) },
            { buf: class_9129 -> ProposeRulesPayload(buf.method_10790(), DuelSetup.decode(buf)) }
        )
    }
}
