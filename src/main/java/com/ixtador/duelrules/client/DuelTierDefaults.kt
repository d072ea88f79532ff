/*
 * Loads a map from tier id to DuelSetup the first time get is called. If the config file is
 * missing, it is first copied from the bundled resource. The file is then parsed through FileDto,
 * and each entry is converted with DuelSetupDto.toSetup. Later calls only read the map, and any id
 * that was not loaded returns null.
 */
package com.ixtador.duelrules.client

import com.ixtador.duelrules.DuelSetup
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.nio.file.Files
import java.nio.file.Path

import net.fabricmc.loader.api.FabricLoader

/**
 * Loads the default [DuelSetup] for each tier from `config/duelrules_tiers.json`.
 * The file is seeded from the bundled `assets/duelrules/tiers.json` when it doesn't exist yet.
 */
object DuelTierDefaults {
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    private val tiers = LinkedHashMap<String, DuelSetup>()
    private var loaded = false

    fun get(id: String): DuelSetup? {
        ensureLoaded()
        return tiers[id]
    }

    private val file: Path = FabricLoader.getInstance().configDir.resolve("duelrules_tiers.json")

    private fun ensureLoaded() {
        if (loaded) return
        // The flag is set before the try, so a read or parse that fails is logged once and is not
        // retried. Entries stored before the failure stay in the map.
        loaded = true
        try {
            if (!Files.exists(file)) seedFromBundled()
            // This is checked again because seeding may fail or find no bundled resource. In that
            // case nothing is loaded and every get returns null.
            if (Files.exists(file)) {
                val data = gson.fromJson(Files.readString(file), FileDto::class.java)
                // The null-safe calls cover Gson returning null for an empty file and a tiers
                // value of null. Each key overwrites any earlier entry under the same id.
                data?.tiers?.forEach { (k, v) -> tiers[k] = v.toSetup() }
            }
        } catch (e: Exception) {
            DuelRulesClient.LOGGER.error("[DuelRules] Failed to load tier defaults", e)
        }
    }

    private fun seedFromBundled() {
        try {
            // If the resource is absent, the method returns without creating the config file or
            // its directory.
            val bundled = javaClass.getResourceAsStream("/assets/duelrules/tiers.json") ?: return
            Files.createDirectories(file.parent)
            bundled.use { Files.copy(it, file) }
        } catch (e: Exception) {
            DuelRulesClient.LOGGER.error("[DuelRules] Failed to seed tier defaults", e)
        }
    }

    /** Wrapper object so the JSON file reads as `{ "tiers": { ... } }`. */
    private class FileDto(val tiers: Map<String, DuelSetupDto> = emptyMap())
}
