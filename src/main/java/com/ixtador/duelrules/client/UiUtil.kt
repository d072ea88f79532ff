package com.ixtador.duelrules.client

import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332

/** Small shared GUI drawing helpers for the DuelRules screens. */
object UiUtil {
    /** Draws a beveled panel: outer border, fill, and a light top/left + dark bottom/right bevel. */
    fun drawPanel(context: class_332, x: Int, y: Int, w: Int, h: Int) {
        // The border extends 1px past every side, e.g. w=100 at x=10 fills 9 to 111. Later fills
        // cover its inside.
        context.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, DuelColors.PANEL_BORDER)
        context.method_25294(x, y, x + w, y + h, DuelColors.PANEL_BG)
        context.method_25294(x, y, x + w, y + 2, DuelColors.PANEL_LIGHT)
        context.method_25294(x, y, x + 2, y + h, DuelColors.PANEL_LIGHT)
        // Dark strips are drawn after the light ones, so the top-right and bottom-left 2x2 corners
        // end up dark.
        context.method_25294(x, y + h - 2, x + w, y + h, DuelColors.PANEL_DARK)
        context.method_25294(x + w - 2, y, x + w, y + h, DuelColors.PANEL_DARK)
    }

    /** Draws [comp] at an absolute position, optionally centered on [x]. */
    fun text(context: class_332, font: class_327, comp: class_2561, x: Int, y: Int, color: Int, centered: Boolean = false) {
        val s = comp.string
        // Integer division rounds the half width down, e.g. width 31 centered on 100 starts at 85.
        val dx = if (centered) x - font.method_1727(s) / 2 else x
        context.method_51433(font, s, dx, y, color, false)
    }

    fun text(context: class_332, font: class_327, s: String, x: Int, y: Int, color: Int, centered: Boolean = false) {
        val dx = if (centered) x - font.method_1727(s) / 2 else x
        context.method_51433(font, s, dx, y, color, false)
    }
}
