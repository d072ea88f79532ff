// Stand-in for Cobblemon 1.6's natures.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.StandInData
import net.minecraft.class_2960

class Nature(val name: class_2960) {
    /** translation key */
    val displayName: String get() = "cobblemon.nature.${name.method_12832()}"
}

object Natures {
    private val byName: Map<class_2960, Nature> by lazy {
        StandInData.natures.map { Nature(class_2960.method_60655("cobblemon", it)) }.associateBy { it.name }
    }

    fun all(): Collection<Nature> = byName.values

    fun getNature(name: class_2960): Nature? = byName[name]
}
