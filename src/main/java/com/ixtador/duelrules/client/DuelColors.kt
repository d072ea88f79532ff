package com.ixtador.duelrules.client

/**
 * Palette partagée de la GUI (modal de défi + écrans).
 */
object DuelColors {

    // ── Ancienne palette (modal + widgets partagés) ──────────────────────
    val WHITE: Int = 0xFFFFFFFF.toInt()
    /**
     * Literals above 0x7FFFFFFF are Long in Kotlin; toInt() keeps the low 32 bits, so the opaque
     * FF alpha byte makes these ARGB values negative.
     */
    val GREEN: Int = 0xFF55FF55.toInt()
    val RED: Int = 0xFFFF5555.toInt()
    val GREY: Int = 0xFFAAAAAA.toInt()
    val BADGE: Int = 0xFF2E7D32.toInt()

    // ── Palette retro des écrans ─────────────────────────────────────────
    val SLOT_BG: Int = 0xFF373737.toInt()    // fond d'un pokéslot
    val SLOT_BORDER: Int = 0xFF8B8B8B.toInt() // liseré d'un pokéslot
    val PANEL_BG: Int = 0xFFC6C6C6.toInt()   // fond de panneau
    val PANEL_LIGHT: Int = 0xFFFFFFFF.toInt() // bord clair haut/gauche
    val PANEL_DARK: Int = 0xFF555555.toInt()  // bord sombre bas/droite
    /**
     * Same value as SLOT_BG.
     */
    val PANEL_BORDER: Int = 0xFF373737.toInt() // liseré extérieur
    val DROPDOWN_BG: Int = 0xFFE0E0E0.toInt() // fond de menu déroulant
    val TEXT: Int = 0xFF3F3F3F.toInt()        // texte standard
    val TEXT_STRONG: Int = 0xFF222222.toInt()  // texte accentué
    val TEXT_ACCENT: Int = 0xFF2A4DA8.toInt() // texte d'accent
}
