package com.ixtador.duelrules

import net.minecraft.class_2540

/**
 * A requested match setup: up to [MAX_PARTICIPANTS] rule pages, one per participant, and whether the
 * match is [doubles].
 */
data class DuelSetup(
    val doubles: Boolean = false,
    val pages: List<DuelRules> = listOf(DuelRules())
) {
    /** The page for participant [index], falling back to the first page, then to default rules. */
    fun pageFor(index: Int): DuelRules = pages.getOrNull(index) ?: pages.firstOrNull() ?: DuelRules()

    /**
     * Field order must match decode: doubles flag, page count, then each page.
     */
    fun encode(buf: class_2540) {
        buf.method_52964(doubles)
        buf.method_10804(pages.size)
        pages.forEach { it.encode(buf) }
    }

    companion object {
        const val MAX_PARTICIPANTS = 4
        val DEFAULT = DuelSetup()
        fun decode(buf: class_2540): DuelSetup {
            val doubles = buf.readBoolean()
            // A count outside 1..MAX_PARTICIPANTS is clamped before reading, e.g. 0 reads one page
            // and 9 reads four.
            val n = buf.method_10816().coerceIn(1, MAX_PARTICIPANTS)
            val pages = ArrayList<DuelRules>(n).apply { repeat(n) { add(DuelRules.decode(buf)) } }
            return DuelSetup(doubles, pages)
        }
    }
}
