// Stand-in for Cobblemon 1.6's BattleBuilder and battle start results.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.storage.party.PartyStore
import com.cobblemon.mod.common.util.party
import java.util.UUID
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5250

object BattleBuilder {
    /**
     * A battle between two players, each with the party [partyAccessor] gives (cloned when [cloneParties],
     * healed when [healFirst]) and its lead first. A player already in a battle, or with no Pokémon able to
     * fight, stops it.
     */
    fun pvp1v1(
        player1: class_3222,
        player2: class_3222,
        leadingPokemonPlayer1: UUID? = null,
        leadingPokemonPlayer2: UUID? = null,
        battleFormat: BattleFormat = BattleFormat.GEN_9_SINGLES,
        cloneParties: Boolean = false,
        healFirst: Boolean = false,
        partyAccessor: (class_3222) -> PartyStore = { it.party() },
    ): BattleStartResult {
        val errors = mutableListOf<BattleStartError>()
        val actors = listOf(player1 to leadingPokemonPlayer1, player2 to leadingPokemonPlayer2).map { (player, lead) ->
            val name = player.method_7334().name
            if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) errors += BattleStartError("cobblemon.battle.error.in_battle", name)
            var team = partyAccessor(player).toList().map { if (cloneParties) it.clone() else it }
            if (healFirst) team.forEach { it.heal() }
            if (team.none { !it.isFainted() }) errors += BattleStartError("cobblemon.battle.error.no_pokemon", name)
            team = team.sortedBy { if (it.uuid == lead) 0 else 1 }
            BattleActor(player.method_5667(), name, team)
        }
        if (errors.isNotEmpty()) return ErroredBattleStart(errors)
        val battle = PokemonBattle(battleFormat, listOf(actors[0]), listOf(actors[1]))
        // This only records the battle and notifies the start listeners, whereas Cobblemon also
        // starts the Showdown simulation.
        BattleRegistry.startBattle(battle)
        return SuccessfulBattleStart(battle)
    }
}

class BattleStartError(val key: String, vararg val args: Any) {
    fun text(): class_5250 = class_2561.method_43469(key, *args)
}

sealed class BattleStartResult {
    open fun ifSuccessful(action: (PokemonBattle) -> Unit): BattleStartResult = this

    open fun ifErrored(action: (ErroredBattleStart) -> Unit): BattleStartResult = this
}

class SuccessfulBattleStart(val battle: PokemonBattle) : BattleStartResult() {
    override fun ifSuccessful(action: (PokemonBattle) -> Unit): BattleStartResult = apply { action(battle) }
}

class ErroredBattleStart(val errors: List<BattleStartError>) : BattleStartResult() {
    override fun ifErrored(action: (ErroredBattleStart) -> Unit): BattleStartResult = apply { action(this) }

    fun sendTo(player: class_3222, transformer: (class_5250) -> class_5250 = { it }) {
        errors.forEach { player.method_43496(transformer(it.text())) }
    }
}
