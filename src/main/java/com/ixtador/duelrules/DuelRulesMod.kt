/*
 * Sets up the mod's common and server side at startup. It registers network types before the
 * server receivers, hooks command registration, and calls DuelManager at the end of every server
 * tick. It also forwards each loaded entity to DuelNpcManager and handles wand use on living
 * entities.
 */
package com.ixtador.duelrules

import com.ixtador.duelrules.net.DuelNetworking
import com.ixtador.duelrules.server.DuelCommand
import com.ixtador.duelrules.server.DuelManager
import com.ixtador.duelrules.server.DuelNpcManager
import com.ixtador.duelrules.server.DuelWand

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.event.player.UseEntityCallback
import net.minecraft.class_1268
import net.minecraft.class_1269
import net.minecraft.class_1309
import net.minecraft.class_2561
import net.minecraft.class_3222

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Point d'entrée commun/serveur : réseau, commandes, tick des duels
 * et baguette d'édition des NPC.
 */
class DuelRulesMod : ModInitializer {

    companion object {
        const val MOD_ID = "duelrules"
        @JvmField val LOGGER: Logger = LoggerFactory.getLogger("DuelRules")
    }

    override fun onInitialize() {
        LOGGER.info("[DuelRules] Initialisation (common/server)…")
        DuelNetworking.registerTypes()
        DuelNetworking.registerServerReceivers()

        // The dispatcher and registry access come from the callback and go straight to
        // DuelCommand.
        CommandRegistrationCallback.EVENT.register { dispatcher, registryAccess, _ ->
            DuelCommand.register(dispatcher, registryAccess)
        }
        ServerTickEvents.END_SERVER_TICK.register { server -> DuelManager.tick(server) }

        ServerEntityEvents.ENTITY_LOAD.register { entity, world ->
            DuelNpcManager.onEntityLoad(entity, world.method_8503())
        }

        // Baguette (main principale) sur une entité vivante → éditeur de NPC, réservé aux opérateurs.
        UseEntityCallback.EVENT.register { player, _, hand, entity, _ ->
            if (hand == class_1268.field_5808 && player is class_3222 && entity is class_1309) {
                // Only the main hand gets here, so this is the stack that triggered the
                // interaction.
                val stack = player.method_5998(hand)
                if (DuelWand.isWand(stack)) {
                    // Both branches return the same result, so a wand use without permission stops
                    // here too, with only the translated message sent.
                    if (!player.method_5687(2)) {
                        player.method_43496(class_2561.method_43471("duelrules.npc.no_permission"))
                        return@register class_1269.field_5812
                    }
                    DuelNpcManager.openEditor(player, entity)
                    return@register class_1269.field_5812
                }
            }
            // Other hands, non-server players, non-living entities and non-wand items all reach
            // this result.
            class_1269.field_5811
        }

        LOGGER.info("[DuelRules] Prêt.")
    }
}
