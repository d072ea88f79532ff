package com.ixtador.duelrules.client

import com.ixtador.duelrules.PokemonPreview
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import com.cobblemon.mod.common.util.math.fromEulerXYZDegrees

import net.minecraft.class_332

import org.joml.Quaternionf
import org.joml.Vector3f

/** Cobblemon rendering helpers for drawing Pokémon icons in GUI slots. */
object PokemonRenderUtil {

    /** Fraction of the slot size by which the model's anchor sits below the slot top. */
    private const val VERTICAL_ANCHOR = 0.05

    /** Fixed viewing angle used for the profile renders. */
    private fun rotation(): Quaternionf =
        fromEulerXYZDegrees(Quaternionf(), Vector3f(13F, 35F, 0F))

    /**
     * Renders [preview] as a profile Pokémon at ([x], [y]) on a `size` x `size` square slot.
     * Coordinates are in the GUI matrix stack's space.
     */
    fun renderIcon(
        context: class_332,
        preview: PokemonPreview,
        x: Int,
        y: Int,
        size: Int,
        state: FloatingState,
    ) {
        // An unknown species id draws nothing.
        val species = PokemonSpecies.getByIdentifier(preview.species) ?: return
        val renderable = RenderablePokemon(species, preview.aspects)
        val matrices = context.method_51448()
        // Paired with method_22909 below so this translation does not leak into later GUI draws.
        matrices.method_22903()
        // Example: x=10, y=20, size=40 puts the anchor at (30.0, 22.0), horizontally centered and
        // 2 units below the slot top.
        matrices.method_22904(x + size / 2.0, y + size * VERTICAL_ANCHOR, 0.0)
        // Scale grows with the slot, e.g. size 40 gives 12.8. partialTicks is fixed at 0.
        drawProfilePokemon(renderable, matrices, rotation(), state = state, partialTicks = 0f,
            scale = size * 0.32f)
        matrices.method_22909()
    }
}
