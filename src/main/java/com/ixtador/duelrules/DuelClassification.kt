package com.ixtador.duelrules

import com.cobblemon.mod.common.pokemon.Pokemon

/**
 * Duel-format classification of species by resource identifier and species flags.
 */
object DuelClassification {

    /**
     * Returns the namespaced form, for example "cobblemon:koraidon", so every entry in the sets
     * below needs the namespace.
     */
    private fun id(pokemon: Pokemon): String =
        pokemon.species.resourceIdentifier.toString()

    /** Koraidon / Miraidon / Xerneas. */
    val ag: Set<String> = linkedSetOf(
        "cobblemon:koraidon",
        "cobblemon:miraidon",
        "cobblemon:xerneas"
    )

    /** Extra species counted as Legendary beyond the Legendary / Mythical flags. */
    val legendaryExtra: Set<String> = linkedSetOf(
        "cobblemon:walkingwake", "cobblemon:ironleaves",
        "cobblemon:gougingfire", "cobblemon:ragingbolt",
        "cobblemon:ironboulder", "cobblemon:ironcrown",
        "cobblemon:koraidon", "cobblemon:miraidon"
    )

    /** Extra species counted as Alt beyond the paradox label and Ultra Beasts. */
    val altExtra: Set<String> = linkedSetOf()

    fun isAg(pokemon: Pokemon): Boolean = id(pokemon) in ag

    fun isLegendary(pokemon: Pokemon): Boolean =
        pokemon.isLegendary() || pokemon.isMythical() || id(pokemon) in legendaryExtra

    /**
     * The Legendary check wins, so Alt and Legendary never overlap. A paradox species in
     * legendaryExtra counts only as Legendary.
     */
    fun isAlt(pokemon: Pokemon): Boolean =
        (pokemon.hasLabels("paradox") || pokemon.isUltraBeast() || id(pokemon) in altExtra) && !isLegendary(pokemon)

    /** Legendary or Alt. */
    fun isRestricted(pokemon: Pokemon): Boolean = isLegendary(pokemon) || isAlt(pokemon)
}
