/*
 * Lets each duelist pick an ordered subset of their own party and send it to the server as the
 * battle order, while showing either the opponent's party or only its size. A click on a cell in
 * the own row toggles that Pokemon's uuid in order. updateValidate then recomputes whether the
 * validate button is enabled from confirmed, the pick count and the rule limits. validate sends
 * the list and sets confirmed, and onTeamRejected reopens picking, while onOpponentConfirmed and
 * markFinished only flip flags read by render and closing. Closing before finished is set sends a
 * cancel for the whole session.
 */
package com.ixtador.duelrules.client.screens

import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.PokemonPreview
import com.ixtador.duelrules.client.DuelClientNet
import com.ixtador.duelrules.client.DuelColors
import com.ixtador.duelrules.client.DuelSessionScreen
import com.ixtador.duelrules.client.PokemonRenderUtil
import com.ixtador.duelrules.client.UiUtil
import com.ixtador.duelrules.net.CancelDuelPayload
import com.ixtador.duelrules.net.ConfirmTeamPayload
import com.ixtador.duelrules.net.OpenTeamSelectPayload
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState

import java.util.UUID

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437

/**
 * The confirmation step. On both sides, your team is chosen from your own team: click an icon
 * to add it to the fight (numbered badge = order) and click it again to remove it.
 *
 * - Team preview ON: the opposing team is shown at the top.
 * - Team preview OFF: a "?" grid at the top reflects the opposing team size.
 *
 * Validation: pick at least [doubles ? 2 : 1] and at most the configured [maxPokemon].
 */
class TeamSelectScreen(payload: OpenTeamSelectPayload) : class_437(class_2561.method_43471("duelrules.team.title")), DuelSessionScreen {

    override fun markFinished() { finished = true }

    override fun onOpponentConfirmed() { opponentReady = true }

    /**
     * Clearing confirmed lets the player edit and resend; rejected drives the red status line
     * until the selection is touched again.
     */
    override fun onTeamRejected() {
        confirmed = false
        rejected = true
        updateValidate()
    }

    override val duelSessionId: UUID = payload.sessionId
    private val rules: DuelRules = payload.rules
    private val doubles: Boolean = payload.doubles
    private val opponentName: String = payload.opponentName
    private val selfTeam: List<PokemonPreview> = payload.selfTeam
    private val opponentTeam: List<PokemonPreview> = payload.opponentTeam
    private val opponentCount: Int = payload.opponentCount
    private val previewOn: Boolean = rules.teamPreview

    /** The chosen Pokemon's uuids, in order = battle order (1st = lead). */
    private val order = ArrayList<UUID>()
    private var confirmed = false
    /** Once set, closing sends no cancel. */
    private var finished = false
    /** The opponent has validated their team too. */
    private var opponentReady = false
    /** The chosen team was rejected by the server. */
    private var rejected = false

    /**
     * One FloatingState per party member, index-aligned with selfTeam and opponentTeam and passed
     * to PokemonRenderUtil.renderIcon each frame.
     */
    private val selfStates = selfTeam.map { FloatingState() }
    private val oppStates = opponentTeam.map { FloatingState() }

    /**
     * The minimum number of picks: 2 in doubles, 1 otherwise.
     */
    private val slots get() = if (doubles) 2 else 1

    private lateinit var validateBtn: class_4185
    private val cell = 34
    private val cellGap = 4
    /**
     * Six cells of 34 with 4 between them give 6*38-4 = 224, so the panel is 248 wide.
     */
    private val gridW = 6 * (cell + cellGap) - cellGap
    private val pw = gridW + 24
    private val ph = 178
    private var px = 0
    private var py = 0

    private fun gridLeft() = field_22789 / 2 - gridW / 2

    override fun method_25426() {
        px = field_22789 / 2 - pw / 2
        py = field_22790 / 2 - ph / 2
        val by = py + ph - 28
        val bw = 100
        validateBtn = class_4185.method_46430(class_2561.method_43471("duelrules.team.validate")) {
            validate()
        }.method_46434(field_22789 / 2 - bw - 2, by, bw, 20).method_46431()
        method_37063(validateBtn)
        method_37063(
            class_4185.method_46430(class_2561.method_43471("duelrules.editor.cancel")) { method_25419() }
                .method_46434(field_22789 / 2 + 2, by, bw, 20).method_46431()
        )
        // Called here because validateBtn only exists from this point; with an empty order the
        // button starts disabled, since slots is at least 1.
        updateValidate()
    }

    private fun updateValidate() {
        // Enabled only while unconfirmed and slots <= size <= maxPokemon; e.g. doubles with
        // maxPokemon 4 allows 2, 3 or 4 picks.
        validateBtn.field_22763 = !confirmed && slots <= order.size && order.size <= rules.maxPokemon
    }

    private fun validate() {
        if (confirmed) return
        // Rechecks the same bounds instead of relying on the button state, and sends a snapshot of
        // order taken with toList.
        if (slots <= order.size && order.size <= rules.maxPokemon) {
            confirmed = true
            DuelClientNet.send(ConfirmTeamPayload(duelSessionId, order.toList()))
            updateValidate()
        }
    }

    // --- Click to add/remove in order -----------------------------------

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Reacts only to button 0 and only while unconfirmed. Hit-testing uses the same x formula
        // as renderSelfRow, so clicks match the drawn cells, and clicks outside any own cell fall
        // through to the superclass.
        if (!confirmed && button == 0) {
            val g = gridLeft()
            val y = selfRowY()
            for (i in selfTeam.indices) {
                val x = g + i * (cell + cellGap)
                if (mouseX >= x && mouseX < x + cell && mouseY >= y && mouseY < y + cell) {
                    toggle(selfTeam[i].uuid)
                    return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    private fun toggle(uuid: UUID) {
        // A uuid already present is removed, which shifts later picks up one place. Otherwise it
        // is appended only while fewer than maxPokemon are chosen, so a full selection ignores new
        // clicks; e.g. with order [A,B,C], clicking B gives [A,C].
        if (!order.remove(uuid) && order.size < rules.maxPokemon) order.add(uuid)
        rejected = false // touching the selection invalidates a previous refusal
        updateValidate()
    }

    // Layout: title, opponent row, then the own team.
    private fun oppRowY() = py + 30
    /**
     * The own row sits 66 below the opponent row, leaving room for the 34-pixel cells and the
     * label drawn 11 above each row.
     */
    private fun selfRowY() = py + 96

    // No default background and no blur; render draws a flat tint instead.
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_57734(delta: Float) {}

    // Flat tint + panel + the custom text renderer.
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        context.method_25294(0, 0, field_22789, field_22790, 0x80000000.toInt())
        UiUtil.drawPanel(context, px, py, pw, ph)

        val cx = field_22789 / 2
        UiUtil.text(context, field_22793, field_22785, cx, py + 8, DuelColors.TEXT_STRONG, true)
        UiUtil.text(context, field_22793, class_2561.method_43469("duelrules.team.opponent", opponentName),
            cx, oppRowY() - 11, DuelColors.TEXT_ACCENT, true)
        UiUtil.text(context, field_22793, class_2561.method_43471("duelrules.team.you"),
            cx, selfRowY() - 11, DuelColors.TEXT, true)

        renderOpponentRow(context, oppRowY())
        renderSelfRow(context, selfRowY())

        // The confirmed states take precedence over rejected, because resending after a rejection
        // sets confirmed while rejected can still be true.
        val status = when {
            confirmed && opponentReady -> class_2561.method_43471("duelrules.team.starting")
            confirmed -> class_2561.method_43471("duelrules.team.waiting_opponent")
            rejected -> class_2561.method_43471("duelrules.team.rejected")
            else -> class_2561.method_43469("duelrules.team.pick", slots, rules.maxPokemon)
        }
        // Red only for a rejection not yet answered by a new confirm, matching the branch chosen
        // above.
        UiUtil.text(context, field_22793, status, cx, py + ph - 44,
            if (rejected && !confirmed) DuelColors.RED else DuelColors.TEXT, true)

        super.method_25394(context, mouseX, mouseY, delta)
    }

    private fun renderSelfRow(g: class_332, y: Int) {
        val left = gridLeft()
        // Always draws six cells; cells past the party size stay empty.
        for (i in 0 until 6) {
            val x = left + i * (cell + cellGap)
            drawCell(g, x, y)
            if (i < selfTeam.size) {
                val p = selfTeam[i]
                PokemonRenderUtil.renderIcon(g, p, x, y, cell, selfStates[i])
                g.method_51433(field_22793, "Lv" + p.level, x + 2, y + cell - 9, DuelColors.WHITE, true)
                // Chosen highlight + battle-order badge.
                val idx = order.indexOf(p.uuid)
                if (idx >= 0) {
                    g.method_49601(x, y, cell, cell, DuelColors.GREEN)
                    // A 12x12 badge in the cell's top-right corner, with the number centred 6 in
                    // from the right edge.
                    g.method_25294(x + cell - 12, y, x + cell, y + 12, DuelColors.BADGE)
                    g.method_25300(field_22793, (idx + 1).toString(), x + cell - 6, y + 2, DuelColors.WHITE)
                }
            }
        }
    }

    private fun renderOpponentRow(g: class_332, y: Int) {
        val left = gridLeft()
        for (i in 0 until 6) {
            val x = left + i * (cell + cellGap)
            drawCell(g, x, y)
            // With preview off, only opponentCount "?" cells are drawn and opponentTeam is not
            // read.
            if (previewOn) {
                if (i < opponentTeam.size) {
                    val p = opponentTeam[i]
                    PokemonRenderUtil.renderIcon(g, p, x, y, cell, oppStates[i])
                    g.method_51433(field_22793, "Lv" + p.level, x + 2, y + cell - 9, DuelColors.WHITE, true)
                }
            } else if (i < opponentCount) {
                g.method_25300(field_22793, "?", x + cell / 2, y + cell / 2 - 4, DuelColors.GREY)
            }
        }
    }

    private fun drawCell(g: class_332, x: Int, y: Int) {
        g.method_25294(x, y, x + cell, y + cell, DuelColors.SLOT_BG)
        g.method_49601(x, y, cell, cell, DuelColors.SLOT_BORDER)
    }

    /** Walking away cancels the whole duel. */
    override fun method_25419() {
        // Setting finished keeps a second close from sending another cancel.
        if (!finished) {
            DuelClientNet.send(CancelDuelPayload(duelSessionId))
            finished = true
        }
        super.method_25419()
    }

    override fun method_25421() = false
}
