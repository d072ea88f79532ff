// Stand-in for Cobblemon 1.6's PlayerInteractOptionsPacket: what the client may do with the player it
// interacts with, and the Pokémon it has selected.
package com.cobblemon.mod.common.net.messages.client

import java.util.UUID

class PlayerInteractOptionsPacket(val targetId: UUID, val numericTargetId: Int, val selectedPokemonId: UUID)
