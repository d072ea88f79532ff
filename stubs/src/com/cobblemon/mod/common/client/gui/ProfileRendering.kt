// Stand-in for Cobblemon 1.6's profile model rendering: no renderer here; the model is recorded on the draw
// context that owns the matrix stack, at the current translation.
package com.cobblemon.mod.common.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import net.minecraft.class_4587
import org.joml.Quaternionf

fun drawProfilePokemon(
    renderablePokemon: RenderablePokemon,
    matrixStack: class_4587,
    rotation: Quaternionf,
    state: FloatingState,
    partialTicks: Float,
    scale: Float = 20F,
) {
    val aspects = if (renderablePokemon.aspects.isEmpty()) "" else renderablePokemon.aspects.joinToString(",", "[", "]")
    matrixStack.owner.model("${renderablePokemon.species.resourceIdentifier}$aspects", scale.toInt())
}
