/*
 * Mirrors each rules field as a plain value or a list so that presets can be written to and read
 * from JSON. from copies a DuelRules into this form, and toRules rebuilds one, so the two make a
 * round trip for saved presets.
 */
package com.ixtador.duelrules.client

import com.ixtador.duelrules.DuelRules

/**
 * Miroir JSON de [DuelRules], pour la persistance des préréglages
 * sauvegardés.
 */
class DuelRuleDto(
    val levelCap: Int = 100,
    val raiseToCap: Boolean = true,
    val healBeforeBattle: Boolean = true,
    val maxPokemon: Int = 6,
    val teamPreview: Boolean = false,
    val tier: String = "",
    val clauses: List<String> = emptyList(),
    val bannedSpecies: List<String> = emptyList(),
    val bannedAbilities: List<String> = emptyList(),
    val bannedMoves: List<String> = emptyList(),
    val bannedItems: List<String> = emptyList(),
    val bannedNatures: List<String> = emptyList(),
    val linkedBans: List<String> = emptyList(),
    val whitelist: List<String> = emptyList(),
) {
    companion object {
        /**
         * Each set becomes a list through toList, which gives the JSON serializer an array; the
         * saved order is the set's iteration order.
         */
        fun from(r: DuelRules) = DuelRuleDto(
            levelCap = r.levelCap,
            raiseToCap = r.raiseToCap,
            healBeforeBattle = r.healBeforeBattle,
            maxPokemon = r.maxPokemon,
            teamPreview = r.teamPreview,
            tier = r.tier,
            clauses = r.clauses.toList(),
            bannedSpecies = r.bannedSpecies.toList(),
            bannedAbilities = r.bannedAbilities.toList(),
            bannedMoves = r.bannedMoves.toList(),
            bannedItems = r.bannedItems.toList(),
            bannedNatures = r.bannedNatures.toList(),
            linkedBans = r.linkedBans.toList(),
            whitelist = r.whitelist.toList(),
        )
    }

    /**
     * The lists turn back into sets, so duplicate entries in an edited file collapse: clauses
     * ["a","a"] yields a one-element set. Only linkedBans is handed over as the list itself.
     */
    fun toRules() = DuelRules(
        levelCap = levelCap,
        raiseToCap = raiseToCap,
        healBeforeBattle = healBeforeBattle,
        maxPokemon = maxPokemon,
        teamPreview = teamPreview,
        tier = tier,
        clauses = clauses.toSet(),
        bannedSpecies = bannedSpecies.toSet(),
        bannedAbilities = bannedAbilities.toSet(),
        bannedMoves = bannedMoves.toSet(),
        bannedItems = bannedItems.toSet(),
        bannedNatures = bannedNatures.toSet(),
        linkedBans = linkedBans,
        whitelist = whitelist.toSet(),
    )
}
