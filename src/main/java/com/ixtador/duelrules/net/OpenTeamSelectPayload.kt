/*
 * Describes a payload, registered under the "open_team_select" id, that carries a session id, the
 * duel rules, a doubles flag, the opponent's name, two lists of Pokémon previews and the
 * opponent's slot count. write sends these in a fixed order and CODEC's reader takes them back in
 * that same order, so a field added to or moved on one side must change on the other too.
 */
package com.ixtador.duelrules.net

import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.PokemonPreview
import java.util.UUID
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

data class OpenTeamSelectPayload(
    val sessionId: UUID,
    val rules: DuelRules,
    val doubles: Boolean,
    val opponentName: String,
    val selfTeam: List<PokemonPreview>,
    val opponentTeam: List<PokemonPreview>,
    /** Count of the *opponent's* party slots. */
    val opponentCount: Int,
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<OpenTeamSelectPayload> = TYPE

    fun write(buf: class_9129) {
        buf.method_10797(sessionId)
        rules.encode(buf)
        buf.method_52964(doubles)
        buf.method_10814(opponentName)
        // Each list goes out with its size first, so the reader knows how many previews to decode.
        buf.method_10804(selfTeam.size)
        selfTeam.forEach { it.encode(buf) }
        buf.method_10804(opponentTeam.size)
        opponentTeam.forEach { it.encode(buf) }
        buf.method_10804(opponentCount)
    }

    companion object {
        val TYPE = class_8710.class_9154<OpenTeamSelectPayload>(DuelNetworking.id("open_team_select"))

        val CODEC: class_9139<class_9129, OpenTeamSelectPayload> = class_9139.method_56437(
            { buf, p -> p.write(buf) },
            { buf ->
                val id = buf.method_10790()
                val rules = DuelRules.decode(buf)
                val doubles = buf.readBoolean()
                val oppName = buf.method_19772()
                // Each size is clamped to 0..6 before the list is allocated and filled, so a read
                // value of 9 yields six previews and a negative one yields none.
                val sn = buf.method_10816().coerceIn(0, 6)
                val self = ArrayList<PokemonPreview>(sn)
                repeat(sn) { self.add(PokemonPreview.decode(buf)) }
                val on = buf.method_10816().coerceIn(0, 6)
                val opp = ArrayList<PokemonPreview>(on)
                repeat(on) { opp.add(PokemonPreview.decode(buf)) }
                // The opponent slot count is sent apart from the opponent list's size and gets the
                // same 0..6 clamp.
                val oppCount = buf.method_10816().coerceIn(0, 6)
                OpenTeamSelectPayload(id, rules, doubles, oppName, self, opp, oppCount)
            },
        )
    }
}
