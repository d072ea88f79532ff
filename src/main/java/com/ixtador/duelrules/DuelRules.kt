package com.ixtador.duelrules

import net.minecraft.class_2540

/**
 * Règles d'un duel, sérialisables sur le réseau via [encode] / [decode].
 */
data class DuelRules(
    /**
     * Plafond de niveau ; il n'est actif que dans 1..255 (voir [hasLevelCap]).
     */
    val levelCap: Int = 100,
    /**
     * Relève le niveau de toute l'équipe à [levelCap] avant le combat.
     */
    val raiseToCap: Boolean = true,
    /** Équipe entièrement soignée avant le combat */
    val healBeforeBattle: Boolean = true,
    /** Taille d'équipe max dans le combat (1..6) */
    val maxPokemon: Int = 6,

    // --- toggles simples ---
    /** Aperçu des équipes avant le combat : force la sélection d'équipe */
    val teamPreview: Boolean = false,
    /** Identifiant du tier (vide par défaut) */
    val tier: String = "",
    /** Identifiants des clauses actives */
    val clauses: Set<String> = emptySet(),

    // --- listes de bannissements ---
    val bannedSpecies: Set<String> = emptySet(),
    val bannedAbilities: Set<String> = emptySet(),
    val bannedMoves: Set<String> = emptySet(),
    /** Identifiants des items bannis */
    val bannedItems: Set<String> = emptySet(),
    val bannedNatures: Set<String> = emptySet(),
    /** Bannissements liés */
    val linkedBans: List<String> = emptyList(),
    /** Exceptions toujours autorisées */
    val whitelist: Set<String> = emptySet(),

) {
    /** Vrai si un plafond exploitable est défini */
    val hasLevelCap: Boolean get() = levelCap in MIN_LEVEL..MAX_OVER_LEVEL

    /** Vrai si le modal de sélection d'équipe doit s'ouvrir côté joueur */
    fun needsTeamSelect(partySize: Int): Boolean =
        teamPreview || partySize > maxPokemon

    /**
     * Field order here is the wire format. decode must read the same fields in the same order, or
     * every later field is misread.
     */
    fun encode(buf: class_2540) {
        buf.method_10804(levelCap)
        buf.method_52964(raiseToCap)
        buf.method_52964(healBeforeBattle)
        buf.method_10804(maxPokemon)
        buf.method_52964(teamPreview)
        buf.method_10814(tier)
        writeSet(buf, clauses)
        writeSet(buf, bannedSpecies)
        writeSet(buf, bannedAbilities)
        writeSet(buf, bannedMoves)
        writeSet(buf, bannedItems)
        writeSet(buf, bannedNatures)
        // linkedBans is a List, so it is written inline rather than with writeSet, which keeps its
        // order and duplicates.
        buf.method_10804(linkedBans.size)
        linkedBans.forEach { buf.method_10814(it) }
        writeSet(buf, whitelist)
    }

    companion object {
        val DEFAULT = DuelRules()
        const val MIN_LEVEL = 1
        const val MAX_LEVEL = 100
        /** Plafond de niveau maximal */
        const val MAX_OVER_LEVEL = 255

        private fun writeSet(buf: class_2540, set: Set<String>) {
            buf.method_10804(set.size)
            set.forEach { buf.method_10814(it) }
        }

        private fun readSet(buf: class_2540): Set<String> {
            // At most 8192 entries are read. The initial capacity stops at 64 so that a large
            // declared count does not preallocate.
            val n = buf.method_10816().coerceIn(0, 8192)
            val set = LinkedHashSet<String>(n.coerceAtMost(64))
            repeat(n) { set.add(buf.method_19772()) }
            return set
        }

        fun decode(buf: class_2540): DuelRules {
            // Clamped to 0..255. A 0 decodes as no cap, since hasLevelCap only accepts 1..255.
            val levelCap = buf.method_10816().coerceIn(0, MAX_OVER_LEVEL)
            val raiseToCap = buf.readBoolean()
            val heal = buf.readBoolean()
            // A value outside 1..6 is pulled to the nearest bound, e.g. 0 becomes 1 and 9 becomes
            // 6.
            val maxPokemon = buf.method_10816().coerceIn(1, 6)
            val teamPreview = buf.readBoolean()
            val tier = buf.method_19772()
            val clauses = readSet(buf)
            val bannedSpecies = readSet(buf)
            val bannedAbilities = readSet(buf)
            val bannedMoves = readSet(buf)
            val bannedItems = readSet(buf)
            val bannedNatures = readSet(buf)
            // Linked bans are capped lower than sets, at 512 entries, and keep the list's order.
            val ln = buf.method_10816().coerceIn(0, 512)
            val linkedBans = ArrayList<String>(ln.coerceAtMost(64))
            repeat(ln) { linkedBans.add(buf.method_19772()) }
            val whitelist = readSet(buf)
            return DuelRules(
                levelCap, raiseToCap, heal, maxPokemon, teamPreview, tier,
                clauses, bannedSpecies, bannedAbilities, bannedMoves,
                bannedItems, bannedNatures, linkedBans, whitelist
            )
        }
    }
}
