/*
 * Checks `DuelValidation.validate` against teams built by `mon`. Each case pairs a rule set with a
 * team that breaks it and a team that keeps it. The messages must match exactly and in order, and
 * the good team must produce none. `mon` builds a level-50 Pokémon from a `species#form` string,
 * then adds moves, ability, nature and held item.
 */
package com.ixtador.duelrules

import com.cobblemon.mod.common.StandInData
import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.api.pokemon.Natures
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.pokemon.Pokemon
import com.ixtador.duelrules.server.DuelValidation
import kotlin.test.Test
import kotlin.test.assertEquals
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_7923

/** A stand-in Pokémon built as the console's givemon does: "species[#form]", then its moves. */
fun mon(spec: String, vararg moves: String, ability: String = "pressure", nature: String = "hardy", item: String? = null): Pokemon {
    // `StandInData.species` is read only for its side effect before the species lookup, and its
    // value is discarded.
    StandInData.species
    // The species id is the text before `#`, always in the `cobblemon` namespace. An unknown
    // species fails the test through `!!`.
    val sp = PokemonSpecies.getByIdentifier(class_2960.method_60655("cobblemon", spec.substringBefore('#')))!!
    // The form must have a showdown id equal to the text after `#`, or an empty one when there is
    // no `#`. For example, `calyrex#shadow` picks the form whose id is `shadow`. `first` throws if
    // no form matches.
    val form = sp.forms.first { it.formOnlyShowdownId() == spec.substringAfter('#', "") }
    val mon = Pokemon(sp, form, 50, Ability(Abilities.get(ability)!!), Natures.getNature(class_2960.method_60655("cobblemon", nature))!!)
    // Moves are looked up by showdown name and added in the given order.
    moves.forEach { mon.moveSet.add(Move(Moves.getByName(it)!!)) }
    // The item string must be a full `namespace:path` id, because it is parsed as-is and looked up
    // in the item registry.
    item?.let { mon.swapHeldItem(class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(it)))) }
    return mon
}

class DuelValidationTest {
    /**
     * Messages are compared as plain strings, in the order `validate` returns them.
     */
    private fun v(rules: DuelRules, team: List<Pokemon>) = DuelValidation.validate(team, rules).map { it.string }

    /** [bad] breaks [rules] with exactly [messages]; [good] keeps them. */
    private fun rule(rules: DuelRules, bad: List<Pokemon>, good: List<Pokemon>, vararg messages: String) {
        // Exact equality, so an extra, missing or reordered message fails.
        assertEquals(messages.toList(), v(rules, bad))
        assertEquals(emptyList(), v(rules, good))
    }

    /**
     * A rule set that holds only the one clause id.
     */
    private fun clause(id: String, bad: List<Pokemon>, good: List<Pokemon>, vararg messages: String) =
        rule(DuelRules(clauses = setOf(id)), bad, good, *messages)

    @Test
    fun `bans by plain species, species#form, ability, nature, item and move, and whitelist mode`() {
        // Each banned entry produces one message, and one Pikachu breaking four lists yields four
        // lines in the order ability, nature, item, move. `calyrex#shadow` is banned while
        // `calyrex#ice` passes, so a form entry matches only that form. `Mew` is banned by its
        // plain species id.
        rule(
            DuelRules(bannedSpecies = setOf("cobblemon:mew", "cobblemon:calyrex#shadow"), bannedAbilities = setOf("shadowtag"),
                bannedNatures = setOf("cobblemon:timid"), bannedItems = setOf("cobblemon:kings_rock"), bannedMoves = setOf("batonpass")),
            listOf(mon("mew"), mon("calyrex#shadow"), mon("pikachu", "surf", "batonpass", ability = "shadowtag", nature = "timid", item = "cobblemon:kings_rock")),
            listOf(mon("calyrex#ice"), mon("pikachu", "surf", "protect", ability = "static", nature = "bold", item = "cobblemon:leftovers")),
            "Mew: Mew (Species) is banned", "Calyrex: Calyrex (Species) is banned", "Pikachu: Shadow Tag (Abilities) is banned",
            "Pikachu: Timid (Natures) is banned", "Pikachu: King's Rock (Items) is banned", "Pikachu: Baton Pass (Moves) is banned",
        )
        // With `species`, `ability` and `move` listed in `whitelist`, those sets become allow
        // lists, and anything outside them is reported as "not allowed". Natures and items are not
        // listed, so Mew's nature and empty item raise nothing.
        rule(
            DuelRules(bannedSpecies = setOf("cobblemon:pikachu"), bannedAbilities = setOf("static"), bannedMoves = setOf("surf"),
                whitelist = setOf("species", "ability", "move")),
            listOf(mon("mew", "surf", "batonpass")), listOf(mon("pikachu", "surf", ability = "static")),
            "Mew: Mew (Species) is not allowed", "Mew: Pressure (Abilities) is not allowed", "Mew: Baton Pass (Moves) is not allowed",
        )
    }

    @Test
    fun `gimmick items by their mega_showdown tag, hpgen89 and linked bans per mon and per team`() {
        // Mega and Z-Move clauses each catch only their own item. A Z crystal passes the mega
        // clause, and a mega stone passes the Z-Move clause.
        clause("mega", listOf(mon("gengar", item = "mega_showdown:gengarite")), listOf(mon("gengar", item = "mega_showdown:electrium_z")),
            "Gengar: Gengarite (Mega Clause) is banned")
        clause("zmove", listOf(mon("pikachu", item = "mega_showdown:electrium_z")), listOf(mon("pikachu", item = "mega_showdown:gengarite")),
            "Pikachu: Electrium Z (Z-Move Clause) is banned")
        clause("tera", listOf(mon("squirtle", item = "mega_showdown:fire_tera_shard")), listOf(mon("squirtle", item = "cobblemon:leftovers")),
            "Squirtle: Fire Tera Shard (Terastal Clause) is banned")
        // Hidden Power is flagged on Grookey, a Gen 8 species. Gengar, an older species, may keep
        // it.
        clause("hpgen89", listOf(mon("grookey", "hiddenpowerfire")), listOf(mon("grookey", "surf"), mon("gengar", "hiddenpower")),
            "Grookey: Hidden Power is not allowed on Pokémon from Gen 8 onward")
        // The `mon|` prefix requires both conditions on one Pokémon, and `team|` lets them be met
        // anywhere in the team.
        val combo = "species:cobblemon:mew AND move:batonpass"
        // Mew and Baton Pass on different Pokémon pass the per-Pokémon ban.
        rule(DuelRules(linkedBans = listOf("mon|$combo")), listOf(mon("mew", "batonpass")), listOf(mon("mew"), mon("pikachu", "batonpass")),
            "Mew: banned combination (cobblemon:mew AND Baton Pass)")
        // The same split team breaks the team-wide ban. The message shows the species as its raw
        // id but the move by its display name.
        rule(DuelRules(linkedBans = listOf("team|$combo")), listOf(mon("mew"), mon("pikachu", "batonpass")), listOf(mon("pikachu", "batonpass")),
            "Team: banned combination (cobblemon:mew AND Baton Pass)")
    }

    @Test
    fun `species, item, monotype and legendary clauses, and the one-AG, one-legendary and one-alt limits`() {
        // Charizard and its `megax` form count as one species, giving one team-level message.
        clause("species", listOf(mon("charizard"), mon("charizard#megax")), listOf(mon("charizard"), mon("pikachu")),
            "Species Clause: two Pokémon share the same species.")
        // Two Leftovers clash. A Pokémon with no item is not counted as sharing one.
        clause("item", listOf(mon("pikachu", item = "cobblemon:leftovers"), mon("mew", item = "cobblemon:leftovers")),
            listOf(mon("pikachu", item = "cobblemon:leftovers"), mon("mew", item = "cobblemon:life_orb"), mon("gengar")),
            "Item Clause: two Pokémon hold the same item.")
        // Charizard and Garchomp share no type. Charizard, Rayquaza and Charizard `megay` all have
        // Flying.
        clause("monotype", listOf(mon("charizard"), mon("garchomp")), listOf(mon("charizard"), mon("rayquaza"), mon("charizard#megay")),
            "Monotype Clause: the team does not share a common type.")
        // The legendary clause reports each offender separately, covering Mew, Great Tusk and
        // Nihilego, while Pikachu in the same team raises nothing.
        clause("legendary", listOf(mon("mew"), mon("pikachu"), mon("greattusk"), mon("nihilego")), listOf(mon("pikachu"), mon("dragapult")),
            "Mew: Mew (No Legendaries) is banned", "Great Tusk: Great Tusk (No Legendaries) is banned", "Nihilego: Nihilego (No Legendaries) is banned")
        // Four Pokémon are counted here, including Rayquaza because it knows Dragon Ascent and
        // Gengar because it holds its own mega stone. The good team's Pokémon count at most once
        // in total.
        clause("oneag", listOf(mon("koraidon"), mon("calyrex#shadow"), mon("rayquaza", "dragonascent"), mon("gengar", item = "mega_showdown:gengarite")),
            listOf(mon("xerneas"), mon("calyrex#ice"), mon("rayquaza", "psychic"), mon("gengar", item = "mega_showdown:charizardite_x")),
            "One AG Clause: only one allowed per team (found 4)")
        // Mew, Rayquaza and Walking Wake count, giving 3. In the good team Great Tusk and Nihilego
        // do not add to Mew's count.
        clause("onelegendary", listOf(mon("mew"), mon("rayquaza"), mon("walkingwake")), listOf(mon("mew"), mon("greattusk"), mon("nihilego")),
            "One Legendary Clause: only one allowed per team (found 3)")
        // Great Tusk and Nihilego both count as alts. The good team passes with Koraidon and
        // Walking Wake beside Great Tusk.
        clause("onealt", listOf(mon("greattusk"), mon("nihilego")), listOf(mon("greattusk"), mon("koraidon"), mon("walkingwake")),
            "One Alt Clause: only one allowed per team (found 2)")
    }
}
