// Stand-in for Cobblemon 1.6's Pokemon: species and form, level (capped by the configured max level),
// ability, nature, held item, moves, health and labels.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.moves.MoveSet
import com.cobblemon.mod.common.api.pokemon.Nature
import java.util.UUID
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_5250
import net.minecraft.class_5455

class Pokemon(var species: Species, var form: FormData, level: Int, var ability: Ability, var nature: Nature) {
    var uuid: UUID = UUID.randomUUID()
    var level: Int = 1
        set(value) { field = value.coerceIn(1, Cobblemon.config.maxPokemonLevel) }
    val moveSet = MoveSet()
    var currentHealth: Int = 0
    private var heldItem: class_1799 = class_1799.field_8037

    init {
        this.level = level
        currentHealth = getMaxHealth()
    }

    val aspects: Set<String> get() = form.aspects.toSet()

    /**
     * Unlike Cobblemon, which uses base HP, IVs and EVs, max health here is 10 plus 2 per level:
     * level 50 gives 110.
     */
    fun getMaxHealth(): Int = 10 + level * 2

    fun heldItem(): class_1799 = heldItem

    fun swapHeldItem(stack: class_1799): class_1799 {
        val old = heldItem
        heldItem = stack
        return old
    }

    fun isFainted(): Boolean = currentHealth <= 0

    fun heal() {
        currentHealth = getMaxHealth()
    }

    fun getDisplayName(): class_5250 = class_2561.method_43473().method_10852(species.translatedName)

    fun hasLabels(vararg labels: String): Boolean = labels.all { it in species.labels }

    fun isLegendary(): Boolean = hasLabels("legendary")

    fun isMythical(): Boolean = hasLabels("mythical")

    fun isUltraBeast(): Boolean = hasLabels("ultra_beast")

    /** A copy with the same uuid and the same state. */
    fun clone(useJSON: Boolean = true, registryAccess: class_5455? = null): Pokemon {
        // Both arguments are ignored here; Cobblemon uses them to copy through JSON or NBT.
        val copy = Pokemon(species, form, level, ability, nature)
        copy.uuid = uuid
        copy.currentHealth = currentHealth
        copy.heldItem = heldItem
        moveSet.getMoves().forEach { copy.moveSet.add(it) }
        return copy
    }
}

class RenderablePokemon(val species: Species, val aspects: Set<String>)
