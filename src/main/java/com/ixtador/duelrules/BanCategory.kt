package com.ixtador.duelrules

/** Category axes a ban box can target. */
object BanCategory {
    const val SPECIES = "species"
    const val ABILITY = "ability"
    const val MOVE = "move"
    const val ITEM = "item"
    const val NATURE = "nature"

    /**
     * Fixed iteration order of the five axes. A new constant is left out of any iteration unless
     * it is also added here.
     */
    val ORDERED = listOf(SPECIES, ABILITY, MOVE, ITEM, NATURE)
}
