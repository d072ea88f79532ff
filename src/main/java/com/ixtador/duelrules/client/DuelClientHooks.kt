/*
 * Sends a client duel challenge through Cobblemon's ordinary battle-challenge packet, fixed to
 * generation 9 singles, so the server treats it as a normal challenge.
 */
package com.ixtador.duelrules.client

import com.cobblemon.mod.common.CobblemonNetwork
import com.cobblemon.mod.common.battles.BattleFormat
import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket
import java.util.UUID

object DuelClientHooks {

    /** Send Cobblemon's normal battle-challenge packet for a duel. */
    fun startDuel(numericTargetId: Int, pokemonId: UUID) {
        CobblemonNetwork.sendToServer(
            BattleChallengePacket(numericTargetId, pokemonId, BattleFormat.GEN_9_SINGLES),
        )
    }
}
