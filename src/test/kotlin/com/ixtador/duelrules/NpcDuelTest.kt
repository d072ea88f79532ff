/*
 * Covers NPC duels. Most tests run `play` scripts through the Duelist's Wand, the `/duel npc
 * edit`, `clear` and `start` commands, restarts, ticks and the team select screen. The saved
 * per-NPC setup and the trainer link go into `DuelNpcRulesData`, which later starts read back,
 * also after a restart. The last three tests call the code directly. They check the save
 * permission, what counts as a wand, and that gimmick bans for an RCT battle end with it.
 */
package com.ixtador.duelrules

import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.pokemon.Natures
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.battles.ShowdownMoveset
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.party
import com.gitlab.srcmc.rctapi.api.RCTApi
import com.gitlab.srcmc.rctapi.api.trainer.TrainerNPC
import com.ixtador.duelrules.net.SaveNpcRulesPayload
import com.ixtador.duelrules.server.DuelGimmickBans
import com.ixtador.duelrules.server.DuelNpcManager
import com.ixtador.duelrules.server.DuelNpcRulesData
import com.ixtador.duelrules.server.DuelWand
import com.ixtador.duelrules.server.RctNpcBattle
import com.mojang.authlib.GameProfile
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_9279
import net.minecraft.class_9334
import net.minecraft.server.MinecraftServer

class NpcDuelTest {
    /**
     * UUID of the scripted Trainer entity. It appears in the editor payload text and serves as a
     * command argument.
     */
    private val trainer = "00000000-0000-4000-8000-000000007a1e"
    /**
     * Leading text of the editor payload for the Trainer, matched in the output.
     */
    private val editor = "OpenNpcRulesEditorPayload(npcId=$trainer"

    @Test
    fun `the wand opens the NPC editor for an op, refuses a non-op and leaves other items to the game`() {
        val out = play(
            """
            Bob /duelwand
            Alice /duelwand
            Alice use Trainer
            Alice type 1 \b\b\b200
            Alice click Save
            Alice use Trainer
            Alice handover Bob
            Bob use Trainer
            Alice hold minecraft:stick
            Alice use Trainer
            """
        )
        // The command is unknown to non-op Bob, not merely refused.
        assertHas(out.after("Bob /duelwand"), "Bob error: Unknown or incomplete command")
        assertHas(out.after("Alice /duelwand"), "You received a Duelist's Wand.")
        // Using the wand on the trainer succeeds and opens the editor with a level cap of 100
        // before anything is saved.
        assertHas(out.after("Alice use Trainer"), "SUCCESS", editor, "levelCap=100,")
        assertHas(out.after("Alice click Save"), "NPC duel rules saved.")
        // A cap over 100 is kept for an op (the overlevel permission's op-level fallback).
        assertHas(out.after("Alice use Trainer", 2), editor, "levelCap=200,")
        // The third use holds a stick, so the interaction passes to the game and no payload
        // follows.
        assertHas(out.after("Alice use Trainer", 3), "PASS (left to the game)")
        assertHasNot(out.after("Alice use Trainer", 3), "recv")
        assertHas(out.after("Alice handover Bob"), "hands Duelist's Wand to Bob")
        // Bob holds the wand, yet using it is refused. Permission is checked on use, not only when
        // the wand is handed out.
        assertHas(out.after("Bob use Trainer"), "You don't have permission to edit NPC duel rules.")
        assertHasNot(out.after("Bob use Trainer"), "recv")
    }

    @Test
    fun `edit and clear act on the looked-at living entity within 6 blocks or on a selector`() {
        val out = play(
            """
            Alice look Trainer
            Alice /duel npc edit
            Alice move 0 64 -2.5
            Alice look Trainer
            Alice /duel npc edit
            Alice look Minecart
            Alice /duel npc edit
            Alice /duel npc edit @e[name=Minecart]
            Bob /duel npc edit @s
            Alice /duel npc clear $trainer
            Alice /duel npc clear @e[name=Minecart]
            """
        )
        assertHas(out.after("Alice /duel npc edit"), editor)
        // After moving away, looking at the Trainer no longer selects it.
        assertHas(out.after("Alice /duel npc edit", 2), "Look at an NPC (or give an entity) first.")
        // Looking at the Minecart selects nothing, so the look only picks living entities.
        assertHas(out.after("Alice /duel npc edit", 3), "Look at an NPC (or give an entity) first.")
        // A selector that finds a non-living entity gets a different message than an empty look.
        assertHas(out.after("Alice /duel npc edit @e[name=Minecart]"), "That entity is not a living NPC.")
        // Bob cannot even parse `npc edit`, so the subcommand is hidden from him.
        assertHas(out.after("Bob /duel npc edit @s"), "Bob error: Unknown or incomplete command")
        // Opening the editor stored the trainer link, so clearing finds something to remove.
        assertHas(out.after("Alice /duel npc clear $trainer"), "Duel rules cleared for Trainer.")
        // A stored entry is needed for clear to report success. The Minecart has none.
        assertHas(out.after("Alice /duel npc clear @e[name=Minecart]"), "Minecart has no saved duel rules.")
    }

    @Test
    fun `saved rules and the trainer link survive a restart, a cap over 100 lifts the max level for 30 ticks, and clear drops the link`() {
        val out = play(
            """
            Alice look Trainer
            Alice /duel npc edit
            Alice type 1 \b\b\b120
            Alice click Save
            restart
            Alice /duel npc start
            maxlevel
            tick 29
            maxlevel
            tick 1
            maxlevel
            Alice endbattle
            Alice /duel npc clear
            restart
            Alice /duel npc start
            """
        )
        val start = out.after("Alice /duel npc start")
        // The saved cap of 120 survived the restart and raises both sides to 120.
        assertHas(start, "battle started singles", "adjustLevel=120", "Alice: Pikachu lv120", "Trainer: Squirtle lv120")
        // Saved rules were found, so the default-rules notice is not shown.
        assertHasNot(start, "default rules apply")
        assertHas(out.after("maxlevel"), "max level 120")
        // After 29 ticks the raised max level still holds.
        assertHas(out.after("maxlevel", 2), "max level 120")
        // One more tick, the 30th, brings the max level back to 100.
        assertHas(out.after("maxlevel", 3), "max level 100")
        assertHas(out.after("Alice /duel npc clear"), "Duel rules cleared for Trainer.")
        // Without the stored link the RCT trainer is not bound to the entity after a restart.
        assertHas(out.after("Alice /duel npc start", 2), "This NPC is not a trainer.")
    }

    @Test
    fun `npc start refuses without RCT, when busy, on a non-trainer, an unknown uuid, a party too small or against the rules`() {
        // Without rctapi, `npc start` refuses at once.
        assertHas(play("Bob look Trainer\nBob /duel npc start", "--no-rct"), "NPC duels require Radical Cobblemon Trainers (rctapi).")
        val out = play(
            """
            Bob look Trainer
            Bob givemon pikachu hp=5
            Bob /duel npc start
            Bob /duel npc start
            Bob endbattle
            Bob look Alice
            Bob /duel npc start
            console /duel npc start 00000000-0000-4000-8000-000000007a1f Bob
            Alice look Trainer
            Alice /duel npc edit
            Alice click Singles
            Alice type 1 \b\b\b50
            Alice click 564 204
            Alice click Save
            Bob party clear
            Bob givemon pikachu
            console /duel npc start $trainer Bob
            Bob givemon garchomp level=70
            console /duel npc start $trainer Bob
            """
        )
        // No saved rules: told, then the default setup (cap 100, raise, heal) starts at once on a copy of the party.
        assertHas(out.after("Bob /duel npc start"), "This NPC has no custom rules; default rules apply.",
            "battle started singles", "Pikachu lv100 hp210/210", "Trainer: Squirtle lv100")
        // A second start while the first battle runs is refused.
        assertHas(out.after("Bob /duel npc start", 2), "You are already in a battle.")
        // Alice is a player, so looking at her is not looking at a trainer.
        assertHas(out.after("Bob /duel npc start", 3), "This NPC is not a trainer.")
        // A UUID that names no loaded entity is reported to the console.
        assertHas(out.after("console /duel npc start 00000000-0000-4000-8000-000000007a1f Bob"), "console That NPC is no longer available.")
        // Alice's saved rules need 2 Pokémon, and Bob has only Pikachu after clearing his party.
        assertHas(out.after("console /duel npc start $trainer Bob"), "You need at least 2 Pokémon for this duel.")
        val rejected = out.after("console /duel npc start $trainer Bob", 2)
        // Once Garchomp, at level 70, is added, the party is big enough. It is then rejected
        // against the saved cap of 50 and no battle starts.
        assertHas(rejected, "Your team breaks the duel rules:", "Garchomp is above the level cap (50).")
        assertHasNot(rejected, "battle started")
    }

    @Test
    fun `team select hides the NPC team without preview, ends when too small, retries on rejection and starts in the chosen order`() {
        val out = play(
            """
            Alice look Trainer
            Alice /duel npc edit
            Alice type 1 \b\b\b60
            Alice click 564 204
            Alice type 2 \b2
            Alice click 660 205
            Alice click +
            Alice type 1 \b\b\b40
            Alice click Save
            Alice /duel npc start
            Alice click 385 285
            Alice party clear
            Alice click Confirm
            Alice /duel npc edit
            Alice click 564 308
            Alice click Save
            Bob look Trainer
            Bob /duel npc start
            Bob screen
            Bob click 385 285
            Bob click Confirm
            Bob click 385 285
            Bob click 461 285
            Bob click 423 285
            Bob click Confirm
            Bob request
            """
        )
        // Without team preview the NPC team is sent empty, and only its count of 2 is given.
        assertHas(out.after("Alice /duel npc start"), "open_team_select", "opponentTeam=[], opponentCount=2")
        // Alice picks, clears her party, then confirms. Too few Pokémon remain, so the duel is
        // cancelled with status 0.
        assertHas(out.after("Alice click Confirm"), "Not enough Pokémon were selected; the duel was cancelled.", "status=0")
        assertHasNot(out.after("Alice click Confirm"), "battle started")
        // With preview, the NPC's team shows at the NPC page's cap.
        assertHas(out.after("Bob screen"), "model 385 212 cobblemon:squirtle\n  text 370 236 Lv40")
        // Bob's first pick breaks the page's cap of 60, so he gets status 4 with the reason and
        // stays in team select.
        assertHas(out.after("Bob click Confirm"), "Garchomp is above the level cap (60).", "status=4")
        // The second confirmation starts the battle with status 3. Bob's Pokémon are listed in his
        // pick order, and the NPC is adjusted to its own cap of 40.
        val started = out.after("Bob click Confirm", 2)
        assertHas(started, "adjustLevel=40", "Bob: Dragapult lv50 hp110/110 [infiltrator hardy dracometeor,shadowball], Great Tusk lv60",
            "Trainer: Squirtle lv40", "status=3")
        // The saved clauses ban mega but leave Z-Moves in the NPC battle.
        assertHas(out.after("Bob request"), "mega=false z=true")
    }

    @Test
    fun `a save needs op level 2`() {
        val server = MinecraftServer(HashMap())
        val said = mutableListOf<String>()
        val npc = UUID.randomUUID()
        // A player built with 1 as its level is refused, while the wand test shows an op
        // succeeding.
        val player = class_3222(server, GameProfile(UUID.randomUUID(), "Op1"), 1) { said += it.string }
        DuelNpcManager.onSaveNpcRules(player, SaveNpcRulesPayload(npc, DuelSetup.DEFAULT))
        assertEquals(listOf("You don't have permission to edit NPC duel rules."), said)
        // The refused save leaves nothing stored for that NPC.
        assertNull(DuelNpcRulesData.of(server).get(npc))
    }

    @Test
    fun `the wand is a glinting iron sword, and a false marker is no wand`() {
        val wand = DuelWand.create()
        assertEquals(class_1802.field_8371, wand.method_7909())
        // The glint override is set to true on the wand.
        assertEquals(true, wand.method_57824(class_9334.field_49641))
        assertTrue(DuelWand.isWand(wand))
        val fake = class_1799(class_1802.field_8371)
        // An iron sword whose custom data holds `duelrules_wand` as false is not a wand, so
        // `isWand` checks the value and not just the key.
        fake.method_57379(class_9334.field_49628, class_9279.method_57456(class_2487().apply { method_10556("duelrules_wand", false) }))
        assertFalse(DuelWand.isWand(fake))
    }

    @Test
    fun `the player's gimmick bans hold in the NPC battle and are cleared when RCT reports its end`() {
        // Level-50 standard-form Pokémon with a fixed ability and nature, with no form handling.
        fun mon(name: String) = PokemonSpecies.getByIdentifier(class_2960.method_60655("cobblemon", name))!!.let {
            Pokemon(it, it.standardForm, 50, Ability(Abilities.get("pressure")!!), Natures.getNature(class_2960.method_60655("cobblemon", "hardy"))!!)
        }
        val player = class_3222(MinecraftServer(HashMap()), GameProfile(UUID.randomUUID(), "P"), 0) {}
        player.party().add(mon("pikachu"))
        val npc = class_1309(UUID.randomUUID(), class_2561.method_43470("N"))
        // Registers an RCT trainer under `tbcs:n` with the living entity bound to it, so
        // `RctNpcBattle.start` can find it.
        RCTApi.initInstance("tbcs").trainerRegistry.registerNPC("tbcs:n", TrainerNPC("N", listOf(mon("mew"))).also { it.setEntity(npc) })
        val rules = DuelRules(clauses = setOf("mega", "tera"))
        val battle = RctNpcBattle.start(player, npc, DuelSetup(pages = listOf(rules)), rules, null)!!
        val banned = setOf(ShowdownMoveset.Gimmick.MEGA_EVOLUTION, ShowdownMoveset.Gimmick.TERASTALLIZATION)
        // Bans are held per battle and per player UUID, and match the two gimmick clauses.
        assertEquals(banned, DuelGimmickBans.bannedFor(battle, player.method_5667()))
        BattleRegistry.getBattleByParticipatingPlayer(player)!!.end()
        // Ending the battle through the registry is enough to clear the player's bans.
        assertEquals(emptySet(), DuelGimmickBans.bannedFor(battle, player.method_5667()))
    }
}
