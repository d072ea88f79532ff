/*
 * Registers every duel packet with the Fabric networking API: registerTypes pairs each TYPE with
 * its CODEC for one direction, and registerServerReceivers binds each client-sent type to a
 * manager method that gets the sending player and the payload. sendTo hands a payload to
 * ServerPlayNetworking for one player.
 */
package com.ixtador.duelrules.net

import com.ixtador.duelrules.DuelRulesMod
import com.ixtador.duelrules.server.DuelManager
import com.ixtador.duelrules.server.DuelNpcManager

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_8710

/**
 * Central registration of all duel packet types and server receivers.
 */
object DuelNetworking {

    /**
     * Builds the namespaced id used by every TYPE here; for example, id("duel_status") pairs
     * MOD_ID with "duel_status".
     */
    fun id(path: String): class_2960 = class_2960.method_60655(DuelRulesMod.MOD_ID, path)

    /** Register payload types. */
    fun registerTypes() {
        // Client-to-server types are registered with their CODECs here so that incoming packets of
        // these types can be decoded for the receivers below.
        val c2s = PayloadTypeRegistry.playC2S()
        c2s.register(ProposeRulesPayload.TYPE, ProposeRulesPayload.CODEC)
        c2s.register(RespondRulesPayload.TYPE, RespondRulesPayload.CODEC)
        c2s.register(ConfirmTeamPayload.TYPE, ConfirmTeamPayload.CODEC)
        c2s.register(CancelDuelPayload.TYPE, CancelDuelPayload.CODEC)
        c2s.register(SaveNpcRulesPayload.TYPE, SaveNpcRulesPayload.CODEC)

        // Server-to-client types are registered too, so that sendTo can encode these payloads for
        // clients.
        val s2c = PayloadTypeRegistry.playS2C()
        s2c.register(OpenRulesScreenPayload.TYPE, OpenRulesScreenPayload.CODEC)
        s2c.register(ReviewRulesPayload.TYPE, ReviewRulesPayload.CODEC)
        s2c.register(OpenTeamSelectPayload.TYPE, OpenTeamSelectPayload.CODEC)
        s2c.register(OpenNpcRulesEditorPayload.TYPE, OpenNpcRulesEditorPayload.CODEC)
        s2c.register(DuelStatusPayload.TYPE, DuelStatusPayload.CODEC)
    }

    /** Server-only: register receivers that hand packets to the managers. */
    fun registerServerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(ProposeRulesPayload.TYPE) { payload, ctx ->
            val player = ctx.player()
            // The manager call is queued through execute on field_13995 rather than run inline in
            // the receiver lambda; the other four receivers follow the same pattern.
            player.field_13995.execute { DuelManager.onPropose(player, payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(RespondRulesPayload.TYPE) { payload, ctx ->
            val player = ctx.player()
            player.field_13995.execute { DuelManager.onRespond(player, payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(ConfirmTeamPayload.TYPE) { payload, ctx ->
            val player = ctx.player()
            player.field_13995.execute { DuelManager.onConfirmTeam(player, payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(CancelDuelPayload.TYPE) { payload, ctx ->
            val player = ctx.player()
            player.field_13995.execute { DuelManager.onCancel(player, payload) }
        }
        ServerPlayNetworking.registerGlobalReceiver(SaveNpcRulesPayload.TYPE) { payload, ctx ->
            val player = ctx.player()
            // Only SaveNpcRulesPayload goes to DuelNpcManager; the other four types go to
            // DuelManager.
            player.field_13995.execute { DuelNpcManager.onSaveNpcRules(player, payload) }
        }
    }

    fun sendTo(player: class_3222, payload: class_8710) {
        ServerPlayNetworking.send(player, payload)
    }
}
