/*
 * Writes a party member's uuid, species, aspect count and strings, level and fainted flag to a
 * buffer, and reads them back in that same order, so encode and decode must change together.
 */
package com.ixtador.duelrules

import java.util.UUID
import net.minecraft.class_2540
import net.minecraft.class_2960

/**
 * A lightweight, network-sendable summary of a party member: its species, aspects, level and fainted state.
 */
data class PokemonPreview(
    val uuid: UUID,
    val species: class_2960,
    val aspects: Set<String>,
    val level: Int,
    val fainted: Boolean
) {
    fun encode(buf: class_2540) {
        buf.method_10797(uuid); buf.method_10812(species)
        buf.method_10804(aspects.size); aspects.forEach { buf.method_10814(it) }
        buf.method_10804(level); buf.method_52964(fainted)
    }

    companion object {
        fun decode(buf: class_2540): PokemonPreview {
            val uuid = buf.method_10790()
            val species = buf.method_10810()
            // The count is held to 0..64, which limits both how many strings are read and the
            // set's starting capacity.
            val n = buf.method_10816().coerceIn(0, 64)
            // LinkedHashSet keeps the order the aspects were written in.
            val aspects = LinkedHashSet<String>(n).apply { repeat(n) { add(buf.method_19772()) } }
            val level = buf.method_10816()
            val fainted = buf.readBoolean()
            return PokemonPreview(uuid, species, aspects, level, fainted)
        }
    }
}
