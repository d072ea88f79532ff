// Stand-in for Cobblemon 1.6's Showdown action request and movesets: what one active slot may do this turn.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor

class ShowdownMoveset(
    var moves: List<String> = emptyList(),
    var maxMoves: List<String>? = null,
    var canMegaEvo: Boolean = false,
    var canZMove: Boolean = false,
    var canUltraBurst: Boolean = false,
    var canDynamax: Boolean = false,
    var canTerastallize: Boolean = false,
) {
    enum class Gimmick { MEGA_EVOLUTION, Z_POWER, ULTRA_BURST, DYNAMAX, TERASTALLIZATION }

    fun blockGimmick(gimmick: Gimmick) {
        when (gimmick) {
            Gimmick.MEGA_EVOLUTION -> canMegaEvo = false
            Gimmick.Z_POWER -> canZMove = false
            Gimmick.ULTRA_BURST -> canUltraBurst = false
            Gimmick.DYNAMAX -> canDynamax = false
            Gimmick.TERASTALLIZATION -> canTerastallize = false
        }
    }

    override fun toString(): String = "moves=$moves max=$maxMoves mega=$canMegaEvo z=$canZMove ultra=$canUltraBurst " +
        "dynamax=$canDynamax tera=$canTerastallize"
}

class ShowdownActionRequest(var active: MutableList<ShowdownMoveset>? = null) {
    /** Fits the request to the battle: a format offers as many active slots as it has per actor. */
    fun sanitize(battle: PokemonBattle, battleActor: BattleActor) {
        val slots = battle.format.battleType.slotsPerActor
        active = active?.take(slots)?.toMutableList()
    }
}
