package com.ixtador.duelrules.client

import com.ixtador.duelrules.BanCategory
import com.ixtador.duelrules.LinkedBan
import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.api.pokemon.Natures
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import net.minecraft.class_2561
import net.minecraft.class_7923

/**
 * Cobblemon-aware view of the ban categories (in [BanCategory] order).
 *
 * Category order is species, abilities, moves, items, natures.
 *
 * Catalog lists are computed lazily once and sorted by display name.
 *
 * A species with named forms shows its base entry, a `id#` base-form entry
 * and one `id#form` entry per named form. Forms ending in mega, megax,
 * megay, primal, gmax or eternamax are skipped.
 */
object BanCatalog {

    /** Category indices, in [BanCategory] order. */
    const val SPECIES = 0
    const val ABILITIES = 1
    const val MOVES = 2
    const val ITEMS = 3
    const val NATURES = 4

    /**
     * Keep in category-index order, like catNames and lists.
     */
    val catKeys = listOf(
        "duelrules.ban.species", "duelrules.ban.abilities", "duelrules.ban.moves",
        "duelrules.ban.items", "duelrules.ban.natures",
    )

    private val catNames: List<String> = BanCategory.ORDERED

    fun categoryCount(): Int = catNames.size

    /** (atom id, display name) entries for a category. */
    fun entries(cat: Int): List<Pair<String, String>> = lists[cat]

    /** Translation key of a category. */
    fun catKey(cat: Int): String = catKeys[cat]

    /** Category name as used in LinkedBan tokens. */
    fun catName(cat: Int): String = catNames[cat]

    /** `"category:id"` — the LinkedBan token for one entry. */
    fun atomToken(cat: Int, id: String): String = "${catNames[cat]}:$id"

    /** Display name for an atom's *id* part, falling back to the id, or to the whole atom for an unknown category. */
    fun atomLabel(atom: String): String {
        // indexOf gives -1 for an unrecognised category prefix.
        val cat = catNames.indexOf(LinkedBan.atomCategory(atom))
        val id = LinkedBan.atomId(atom)
        return if (cat < 0) atom else maps[cat][id] ?: id
    }

    /**
     * Computed once on first use and never refreshed, so the first call must come after the
     * species, ability, move, item and nature registries are loaded; anything registered later is
     * missing.
     */
    private val lists: List<List<Pair<String, String>>> by lazy {
        // Order must match the category indices, SPECIES through NATURES.
        listOf(
            PokemonSpecies.implemented
                .flatMap { sp ->
                    val base = sp.resourceIdentifier.toString() to sp.translatedName.string
                    val named = sp.forms.filter {
                        val f = it.formOnlyShowdownId()
                        // An empty form-only id is the base form, which the base entry already
                        // covers.
                        f.isNotEmpty() && !FORM_SKIP.containsMatchIn(f)
                    }
                    if (named.isEmpty()) {
                        listOf(base)
                    } else {
                        buildList {
                            add(base)
                            // E.g. a species with two named forms gives four entries: the bare id,
                            // the `id#` base form, and two `id#form` entries.
                            add("${base.first}#" to "${base.second} (base)")
                            named.forEach { form ->
                                add(
                                    "${base.first}#${form.formOnlyShowdownId()}" to
                                        "${base.second} (${form.name})",
                                )
                            }
                        }
                    }
                }
                .distinctBy { it.first }
                .sortedBy { it.second.lowercase() },
            Abilities.all()
                .map { it.name to class_2561.method_43471(it.displayName).string }
                .sortedBy { it.second.lowercase() },
            Moves.all()
                .map { it.name to it.displayName.string }
                .sortedBy { it.second.lowercase() },
            class_7923.field_41178
                .map { class_7923.field_41178.method_10221(it).toString() to it.method_7848().string }
                .sortedBy { it.second.lowercase() },
            Natures.all()
                .map { it.name.toString() to class_2561.method_43471(it.displayName).string }
                .sortedBy { it.second.lowercase() },
        )
    }

    /**
     * Indexed like lists; if a category repeats an id, toMap keeps the last display name.
     */
    private val maps: List<Map<String, String>> by lazy { lists.map { it.toMap() } }

    /** Form ids never listed as their own species entries. */
    private val FORM_SKIP = Regex("(megax|megay|mega|primal|gmax|eternamax)$")
}
