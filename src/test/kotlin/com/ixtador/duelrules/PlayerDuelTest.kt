/*
 * Plays whole duels for Alice and Bob from scripted commands, clicks and key presses, then checks
 * the chat lines, screens and packets that each run prints. Each test hands one script to play and
 * cuts the output per script line with after, which counts repeated lines by occurrence, so adding
 * an earlier copy of a line shifts which block later assertions read. The tests follow one session
 * from start to end: the /duel command, the rules editor, the proposal and its review, team
 * selection, rule checks, the battle start, and each way a session can end.
 */
package com.ixtador.duelrules

import kotlin.test.Test
import kotlin.test.assertEquals

/** Player duels played from the start. */
class PlayerDuelTest {
    /**
     * Console command that starts an NPC duel for the player name appended to it, used below to
     * make Bob busy without a second player.
     */
    private val npcStart = "console /duel npc start 00000000-0000-4000-8000-000000007a1e"

    // Editor: raise, heal and preview toggles at 564 204, 564 230, 564 308; clause rows 12 px high, available from y 154, selected from y 286.
    // Team select: own icons at x 385, 423, 461, 499 (y 290); opponent row at y 212.

    @Test
    fun `duel prints its usage, refuses self, busy and target-busy, and opens the editor naming the target`() {
        val out = play(
            """
            Alice /duel
            Alice /duel Alice
            Alice /duel Bob
            Alice screen
            Alice click Propose
            Alice /duel Bob
            Bob /duel Alice
            Bob click Decline
            $npcStart Bob
            Alice /duel Bob
            Bob /duel Alice
            """
        )
        // after looks for the script line followed by a newline, so the bare "Alice /duel" is
        // never confused with "Alice /duel Alice" or "Alice /duel Bob".
        assertHas(out.after("Alice /duel"), "Alice chat: Usage: /duel <player> | /duel npc <edit|clear|start>")
        assertHas(out.after("Alice /duel Alice"), "Alice chat: You can't duel yourself.")
        assertHas(out.after("Alice screen"), "screen: RulesEditorScreen", "vs Bob")
        // The second /duel comes after Propose, so a pending proposal already counts as being in a
        // duel for its sender.
        assertHas(out.after("Alice /duel Bob", 2), "Alice chat: You are already in a duel or battle.")
        // Bob, the target of the pending proposal, is busy as well before he answers it.
        assertHas(out.after("Bob /duel Alice"), "Bob chat: You are already in a duel or battle.")
        // After Decline frees both players, the console NPC duel makes Bob busy again, so Alice's
        // refusal now names Bob rather than herself.
        assertHas(out.after("Alice /duel Bob", 3), "Alice chat: Bob is already in a duel or battle.")
        assertHas(out.after("Bob /duel Alice", 2), "Bob chat: You are already in a duel or battle.")
    }

    @Test
    fun `the editor clamps and toggles its values, edits clauses and pages, proposes and cancels`() {
        // Traced values: field 1 gets three backspaces and 300, and field 2 one backspace and 0;
        // the third screen shows 100 and 2. On page 2, an emptied cap and 9 are proposed as
        // levelCap=0 and maxPokemon=6.
        val out = play(
            """
            Alice /duel Bob
            Alice click Cancel
            Alice screen
            Alice /duel Bob
            Alice type 1 \b\b\b300
            Alice type 2 \b0
            Alice click 564 204
            Alice click 564 230
            Alice click 564 308
            Alice click 680 172
            Alice click 680 172
            Alice click 680 292
            Alice click +
            Alice screen
            Alice click ✕
            Alice click +
            Alice type 1 \b\b\b
            Alice type 2 \b9
            Alice click Singles
            Alice click 1
            Alice hover 680 172
            Alice screen
            Alice click Propose
            Alice screen
            """
        )
        // Cancel closes the editor and sends no proposal.
        assertHas(out.after("Alice screen"), "screen: none")
        // + adds a second page, labelled with the opponent's name, which carries the ✕ button that
        // removes it.
        assertHas(out.after("Alice screen", 2), "Page 2/2 — Bob", "\"✕\"")
        // Clicking 1 returns to page 1, Singles switches the label to Doubles, and the hover at
        // 680 172 draws its description at 781 172.
        assertHas(out.after("Alice screen", 3), "Page 1/2 — You", "field #1 509 168 110x20 \"100\"", "field #2 509 272 110x20 \"2\"",
            "\"Doubles\"", "text 781 172 No two Pokémon on a team", "text 650 286 Sleep Clause")
        // Each of the three toggles was clicked once on page 1 before + was pressed and reads
        // false, false, true; page 2, added after those clicks, shows the same three values.
        assertHas(out.after("Alice click Propose"), "setup=DuelSetup(doubles=true, pages=[DuelRules(levelCap=100, raiseToCap=false, " +
            "healBeforeBattle=false, maxPokemon=2, teamPreview=true, tier=, clauses=[sleep], ", "DuelRules(levelCap=0, " +
            "raiseToCap=false, healBeforeBattle=false, maxPokemon=6, teamPreview=true, tier=, clauses=[sleep], ")
        // Proposing closes the sender's editor.
        assertHas(out.after("Alice screen", 4), "screen: none")
    }

    @Test
    fun `a proposal reaches the target's review screen, and an offline or busy target is refused`() {
        val out = play(
            """
            Alice /duel Bob
            Alice click Propose
            Bob screen
            Bob click Decline
            Alice /duel Bob
            Bob leave
            Alice click Propose
            Bob join
            Alice /duel Bob
            $npcStart Bob
            Alice click Propose
            """
        )
        assertHas(out.after("Alice click Propose"), "Alice chat: Duel proposal sent to Bob.", "Bob chat: Alice sent you a duel proposal.")
        assertHas(out.after("Bob screen"), "screen: RulesReviewScreen", "Challenge from Alice")
        // assertEquals makes sure an offline target produces this single chat line and nothing
        // else, not even the "proposal sent" line.
        assertEquals("Alice chat: The other player is offline.\n", out.after("Alice click Propose", 2))
        // Bob was free when the editor opened, so being busy is checked again when Propose is
        // clicked.
        assertEquals("Alice chat: Bob is already in a duel or battle.\n", out.after("Alice click Propose", 3))
    }

    @Test
    fun `the review shows both pages, accepting waits, and refusing or closing declines`() {
        // Page 1 gets cap 50 and its preview toggled; page 2 gets an empty cap and its preview
        // toggled again. The review therefore has to show a 50 cap and an OFF cap, and preview
        // both ON and OFF.
        val out = play(
            """
            Alice /duel Bob
            Alice type 1 \b\b\b50
            Alice click 564 308
            Alice click 680 172
            Alice click +
            Alice type 1 \b\b\b
            Alice click 564 308
            Alice click Singles
            Alice click Propose
            Bob screen
            Bob click Accept
            Bob screen
            Alice click Cancel
            Alice /duel Bob
            Alice click Propose
            Bob click Decline
            Alice /duel Bob
            Alice click Propose
            Bob esc
            """
        )
        val review = out.after("Bob screen")
        assertHas(review, "Battle type: Doubles", "Their rules", "Your rules", "Level cap: 50", "Level cap: OFF", "Team preview: ON",
            "Team preview: OFF", "• Species Clause")
        // After Accept, the reviewer's buttons stay inactive while the other side has not moved
        // on.
        assertHas(out.after("Bob screen", 2), "Waiting for the opponent...", "\"Accept\" (inactive)", "\"Decline\" (inactive)")
        // Decline and Escape on the review screen end the proposal the same way and tell both
        // players.
        for (line in listOf("Bob click Decline", "Bob esc")) {
            assertHas(out.after(line), "Alice chat: The duel proposal was declined.", "Bob chat: The duel proposal was declined.")
        }
        // The server answers the third /duel, which follows a decline, with open_rules, so
        // declining left both players free for a new session.
        assertHas(out.after("Alice /duel Bob", 3), "recv duelrules:open_rules")
    }

    @Test
    fun `after acceptance each side picks when it must, seeing the opponent's team only with preview`() {
        // Page 1 (Alice's) keeps maxPokemon 2 and its preview untouched; page 2 (Bob's) is set to
        // 6, and its preview is toggled.
        val out = play(
            """
            Alice /duel Bob
            Alice type 2 \b2
            Alice click +
            Alice type 2 \b6
            Alice click 564 308
            Alice click Propose
            Bob click Accept
            Alice screen
            Bob screen
            """
        )
        val alice = out.after("Alice screen")
        // On Alice's screen the opponent row holds only "?" text and no model, while her own row
        // starts with Pikachu at x 385.
        assertHas(alice, "screen: TeamSelectScreen", "text 382 224 ?", "text 458 224 ?", "model 385 278 cobblemon:pikachu")
        assertHasNot(alice, "text 496 224 ?", "model 385 212")
        // Bob's screen, in contrast, draws Alice's Pikachu and Gengar as models in the opponent
        // row at y 212.
        assertHas(out.after("Bob screen"), "screen: TeamSelectScreen", "model 385 212 cobblemon:pikachu", "model 461 212 cobblemon:gengar")
    }

    @Test
    fun `team select orders picks, validates within min-max, and Escape or too small a team cancels for both`() {
        // Page 1 is Doubles with a maximum of 2, and Alice picks icons in the order 423, 385, 461.
        // The second duel keeps page 1's defaults and empties Alice's party after her first pick.
        val out = play(
            """
            Alice /duel Bob
            Alice type 2 \b2
            Alice click Singles
            Alice click 564 308
            Alice click Propose
            Bob click Accept
            Alice click 423 290
            Alice screen
            Alice click 385 290
            Alice click 461 290
            Alice screen
            Alice click Confirm
            Bob screen
            Bob esc
            Alice screen
            Alice /duel Bob
            Alice click 564 308
            Alice click Propose
            Bob click Accept
            Alice click 385 290
            Alice party clear
            Alice click Confirm
            """
        )
        // A pick number is drawn 8 px right of its icon at y 279: the first pick, at 423, puts "1"
        // at 431. A single pick leaves Confirm inactive here.
        assertHas(out.after("Alice screen"), "text 431 279 1", "\"Confirm\" (inactive)")
        val two = out.after("Alice screen", 2)
        // The second pick, at 385, shows 2 at 393; the click at 461 adds nothing because the
        // maximum of 2 is reached, and Confirm becomes active.
        assertHas(two, "text 431 279 1", "text 393 279 2")
        assertHasNot(two, "text 469 279", "(inactive)")
        // One side confirming sends the other a status of 1, and the other's team screen stays
        // open.
        assertHas(out.after("Alice click Confirm"), "Bob recv duelrules:duel_status", "status=1")
        assertHas(out.after("Bob screen"), "screen: TeamSelectScreen")
        // Escape on the team screen cancels the duel for both players and sends status 0.
        assertHas(out.after("Bob esc"), "Alice chat: The duel was cancelled.", "Bob chat: The duel was cancelled.", "status=0")
        assertHas(out.after("Alice screen", 3), "screen: none")
        // The party was emptied after the pick was made, and Confirm still fails for both, so the
        // picks are checked against the party as it stands at Confirm.
        assertHas(out.after("Alice click Confirm", 2), "Alice chat: Not enough Pokémon were selected; the duel was cancelled.",
            "Bob chat: Not enough Pokémon were selected; the duel was cancelled.")
    }

    @Test
    fun `a team breaking the rules gets the header, 8 lines and a more line, status rejected, and may pick again`() {
        // Bob gains a legendary holding Gengarite that knows hiddenpower, a second legendary
        // holding the same stone, and Walking Wake; the clause clicks on page 2 then make his
        // party break several rules at once.
        val out = play(
            """
            Bob givemon koraidon item=mega_showdown:gengarite moves=hiddenpower
            Bob givemon miraidon item=mega_showdown:gengarite
            Bob givemon walkingwake
            Alice /duel Bob
            Alice click +
            Alice click 680 256
            Alice click 680 256
            Alice click 680 256
            Alice click 680 256
            Alice click 680 208
            Alice click 680 196
            Alice click 680 244
            Alice click Propose
            Bob click Accept
            Bob click 385 290
            Bob click 423 290
            Bob click Confirm
            Bob screen
            Bob click 423 290
            Bob click 461 290
            Bob click Confirm
            """
        )
        // Accept checks Bob's whole party before he picks anything. The output is a header, 8
        // problem lines and one summary, so 10 chat lines and "3 more" mean 11 problems in total.
        val chat = out.after("Bob click Accept").lines().filter { it.startsWith("Bob chat: ") }
        assertEquals(10, chat.size, chat.toString())
        assertEquals("Bob chat: Your team breaks the duel rules:", chat.first())
        assertEquals("Bob chat: ...and 3 more", chat.last())
        // Two Pokémon holding the same stone trip Item Clause; the rejection sends Alice status 2
        // and reopens Bob's team select.
        assertHas(out.after("Bob click Accept"), "Koraidon: Gengarite (Mega Clause) is banned", "Item Clause: two Pokémon hold the same item.",
            "Alice recv duelrules:duel_status", "status=2", "Bob recv duelrules:open_team_select")
        // Garchomp and Great Tusk are picked. Great Tusk has only the paradox label in
        // StandInData, yet No Legendaries rejects it; status 4 marks a rejected pick.
        assertHas(out.after("Bob click Confirm"), "Bob chat: Great Tusk: Great Tusk (No Legendaries) is banned", "status=4")
        assertHas(out.after("Bob screen"), "Team rejected: check the chat, then try again.")
        // Clicking 423 again removes Great Tusk and clicking 461 adds Dragapult, so the Garchomp
        // and Dragapult team passes and the battle starts.
        assertHas(out.after("Bob click Confirm", 2), "battle started", "Bob: Garchomp lv100", "Dragapult lv100")
    }

    @Test
    fun `the battle starts with the clauses' format and cloned, capped, healed teams in the chosen order, or both get its errors`() {
        // Alice's page: cap 55, raise toggled, maximum 3, Doubles, with four icons clicked. Bob's
        // page: cap 65, raise toggled again, maximum 6, and two clause clicks. Bob never picks in
        // the first duel.
        val out = play(
            """
            Alice givemon squirtle level=40 hp=0
            Bob givemon grookey level=30 hp=5
            Alice /duel Bob
            Alice type 1 \b\b\b55
            Alice click 564 204
            Alice type 2 \b3
            Alice click Singles
            Alice click 680 172
            Alice click +
            Alice type 1 \b\b\b65
            Alice click 564 204
            Alice type 2 \b6
            Alice click 680 184
            Alice click 680 184
            Alice click Propose
            Bob click Accept
            Alice click 423 290
            Alice click 499 290
            Alice click 385 290
            Alice click 461 290
            Alice click Confirm
            Alice screen
            Bob screen
            Alice endbattle
            Alice party
            Bob party
            Alice /duel Bob
            Alice click +
            Alice click 564 308
            Alice click Propose
            Bob click Accept
            Alice party clear
            Bob click 385 290
            Bob click Confirm
            Bob screen
            """
        )
        // Alice's fourth click is past her maximum, so her team is 423, 499, 385 in that order.
        // Charizard drops from 60 to 55, Squirtle stays at 40, and every HP is full. All four of
        // Bob's Pokémon enter, each at 65, Grookey up from 30.
        assertHas(out.after("Alice click Confirm"),
            "battle started doubles rules=[Obtainable, +Past, +Unobtainable, Species Clause, Item Clause]",
            "Alice: Charizard lv55 hp120/120 [blaze hardy flamethrower,airslash], Squirtle lv40 hp90/90 [torrent hardy ], " +
                "Pikachu lv50 hp110/110 [static hardy thunderbolt,voltswitch]\n",
            "Bob: Garchomp lv65 hp140/140 [roughskin hardy earthquake,dracometeor], Great Tusk lv65 hp140/140 [protosynthesis hardy " +
                "closecombat,earthquake], Dragapult lv65 hp140/140 [infiltrator hardy dracometeor,shadowball], Grookey lv65 hp140/140",
            "Alice recv duelrules:duel_status DuelStatusPayload(sessionId=", "status=3", "Bob recv duelrules:duel_status")
        assertHas(out.after("Alice screen"), "screen: none")
        assertHas(out.after("Bob screen"), "screen: none")
        // The battle used copies: once it ends, each party keeps its own levels and HP, including
        // Squirtle's 0.
        assertHas(out.after("Alice party"), "Charizard lv60 hp130/130", "Squirtle lv40 hp0/90")
        assertHas(out.after("Bob party"), "Garchomp lv70 hp150/150", "Grookey lv30 hp5/70")
        // Alice's party is emptied before Bob confirms, so the start fails, both players get the
        // error, and status 0 ends the session.
        assertHas(out.after("Bob click Confirm"), "Alice chat: Alice has no Pokémon able to battle.",
            "Bob chat: Alice has no Pokémon able to battle.", "Alice recv duelrules:duel_status", "status=0")
        assertHasNot(out.after("Bob click Confirm"), "battle started")
        assertHas(out.after("Bob screen", 2), "screen: none")
    }

    @Test
    fun `a participant's cancel, 600 unanswered ticks and a participant leaving end the session`() {
        val out = play(
            """
            Alice /duel Bob
            Alice click 564 308
            Alice click Propose
            Bob click Accept
            Alice click Cancel
            Bob screen
            Alice /duel Bob
            Alice click Propose
            tick 600
            tick 1
            Alice /duel Bob
            Alice click Propose
            Alice leave
            tick 1
            """
        )
        assertHas(out.after("Alice click Cancel"), "Alice chat: The duel was cancelled.", "Bob chat: The duel was cancelled.",
            "Bob recv duelrules:duel_status", "status=0")
        assertHas(out.after("Bob screen"), "screen: none")
        // Text before the first "tick 1" line holds no expiry, so 600 ticks after the proposal are
        // not enough to expire it.
        assertHasNot(out.substringBefore("> tick 1\n"), "expired")
        // The 601st tick expires the proposal for both players.
        assertHas(out.after("tick 1"), "Alice chat: The duel proposal expired.", "Bob chat: The duel proposal expired.")
        // After Alice leaves, the next tick ends her pending session and tells Bob she is offline.
        assertHas(out.after("tick 1", 2), "Bob chat: The other player is offline.")
    }

    @Test
    fun `a status for another session leaves the duel screen open`() {
        val out = play(
            """
            Alice /duel Bob
            Alice click Propose
            Alice /dueltest team
            Bob click Accept
            Alice screen
            """
        )
        // Accept starts the battle straight away here and sends Alice status 3 for the real
        // session.
        assertHas(out.after("Bob click Accept"), "battle started", "Alice recv duelrules:duel_status", "status=3")
        // The /dueltest team screen opened in the meantime stays up, because the status names a
        // different session from that screen's own.
        assertHas(out.after("Alice screen"), "screen: TeamSelectScreen", "Opponent: Rival")
    }
}
