package com.ixtador.duelrules

import net.minecraft.class_2561

/**
 * Metagame clauses, each with an optional Showdown rule.
 */
object DuelClauses {

    private data class Clause(val id: String, val showdownRule: String?)

    /** id -> Showdown rule token (or null when the clause has none). */
    private val LIST: List<Clause> = listOf(
        Clause("endless", "Endless Battle Clause"),
        Clause("species", "Species Clause"),
        Clause("sleep", "Sleep Clause Mod"),
        Clause("item", "Item Clause"),
        Clause("mega", null),
        Clause("zmove", null),
        Clause("dynamax", "Dynamax Clause"),
        Clause("tera", "Terastal Clause"),
        Clause("legendary", null),
        Clause("monotype", "Same Type Clause"),
        Clause("oneag", null),
        Clause("onelegendary", null),
        Clause("onealt", null),
        Clause("hpgen89", null)
    )

    /**
     * associateBy keeps the last clause for a repeated id, so ids must stay unique. Each id also
     * forms the translation keys duelrules.clause.<id> and duelrules.clause.<id>.desc.
     */
    private val BY_ID = LIST.associateBy { it.id }

    /** Ordered clause IDs. */
    val ALL: List<String> = LIST.map { it.id }
    /**
     * This is for membership tests only. Clause order comes from ALL.
     */
    val ALL_SET: Set<String> = ALL.toSet()

    /** Showdown rule token for a clause, or null if it has none or is unknown. */
    fun showdownRule(id: String): String? = BY_ID[id]?.showdownRule

    /** Translatable label for the clause. */
    fun label(id: String): class_2561 = class_2561.method_43471("duelrules.clause.$id")

    /** Translatable description for the clause. */
    fun desc(id: String): class_2561 = class_2561.method_43471("duelrules.clause.$id.desc")
}
