// Stand-in for Cobblemon 1.6's abilities: templates by name, and a Pokémon's ability.
package com.cobblemon.mod.common.api.abilities

import com.cobblemon.mod.common.StandInData

class AbilityTemplate(val name: String) {
    /** translation key */
    val displayName: String get() = "cobblemon.ability.$name"
}

class Ability(val template: AbilityTemplate) {
    val name: String get() = template.name
    val displayName: String get() = template.displayName
}

object Abilities {
    private val byName: Map<String, AbilityTemplate> by lazy { StandInData.abilities.associateWith { AbilityTemplate(it) } }

    fun all(): Collection<AbilityTemplate> = byName.values

    fun get(name: String): AbilityTemplate? = byName[name]
}
