/*
 * Holds one duel proposal between a challenger and a receiver. It carries the shared setup, a
 * state that starts at PROPOSED, and each side's team choice and confirmation flag. Side lookups
 * treat any UUID other than the challenger's as the receiver, so callers should check
 * isParticipant first.
 */
package com.ixtador.duelrules.server

import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.DuelSetup

import java.util.UUID

/** In-memory state of one custom-duel proposal. */
class DuelSession(
    val id: UUID,
    val challengerId: UUID,
    val receiverId: UUID,
    val setup: DuelSetup,
) {
    enum class State { PROPOSED, TEAM_SELECT }

    var state: State = State.PROPOSED
    var challengerTeam: List<UUID>? = null
    var receiverTeam: List<UUID>? = null
    var challengerConfirmed = false
    var receiverConfirmed = false
    var deadlineTick = 0L

    fun isParticipant(uuid: UUID) = uuid == challengerId || uuid == receiverId
    fun otherSide(uuid: UUID) = if (uuid == challengerId) receiverId else challengerId

    /** The rules page for [uuid]'s side (page 0 for the challenger, 1 otherwise). */
    fun pageFor(uuid: UUID): DuelRules =
        if (uuid == challengerId) setup.pageFor(0) else setup.pageFor(1)

    /**
     * Choosing a team also confirms that side, and bothConfirmed becomes true once each side has
     * called this.
     */
    fun setTeam(uuid: UUID, team: List<UUID>) {
        if (uuid == challengerId) { challengerTeam = team; challengerConfirmed = true }
        else { receiverTeam = team; receiverConfirmed = true }
    }

    val bothConfirmed: Boolean get() = challengerConfirmed && receiverConfirmed
}
