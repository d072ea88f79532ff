// Stand-in for Cobblemon 1.6's battle formats and types.
package com.cobblemon.mod.common.battles

class BattleType(val name: String, val slotsPerActor: Int)

/**
 * Only singles and doubles exist here, while Cobblemon also defines triples.
 */
object BattleTypes {
    val SINGLES = BattleType("singles", 1)
    val DOUBLES = BattleType("doubles", 2)
}

data class BattleFormat(
    val mod: String = "cobblemon",
    val battleType: BattleType = BattleTypes.SINGLES,
    val ruleSet: Set<String> = emptySet(),
    val gen: Int = 9,
    val adjustLevel: Int = 0,
) {
    companion object {
        val GEN_9_SINGLES = BattleFormat()
    }
}
