// Stand-in for Cobblemon 1.6's ChallengeHandler: a challenge at an entity, led by the selected Pokémon of the
// challenger's party, is announced to the challenger and, when it is a player, to the challenged player; a
// challenge at no entity is refused, one led by a Pokémon not in the party is dropped.
package com.cobblemon.mod.common.net.serverhandling

import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket
import com.cobblemon.mod.common.util.party
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object ChallengeHandler {
    fun handle(packet: BattleChallengePacket, server: MinecraftServer, player: class_3222) {
        val target = player.method_37908().method_8469(packet.targetedEntityId)
        if (target == null) {
            player.method_43496(class_2561.method_43469("cobblemon.challenge.invalid", packet.targetedEntityId))
        } else {
            val lead = player.party().firstOrNull { it.uuid == packet.selectedPokemonId } ?: return
            val format = "gen${packet.battleFormat.gen} ${packet.battleFormat.battleType.name}"
            player.method_43496(class_2561.method_43469("cobblemon.challenge.sent", target.method_5477(), format, lead.getDisplayName()))
            target.method_43496(class_2561.method_43469("cobblemon.challenge.received", player.method_5477(), format))
        }
    }
}
