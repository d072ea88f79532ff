/*
 * Drives the rules editor's side screens through scripted runs: the tier dropdown, presets, the
 * ban browser, the linked-ban builder and the /dueltest shortcuts. Each test checks the drawn
 * text, the config files, and the review_rules payload that Bob receives. Tests that need saved
 * data run play twice on one run directory, so the second run reads the files the first one wrote
 * or that the test edited in between.
 */
package com.ixtador.duelrules

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class RulesEditorExtrasTest {
    /**
     * first throws when Bob got no review_rules line, which fails the test.
     */
    private fun payload(out: String) = out.lines().first { it.startsWith("Bob recv duelrules:review_rules") }

    @Test
    fun `the tier dropdown scrolls, pre-fills a tier's defaults, and reads the config copy seeded from the bundled file`() {
        val dir = Files.createTempDirectory("duelrules")
        val out = play(
            """
            Alice /duel Bob
            Alice type 1 \b\b\b70
            Alice click None
            Alice screen
            Alice scroll 520 370 -20
            Alice screen
            Alice click 520 372
            Alice screen
            Alice click LC
            Alice click 520 385
            Alice screen
            Alice click OU
            Alice click 520 350
            Alice screen
            Alice click Propose
            """, runDir = dir
        )
        // Dropdown rows are 12 px apart from y 347 (None, AG, Ubers), and before scrolling, Arena
        // Champion is not among the rows shown.
        assertHas(out.after("Alice screen"), "text 513 347 None\n  text 513 359 AG\n  text 513 371 Ubers")
        assertHasNot(out.after("Alice screen"), "Arena Champion")
        // Scrolling by -20 brings PU to the top and Arena Champion to the sixth row, 347 + 5 × 12
        // = 407.
        assertHas(out.after("Alice screen", 2), "text 513 347 PU", "text 513 407 Arena Champion")
        // Choosing LC replaces the typed cap of 70 with 5 and fills its ban lists.
        assertHas(out.after("Alice screen", 3), "Species bans (17)", "Ability bans (1)", "field #1 509 168 110x20 \"5\"", "button 509 324 110x20 \"LC\"")
        // OU's default cap is 100, so LC's 5 stays; its lists replace LC's.
        assertHas(out.after("Alice screen", 4), "Species bans (36)", "Ability bans (2)", "field #1 509 168 110x20 \"5\"", "\"OU\"")
        // The blank entry clears only the tier.
        assertHas(out.after("Alice screen", 5), "button 509 324 110x20 \"None\"", "Species bans (36)")
        // The payload keeps OU's lists with no tier, and dragonrage is absent once OU's lists have
        // replaced LC's.
        val sent = payload(out)
        assertHas(sent, "levelCap=5,", "tier=,", "cobblemon:calyrex#shadow", "bannedMoves=[lastrespects, shedtail]", "linkedBans=[mon|ability:shadowtag OR move:batonpass]")
        assertHasNot(sent, "dragonrage")

        // The first run copies the bundled tiers file into config byte for byte.
        val file = dir.resolve("config/duelrules_tiers.json")
        val bundled = javaClass.getResourceAsStream("/assets/duelrules/tiers.json")!!.use { it.readBytes() }
        assertEquals(String(bundled), Files.readString(file))
        // Rewriting the copy with a single tier shows that the next run reads the config copy
        // rather than the bundled file.
        Files.writeString(file, """{"tiers": {"ag": {"pages": [{"levelCap": 42, "clauses": ["item"]}]}}}""")
        // After None, the row at y 360 is the second one, AG.
        val edited = play("Alice /duel Bob\nAlice click None\nAlice click 520 360\nAlice click Propose", runDir = dir)
        assertHas(payload(edited), "levelCap=42,", "tier=ag,", "clauses=[item]")
    }

    @Test
    fun `presets are saved under a name, loaded with all pages, deleted, and listed again by a new launcher run`() {
        val dir = Files.createTempDirectory("duelrules")
        val out = play(
            """
            Alice /duel Bob
            Alice click Save Preset
            Alice screen
            Alice click Singles
            Alice type 1 \b\b\b40
            Alice click 660 263
            Alice click 660 158
            Alice click +
            Alice type 2 \b3
            Alice type 3 My Set
            Alice click Save Preset
            Alice type 3 Tmp
            Alice click Save Preset
            Alice screen
            Alice click x#2
            Alice screen
            """, runDir = dir
        )
        // Saving while the name field is empty stores no preset.
        assertHas(out.after("Alice screen"), "No presets yet")
        // Saved presets are listed as buttons 20 px apart from y 144.
        assertHas(out.after("Alice screen", 2), "button 193 144 94x18 \"My Set\"", "button 193 164 94x18 \"Tmp\"")
        // x#2 deletes the second preset, Tmp.
        assertHasNot(out.after("Alice screen", 3), "Tmp", "No presets yet")
        assertHas(Files.readString(dir.resolve("config/duelrules_presets.json")), "\"My Set\"")

        val again = play(
            """
            Alice /duel Bob
            Alice screen
            Alice click My Set
            Alice click 2
            Alice screen
            Alice click Propose
            """, runDir = dir
        )
        // The second run lists the saved preset but does not apply it: the cap reads 100 until the
        // preset is clicked.
        assertHas(again.after("Alice screen"), "\"My Set\"", "field #1 509 168 110x20 \"100\"")
        // Loading restores Doubles and every page; page 2 shows cap 40, maximum 3, the Endless
        // Battle Clause and its ✕.
        assertHas(again.after("Alice screen", 2), "field #1 509 168 110x20 \"40\"", "\"Doubles\"", "field #2 509 272 110x20 \"3\"", "text 650 286 Endless Battle Clause", "18x16 \"✕\"")
        // The click below the clause list's last shown row enabled nothing.
        assertHas(payload(again), "doubles=true", "levelCap=40, raiseToCap=true, healBeforeBattle=true, maxPokemon=6", "maxPokemon=3", "clauses=[endless]")
    }

    @Test
    fun `the ban browser lists the data set by category, searches, toggles bans, switches mode and filters, and feeds the editor's markers`() {
        val out = play(
            """
            Alice /duel Bob
            Alice click Edit Bans...
            Alice screen
            Alice click 400 372
            Alice type 1 walkingw
            Alice screen
            Alice click 400 206
            Alice type 1 \b\b\b\b\b\b\b\b
            Alice scroll 400 250 -10
            Alice screen
            Alice drag 645 370 645 200
            Alice click 400 218
            Alice click 400 230
            Alice click 400 230
            Alice screen
            Alice click Show: All
            Alice click Mode: Blacklist
            Alice screen
            Alice click Show: Selected
            Alice click Abilities
            Alice screen
            Alice click Moves
            Alice screen
            Alice click Items
            Alice screen
            Alice click Natures
            Alice click 400 206
            Alice screen
            Alice click Back
            Alice screen
            Alice click 660 290
            Alice screen
            Alice click Propose
            """
        )
        // Species rows are 12 px apart from y 202, in name order, and Calyrex gets a base row plus
        // one row per form.
        assertHas(
            out.after("Alice screen"), "BanBrowserScreen", "0 selected", "text 322 202 Calyrex\n  text 322 214 Calyrex (base)\n" +
                "  text 322 226 Calyrex (Ice)\n  text 322 238 Calyrex (Shadow)\n  text 322 250 Charizard\n  text 322 262 Dragapult",
            "button 314 156 64x16 \"Species\"", "button 582 156 64x16 \"Natures\"",
        )
        // No Mega or Gmax form appears anywhere in the list, though Charizard and Gengar have
        // them.
        assertHasNot(out.after("Alice screen"), "Mega", "Gmax")
        // The search text walkingw narrows the list to Walking Wake; its eight characters are
        // erased by the eight backspaces that follow.
        assertHas(out.after("Alice screen", 2), "text 322 202 Walking Wake\n  text 325")
        // The click below the last shown row toggled nothing.
        assertHas(out.after("Alice screen", 3), "1 selected", "text 322 346 ✘ Walking Wake", "text 322 358 Xerneas")
        // After the drag back to the top, y 218 hits the second row, Calyrex (base), since (218 −
        // 202) / 12 rounds down to 1. Two clicks at 230 turn Calyrex (Ice) on and then off again.
        assertHas(out.after("Alice screen", 4), "2 selected", "text 322 202 Calyrex\n", "✘ Calyrex (base)", "text 322 226 Calyrex (Ice)")
        // Show: Selected lists only the picks, and whitelist mode marks them ✔ rather than ✘.
        assertHas(out.after("Alice screen", 5), "text 322 202 ✔ Calyrex (base)\n  text 322 214 ✔ Walking Wake\n  text 325", "\"Mode: Whitelist\"")
        // Each category keeps its own selection: Abilities starts at 0 selected.
        assertHas(out.after("Alice screen", 6), "0 selected", "text 322 202 Air Lock\n  text 322 214 As One (Glastrier)")
        assertHas(out.after("Alice screen", 7), "text 322 202 Air Slash\n  text 322 214 Astral Barrage")
        assertHas(out.after("Alice screen", 8), "Charizardite X", "Fire Tera Shard")
        // Natures still reads Mode: Blacklist after Species was switched to whitelist, so the mode
        // is kept per category.
        assertHas(out.after("Alice screen", 9), "1 selected", "✘ Adamant", "\"Mode: Blacklist\"")
        assertHas(out.after("Alice screen", 10), "RulesEditorScreen", "text 650 286 Species bans (2)\n  text 650 298 Nature bans (1)")
        // The click at 660 290 removed the Species bans row from the editor.
        assertHasNot(out.after("Alice screen", 11), "Species bans")
        // After that removal, bannedSpecies is empty while whitelist still lists species.
        assertHas(payload(out), "bannedSpecies=[], ", "bannedNatures=[cobblemon:adamant]", "whitelist=[species]")
    }

    @Test
    fun `the linked-ban builder edits, validates, scopes and deletes combos, and a stored combo is proposed and enforced`() {
        val out = play(
            """
            Alice /duel Bob
            Alice click Edit Bans...
            Alice click Linked Bans...
            Alice click AND
            Alice click (
            Alice click ⌫
            Alice screen
            Alice click ⌫
            Alice click Add Condition
            Alice type 1 garchomp
            Alice click 400 186
            Alice click AND
            Alice click Add Condition
            Alice click Moves
            Alice type 1 shadowb
            Alice screen
            Alice click 400 186
            Alice screen
            Alice click Add Combination
            Alice click Add Condition
            Alice click Species
            Alice type 1 garchomp
            Alice click 400 186
            Alice click AND
            Alice click Add Condition
            Alice type 1 dragapult
            Alice click 400 186
            Alice click Per Pokémon
            Alice click Add Combination
            Alice click NOT
            Alice click Add Condition
            Alice click 400 186
            Alice click Add Combination
            Alice click 312 276
            Alice screen
            Alice click Back
            Alice click Back
            Alice click 660 290
            Alice screen
            Alice click Back
            Alice click Propose
            Bob click Accept
            """
        )
        // After ( is erased, only AND remains, an operator with no condition, so Add Combination
        // stays inactive.
        assertHas(out.after("Alice screen"), "LinkedBanScreen", "text 312 158 AND\n", "\"Add Combination\" (inactive)")
        assertHas(out.after("Alice screen", 2), "Add Condition", "text 312 184 Shadow Ball\n  text 325")
        // Picking Shadow Ball completes Garchomp AND Shadow Ball, and Add Combination becomes
        // active.
        assertHas(out.after("Alice screen", 3), "text 312 158 Garchomp AND Shadow Ball", "\"Add Combination\"\n")
        // The third combination, built with NOT, is removed by the click at 312 276, leaving two;
        // the scope button stays on Whole team.
        assertHas(
            out.after("Alice screen", 4), "Linked bans (2)", "[Per Pokémon] Garchomp AND Shadow Ball",
            "[Whole team] Garchomp AND Dragapult", "text 312 158 —", "\"Whole team\"",
        )
        assertHasNot(out.after("Alice screen", 4), "Calyrex")
        // In the editor, the click at 660 290 on the linked-bans row reopens the builder with both
        // combinations.
        assertHas(out.after("Alice screen", 5), "LinkedBanScreen", "Linked bans (2)")
        // A combination is sent with a mon or team prefix for its scope, and its conditions joined
        // by AND.
        assertHas(payload(out), "linkedBans=[mon|species:cobblemon:garchomp AND move:shadowball, team|species:cobblemon:garchomp AND species:cobblemon:dragapult]")
        // Bob's party holds both Garchomp and Dragapult, so the team combination fires; his
        // Garchomp lacks Shadow Ball, so the per-Pokémon one does not.
        assertHas(out.after("Bob click Accept"), "Bob chat: Team: banned combination (cobblemon:garchomp AND cobblemon:dragapult)")
        assertHasNot(out.after("Bob click Accept"), "Garchomp: banned combination")

        // Below the eleventh row of twelve combos, the delete strip deletes nothing.
        val dir = Files.createTempDirectory("duelrules")
        // Gives "mon|move:m1", … "mon|move:m12": twelve per-Pokémon combinations.
        val combos = (1..12).joinToString(",") { "\"mon|move:m$it\"" }
        // The folder and file are written before the run, which then loads AG's twelve
        // combinations from this file.
        Files.createDirectories(dir.resolve("config"))
        Files.writeString(dir.resolve("config/duelrules_tiers.json"), """{"tiers": {"ag": {"pages": [{"linkedBans": [$combos]}]}}}""")
        val below = play("Alice /duel Bob\nAlice click None\nAlice click 520 360\nAlice click Edit Bans...\nAlice click Linked Bans...\nAlice click 312 385\nAlice screen", runDir = dir)
        assertHas(below.after("Alice screen"), "Linked bans (12)")
    }

    @Test
    fun `dueltest opens each screen with sample data, team screens from the client-side party`() {
        val out = play(
            """
            Alice /dueltest rules
            Alice screen
            Alice /dueltest review
            Alice screen
            Alice givemon mew
            Alice /dueltest team
            Alice screen
            Alice /dueltest teampreview
            Alice screen
            """
        )
        // Each /dueltest variant opens its screen with fixed sample names and values, without a
        // session.
        assertHas(out.after("Alice screen"), "RulesEditorScreen", "vs TestDummy")
        assertHas(out.after("Alice screen", 2), "RulesReviewScreen", "Challenge from TestChallenger", "Max Pokémon: 4", "Level cap: 50")
        // The team screen draws the client's party: the given Mew lands in the fourth own slot at
        // x 499, and the opponent row shows "?" with no model.
        assertHas(out.after("Alice screen", 3), "TeamSelectScreen", "Opponent: Rival", "text 572 224 ?", "model 499 278 cobblemon:mew", "Pick 1 to 4")
        assertHasNot(out.after("Alice screen", 3), "model 385 212")
        // teampreview fills the opponent row with models of that same party, from Pikachu at 385
        // to Mew at 499, and shows no "?".
        assertHas(out.after("Alice screen", 4), "model 385 212 cobblemon:pikachu", "model 499 212 cobblemon:mew", "model 499 278 cobblemon:mew")
        assertHasNot(out.after("Alice screen", 4), "?")
    }
}
