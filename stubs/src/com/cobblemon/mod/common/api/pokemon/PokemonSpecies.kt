// Stand-in for Cobblemon 1.6's species registry.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.StandInData
import com.cobblemon.mod.common.pokemon.Species
import net.minecraft.class_2960

object PokemonSpecies {
    val implemented: List<Species> by lazy { StandInData.species }

    fun getByIdentifier(id: class_2960): Species? = implemented.firstOrNull { it.resourceIdentifier == id }
}
