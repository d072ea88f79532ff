package com.ixtador.duelrules.server

import com.ixtador.duelrules.DuelRules
import com.cobblemon.mod.common.battles.ShowdownMoveset

import java.util.EnumSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Per-battle gimmick (Mega/Dynamax/Tera/Z-) bans for custom duels, keyed by
 * battle and then by player.
 */
object DuelGimmickBans {
    private val byBattle = ConcurrentHashMap<UUID, Map<UUID, Set<ShowdownMoveset.Gimmick>>>()

    /** The gimmicks a participant may never use in this rule set (Z-Power and
     *  Ultra Burst share the "zmove" clause). */
    fun gimmicksFor(rules: DuelRules): Set<ShowdownMoveset.Gimmick> {
        val banned = EnumSet.noneOf(ShowdownMoveset.Gimmick::class.java)
        if ("mega" in rules.clauses) banned += ShowdownMoveset.Gimmick.MEGA_EVOLUTION
        if ("dynamax" in rules.clauses) banned += ShowdownMoveset.Gimmick.DYNAMAX
        if ("tera" in rules.clauses) banned += ShowdownMoveset.Gimmick.TERASTALLIZATION
        if ("zmove" in rules.clauses) {
            banned += ShowdownMoveset.Gimmick.Z_POWER
            banned += ShowdownMoveset.Gimmick.ULTRA_BURST
        }
        return banned
    }

    fun register(battleId: UUID, banned: Map<UUID, Set<ShowdownMoveset.Gimmick>>) {
        // Players with no bans are dropped, and a battle with none at all gets no entry; bannedFor
        // then falls back to an empty set.
        val nonEmpty = banned.filterValues { it.isNotEmpty() }
        if (nonEmpty.isNotEmpty()) byBattle[battleId] = nonEmpty
    }

    /**
     * Entries stay until this is called for the battle.
     */
    fun clear(battleId: UUID) {
        byBattle.remove(battleId)
    }

    @JvmStatic
    fun bannedFor(battleId: UUID, playerId: UUID): Set<ShowdownMoveset.Gimmick> =
        byBattle[battleId]?.get(playerId) ?: emptySet()
}
