/*
 * Checks how the mod hooks into Cobblemon. Each test runs a `play` script of player actions and
 * checks the output that follows a given script line. Challenges through Cobblemon's screen are
 * turned into the mod's rules flow. Gimmicks banned by a duel's clauses are taken out of each
 * side's action requests for that battle only. `DuelGimmickBans.gimmicksFor` maps each clause id
 * to the gimmicks it bans.
 */
package com.ixtador.duelrules

import com.cobblemon.mod.common.battles.ShowdownMoveset.Gimmick
import com.ixtador.duelrules.server.DuelGimmickBans
import kotlin.test.Test
import kotlin.test.assertEquals

class CobblemonHooksTest {
    @Test
    fun `Cobblemon's challenge screen sends its packet and closes, a player target starts the duel flow, others go to Cobblemon`() {
        val out = play(
            """
            Alice challenge Bob
            Alice screen
            Alice challenge Bob active
            Alice screen
            Alice challenge Trainer
            Alice screen
            Alice challenge #999
            Alice challenge Alice
            """
        )
        // The first challenge of Bob must reach Alice as the mod's `open_rules` payload naming
        // Bob.
        assertHas(out.after("Alice challenge Bob"), "Alice recv duelrules:open_rules", "targetName=Bob")
        // Cobblemon's own challenge chat never appears on either side, so the player challenge was
        // handed to the mod and not sent as a normal Cobblemon challenge.
        assertHasNot(out, "challenged you", "You challenged Bob")
        assertHas(out.after("Alice screen"), "screen: RulesEditorScreen", "vs Bob")
        // The second `screen` check follows the `active` variant of the challenge, and Cobblemon's
        // `BattleConfigureGUI` is still open with its Accept button.
        assertHas(out.after("Alice screen", 2), "screen: BattleConfigureGUI \"Battle\"", "button 430 270 100x20 \"Accept\"")
        // A target that is not a player goes to Cobblemon's normal challenge, whose chat names the
        // format and the lead.
        assertHas(out.after("Alice challenge Trainer"), "Alice chat: You challenged Trainer to a gen9 singles battle, leading with Pikachu.")
        // After the Trainer challenge the screen is gone, so Cobblemon's screen closed once its
        // packet was sent.
        assertHas(out.after("Alice screen", 3), "screen: none")
        // An entity id that matches nothing gets its own message, which names the id.
        assertHas(out.after("Alice challenge #999"), "There is nothing to challenge (entity 999).")
        // A self-challenge is refused with a chat line, and no `open_rules` payload follows.
        assertHas(out.after("Alice challenge Alice"), "You can't duel yourself.")
        assertHasNot(out.after("Alice challenge Alice"), "open_rules")
    }

    @Test
    fun `each side's gimmick clauses are stripped from its action requests until the battle ends`() {
        // Alice builds a proposal whose sides get different gimmick clauses. Bob accepts, both
        // request actions, and the battle ends. Then Bob proposes the default rules to Alice, and
        // Alice requests once more.
        val out = play(
            """
            Alice /duel Bob
            Alice click Singles
            Alice click 650 202
            Alice click +
            Alice click 1
            Alice click 650 202
            Alice click 650 202
            Alice click 650 202
            Alice click Propose
            Bob click Accept
            Alice request
            Bob request
            Alice endbattle
            Bob /duel Alice
            Bob click Propose
            Alice click Accept
            Alice request
            """
        )
        // A slot with every gimmick flag false and no max moves, which is what Alice's side gets
        // in the first battle.
        val none = "max=null mega=false z=false ultra=false dynamax=false tera=false"
        assertHas(out.after("Alice request"), "slot 1: moves=[thunderbolt, voltswitch] $none", "slot 2: moves=[flamethrower, airslash] $none")
        // Bob's side keeps max moves and every gimmick except mega, so only the mega clause
        // applied to him.
        val megaOnly = "max=[maxstrike, maxguard] mega=false z=true ultra=true dynamax=true tera=true"
        assertHas(out.after("Bob request"), "slot 1: moves=[earthquake, dracometeor] $megaOnly", "slot 2: moves=[closecombat, earthquake] $megaOnly")
        // In the second battle Alice's request carries every gimmick again, showing the first
        // battle's bans were dropped when it ended.
        assertHas(out.after("Alice request", 2), "slot 1: moves=[thunderbolt, voltswitch] max=[maxstrike, maxguard] mega=true z=true ultra=true dynamax=true tera=true")
    }

    @Test
    fun `each gimmick clause bans its own gimmicks, zmove also ultra burst`() {
        // Each clause id is paired with the exact gimmick set it must ban. `species` is not a
        // gimmick clause, so it expects an empty set. The clause name labels any failing
        // assertion.
        mapOf(
            "mega" to setOf(Gimmick.MEGA_EVOLUTION), "zmove" to setOf(Gimmick.Z_POWER, Gimmick.ULTRA_BURST),
            "dynamax" to setOf(Gimmick.DYNAMAX), "tera" to setOf(Gimmick.TERASTALLIZATION), "species" to emptySet(),
        ).forEach { (clause, banned) -> assertEquals(banned, DuelGimmickBans.gimmicksFor(DuelRules(clauses = setOf(clause))), clause) }
    }
}
