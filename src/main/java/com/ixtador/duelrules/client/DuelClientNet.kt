/*
 * Routes the server's duel packets to the matching DuelScreens handlers and sends client payloads
 * back to the server. Each receiver passes its payload to DuelScreens through the client's task
 * executor. register must run before these packets arrive so they are handled.
 */
package com.ixtador.duelrules.client

import com.ixtador.duelrules.net.DuelStatusPayload
import com.ixtador.duelrules.net.OpenNpcRulesEditorPayload
import com.ixtador.duelrules.net.OpenRulesScreenPayload
import com.ixtador.duelrules.net.OpenTeamSelectPayload
import com.ixtador.duelrules.net.ReviewRulesPayload
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_8710

object DuelClientNet {

    fun register() {
        // Each receiver hands its screen work to client execute instead of running it inline.
        ClientPlayNetworking.registerGlobalReceiver(OpenRulesScreenPayload.TYPE) { payload, ctx ->
            ctx.client().execute { DuelScreens.openRulesEditor(payload) }
        }

        ClientPlayNetworking.registerGlobalReceiver(ReviewRulesPayload.TYPE) { payload, ctx ->
            ctx.client().execute { DuelScreens.openReview(payload) }
        }

        ClientPlayNetworking.registerGlobalReceiver(OpenTeamSelectPayload.TYPE) { payload, ctx ->
            ctx.client().execute { DuelScreens.openTeamSelect(payload) }
        }

        ClientPlayNetworking.registerGlobalReceiver(OpenNpcRulesEditorPayload.TYPE) { payload, ctx ->
            ctx.client().execute { DuelScreens.openNpcRulesEditor(payload) }
        }

        ClientPlayNetworking.registerGlobalReceiver(DuelStatusPayload.TYPE) { payload, ctx ->
            ctx.client().execute { DuelScreens.onStatus(payload) }
        }
    }

    /**
     * Sends any custom payload to the server; its type must be registered for the client-to-server
     * direction.
     */
    fun send(payload: class_8710) = ClientPlayNetworking.send(payload)
}
