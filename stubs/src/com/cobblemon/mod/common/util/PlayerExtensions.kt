// Stand-in for Cobblemon 1.6's player extensions.
package com.cobblemon.mod.common.util

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import net.minecraft.class_3222

fun class_3222.party(): PlayerPartyStore = Cobblemon.storage.getParty(method_5667())
