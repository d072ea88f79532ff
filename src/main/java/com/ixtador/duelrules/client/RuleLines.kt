/*
 * Builds the display lines for a DuelRules summary. There are always five lines: max Pokémon,
 * level cap, raise, heal and preview. A tier line follows only when a tier is set, and then one
 * bullet line per clause. typeLine is kept separate, so callers add the singles or doubles line
 * themselves.
 */
package com.ixtador.duelrules.client

import com.ixtador.duelrules.DuelClauses
import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.DuelTiers

import net.minecraft.class_2561

/** Shared text lines for displaying a [DuelRules] or [DuelSetup] summary. */
object RuleLines {
    /**
     * Returns a component for the duelrules.on or duelrules.off key. Several lines below use it as
     * their format argument.
     */
    private fun onOff(b: Boolean): class_2561 = class_2561.method_43471(if (b) "duelrules.on" else "duelrules.off")

    fun of(rules: DuelRules): List<class_2561> = buildList {
        add(class_2561.method_43469("duelrules.editor.max", rules.maxPokemon.toString()))
        // A cap of 0 shows the fixed string "OFF", not the duelrules.off key that onOff uses. A
        // cap of 50 shows "50".
        add(class_2561.method_43469("duelrules.editor.levelcap",
            if (rules.levelCap == 0) "OFF" else rules.levelCap.toString()))
        add(class_2561.method_43469("duelrules.editor.raise", onOff(rules.raiseToCap)))
        add(class_2561.method_43469("duelrules.editor.heal", onOff(rules.healBeforeBattle)))
        add(class_2561.method_43469("duelrules.editor.preview", onOff(rules.teamPreview)))
        // When the tier is empty and there are no clauses, the list has exactly five entries.
        if (rules.tier.isNotEmpty()) {
            add(class_2561.method_43469("duelrules.editor.tier", DuelTiers.label(rules.tier)))
        }
        // Each clause gets a literal "• " prefix followed by its DuelClauses label. The lines
        // follow the iteration order of rules.clauses.
        rules.clauses.forEach { add(class_2561.method_43470("• ").method_10852(DuelClauses.label(it))) }
    }

    fun typeLine(doubles: Boolean): class_2561 = class_2561.method_43469("duelrules.editor.type",
        class_2561.method_43471(if (doubles) "duelrules.type.doubles" else "duelrules.type.singles"))
}
