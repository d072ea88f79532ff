/*
 * Checks that `DuelNpcRulesData` writes NPC setups and trainer links into the server's saved-data
 * map, and that a new server over the same map reads them back. A setup and a link are kept per
 * NPC id independently. `remove` drops both, and entries whose setup fails to decode are skipped
 * on load.
 */
package com.ixtador.duelrules

import com.ixtador.duelrules.server.DuelNpcRulesData
import java.util.UUID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.server.MinecraftServer

class NpcRulesDataTest {
    private val npc = UUID.randomUUID()
    private val linkedOnly = UUID.randomUUID()
    /**
     * Two pages with non-default values, so a page lost or swapped on load would fail equality.
     */
    private val setup = DuelSetup(true, listOf(DuelRules(levelCap = 120, clauses = setOf("tera")), DuelRules(maxPokemon = 2)))

    @Test
    fun `rules and trainer links are written to NBT and read back by a new server`() {
        val saved = HashMap<String, class_2487>()
        val server = MinecraftServer(saved)
        DuelNpcRulesData.of(server).apply {
            set(npc, setup)
            setTrainer(npc, "tbcs:trainer")
            // This NPC has a trainer link but no setup, so the two are stored separately.
            setTrainer(linkedOnly, "tbcs:other")
        }
        // Saving writes into `saved`, and the new server below reads from that same map.
        server.save()

        val loaded = DuelNpcRulesData.of(MinecraftServer(saved))
        assertEquals(setup, loaded.get(npc))
        assertEquals("tbcs:trainer", loaded.getTrainer(npc))
        assertNull(loaded.get(linkedOnly))
        assertEquals("tbcs:other", loaded.getTrainer(linkedOnly))
        // `remove` returns true once and false after. It also drops the trainer link, not only the
        // setup.
        assertTrue(loaded.remove(npc))
        assertNull(loaded.getTrainer(npc))
        assertFalse(loaded.remove(npc))
    }

    @Test
    fun `an entry whose setup no longer decodes is skipped and the others load`() {
        val saved = HashMap<String, class_2487>()
        val server = MinecraftServer(saved)
        DuelNpcRulesData.of(server).set(npc, setup)
        server.save()
        // Adds an entry with a valid id but a one-byte setup that cannot decode, into the `npcs`
        // list of compound tags (NBT type 10) under `duelrules_npc_rules`.
        val broken = class_2487().apply { method_25927("id", linkedOnly); method_10570("setup", byteArrayOf(1)) }
        (saved.getValue("duelrules_npc_rules").method_10562("data").method_10554("npcs", 10) as class_2499).add(broken)

        val loaded = DuelNpcRulesData.of(MinecraftServer(saved))
        assertEquals(setup, loaded.get(npc))
        // The broken entry yields no setup, and the valid one still loads.
        assertNull(loaded.get(linkedOnly))
    }
}
