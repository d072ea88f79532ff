// Stand-in for Cobblemon 1.6's moves: templates by name, a known move, and a Pokémon's move set.
package com.cobblemon.mod.common.api.moves

import com.cobblemon.mod.common.StandInData
import net.minecraft.class_2561
import net.minecraft.class_5250

class MoveTemplate(val name: String) {
    val displayName: class_5250 get() = class_2561.method_43471("cobblemon.move.$name")
}

class Move(val template: MoveTemplate) {
    val name: String get() = template.name
    val displayName: class_5250 get() = template.displayName
}

class MoveSet {
    private val moves = mutableListOf<Move>()

    fun getMoves(): List<Move> = moves.toList()

    fun add(move: Move) {
        if (moves.size < 4) moves += move
    }
}

object Moves {
    private val byName: Map<String, MoveTemplate> by lazy { StandInData.moves.associateWith { MoveTemplate(it) } }

    fun all(): Collection<MoveTemplate> = byName.values

    fun getByName(name: String): MoveTemplate? = byName[name]
}
