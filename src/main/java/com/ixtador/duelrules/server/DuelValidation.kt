/*
 * Checks a duel team against a DuelRules set and returns one translatable message per violation,
 * so an empty list means the team passes. validateTeam picks party members by UUID and hands them
 * to validate. validate wraps each Pokémon in a Mon snapshot of its comparable ids and runs three
 * stages in order: per-mon checks, team-wide linked bans, then team clauses. Every check appends
 * to one shared output list, so messages come out in that stage order.
 */
package com.ixtador.duelrules.server

import com.ixtador.duelrules.DuelClassification
import com.ixtador.duelrules.DuelClauses
import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.LinkedBan
import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.party
import net.minecraft.class_1792
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5250
import net.minecraft.class_6862
import net.minecraft.class_7923
import net.minecraft.class_7924
import java.util.UUID

/**
 * Rule checking for a team about to enter a duel.
 *
 * "Is this mon AG/Legendary/alt" is answered by [DuelClassification].
 */
object DuelValidation {

    /** All values that the ban/whitelist modes (plus linked bans) run against. */
    private class Mon(val pokemon: Pokemon) {
        /**
         * Species id string in namespace:path form, e.g. "cobblemon:calyrex", the form isAgBuild
         * compares against.
         */
        val species: String = pokemon.species.resourceIdentifier.toString()
        val formId: String = pokemon.form.formOnlyShowdownId()
        /**
         * Combined key for form-specific rules, e.g. "cobblemon:calyrex" with form "shadow" gives
         * "cobblemon:calyrex#shadow".
         */
        val speciesForm: String = "$species#$formId"
        val ability: String = pokemon.ability.name
        val nature: String = pokemon.nature.name.toString()
        /**
         * Null when nothing is held, otherwise the held item's registry id string, e.g.
         * "mega_showdown:gengarite".
         */
        val item: String? = pokemon.heldItem().takeUnless { it.method_7960() }?.let { class_7923.field_41178.method_10221(it.method_7909()).toString() }
        /**
         * Move ids as a set, used for atom lookups and the hpgen89 prefix test.
         */
        val moves: Set<String> = pokemon.moveSet.getMoves().mapTo(HashSet()) { it.name }
        /**
         * Lowercased so the monotype clause compares type names consistently across mons.
         */
        val types: Set<String> = pokemon.form.types.mapTo(HashSet()) { it.name.lowercase() }

        /** Does this mon satisfy an atom (`category:id`)? Species matches both plain and form-specific. */
        fun hasAtom(atom: String): Boolean {
            // An atom with an unrecognised category never matches, so it cannot trigger a ban.
            val id = LinkedBan.atomId(atom)
            return when (LinkedBan.atomCategory(atom)) {
                "species" -> species == id || speciesForm == id
                "ability" -> ability == id
                "nature" -> nature == id
                "item" -> item == id
                "move" -> id in moves
                else -> false
            }
        }
    }

    /** First national dex number of generation 8, used by the hpgen89 clause. */
    private const val GEN8_FIRST_DEX = 810

    /** Validates the party members listed in [teamOrder], in that order, up to the rules' team size. */
    fun validateTeam(player: class_3222, teamOrder: List<UUID>, rules: DuelRules): List<class_2561> {
        // Party members are keyed by UUID; ids in teamOrder that are not in the party are dropped
        // before the size cap. With four ids, one unknown, and maxPokemon 3, the first three found
        // are checked.
        val byId = player.party().toList().associateBy { it.uuid }
        val chosen = teamOrder.mapNotNull { byId[it] }.take(rules.maxPokemon)
        return validate(chosen, rules)
    }

    /**
     * Also usable directly on any list of Pokémon; the list's order decides the order of per-mon
     * messages.
     */
    fun validate(party: List<Pokemon>, rules: DuelRules): List<class_2561> {
        val mons = party.map { Mon(it) }
        val violations = mutableListOf<class_2561>()
        for (mon in mons) monViolations(mon, rules, violations)
        teamLinkedViolations(mons, rules, violations)
        clauseViolations(mons, rules, violations)
        return violations
    }

    private fun monViolations(mon: Mon, rules: DuelRules, out: MutableList<class_2561>) {
        val name = mon.pokemon.getDisplayName()
        speciesViolation(rules, mon, name, out)
        single(rules, "ability", rules.bannedAbilities, mon.ability, name, class_2561.method_43471(mon.pokemon.ability.displayName), out)
        single(rules, "nature", rules.bannedNatures, mon.nature, name, class_2561.method_43471(mon.pokemon.nature.displayName), out)
        // Skipped for empty hands, so an item whitelist never flags a mon that holds nothing.
        mon.item?.let { single(rules, "item", rules.bannedItems, it, name, mon.pokemon.heldItem().method_7964(), out) }
        moves(rules, mon, name, out)
        gimmickItemViolations(mon, rules, name, out)

        // The prefix test catches every typed variant of Hidden Power; only species with dex
        // number 810 or higher are affected.
        if ("hpgen89" in rules.clauses && mon.pokemon.species.nationalPokedexNumber >= GEN8_FIRST_DEX
            && mon.moves.any { it.startsWith("hiddenpower") }
        ) {
            out += class_2561.method_43469("duelrules.violation.hpgen89", name)
        }
        for (serialized in rules.linkedBans) {
            if (LinkedBan.isTeam(serialized)) continue // team-wide bans are checked separately
            val tokens = LinkedBan.tokensOf(serialized)
            // Malformed combos are skipped; the expression is evaluated against this single mon's
            // atoms only.
            if (LinkedBan.isValid(tokens) && LinkedBan.evaluate(tokens) { mon.hasAtom(it) }) {
                out += class_2561.method_43469("duelrules.violation.linked", name, comboLabel(tokens))
            }
        }
    }

    /** Single atom in ban mode; in whitelist mode everything NOT on the list is punished. */
    private fun single(
        rules: DuelRules, category: String, set: Set<String>, value: String,
        name: class_2561, valueName: class_2561, out: MutableList<class_2561>,
    ) {
        // An empty list turns the category off even in whitelist mode, so an empty whitelist
        // allows everything.
        if (set.isEmpty()) return
        // Whitelist example: set {"adamant"} with nature "modest" gives banned = true, reported as
        // "notallowed".
        val banned = if (category in rules.whitelist) value !in set else value in set
        if (banned) out += msg(if (category in rules.whitelist) "notallowed" else "banned", name, catLabel(category), valueName)
    }

    private fun speciesViolation(rules: DuelRules, mon: Mon, name: class_2561, out: MutableList<class_2561>) {
        val bans = rules.bannedSpecies
        if (bans.isEmpty()) return
        // A plain species entry covers every form, while a "species#form" entry covers only that
        // form; in whitelist mode either kind admits the mon.
        val hit = mon.species in bans || mon.speciesForm in bans
        val violation = if ("species" in rules.whitelist) !hit else hit
        if (violation) out += msg(if ("species" in rules.whitelist) "notallowed" else "banned", name, catLabel("species"), mon.pokemon.species.translatedName)
    }

    // ── Gimmick-item clauses ──────────────────────────────────────────────
    // Flags held gimmick items (by mega_showdown item tag) whose clause is active.
    private fun itemTag(namespace: String, path: String): class_6862<class_1792> =
        class_6862.method_40092(class_7924.field_41197, class_2960.method_60655(namespace, path))

    /**
     * Insertion order is kept, so gimmick messages appear as mega, zmove, tera.
     */
    private val GIMMICK_ITEM_TAGS: Map<String, class_6862<class_1792>> = linkedMapOf(
        "mega" to itemTag("mega_showdown", "mega_stone"),
        "zmove" to itemTag("mega_showdown", "z_crystal"),
        "tera" to itemTag("mega_showdown", "tera_shard"),
    )

    private fun gimmickItemViolations(mon: Mon, rules: DuelRules, name: class_2561, out: MutableList<class_2561>) {
        val stack = mon.pokemon.heldItem()
        if (stack.method_7960()) return
        for ((clause, tag) in GIMMICK_ITEM_TAGS) {
            // A message is added for each active clause whose item tag includes the held stack.
            if (clause in rules.clauses && stack.method_31573(tag)) {
                out += msg("banned", name, DuelClauses.label(clause), stack.method_7964())
            }
        }
    }

    private fun moves(rules: DuelRules, mon: Mon, name: class_2561, out: MutableList<class_2561>) {
        val bans = rules.bannedMoves
        if (bans.isEmpty()) return
        val whitelist = "move" in rules.whitelist
        // Only the first offending move is reported, so a mon yields at most one move message
        // however many moves break the rule.
        val offender = mon.pokemon.moveSet.getMoves().firstOrNull { (if (whitelist) it.name !in bans else it.name in bans) } ?: return
        out += msg(if (whitelist) "notallowed" else "banned", name, catLabel("move"), offender.displayName)
    }

    private fun teamLinkedViolations(mons: List<Mon>, rules: DuelRules, out: MutableList<class_2561>) {
        for (serialized in rules.linkedBans) {
            // Only team-scoped combos are handled here. Each atom may be satisfied by a different
            // mon, so A and B held by two separate mons still trigger the ban.
            if (!LinkedBan.isTeam(serialized)) continue
            val tokens = LinkedBan.tokensOf(serialized)
            if (!LinkedBan.isValid(tokens)) continue
            if (LinkedBan.evaluate(tokens) { atom -> mons.any { it.hasAtom(atom) } })
                out += class_2561.method_43469("duelrules.violation.linked_team", comboLabel(tokens))
        }
    }

    /** Team-wide clauses. */
    private fun clauseViolations(mons: List<Mon>, rules: DuelRules, out: MutableList<class_2561>) {
        val clauses = rules.clauses
        // Besides skipping work, this guards the reduce in the monotype check, which throws on an
        // empty list.
        if (mons.isEmpty()) return
        // Grouping by dex number means two forms of the same species count as duplicates.
        if ("species" in clauses && mons.groupingBy { it.pokemon.species.nationalPokedexNumber }.eachCount().any { it.value > 1 }) {
            out += class_2561.method_43471("duelrules.violation.clause_species")
        }
        if ("item" in clauses) {
            // Mons without an item are ignored; two mons holding the same item id produce one
            // message.
            val items = mons.mapNotNull { it.item }
            if (items.groupingBy { it }.eachCount().any { it.value > 1 })
                out += class_2561.method_43471("duelrules.violation.clause_item")
        }
        // Intersects all type sets: {fire, flying} and {fire} leave {fire}, which passes; any
        // empty intersection fails.
        if ("monotype" in clauses && mons.map { it.types }.reduce { a, b -> a intersect b }.isEmpty()) {
            out += class_2561.method_43471("duelrules.violation.clause_monotype")
        }
        if ("legendary" in clauses) {
            // One message per restricted mon, unlike the count-based limit clauses below.
            for (mon in mons.filter { DuelClassification.isRestricted(it.pokemon) })
                out += msg("banned", mon.pokemon.getDisplayName(), DuelClauses.label("legendary"), mon.pokemon.species.translatedName)
        }
        limitOne(mons, clauses, "oneag", ::isAgBuild, out)
        limitOne(mons, clauses, "onelegendary", DuelClassification::isLegendary, out)
        limitOne(mons, clauses, "onealt", DuelClassification::isAlt, out)
    }

    /**
     * At most one message per clause, carrying the total: three matching mons give one message
     * with count 3.
     */
    private fun limitOne(mons: List<Mon>, clauses: Set<String>, clause: String, matcher: (Pokemon) -> Boolean, out: MutableList<class_2561>) {
        if (clause !in clauses) return
        val count = mons.count { matcher(it.pokemon) }
        if (count > 1) out += class_2561.method_43469("duelrules.violation.limit_one", DuelClauses.label(clause), count)
    }

    /**
     * "AG build" = classified AG, Calyrex-Shadow, Rayquaza knowing Dragon Ascent,
     * or a mon holding Gengarite.
     */
    private fun isAgBuild(pokemon: Pokemon): Boolean {
        // Beyond DuelClassification.isAg, three specific builds also count toward the oneag limit.
        if (DuelClassification.isAg(pokemon)) return true
        val species = pokemon.species.resourceIdentifier.toString()
        return (species == "cobblemon:calyrex" && pokemon.form.formOnlyShowdownId() == "shadow") ||
            (species == "cobblemon:rayquaza" && pokemon.moveSet.getMoves().any { it.name == "dragonascent" }) ||
            (!pokemon.heldItem().method_7960() && class_7923.field_41178.method_10221(pokemon.heldItem().method_7909()).toString() == "mega_showdown:gengarite")
    }

    /**
     * kind picks the key suffix, "banned" or "notallowed"; arguments are mon name, category label,
     * value name.
     */
    private fun msg(kind: String, name: class_2561, category: class_2561, value: class_2561): class_5250 =
        class_2561.method_43469("duelrules.violation.$kind", name, category, value)

    /**
     * An unknown category falls back to its raw text as a literal label.
     */
    private fun catLabel(category: String): class_2561 = when (category) {
        "species" -> class_2561.method_43471("duelrules.ban.species")
        "ability" -> class_2561.method_43471("duelrules.ban.abilities")
        "nature" -> class_2561.method_43471("duelrules.ban.natures")
        "item" -> class_2561.method_43471("duelrules.ban.items")
        "move" -> class_2561.method_43471("duelrules.ban.moves")
        else -> class_2561.method_43470(category)
    }

    /** Readable label for a linked ban: move and ability atoms use their display names, other tokens stay as written. */
    private fun comboLabel(tokens: List<String>): class_2561 = class_2561.method_43470(tokens.joinToString(" ") { token ->
        if (LinkedBan.isAtom(token)) atomName(token) else token
    })

    /**
     * Moves + abilities resolve to their translated names.
     * Unknown moves or abilities fall back to the bare id.
     */
    private fun atomName(atom: String): String {
        // Only move and ability atoms are translated; every other category shows its bare id.
        val id = LinkedBan.atomId(atom)
        return when (LinkedBan.atomCategory(atom)) {
            "move" -> Moves.getByName(id)?.displayName?.string ?: id
            "ability" -> Abilities.get(id)?.displayName?.let { class_2561.method_43471(it).string } ?: id
            else -> id
        }
    }
}
