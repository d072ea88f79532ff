/*
 * Describes a network payload, registered under the "open_npc_rules" id, that carries an NPC's
 * UUID, name and DuelSetup. The write method and the companion CODEC's reader must handle the
 * fields in the same order: id, then name, then setup.
 */
package com.ixtador.duelrules.net

import com.ixtador.duelrules.DuelSetup
import java.util.UUID
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/**
 * Carries an NPC's id and name together with its current [setup] for the rules editor.
 */
data class OpenNpcRulesEditorPayload(
    val npcId: UUID,
    val npcName: String,
    val setup: DuelSetup,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<OpenNpcRulesEditorPayload> = TYPE

    fun write(buf: class_9129) {
        buf.method_10797(npcId)
        buf.method_10814(npcName)
        // The setup is written last and decoded last, so its encode and decode must use exactly
        // the same bytes or the payload will not read back correctly.
        setup.encode(buf)
    }

    companion object {
        val TYPE = class_8710.class_9154<OpenNpcRulesEditorPayload>(DuelNetworking.id("open_npc_rules"))

        val CODEC: class_9139<class_9129, OpenNpcRulesEditorPayload> = class_9139.method_56437(
            { buf, p -> p.write(buf) },
            { buf ->
                OpenNpcRulesEditorPayload(
                    npcId = buf.method_10790(),
                    npcName = buf.method_19772(),
                    setup = DuelSetup.decode(buf),
                )
            },
        )
    }
}
