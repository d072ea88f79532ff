// Stand-in for Cobblemon 1.6's CobblemonNetwork: a packet sent from the client being served reaches the
// server handler of its type, as that client's player.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket
import com.cobblemon.mod.common.net.serverhandling.ChallengeHandler
import net.minecraft.class_310

object CobblemonNetwork {
    fun sendToServer(packet: BattleChallengePacket) {
        val player = class_310.method_1551().player
        ChallengeHandler.handle(packet, player.field_13995, player)
    }
}
