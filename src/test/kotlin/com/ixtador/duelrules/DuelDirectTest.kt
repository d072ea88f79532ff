/*
 * Calls `DuelManager`'s server handlers and `DuelScreens` directly, for cases the scripted console
 * cannot send. These are a self-challenge, a proposal with three pages, a confirmed team with
 * repeated or foreign ids, and a status update reaching an open team screen. The `player` helper
 * builds a `class_3222` whose chat goes into `lines`. It adds that player to the server's player
 * list and world, gives it a party, and connects a client for it. Once `onReceive` is set,
 * payloads delivered to any connected client collect in `received`.
 */
package com.ixtador.duelrules

import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.party
import com.ixtador.duelrules.client.DuelScreens
import com.ixtador.duelrules.client.screens.TeamSelectScreen
import com.ixtador.duelrules.net.ConfirmTeamPayload
import com.ixtador.duelrules.net.DuelStatusPayload
import com.ixtador.duelrules.net.OpenTeamSelectPayload
import com.ixtador.duelrules.net.ProposeRulesPayload
import com.ixtador.duelrules.net.RespondRulesPayload
import com.ixtador.duelrules.net.ReviewRulesPayload
import com.ixtador.duelrules.server.DuelManager
import com.mojang.authlib.GameProfile
import java.util.UUID
import java.util.function.BiConsumer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.class_332
import net.minecraft.class_8710
import net.minecraft.server.MinecraftServer

/** What the console's UI cannot send: the mod's handlers called directly, with stand-in players and clients. */
class DuelDirectTest {
    /**
     * Payload types must be registered before any payload in these tests is built or sent.
     */
    init { PayloadTypes.ready() }

    private val server = MinecraftServer(HashMap())
    /**
     * Every chat line sent to a player made by `player`, prefixed with that player's name, in send
     * order.
     */
    private val lines = mutableListOf<String>()
    /**
     * Client-bound payloads, collected only after a test sets `ClientPlayNetworking.onReceive`.
     */
    private val received = mutableListOf<class_8710>()

    private fun player(name: String, vararg party: Pokemon) =
        class_3222(server, GameProfile(UUID.randomUUID(), name), 0) { lines += "$name: ${it.string}" }.also { p ->
            server.method_3760().method_14571().add(p)
            // The player is also added to the world, so lookups by entity and by the battle
            // registry can find it.
            server.method_30002().method_8649(p)
            // Party order follows the arguments, which the confirmed-team check relies on.
            party.forEach { p.party().add(it) }
            // Each player gets its own client, so payloads sent to Bob reach a client whose player
            // is Bob.
            ClientPlayNetworking.connect(class_310().apply { player = p })
        }

    @Test
    fun `the server refuses self and 3 pages, and drops duplicate and unowned ids from a confirmed team`() {
        // Set before any proposal, so the review payload sent to Bob is captured.
        ClientPlayNetworking.onReceive = BiConsumer { _, payload -> received += payload }
        val mons = listOf(mon("pikachu"), mon("charizard"), mon("gengar"))
        val alice = player("Alice", *mons.toTypedArray())
        val bob = player("Bob", mon("garchomp"), mon("dragapult"))
        DuelManager.onPropose(alice, ProposeRulesPayload(alice.method_5667(), DuelSetup()))
        DuelManager.onPropose(alice, ProposeRulesPayload(bob.method_5667(), DuelSetup(pages = List(3) { DuelRules() })))
        // Both bad proposals are refused in chat only, in the order they were made, and nothing is
        // sent to a client.
        assertEquals(listOf("Alice: You can't duel yourself.", "Alice: Invalid rules: a duel needs 1 or 2 rule pages."), lines)

        // A valid one-page proposal, capped at 2 Pokémon with team preview, which must go on to
        // team selection.
        DuelManager.onPropose(alice, ProposeRulesPayload(bob.method_5667(), DuelSetup(true, listOf(DuelRules(maxPokemon = 2, teamPreview = true)))))
        // Queued payloads are delivered on `flush`. `single()` asserts that only the review for
        // Bob was sent, and it supplies the session id.
        ClientPlayNetworking.flush()
        val id = (received.single() as ReviewRulesPayload).sessionId
        DuelManager.onRespond(bob, RespondRulesPayload(id, true))
        // Alice sends Pikachu twice, a random id she does not own, and Charizard. Only Pikachu and
        // Charizard may remain, in that order.
        DuelManager.onConfirmTeam(alice, ConfirmTeamPayload(id, listOf(mons[0].uuid, mons[0].uuid, UUID.randomUUID(), mons[1].uuid)))
        DuelManager.onConfirmTeam(bob, ConfirmTeamPayload(id, bob.party().map { it.uuid }))
        val battle = BattleRegistry.getBattleByParticipatingPlayer(alice)!!
        // Actor 0 is Alice, and her battle team is exactly the filtered list.
        assertEquals(listOf(mons[0].uuid, mons[1].uuid), battle.actors[0].pokemonList.map { it.uuid })
        // The battle is ended so it does not stay in `BattleRegistry` after the test.
        battle.end()
    }

    @Test
    fun `an opponent-confirmed status turns a confirmed team screen to starting`() {
        val mc = class_310().apply { player = player("Alice") }
        class_310.serve(mc)
        val id = UUID.randomUUID()
        // A level-50 Pikachu preview with no aspects and a false final flag, the only pick
        // available on the screen.
        val pikachu = mon("pikachu").let { PokemonPreview(it.uuid, it.species.resourceIdentifier, emptySet(), 50, false) }
        // Opens team select against Bob with one own Pokémon, no visible opponent team and an
        // opponent count of 1.
        mc.method_1507(TeamSelectScreen(OpenTeamSelectPayload(id, DuelRules(), false, "Bob", listOf(pikachu), emptyList(), 1)))
        val screen = mc.field_1755
        screen.method_25402(385.0, 290.0, 0) // pick the first icon
        screen.method_25402(428.0, 341.0, 0) // Confirm
        // Status 1 for the same session is what turns the already-confirmed screen to the starting
        // text.
        DuelScreens.onStatus(DuelStatusPayload(id, 1, ""))
        // The screen is drawn once, and the text of each recorded draw op is gathered to search
        // for the message.
        val drawn = class_332().also { screen.method_25394(it, 0, 0, 0f) }.ops.map { it.text() }
        assertTrue("Starting the battle..." in drawn, drawn.toString())
    }
}
