/*
 * Converts a DuelSetup to and from a class whose fields have defaults, so missing JSON keys become
 * doubles = false and an empty page list.
 */
package com.ixtador.duelrules.client

import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.DuelSetup

/** Gson-friendly DTO for storing a [DuelSetup] as a tier default. */
class DuelSetupDto(
    val doubles: Boolean = false,
    val pages: List<DuelRuleDto> = emptyList(),
) {
    fun toSetup(): DuelSetup {
        // An empty page list becomes a single default DuelRules(), so the result always has at
        // least one page.
        val rules = pages.map { it.toRules() }.ifEmpty { listOf(DuelRules()) }
        return DuelSetup(doubles, rules)
    }

    companion object {
        fun from(s: DuelSetup) = DuelSetupDto(s.doubles, s.pages.map { DuelRuleDto.from(it) })
    }
}
