/*
 * Client entry point of the mod. On client start it logs a message, registers the client
 * networking and then registers the /dueltest commands that open the duel screens with sample
 * data.
 */
package com.ixtador.duelrules.client

import net.fabricmc.api.ClientModInitializer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DuelRulesClient : ClientModInitializer {

    companion object {
        @JvmField
        val LOGGER: Logger = LoggerFactory.getLogger("DuelRules/Client")
    }

    override fun onInitializeClient() {
        LOGGER.info("[DuelRules] Initialisation (client)…")
        DuelClientNet.register()
        DuelDebug.register() // /dueltest pour tester les écrans sans défi
    }
}
