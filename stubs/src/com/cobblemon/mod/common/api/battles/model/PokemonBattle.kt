// Stand-in for Cobblemon 1.6's PokemonBattle: created and ended, not simulated.
package com.cobblemon.mod.common.api.battles.model

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.storage.party.PartyStore
import com.cobblemon.mod.common.battles.BattleFormat
import com.cobblemon.mod.common.battles.BattleRegistry
import java.util.UUID

class PokemonBattle(val format: BattleFormat, val side1: List<BattleActor>, val side2: List<BattleActor>) {
    val battleId: UUID = UUID.randomUUID()
    val actors: List<BattleActor> get() = side1 + side2
    val battlePartyStores = mutableListOf<PartyStore>()
    val onEndHandlers = mutableListOf<(PokemonBattle) -> Unit>()
    var ended = false
        private set

    /**
     * With no simulation, a battle ends only through this call, which unregisters it and runs its
     * end handlers once.
     */
    fun end() {
        if (ended) return
        ended = true
        BattleRegistry.closeBattle(this)
        onEndHandlers.forEach { it(this) }
    }
}
