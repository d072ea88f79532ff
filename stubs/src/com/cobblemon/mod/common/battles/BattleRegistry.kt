// Stand-in for Cobblemon 1.6's BattleRegistry: the battles under way.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import net.minecraft.class_3222

object BattleRegistry {
    private val battles = LinkedHashMap<java.util.UUID, PokemonBattle>()
    /** told of each battle that starts */
    val onStarted = mutableListOf<(PokemonBattle) -> Unit>()

    fun startBattle(battle: PokemonBattle) {
        battles[battle.battleId] = battle
        onStarted.forEach { it(battle) }
    }

    fun closeBattle(battle: PokemonBattle) {
        battles.remove(battle.battleId)
    }

    fun getBattleByParticipatingPlayer(player: class_3222): PokemonBattle? =
        battles.values.firstOrNull { b -> b.actors.any { it.uuid == player.method_5667() } }
}
