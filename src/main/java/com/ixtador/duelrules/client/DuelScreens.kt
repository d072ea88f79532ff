/*
 * Routes incoming duel payloads to client screens. Each open handler builds a screen from the
 * payload's fields and passes it to method_1507 on the object that mc returns. onStatus does not
 * open anything: it changes the screen already held in field_1755, and only when that screen is a
 * DuelSessionScreen whose duelSessionId matches the payload's sessionId.
 */
package com.ixtador.duelrules.client

import com.ixtador.duelrules.client.screens.RulesEditorScreen
import com.ixtador.duelrules.client.screens.RulesReviewScreen
import com.ixtador.duelrules.client.screens.TeamSelectScreen
import com.ixtador.duelrules.net.DuelStatusPayload
import com.ixtador.duelrules.net.OpenNpcRulesEditorPayload
import com.ixtador.duelrules.net.OpenRulesScreenPayload
import com.ixtador.duelrules.net.OpenTeamSelectPayload
import com.ixtador.duelrules.net.ReviewRulesPayload

import net.minecraft.class_310

/** Client-side packet handlers that open/update the duel screens. */
object DuelScreens {

    /**
     * Because this is a getter, class_310.method_1551() is called on every use rather than once
     * when the object is initialised.
     */
    private val mc get() = class_310.method_1551()

    fun openRulesEditor(payload: OpenRulesScreenPayload) {
        mc.method_1507(RulesEditorScreen(payload.targetId, payload.targetName))
    }

    fun openReview(payload: ReviewRulesPayload) {
        mc.method_1507(RulesReviewScreen(payload.sessionId, payload.challengerName, payload.setup))
    }

    fun openTeamSelect(payload: OpenTeamSelectPayload) {
        mc.method_1507(TeamSelectScreen(payload))
    }

    fun openNpcRulesEditor(payload: OpenNpcRulesEditorPayload) {
        // Uses the same RulesEditorScreen as openRulesEditor, but also passes payload.setup as a
        // third argument.
        mc.method_1507(RulesEditorScreen(payload.npcId, payload.npcName, payload.setup))
    }

    fun onStatus(payload: DuelStatusPayload) {
        val screen = mc.field_1755 as? DuelSessionScreen ?: return
        // A status for another session returns here, so it cannot close or change the screen of a
        // different duel.
        if (screen.duelSessionId != payload.sessionId) return
        // Any other status, WAITING included, is ignored.
        when (payload.status) {
            DuelStatusPayload.CANCELLED, DuelStatusPayload.STARTED -> {
                // This runs before method_1507(null), which keeps the interface's rule that
                // markFinished is called right before the screen closes.
                screen.markFinished()
                mc.method_1507(null)
            }
            DuelStatusPayload.OPPONENT_CONFIRMED -> screen.onOpponentConfirmed()
            DuelStatusPayload.REJECTED -> screen.onTeamRejected()
        }
    }
}
