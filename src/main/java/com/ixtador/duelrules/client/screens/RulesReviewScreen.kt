/*
 * Shows a challenged player the challenger's rules and their own side by side, and sends one
 * accept-or-refuse answer for the duel session. The layout is computed once in method_25426 from
 * the number of rule lines on each page. method_25394 then redraws those same lines every frame at
 * matching offsets, so the two must stay in step. The responded flag is shared by respond and
 * method_25419, so this screen sends at most one RespondRulesPayload. finished, set through
 * markFinished, stops closing from sending the refusal it would otherwise send.
 */
package com.ixtador.duelrules.client.screens

import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.DuelSetup
import com.ixtador.duelrules.client.DuelClientNet
import com.ixtador.duelrules.client.DuelColors
import com.ixtador.duelrules.client.DuelSessionScreen
import com.ixtador.duelrules.client.RuleLines
import com.ixtador.duelrules.client.UiUtil
import com.ixtador.duelrules.net.RespondRulesPayload

import java.util.UUID

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437

/** The challenged player's review: the challenger's rules (page 0) next to their own
 * rules (page 1), with buttons to accept or refuse. */
class RulesReviewScreen(
    override val duelSessionId: UUID,
    private val challengerName: String,
    private val setup: DuelSetup
) : class_437(class_2561.method_43471("duelrules.review.title")), DuelSessionScreen {

    override fun markFinished() { finished = true }

    /**
     * Page 0 holds the challenger's rules and page 1 the reviewing player's rules; the render
     * labels depend on this order.
     */
    private val theirs: DuelRules = setup.pageFor(0)
    private val yours: DuelRules = setup.pageFor(1)

    private var responded = false
    /** Set after accepting; shows the waiting line. */
    private var waiting = false
    /** Set by markFinished: closing then sends no answer. */
    private var finished = false
    /**
     * The panel width is fixed, while the height and position are set in method_25426 because they
     * depend on the rule line counts and the screen size.
     */
    private val pw = 230
    private var ph = 0
    private var px = 0
    private var py = 0
    private lateinit var acceptBtn: class_4185
    private lateinit var refuseBtn: class_4185

    override fun method_25426() {
        val a = RuleLines.of(theirs).size
        val b = RuleLines.of(yours).size
        // The height adds 64 for the header rows down to the first label's line, 12 per rule line,
        // a 10 gap, 12 for the second label, an 18 gap and 28 for the buttons; e.g. 3 and 2 lines
        // give 64+36+10+12+24+18+28 = 192.
        ph = 64 + a * 12 + 10 + 12 + b * 12 + 18 + 28
        px = field_22789 / 2 - pw / 2
        py = field_22790 / 2 - ph / 2
        // The buttons sit 26 above the panel bottom, and each takes half the width left after two
        // 10-pixel margins and a 10 gap: (230-30)/2 = 100.
        val by = py + ph - 26
        val bw = (pw - 30) / 2
        acceptBtn = class_4185.method_46430(class_2561.method_43471("duelrules.review.accept")) {
            respond(true)
        }.method_46434(px + 10, by, bw, 20).method_46431()
        refuseBtn = class_4185.method_46430(class_2561.method_43471("duelrules.review.refuse")) {
            respond(false)
        }.method_46434(px + pw - 10 - bw, by, bw, 20).method_46431()
        method_37063(acceptBtn)
        method_37063(refuseBtn)
    }

    private fun respond(accept: Boolean) {
        // Stops a second click from sending another answer; closing checks the same flag.
        if (responded) return
        responded = true
        DuelClientNet.send(RespondRulesPayload(duelSessionId, accept))
        // Refusing closes the screen, and since responded is already true the close path sends
        // nothing more. Accepting keeps the screen open, showing the waiting line with both
        // buttons disabled.
        if (!accept) {
            method_25419()
        } else {
            waiting = true
            acceptBtn.field_22763 = false
            refuseBtn.field_22763 = false
        }
    }

    // No default background and no blur; render draws a flat tint instead.
    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {}

    override fun method_57734(delta: Float) {}

    // Flat tint + panel + the custom text renderer.
    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        context.method_25294(0, 0, field_22789, field_22790, 0x80000000.toInt())
        UiUtil.drawPanel(context, px, py, pw, ph)

        val cx = field_22789 / 2
        UiUtil.text(context, field_22793, field_22785, cx, py + 8, DuelColors.TEXT_STRONG, true)
        UiUtil.text(context, field_22793, class_2561.method_43469("duelrules.review.from", challengerName),
            cx, py + 22, DuelColors.TEXT_ACCENT, true)
        UiUtil.text(context, field_22793, RuleLines.typeLine(setup.doubles), cx, py + 36, DuelColors.TEXT, true)

        // Must match the 64 budgeted for ph: the label sits at py+52 and the first rule line at
        // py+64, with 12 per line after that.
        var y = py + 52
        UiUtil.text(context, field_22793, class_2561.method_43471("duelrules.review.theirs"), cx, y, DuelColors.TEXT_ACCENT, true)
        y += 12
        for (l in RuleLines.of(theirs)) {
            UiUtil.text(context, field_22793, l, cx, y, DuelColors.TEXT, true); y += 12
        }
        y += 10
        UiUtil.text(context, field_22793, class_2561.method_43471("duelrules.review.yours"), cx, y, DuelColors.TEXT_ACCENT, true)
        y += 12
        for (l in RuleLines.of(yours)) {
            UiUtil.text(context, field_22793, l, cx, y, DuelColors.TEXT, true); y += 12
        }

        if (waiting) {
            // Drawn 42 above the panel bottom, just above the buttons at ph-26.
            UiUtil.text(context, field_22793, class_2561.method_43471("duelrules.team.waiting_opponent"), cx, py + ph - 42, DuelColors.TEXT, true)
        }

        super.method_25394(context, mouseX, mouseY, delta)
    }

    /** Closing without answering refuses, so the challenger is never left waiting. */
    override fun method_25419() {
        // No refusal is sent once an answer went out or markFinished has run.
        if (!responded && !finished) {
            DuelClientNet.send(RespondRulesPayload(duelSessionId, false))
            responded = true
        }
        super.method_25419()
    }
}
