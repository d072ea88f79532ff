// Stand-in for Cobblemon 1.6's Cobblemon object: its config and the players' party storage.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import java.util.UUID

object Cobblemon {
    val config = CobblemonConfig()
    val storage = PokemonStoreManager()
}

class CobblemonConfig {
    var maxPokemonLevel = 100
}

class PokemonStoreManager {
    private val parties = HashMap<UUID, PlayerPartyStore>()

    fun getParty(playerId: UUID): PlayerPartyStore = parties.getOrPut(playerId) { PlayerPartyStore(playerId) }
}
