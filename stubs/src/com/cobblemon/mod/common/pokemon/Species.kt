// Stand-in for Cobblemon 1.6's Species, FormData and ElementalType.
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_5250

class ElementalType(val name: String)

class Species(
    val name: String,
    val nationalPokedexNumber: Int,
    val types: List<ElementalType>,
    val labels: Set<String> = emptySet(),
    formSpecs: List<FormData> = emptyList(),
) {
    val resourceIdentifier: class_2960 = class_2960.method_60655("cobblemon", name)
    val translatedName: class_5250 get() = class_2561.method_43471("cobblemon.species.$name.name")
    val forms: List<FormData> = listOf(FormData("Normal", types)) + formSpecs
    val standardForm: FormData get() = forms.first()
}

/** A form; [aspects] are the aspects a Pokémon of this form carries. */
class FormData(val name: String, val types: List<ElementalType>, val aspects: List<String> = emptyList()) {
    /** The form's Showdown id without the species: "" for the base form, else the lowercased alphanumerics. */
    fun formOnlyShowdownId(): String = if (name == "Normal") "" else name.lowercase().filter { it.isLetterOrDigit() }
}
