package com.ixtador.duelrules.client

import java.util.UUID

/** A duel screen that reacts to server status updates, identified by its session id. */
interface DuelSessionScreen {
    val duelSessionId: UUID
    /**
     * No-op defaults let a screen override only the callbacks it cares about.
     */
    fun onOpponentConfirmed() {}
    fun onTeamRejected() {}

    /** Called right before the screen is closed because of a finishing status. */
    fun markFinished() {}
}
