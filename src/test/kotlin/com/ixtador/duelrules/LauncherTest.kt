/*
 * Runs the scripted launcher to check that the mod loads, that `/duel` opens the rules editor and
 * `/dueltest review` opens a review screen, and that the host's mod list reflects whether rctapi
 * is present.
 */
package com.ixtador.duelrules

import kotlin.test.Test

class LauncherTest {
    @Test
    fun `the start loads the mod, opens the editor from a command and a debug screen from a client command`() {
        val out = play(
            """
            Alice /duel Bob
            Alice screen
            Bob /dueltest review
            Bob screen
            """
        )
        // The host's mod list names rctapi in a normal start.
        assertHas(out, "host mods: ", " rctapi", "Alice joined", "Bob joined")
        assertHas(out.after("Alice screen"), "screen: RulesEditorScreen \"Duel Rules\"", "vs Bob", "button 331 394 142x20 \"Propose\"")
        // The debug review screen shows a challenge from a fixed challenger with a level cap of
        // 50.
        assertHas(out.after("Bob screen"), "screen: RulesReviewScreen", "Challenge from TestChallenger", "Level cap: 50")
    }

    @Test
    fun `without the RCT API the host reports it absent`() {
        // With `--no-rct`, the first output line, the host's mod list, must not name rctapi.
        assertHasNot(play("", "--no-rct").substringBefore("\n"), "rctapi")
    }
}
