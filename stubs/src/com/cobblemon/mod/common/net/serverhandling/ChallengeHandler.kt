// Stand-in for Cobblemon 1.6's ChallengeHandler: a challenge at an entity is announced to the challenger and,
// when it is a player, to the challenged player; a challenge at no entity is refused.
package com.cobblemon.mod.common.net.serverhandling

import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object ChallengeHandler {
    fun handle(packet: BattleChallengePacket, server: MinecraftServer, player: class_3222) {
        val target = player.method_37908().method_8469(packet.targetedEntityId)
        if (target == null) {
            player.method_43496(class_2561.method_43469("cobblemon.challenge.invalid", packet.targetedEntityId))
        } else {
            val format = packet.battleFormat.battleType.name
            player.method_43496(class_2561.method_43469("cobblemon.challenge.sent", target.method_5477(), format))
            target.method_43496(class_2561.method_43469("cobblemon.challenge.received", player.method_5477(), format))
        }
    }
}
