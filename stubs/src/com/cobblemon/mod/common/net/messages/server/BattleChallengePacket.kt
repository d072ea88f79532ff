// Stand-in for Cobblemon 1.6's BattleChallengePacket.
package com.cobblemon.mod.common.net.messages.server

import com.cobblemon.mod.common.battles.BattleFormat
import java.util.UUID

/**
 * This is a plain class without the network encoding that Cobblemon's packet has.
 */
class BattleChallengePacket(val targetedEntityId: Int, val selectedPokemonId: UUID, val battleFormat: BattleFormat)
