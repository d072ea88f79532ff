package com.ixtador.duelrules.server

import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.DuelSetup
import com.ixtador.duelrules.PokemonPreview
import com.ixtador.duelrules.net.ConfirmTeamPayload
import com.ixtador.duelrules.net.DuelNetworking
import com.ixtador.duelrules.net.DuelStatusPayload
import com.ixtador.duelrules.net.OpenNpcRulesEditorPayload
import com.ixtador.duelrules.net.OpenTeamSelectPayload
import com.ixtador.duelrules.net.SaveNpcRulesPayload
import com.cobblemon.mod.common.api.text.red
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.party
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1297
import net.minecraft.class_1309
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5250
import net.minecraft.server.MinecraftServer
import java.util.UUID

/**
 * Server-side logic for configuring and starting NPC trainer duels.
 *
 * - Admin -> open the rules GUI bound to that NPC (persisted per NPC UUID).
 * - Player -> open the player's team select for this NPC (or start directly when no selection is
 *   needed). On confirm, create the NPC battle via [RctNpcBattle].
 */
object DuelNpcManager {

    /** Op level required to save NPC rules. */
    private const val ADMIN_PERMISSION = 2

    /** Permission node gating a per-NPC level cap **over 100**. */
    private const val OVERLEVEL_NODE = "duelrules.npc.overlevel"

    /** Op level fallback when fabric-permissions-api is absent. */
    private const val OVERLEVEL_FALLBACK_OP = 2

    /** Max top-level validation lines shown in chat. */
    private const val MAX_VIOLATION_LINES = 8

    // ===== Admin: configure rules =====

    /** Open this NPC for configuration, seeding the editor with any existing saved rules. */
    fun openEditor(admin: class_3222, npc: class_1297) {
        // Capture the NPC's RCT trainer id while we have it loaded, so it can be re-attached after
        // a restart (see captureTrainer / reattach).
        (npc as? class_1309)?.let { captureTrainer(admin.field_13995, it) }
        // Without saved rules the editor opens on the default setup.
        val saved = DuelNpcRulesData.of(admin.field_13995).get(npc.method_5667())
        DuelNetworking.sendTo(
            admin,
            OpenNpcRulesEditorPayload(npc.method_5667(), npc.method_5477().string, saved ?: DuelSetup.DEFAULT)
        )
    }

    /** Remove a persisted rule set. */
    fun clear(admin: class_3222, npc: class_1297) {
        val removed = DuelNpcRulesData.of(admin.field_13995).remove(npc.method_5667())
        admin.method_43496(tl(if (removed) "npc.cleared" else "npc.none", npc.method_5477()))
    }

    /** Persist rules from the editor. Enforces the level-cap permission. */
    fun onSaveNpcRules(player: class_3222, payload: SaveNpcRulesPayload) {
        if (!player.method_5687(ADMIN_PERMISSION)) {
            player.method_43496(tl("npc.no_permission"))
            return
        }
        var setup = payload.setup
        // Any page sitting over 100 needs the overlevel permission; clamp those pages to 100 without it.
        if (setup.pages.any { it.levelCap > DuelRules.MAX_LEVEL } && !mayOverLevel(player)) {
            setup = setup.copy(pages = setup.pages.map {
                if (it.levelCap > DuelRules.MAX_LEVEL) it.copy(levelCap = DuelRules.MAX_LEVEL) else it
            })
            player.method_43496(tl("npc.overlevel_denied", DuelRules.MAX_LEVEL))
        }
        // Saved rules replace any earlier set for this NPC, keyed by the npcId the client sends.
        DuelNpcRulesData.of(player.field_13995).set(payload.npcId, setup)
        player.method_43496(tl("npc.saved"))
    }

    // ===== Player: start the NPC duel =====

    /** Entry point for a player starting a duel against an NPC. */
    fun startNpcDuel(npc: class_1309, player: class_3222) {
        if (!FabricLoader.getInstance().isModLoaded("rctapi")) {
            player.method_43496(tl("npc.no_rct")); return
        }
        if (BattleRegistry.getBattleByParticipatingPlayer(player) != null) {
            player.method_43496(tl("npc.busy")); return
        }
        // The NPC must still be backed by an RCT trainer.
        if (!RctNpcBattle.hasTrainer(npc)) {
            player.method_43496(tl("npc.no_trainer")); return
        }
        // Backfill the trainer mapping so a later restart can re-attach.
        captureTrainer(player.field_13995, npc)
        // If this player already has a live offer, replace it.
        pending.values.removeIf { it.playerId == player.method_5667() }

        val saved = DuelNpcRulesData.of(player.field_13995).get(npc.method_5667())
        // The missing-rules notice is informational only; the duel still goes ahead with the
        // default setup.
        if (saved == null) {
            player.method_43496(tl("npc.no_rules"))
        }
        // Without saved rules the default setup is used.
        val setup = saved ?: DuelSetup.DEFAULT
        val rules = setup.pageFor(0) // the player gets page 1

        val partyList = player.party().toList()
        val slots = if (setup.doubles) 2 else 1
        // Checked before the no-selection shortcut, so a party too small for doubles never reaches
        // RctNpcBattle.start.
        if (partyList.size < slots) {
            player.method_43496(tl("npc.need_more", slots)); return
        }

        // No team preview and the whole party fits -> fight with everyone, no selection screen.
        if (!rules.teamPreview && partyList.size <= rules.maxPokemon) {
            val errors = validateForNpc(partyList, setup, rules)
            if (errors.isNotEmpty()) { sendViolations(player, errors); return }
            // A null order leaves the battle to use the party as it stands.
            RctNpcBattle.start(player, npc, setup, rules, null)
                ?: player.method_43496(tl("npc.start_fail"))
            return
        }
        openTeamSelect(player, npc, setup, rules)
    }

    /** Pending NPC team-select sessions: sessionId -> context. */
    private val pending = HashMap<UUID, PendingNpc>()

    private class PendingNpc(val playerId: UUID, val npcId: UUID, val setup: DuelSetup)

    private fun openTeamSelect(player: class_3222, npc: class_1309, setup: DuelSetup, rules: DuelRules) {
        val sessionId = UUID.randomUUID()
        pending[sessionId] = PendingNpc(player.method_5667(), npc.method_5667(), setup)
        val npcPage = setup.pageFor(1)
        val previews = previews(player).map { it.copy(level = playerBattleLevel(it.level, rules)) }
        // Show the NPC's roster only when the player's page has team preview.
        val npcPreviews = RctNpcBattle.npcTeamPreviews(npc)
            .map { it.copy(level = npcBattleLevel(it.level, npcPage)) }
        // opponentCount carries the NPC roster size even when the previews themselves are withheld.
        DuelNetworking.sendTo(
            player,
            OpenTeamSelectPayload(
                sessionId, rules, setup.doubles, npc.method_5477().string, previews,
                opponentTeam = if (rules.teamPreview) npcPreviews else emptyList(),
                opponentCount = npcPreviews.size
            )
        )
    }

    // Display-only helpers: the levels shown on the team-select screen.
    private fun playerBattleLevel(real: Int, rules: DuelRules): Int = when {
        !rules.hasLevelCap -> real
        // Raise-to-cap shows the cap, never above 100: a cap of 120 displays as 100. Without it, a
        // level 60 Pokémon under cap 50 displays as 50.
        rules.raiseToCap -> minOf(rules.levelCap, DuelRules.MAX_LEVEL)
        else -> minOf(real, rules.levelCap)
    }
    private fun npcBattleLevel(real: Int, npcPage: DuelRules): Int =
        if (npcPage.hasLevelCap) npcPage.levelCap else real

    /** Player confirmed; validate the pick and (if fine) start the NPC battle. */
    fun onConfirmTeam(player: class_3222, payload: ConfirmTeamPayload): Boolean {
        // Returns false only when the session id is not a pending NPC session; a session owned by
        // another player is answered true and left untouched.
        val ctx = pending[payload.sessionId] ?: return false
        if (ctx.playerId != player.method_5667()) return true // not ours
        val setup = ctx.setup
        val rules = setup.pageFor(0)
        val slots = if (setup.doubles) 2 else 1

        val byId = player.party().toList().associateBy { it.uuid }
        // Take the player's chosen order (front-to-back).
        val orderedIds = payload.orderedTeam.distinct().filter { it in byId }.take(rules.maxPokemon)
        val orderedParty = orderedIds.mapNotNull { byId[it] }
        if (orderedParty.size < slots) {
            pending.remove(payload.sessionId)
            DuelNetworking.sendTo(player, DuelStatusPayload(payload.sessionId, DuelStatusPayload.CANCELLED, ""))
            player.method_43496(tl("team_too_small")); return true
        }
        // Server-side validation against the enforced format.
        val errors = validateForNpc(orderedParty, setup, rules)
        // On a validation failure the session stays in pending, so the same sessionId can be
        // confirmed again.
        if (errors.isNotEmpty()) {
            sendViolations(player, errors)
            // The session stays open so they can fix & retry.
            DuelNetworking.sendTo(player, DuelStatusPayload(payload.sessionId, DuelStatusPayload.REJECTED, ""))
            return true
        }
        // The session is dropped before the NPC lookup, so a missing NPC or a failed start ends it
        // and needs a fresh interaction.
        pending.remove(payload.sessionId)

        // Searches every loaded world for the NPC by UUID, since the player may have changed
        // dimension since the screen opened.
        val npc = player.field_13995.method_3738().firstNotNullOfOrNull { it.method_14190(ctx.npcId) } as? class_1309
        if (npc == null || !RctNpcBattle.hasTrainer(npc)) {
            DuelNetworking.sendTo(player, DuelStatusPayload(payload.sessionId, DuelStatusPayload.CANCELLED, ""))
            player.method_43496(tl("npc.unavailable")); return true
        }
        // Start the battle with the chosen order.
        val battle = RctNpcBattle.start(player, npc, setup, rules, orderedIds)
        if (battle == null) {
            DuelNetworking.sendTo(player, DuelStatusPayload(payload.sessionId, DuelStatusPayload.CANCELLED, ""))
            player.method_43496(tl("npc.start_fail"))
        } else {
            DuelNetworking.sendTo(player, DuelStatusPayload(payload.sessionId, DuelStatusPayload.STARTED, ""))
        }
        return true
    }

    fun onCancel(sessionId: UUID): Boolean = pending.remove(sessionId) != null

    // ===== Restart persistence: re-attach NPC <-> RCT trainer =====

    /** Record which RCT trainer this NPC is backed by. */
    private fun captureTrainer(server: MinecraftServer, npc: class_1309) {
        if (!FabricLoader.getInstance().isModLoaded("rctapi")) return
        // An NPC with no trainer id leaves any stored mapping unchanged.
        val trainerId = RctNpcBattle.trainerIdOf(npc) ?: return
        DuelNpcRulesData.of(server).setTrainer(npc.method_5667(), trainerId)
    }

    /**
     * Called when any entity enters the world. If it's one of our NPCs with a stored RCT trainer id,
     * re-attach it so battles work again without re-editing every NPC.
     */
    fun onEntityLoad(entity: class_1297, server: MinecraftServer) {
        // Only living entities can carry a trainer mapping, matching what captureTrainer stores.
        if (entity !is class_1309) return
        if (!FabricLoader.getInstance().isModLoaded("rctapi")) return
        val stored = DuelNpcRulesData.of(server).getTrainer(entity.method_5667()) ?: return
        RctNpcBattle.reattach(entity, stored)
    }

    // ===== Validation / gating =====

    private fun validateForNpc(team: List<Pokemon>, setup: DuelSetup, rules: DuelRules): List<class_2561> {
        val errors = mutableListOf<class_2561>()
        val slots = if (setup.doubles) 2 else 1
        if (team.size < slots) errors += tl("npc.need_more", slots)
        if (team.size > rules.maxPokemon) errors += tl("npc.too_many", rules.maxPokemon)
        // With a level cap but no raise-to-cap, over-cap Pokémon are rejected here.
        if (rules.hasLevelCap && !rules.raiseToCap) {
            team.filter { it.level > rules.levelCap }.forEach {
                errors += tl("npc.over_cap", it.getDisplayName(), rules.levelCap)
            }
        }
        errors += DuelValidation.validate(team, rules)
        return errors
    }

    private fun mayOverLevel(player: class_3222): Boolean =
        if (FabricLoader.getInstance().isModLoaded("fabric-permissions-api-v0"))
            PermissionsCompat.check(player, OVERLEVEL_NODE, OVERLEVEL_FALLBACK_OP)
        else player.method_5687(OVERLEVEL_FALLBACK_OP)

    private fun previews(player: class_3222): List<PokemonPreview> =
        player.party().toList().map {
            PokemonPreview(it.uuid, it.species.resourceIdentifier, it.aspects, it.level, it.isFainted())
        }

    private fun sendViolations(player: class_3222, violations: List<class_2561>) {
        if (violations.isEmpty()) return
        player.method_43496(tl("violation.header").red())
        violations.take(MAX_VIOLATION_LINES).forEach { line -> player.method_43496(class_2561.method_43473().method_10852(line).red()) }
        // With 11 violations, 8 lines are shown followed by a "3 more" line.
        val extra = violations.size - MAX_VIOLATION_LINES
        if (extra > 0) player.method_43496(tl("violation.more", extra).red())
    }

    /**
     * Every key is looked up under the "duelrules." prefix.
     */
    private fun tl(key: String, vararg args: Any): class_5250 = class_2561.method_43469("duelrules.$key", *args)
}
