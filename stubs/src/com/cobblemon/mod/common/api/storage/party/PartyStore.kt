// Stand-in for Cobblemon 1.6's party stores: six slots of Pokémon.
package com.cobblemon.mod.common.api.storage.party

import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID

open class PartyStore(val uuid: UUID) : Iterable<Pokemon> {
    val slots: Array<Pokemon?> = arrayOfNulls(6)

    fun set(slot: Int, pokemon: Pokemon) {
        slots[slot] = pokemon
    }

    /** Puts [pokemon] in the first empty slot; false when the party is full. */
    fun add(pokemon: Pokemon): Boolean {
        val slot = slots.indexOfFirst { it == null }
        if (slot < 0) return false
        slots[slot] = pokemon
        return true
    }

    fun clearParty() = slots.fill(null)

    override fun iterator(): Iterator<Pokemon> = slots.filterNotNull().iterator()
}

class PlayerPartyStore(playerUUID: UUID) : PartyStore(playerUUID)
