package com.ixtador.duelrules.client

import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.DuelSetup
import com.ixtador.duelrules.PokemonPreview
import com.ixtador.duelrules.client.screens.RulesEditorScreen
import com.ixtador.duelrules.client.screens.RulesReviewScreen
import com.ixtador.duelrules.client.screens.TeamSelectScreen
import com.ixtador.duelrules.net.OpenTeamSelectPayload
import com.cobblemon.mod.common.client.CobblemonClient
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.minecraft.class_437
import java.util.UUID

/**
 * Commandes de test côté client (`/dueltest`) pour prévisualiser les écrans de
 * duel SANS défi en ligne.
 *
 * Chaque sous-commande ouvre l'écran correspondant avec des DONNÉES FACTICES :
 *
 *  - `/dueltest rules`        → éditeur de règles (challengerName = "TestDummy")
 *  - `/dueltest review`       → revue du défi     (challengerName = "TestChallenger")
 *  - `/dueltest team`         → sélection d'équipe (sans aperçu adverse)
 *  - `/dueltest teampreview`  → sélection d'équipe (avec aperçu de l'équipe adverse)
 */
internal object DuelDebug {

    /** Écran à ouvrir au prochain tick client. */
    private var pending: class_437? = null

    /**
     * Call once only: each call adds another tick listener and registers /dueltest again.
     */
    fun register() {
        // On diffère l'ouverture au prochain tick client.
        ClientTickEvents.END_CLIENT_TICK.register { mc ->
            pending?.let {
                // Only the last screen requested before the tick ends is opened; pending is then
                // cleared so it opens once.
                mc.method_1507(it)
                pending = null
            }
        }

        ClientCommandRegistrationCallback.EVENT.register { dispatcher, _ ->
            dispatcher.register(
                ClientCommandManager.literal("dueltest")
                    .then(sub("rules") { openRules() })
                    .then(sub("review") { openReview() })
                    .then(sub("team") { openTeam(teamPreview = false) })
                    .then(sub("teampreview") { openTeam(teamPreview = true) })
            )
        }
        DuelRulesClient.LOGGER.info("[DuelRules] /dueltest debug commands registered")
    }

    /**
     * Returns 1 to Brigadier as the success count; an exception from action propagates instead.
     */
    private fun sub(
        name: String,
        action: () -> Unit
    ): LiteralArgumentBuilder<FabricClientCommandSource> =
        ClientCommandManager.literal(name).executes { action(); 1 }

    // ── Données factices ────────────────────────────────────────────────────

    /** Réglage de défi simple et représentatif (les deux pages identiques). */
    private fun sampleSetup(teamPreview: Boolean): DuelSetup {
        val page = DuelRules(
            levelCap = 50,
            raiseToCap = true,
            healBeforeBattle = true,
            maxPokemon = 4,
            teamPreview = teamPreview,
        )
        // Both pages are the same DuelRules instance, so pageFor(0) and pageFor(1) give identical
        // rules.
        return DuelSetup(doubles = false, pages = listOf(page, page))
    }

    private fun openRules() {
        // A random UUID, so it matches no real pending challenge.
        val fakeChallengePending = UUID.randomUUID()
        show(RulesEditorScreen(fakeChallengePending, "TestDummy"))
    }

    private fun openReview() {
        val fakeChallengePending: UUID = UUID.randomUUID()
        show(RulesReviewScreen(fakeChallengePending, "TestChallenger", sampleSetup(teamPreview = false)))
    }

    private fun openTeam(teamPreview: Boolean) {
        // Équipe en aperçu = celle du joueur (via le cache Cobblemon).
        val party = clientPreviews()
        val fakeChallengePending: UUID = UUID.randomUUID()
        // teampreview shows the player's own party as the opponent's, while opponentCount
        // stays 6 whatever that party holds.
        show(
            TeamSelectScreen(
                OpenTeamSelectPayload(
                    sessionId = fakeChallengePending,
                    rules = sampleSetup(teamPreview).pageFor(0),
                    doubles = false,
                    opponentName = "Rival",
                    selfTeam = party,
                    opponentTeam = if (teamPreview) party else emptyList(),
                    opponentCount = 6,
                )
            )
        )
    }

    /**
     * Only stores the screen; calling it twice in one tick keeps the second.
     */
    private fun show(screen: class_437) {
        pending = screen
    }

    /** Aperçus de l'équipe du joueur, lus côté client. */
    private fun clientPreviews(): List<PokemonPreview> =
        CobblemonClient.storage.party.slots
            .filterNotNull()
            .map {
                // Empty slots are dropped by filterNotNull, so the list can be shorter than the
                // party or empty.
                PokemonPreview(
                    uuid = it.uuid,
                    species = it.species.resourceIdentifier,
                    aspects = it.aspects,
                    level = it.level,
                    fainted = it.isFainted(),
                )
            }
}
