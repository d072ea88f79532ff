/*
 * Carries an NPC's UUID and the DuelSetup to save for it as one network payload, with the same
 * UUID-then-setup layout as ProposeRulesPayload.
 */
package com.ixtador.duelrules.net

import com.ixtador.duelrules.DuelSetup
import java.util.UUID
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Rules to save for an NPC. */
data class SaveNpcRulesPayload(val npcId: UUID, val setup: DuelSetup) : class_8710 {
    override fun method_56479(): class_8710.class_9154<SaveNpcRulesPayload> = TYPE

    fun write(buf: class_9129) {
        buf.method_10797(npcId)
        setup.encode(buf)
    }

    companion object {
        val TYPE: class_8710.class_9154<SaveNpcRulesPayload> =
            class_8710.class_9154(DuelNetworking.id("save_npc_rules"))

        /**
         * Reads the UUID before decoding the setup, mirroring write; any mismatch would shift
         * every later field.
         */
        val CODEC: class_9139<class_9129, SaveNpcRulesPayload> = class_9139.method_56437(
            { buf: class_9129, payload: SaveNpcRulesPayload -> payload.write(buf) },
            { buf: class_9129 -> SaveNpcRulesPayload(buf.method_10790(), DuelSetup.decode(buf)) }
        )
    }
}
