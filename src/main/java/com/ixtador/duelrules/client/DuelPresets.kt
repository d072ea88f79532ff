package com.ixtador.duelrules.client

import com.ixtador.duelrules.DuelSetup
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import net.fabricmc.loader.api.FabricLoader
import java.nio.file.Files
import java.nio.file.Path

/**
 * Liste de **préréglages de règles** sauvegardables, stockée côté CLIENT.
 *
 * On la garde dans `config/duelrules_presets.json` : stable entre
 * redémarrages de Minecraft.
 */
internal object DuelPresets {

    /**
     * Lives under the Fabric config directory, so it outlives restarts.
     */
    private val file: Path = FabricLoader.getInstance().configDir.resolve("duelrules_presets.json")
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    // LinkedHashMap → l'ordre d'insertion est conservé.
    private val presets = LinkedHashMap<String, DuelSetup>()
    /**
     * Set before reading, so a failed load is never retried; presets read before the failure stay
     * in memory.
     */
    private var loaded = false

    /** DTO de persistance : toute la bibliothèque en une seule racine JSON. */
    private class FileDto(val presets: Map<String, DuelSetupDto> = emptyMap())

    /** Noms dans l'ordre d'enregistrement. */
    fun names(): List<String> {
        ensureLoaded()
        return presets.keys.toList()
    }

    /** Préréglage par nom, ou null si absent. */
    fun get(name: String): DuelSetup? {
        ensureLoaded()
        return presets[name]
    }

    /** Enregistre (ou remplace) [setup] sous [name] puis persiste le fichier. */
    fun save(name: String, setup: DuelSetup) {
        ensureLoaded()
        presets[name] = setup
        persist()
    }

    /** Supprime le préréglage [name] puis persiste le fichier. */
    fun delete(name: String) {
        ensureLoaded()
        presets.remove(name)
        persist()
    }

    // ── Persistance ───────────────────────────────────────────────────────────

    /** Charge le fichier au premier accès. */
    private fun ensureLoaded() {
        if (loaded) return
        loaded = true
        try {
            if (!Files.exists(file)) return
            // Gson returns null for an empty file; nothing is loaded then.
            val data = gson.fromJson(Files.readString(file), FileDto::class.java) ?: return
            // An explicit JSON null bypasses the non-null type, hence the safe call.
            data.presets?.forEach { (name, dto) -> presets[name] = dto.toSetup() }
        } catch (e: Exception) {
            DuelRulesClient.LOGGER.error("[DuelRules] Failed to load presets", e)
        }
    }

    private fun persist() {
        try {
            // The config directory may not exist yet.
            Files.createDirectories(file.parent)
            val dtos = presets.mapValues { DuelSetupDto.from(it.value) }
            // The whole map is rewritten each time; a failure is only logged, and the change
            // remains in memory.
            Files.writeString(file, gson.toJson(FileDto(dtos)))
        } catch (e: Exception) {
            DuelRulesClient.LOGGER.error("[DuelRules] Failed to save presets", e)
        }
    }
}
