// Stand-in for Cobblemon 1.6's BattleConfigureGUI: the screen that sends a challenge to the interacted
// player, or answers the challenge it received with one of its own.
package com.cobblemon.mod.common.client.gui.interact.battleRequest

import com.cobblemon.mod.common.CobblemonNetwork
import com.cobblemon.mod.common.battles.BattleFormat
import com.cobblemon.mod.common.client.battle.ClientBattleChallenge
import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket
import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket
import net.minecraft.class_2561
import net.minecraft.class_4185
import net.minecraft.class_437

class BattleConfigureGUI(
    private val packet: PlayerInteractOptionsPacket,
    private val activeRequest: ClientBattleChallenge? = null,
) : class_437(class_2561.method_43471("cobblemon.ui.interact.battle")) {
    override fun method_25426() {
        val key = if (activeRequest != null) "cobblemon.ui.battle.accept" else "cobblemon.ui.battle.challenge"
        method_37063(class_4185.method_46430(class_2561.method_43471(key)) {
            CobblemonNetwork.sendToServer(BattleChallengePacket(packet.numericTargetId, packet.selectedPokemonId, BattleFormat.GEN_9_SINGLES))
            method_25419()
        }.method_46434(field_22789 / 2 - 50, field_22790 / 2, 100, 20).method_46431())
    }
}
