// Stand-in for Cobblemon 1.6's BattleActor: one side's participant and the team it battles with.
package com.cobblemon.mod.common.api.battles.model.actor

import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID

open class BattleActor(val uuid: UUID, val name: String, val pokemonList: List<Pokemon>)
