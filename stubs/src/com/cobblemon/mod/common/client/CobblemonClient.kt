// Stand-in for Cobblemon 1.6's client: the served client's view of its player's party.
package com.cobblemon.mod.common.client

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_310

object CobblemonClient {
    val storage = ClientStorageManager()
}

class ClientStorageManager {
    val party: ClientParty get() = ClientParty(Cobblemon.storage.getParty(class_310.method_1551().player.method_5667()).slots.toList())
}

class ClientParty(val slots: List<Pokemon?>)
