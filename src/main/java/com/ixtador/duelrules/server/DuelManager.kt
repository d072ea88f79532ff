/*
 * Runs player-versus-player duel sessions from challenge to battle start, keeping every open
 * session in memory by id and mapping each of its two players to that id. A challenge opens the
 * rules screen for the challenger only. The proposal then creates a PROPOSED session and sends the
 * rules to the receiver. An accepted response moves it to TEAM_SELECT, where each side is given a
 * team automatically or asked to pick one, and once both teams are set startBattle checks them
 * again, builds cloned parties and starts the battle. tick, cancel and onCancel remove sessions
 * that expire, lose a player or are abandoned, and NPC duels are passed to DuelNpcManager first.
 */
package com.ixtador.duelrules.server

import com.ixtador.duelrules.DuelClauses
import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.PokemonPreview
import com.ixtador.duelrules.net.CancelDuelPayload
import com.ixtador.duelrules.net.ConfirmTeamPayload
import com.ixtador.duelrules.net.DuelNetworking
import com.ixtador.duelrules.net.DuelStatusPayload
import com.ixtador.duelrules.net.OpenRulesScreenPayload
import com.ixtador.duelrules.net.OpenTeamSelectPayload
import com.ixtador.duelrules.net.ProposeRulesPayload
import com.ixtador.duelrules.net.RespondRulesPayload
import com.ixtador.duelrules.net.ReviewRulesPayload
import com.cobblemon.mod.common.api.storage.party.PartyStore
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.api.text.red
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.battles.BattleFormat
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.battles.BattleTypes
import com.cobblemon.mod.common.util.party
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5250
import net.minecraft.server.MinecraftServer
import java.util.UUID

/**
 * Drives battle proposals: challenge → rule review → team selection → battle start → cleanup.
 */
object DuelManager {

    /**
     * Open sessions by session id; endSession removes entries from this map and from byPlayer
     * together, so the two stay in step.
     */
    private val sessions = HashMap<UUID, DuelSession>()
    /**
     * Player id to the id of that player's session; isBusy looks here, which stops a second
     * proposal from being created for either player while one is pending.
     */
    private val byPlayer = HashMap<UUID, UUID>()

    /** Proposals not answered within this many ticks expire. */
    private const val PROPOSE_TIMEOUT_TICKS = 20L * 30 // 30 seconds

    // --- Proposal -----------------------------------------------------------

    fun startFromChallenge(challenger: class_3222, target: class_3222) {
        // Checks run in order, so a self-challenge is reported even when the challenger is also
        // busy; only if all pass does the challenger get the rules screen, and no session exists
        // yet.
        when {
            target.method_5667() == challenger.method_5667() -> challenger.method_43496(tl("error.self"))
            isBusy(challenger) -> challenger.method_43496(tl("error.busy"))
            isBusy(target) -> challenger.method_43496(tl("error.target_busy", target.method_7334().name))
            else -> DuelNetworking.sendTo(
                challenger,
                OpenRulesScreenPayload(target.method_5667(), target.method_7334().name)
            )
        }
    }

    /**
     * Repeats the checks from startFromChallenge because either player can go offline, start a
     * battle or join another duel between the challenge and the proposal.
     */
    fun onPropose(sender: class_3222, payload: ProposeRulesPayload) {
        val server = sender.field_13995
        val target = server.method_3760().method_14602(payload.targetId)
        if (target == null) {
            sender.method_43496(tl("error.offline")); return
        }
        if (target.method_5667() == sender.method_5667()) {
            sender.method_43496(tl("error.self")); return
        }
        if (isBusy(sender)) {
            sender.method_43496(tl("error.busy")); return
        }
        if (isBusy(target)) {
            sender.method_43496(tl("error.target_busy", target.method_7334().name)); return
        }
        // Setups with zero pages or more than two are rejected before any session is created.
        if (payload.setup.pages.size !in 1..2) {
            sender.method_43496(tl("error.pages")); return
        }

        // In doubles every page is raised to at least two Pokémon, since onConfirmTeam needs two
        // members in doubles; a page with maxPokemon 1 becomes 2, a page with 3 stays 3.
        val setup = payload.setup.let {
            if (it.doubles) it.copy(
                pages = it.pages.map { p ->
                    if (p.maxPokemon < 2) p.copy(maxPokemon = 2) else p
                }
            ) else it
        }

        val session = DuelSession(
            id = UUID.randomUUID(),
            challengerId = sender.method_5667(),
            receiverId = target.method_5667(),
            setup = setup,
        )
        // The deadline is the current tick plus 600 (20 × 30); tick cancels the session as expired
        // once the tick count passes it while the state is still PROPOSED.
        session.deadlineTick = server.method_3780() + PROPOSE_TIMEOUT_TICKS
        // Both players are registered under the same session id, so from here both count as busy.
        sessions[session.id] = session
        byPlayer[sender.method_5667()] = session.id
        byPlayer[target.method_5667()] = session.id

        DuelNetworking.sendTo(
            target,
            ReviewRulesPayload(session.id, sender.method_7334().name, setup)
        )
        sender.method_43496(tl("propose.sent", target.method_7334().name))
        target.method_43496(tl("propose.received", sender.method_7334().name))
    }

    // --- Response -----------------------------------------------------------

    fun onRespond(receiver: class_3222, payload: RespondRulesPayload) {
        // Unknown or already ended sessions are ignored without a message.
        val session = sessions[payload.sessionId] ?: return
        if (receiver.method_5667() != session.receiverId) return // spoofed response, ignore
        val server = receiver.field_13995
        val challenger = server.method_3760().method_14602(session.challengerId)
        // A challenger who left cancels the session, which only reaches the players still online.
        if (challenger == null) {
            cancel(session, server, "error.offline"); return
        }

        // A decline cancels with the declined message for both players.
        if (!payload.accept) {
            cancel(session, server, "declined"); return
        }

        // The state changes before prepareSide so that confirmations from either side pass the
        // TEAM_SELECT check in onConfirmTeam.
        session.state = DuelSession.State.TEAM_SELECT
        prepareSide(session, challenger, server)
        prepareSide(session, receiver, server)

        // Both sides may have been given a team automatically already.
        if (session.bothConfirmed) startBattle(session, server)
    }

    /**
     * Decide how a side picks: auto-team when the rules give no real choice,
     * otherwise let them pick.
     */
    private fun prepareSide(session: DuelSession, player: class_3222, server: MinecraftServer) {
        // A player must choose when the page shows team preview or the party is bigger than the
        // limit; with maxPokemon 3, a party of 4 must choose while a party of 3 gets its whole
        // party in party order.
        val rules = session.pageFor(player.method_5667())
        val party = player.party().toList()
        val needsSelection = rules.teamPreview || party.size > rules.maxPokemon

        if (!needsSelection) {
            val team = party.map { it.uuid }
            val violations = DuelValidation.validateTeam(player, team, rules)
            // Only a legal automatic team is stored, after which the player is told to wait for
            // the other side.
            if (violations.isEmpty()) {
                session.setTeam(player.method_5667(), team)
                DuelNetworking.sendTo(player, DuelStatusPayload(session.id, DuelStatusPayload.WAITING, ""))
                return
            }
            sendViolations(player, violations)
            // Fall through to manual selection so they can build a legal team.
        }

        // The opponent may be offline; the screen still opens with "?" as the name and an opponent
        // count of zero.
        val opponent = server.method_3760().method_14602(session.otherSide(player.method_5667()))
        DuelNetworking.sendTo(
            player,
            OpenTeamSelectPayload(
                sessionId = session.id,
                rules = rules,
                doubles = session.setup.doubles,
                opponentName = opponent?.method_7334()?.name ?: "?",
                selfTeam = previews(player),
                // Only leak the opponent's team if the rules show it.
                opponentTeam = if (rules.teamPreview && opponent != null) previews(opponent) else emptyList(),
                opponentCount = opponent?.party()?.toList()?.size ?: 0,
            )
        )
    }

    /**
     * The submitted order comes in as ids and is rebuilt below from Pokémon the player owns.
     */
    fun onConfirmTeam(player: class_3222, payload: ConfirmTeamPayload) {
        // Duels against NPC opponents are handled by DuelNpcManager.
        if (DuelNpcManager.onConfirmTeam(player, payload)) return

        val session = sessions[payload.sessionId] ?: return
        if (!session.isParticipant(player.method_5667())) return
        // Confirmations that arrive before acceptance or after the session ended are dropped.
        if (session.state != DuelSession.State.TEAM_SELECT) return

        val server = player.field_13995
        val rules = session.pageFor(player.method_5667())
        val needed = if (session.setup.doubles) 2 else 1

        // Validate the submitted team against what the player actually owns.
        val owned = player.party().toList().map { it.uuid }.toSet()
        // Duplicates are removed, ids the player does not own are dropped, and the rest is cut to
        // the page limit in the submitted order; [a, a, x, b, c] with a, b, c owned and maxPokemon
        // 2 gives [a, b].
        val submitted = payload.orderedTeam.distinct().filter { it in owned }.take(rules.maxPokemon)
        // A too-small team cancels the whole session for both players, while rule violations below
        // only send REJECTED and keep the session open for another try.
        if (submitted.size < needed) {
            cancel(session, server, "team_too_small"); return
        }

        val violations = DuelValidation.validateTeam(player, submitted, rules)
        if (violations.isNotEmpty()) {
            sendViolations(player, violations)
            DuelNetworking.sendTo(player, DuelStatusPayload(session.id, DuelStatusPayload.REJECTED, ""))
            return
        }

        // The stored team is what bothConfirmed checks below; the opponent is only told after it
        // is stored.
        session.setTeam(player.method_5667(), submitted)

        val opponent = server.method_3760().method_14602(session.otherSide(player.method_5667()))
        if (opponent != null) {
            DuelNetworking.sendTo(opponent, DuelStatusPayload(session.id, DuelStatusPayload.OPPONENT_CONFIRMED, ""))
        }

        if (session.bothConfirmed) startBattle(session, server)
    }

    // --- Battle start -------------------------------------------------------

    private fun startBattle(session: DuelSession, server: MinecraftServer) {
        // A player who went offline between the last confirmation and here cancels the duel
        // instead of starting it.
        val p1 = server.method_3760().method_14602(session.challengerId)
        val p2 = server.method_3760().method_14602(session.receiverId)
        if (p1 == null || p2 == null) {
            cancel(session, server, "error.offline"); return
        }

        val setup = session.setup
        // Clauses from all pages are merged into one format, and clauses for which showdownRule
        // gives null are dropped, so both sides share one rule set even when their pages differ.
        val clauses = setup.pages.flatMap { it.clauses }.mapNotNull { DuelClauses.showdownRule(it) }
        // The linked set keeps the three base rules first and ignores clauses that repeat them.
        val ruleSet = linkedSetOf("Obtainable", "+Past", "+Unobtainable")
        ruleSet.addAll(clauses)
        val format = BattleFormat(
            battleType = if (setup.doubles) BattleTypes.DOUBLES else BattleTypes.SINGLES,
            ruleSet = ruleSet,
        )

        // A side with no stored team falls back to its whole current party.
        val team1 = session.challengerTeam ?: p1.party().toList().map { it.uuid }
        val team2 = session.receiverTeam ?: p2.party().toList().map { it.uuid }

        // Defense in depth: re-check the final teams against the rules just before battling.
        val v1 = DuelValidation.validateTeam(p1, team1, session.pageFor(p1.method_5667()))
        val v2 = DuelValidation.validateTeam(p2, team2, session.pageFor(p2.method_5667()))
        if (v1.isNotEmpty() || v2.isNotEmpty()) {
            sendViolations(p1, v1)
            sendViolations(p2, v2)
            cancel(session, server, "rules_violation")
            return
        }

        // Each store is built from its owner's page; partyAccessor returns store1 for the
        // challenger and store2 for anyone else.
        val store1 = buildBattleParty(p1, team1, session.pageFor(p1.method_5667()))
        val store2 = buildBattleParty(p2, team2, session.pageFor(p2.method_5667()))
        val partyAccessor: (class_3222) -> PartyStore = { p ->
            if (p.method_5667() == p1.method_5667()) store1 else store2
        }

        val gimmicks1 = DuelGimmickBans.gimmicksFor(session.pageFor(p1.method_5667()))
        val gimmicks2 = DuelGimmickBans.gimmicksFor(session.pageFor(p2.method_5667()))
        // The id is kept before endSession so the status messages below can still name the
        // session.
        val sessionId = session.id
        // The session ends before the battle is built, so from here isBusy relies on the battle
        // registry alone; if building fails, the players receive CANCELLED with no session left to
        // clean up.
        endSession(session)

        // Parties are passed as they are and not healed here because buildBattleParty has already
        // cloned, capped and healed them; each lead is the first id of its team, or null for an
        // empty team.
        BattleBuilder.pvp1v1(
            p1,
            p2,
            team1.firstOrNull(),
            team2.firstOrNull(),
            format,
            cloneParties = false,
            healFirst = false,
            partyAccessor = partyAccessor,
        )
            .ifSuccessful { battle ->
                battle.battlePartyStores.add(store1)
                // Both stores are also attached to the battle alongside the partyAccessor.
                battle.battlePartyStores.add(store2)

                // Enforce the gimmick bans for this battle only.
                DuelGimmickBans.register(
                    battle.battleId,
                    mapOf(p1.method_5667() to gimmicks1, p2.method_5667() to gimmicks2)
                )
                // The bans are cleared when the battle ends, so entries for finished battles do
                // not stay registered.
                battle.onEndHandlers.add { b -> DuelGimmickBans.clear(b.battleId) }

                DuelNetworking.sendTo(p1, DuelStatusPayload(sessionId, DuelStatusPayload.STARTED, ""))
                DuelNetworking.sendTo(p2, DuelStatusPayload(sessionId, DuelStatusPayload.STARTED, ""))
            }
            .ifErrored { err ->
                err.sendTo(p1) { it.red() }
                // Both players see the error and a CANCELLED status, since the session was already
                // removed.
                err.sendTo(p2) { it.red() }
                DuelNetworking.sendTo(p1, DuelStatusPayload(sessionId, DuelStatusPayload.CANCELLED, ""))
                DuelNetworking.sendTo(p2, DuelStatusPayload(sessionId, DuelStatusPayload.CANCELLED, ""))
            }
    }

    /**
     * Fills a separate party store with clones in the given order, so level caps and healing never
     * change the player's real Pokémon.
     */
    private fun buildBattleParty(player: class_3222, order: List<UUID>, rules: DuelRules): PlayerPartyStore {
        val real = player.party().toList()
        val byId = real.associateBy { it.uuid }
        val access = player.field_13995.method_30611()

        // With no chosen order the whole party is used; clones keep the real party untouched.
        val ids = order.ifEmpty { real.map { it.uuid } }
        val store = PlayerPartyStore(player.method_5667())
        var slot = 0
        for (id in ids) {
            // Stops at the page limit; ids missing from the real party are skipped without using a
            // slot, so order [a, z, b] with z unknown fills slots 0 and 1 with a and b.
            if (slot >= rules.maxPokemon) break
            val source = byId[id] ?: continue
            val clone = source.clone(false, access)
            if (rules.hasLevelCap) {
                // Either raise everyone to the cap or only pull higher levels down to it.
                clone.level = if (rules.raiseToCap) rules.levelCap
                else minOf(clone.level, rules.levelCap)
            }
            // Clones under a level cap are healed even when healBeforeBattle is off.
            if (rules.healBeforeBattle || rules.hasLevelCap) clone.heal()
            store.set(slot, clone)
            slot++
        }
        return store
    }

    // --- Lifecycle ----------------------------------------------------------

    fun tick(server: MinecraftServer) {
        // Returns at once when no duel is pending.
        if (sessions.isEmpty()) return
        val now = server.method_3780()
        // Loops over a copy because cancel removes sessions from the map during the loop.
        for (session in sessions.values.toList()) {
            val challengerGone = server.method_3760().method_14602(session.challengerId) == null
            val receiverGone = server.method_3760().method_14602(session.receiverId) == null
            // A missing player cancels the session in any state, including TEAM_SELECT, which has
            // no deadline.
            if (challengerGone || receiverGone) {
                cancel(session, server, "error.offline")
                continue
            }
            // Only PROPOSED sessions expire; an accepted session waits with no time limit until a
            // player leaves or cancels.
            if (session.state == DuelSession.State.PROPOSED && now > session.deadlineTick) {
                cancel(session, server, "expired")
            }
        }
    }

    /**
     * Sends CANCELLED and the reason text to each participant still online, skips offline ones,
     * then removes the session.
     */
    private fun cancel(session: DuelSession, server: MinecraftServer, reasonKey: String) {
        for (id in listOf(session.challengerId, session.receiverId)) {
            val player = server.method_3760().method_14602(id) ?: continue
            DuelNetworking.sendTo(player, DuelStatusPayload(session.id, DuelStatusPayload.CANCELLED, ""))
            player.method_43496(tl(reasonKey))
        }
        endSession(session)
    }

    /**
     * Removing both player entries is what lets these players propose or be challenged again.
     */
    private fun endSession(session: DuelSession) {
        sessions.remove(session.id)
        byPlayer.remove(session.challengerId)
        byPlayer.remove(session.receiverId)
    }

    /**
     * A player is "busy" while in a pending duel or in ANY Cobblemon battle,
     * even when we were not the ones that started it.
     */
    private fun isBusy(player: class_3222): Boolean =
        player.method_5667() in byPlayer || BattleRegistry.getBattleByParticipatingPlayer(player) != null

    /**
     * Lists the whole party, fainted members included, with the fainted flag set for each.
     */
    private fun previews(player: class_3222): List<PokemonPreview> =
        player.party().toList().map {
            PokemonPreview(it.uuid, it.species.resourceIdentifier, it.aspects, it.level, it.isFainted())
        }

    fun onCancel(player: class_3222, payload: CancelDuelPayload) {
        // Passes the payload's session id on to the overload below.
        onCancel(player, payload.sessionId)
    }

    fun onCancel(player: class_3222, sessionId: UUID) {
        // Duels against NPC opponents are handled by DuelNpcManager.
        if (DuelNpcManager.onCancel(sessionId)) return

        // A player who is not part of the session cannot cancel it.
        val session = sessions[sessionId] ?: return
        if (!session.isParticipant(player.method_5667())) return
        cancel(session, player.field_13995, "cancelled")
    }

    /**
     * Upper limit on violation lines sent to chat at once.
     */
    private const val MAX_VIOLATION_LINES = 8

    private fun sendViolations(player: class_3222, violations: List<class_2561>) {
        // An empty list sends nothing, which lets startBattle call this for a side without
        // violations.
        if (violations.isEmpty()) return
        player.method_43496(tl("violation.header").red())
        // Cap the chat spam on very large violation lists.
        violations.take(MAX_VIOLATION_LINES).forEach {
            player.method_43496(class_2561.method_43473().method_10852(it).red())
        }
        // With 11 violations, 8 lines are shown and then one note for the 3 more.
        val extra = violations.size - MAX_VIOLATION_LINES
        if (extra > 0) player.method_43496(tl("violation.more", extra).red())
    }

    /**
     * Every key gets the duelrules. prefix with the given arguments, so "error.busy" becomes
     * "duelrules.error.busy".
     */
    private fun tl(key: String, vararg args: Any?): class_5250 = class_2561.method_43469("duelrules.$key", *args)
}
