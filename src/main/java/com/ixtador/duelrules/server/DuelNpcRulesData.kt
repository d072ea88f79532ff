/*
 * Keeps two independent UUID-keyed maps for NPCs: duel settings and a bound trainer id. After
 * changes it calls method_80 so the saved state is written again. Saving turns both maps into NBT
 * lists, storing each setup as the raw bytes of its own buffer encoding. load rebuilds a fresh
 * instance from those lists. Callers obtain the instance through of, which loads or creates it by
 * NAME from the overworld's state manager.
 */
package com.ixtador.duelrules.server

import com.ixtador.duelrules.DuelSetup

import io.netty.buffer.Unpooled

import java.util.UUID

import net.minecraft.class_18
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2540
import net.minecraft.class_7225
import net.minecraft.server.MinecraftServer

/**
 * Persisted duel rules attached to NPCs ("NPC Rules"), keyed by entity UUID.
 *
 * - **Settings** ([DuelSetup]): read through [get], written through [set].
 * - **Trainer link** ([getTrainer]/[setTrainer]): a trainer id bound to the NPC.
 *
 * Persisted via Minecraft's persistent state on the overworld.
 */
class DuelNpcRulesData : class_18() {
    private val rules = HashMap<UUID, DuelSetup>()
    private val trainers = HashMap<UUID, String>()

    fun get(npc: UUID): DuelSetup? = rules[npc]

    /**
     * set always calls method_80, even when an equal setup is stored again, whereas setTrainer
     * skips ids that are unchanged.
     */
    fun set(npc: UUID, setup: DuelSetup) {
        rules[npc] = setup
        method_80()
    }

    fun getTrainer(npc: UUID): String? = trainers[npc]

    fun setTrainer(npc: UUID, trainerId: String) {
        if (trainers[npc] != trainerId) {
            trainers[npc] = trainerId
            method_80()
        }
    }

    fun remove(npc: UUID): Boolean {
        // The non-short-circuit or clears both maps even when the rules entry existed. The method
        // returns true if either map held the NPC, and only then calls method_80.
        val removed = (rules.remove(npc) != null) or (trainers.remove(npc) != null)
        if (removed) method_80()
        return removed
    }

    /**
     * Each setup is passed through DuelSetup.encode into a heap buffer, and the readable bytes
     * become a byte-array tag, so the NBT layout never depends on the setup's fields. Setups go
     * under KEY and trainer links under TRAINERS_KEY.
     */
    override fun method_75(tag: class_2487, registries: class_7225.class_7874): class_2487 {
        val list = class_2499()
        for ((id, setup) in rules) {
            val entry = class_2487()
            entry.method_25927("id", id)
            val buf = class_2540(Unpooled.buffer())
            setup.encode(buf)
            val bytes = ByteArray(buf.readableBytes())
            buf.method_52979(bytes)
            entry.method_10570("setup", bytes)
            list.add(entry)
        }
        tag.method_10566(KEY, list)

        val trainerList = class_2499()
        for ((id, trainerId) in trainers) {
            val entry = class_2487()
            entry.method_25927("id", id)
            entry.method_10582("trainer", trainerId)
            trainerList.add(entry)
        }
        tag.method_10566(TRAINERS_KEY, trainerList)
        return tag
    }

    companion object {
        private const val NAME = "duelrules_npc_rules"
        private const val KEY = "npcs"
        private const val TRAINERS_KEY = "trainers"

        private val FACTORY = class_18.class_8645(
            ::DuelNpcRulesData,
            { tag, _ -> load(tag) },
            null,
        )

        private fun load(tag: class_2487): DuelNpcRulesData {
            val data = DuelNpcRulesData()
            // 10 is the compound tag type
            val list = tag.method_10554(KEY, 10)
            for (i in 0 until list.size) {
                val entry = list.method_10602(i)
                val id = entry.method_25926("id")
                val buf = class_2540(Unpooled.wrappedBuffer(entry.method_10547("setup")))
                // An entry whose bytes fail to decode is skipped without failing the whole load.
                // That NPC then has no rules until set is called again.
                runCatching { DuelSetup.decode(buf) }.getOrNull()?.let { data.rules[id] = it }
            }
            val trainerList = tag.method_10554(TRAINERS_KEY, 10)
            for (i in 0 until trainerList.size) {
                val entry = trainerList.method_10602(i)
                // Trainer ids are copied as stored, with no validation.
                data.trainers[entry.method_25926("id")] = entry.method_10558("trainer")
            }
            return data
        }

        /**
         * Uses the overworld's state manager, so rules are stored once per server rather than per
         * dimension.
         */
        fun of(server: MinecraftServer): DuelNpcRulesData {
            val manager = server.method_30002().method_17983()
            return manager.method_17924(FACTORY, NAME)
        }
    }
}
