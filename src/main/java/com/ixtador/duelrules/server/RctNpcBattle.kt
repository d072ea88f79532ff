package com.ixtador.duelrules.server

import com.ixtador.duelrules.DuelClauses
import com.ixtador.duelrules.DuelRules
import com.ixtador.duelrules.DuelSetup
import com.ixtador.duelrules.PokemonPreview
import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.scheduling.afterOnServer
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.battles.BattleFormat
import com.cobblemon.mod.common.battles.BattleTypes
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.party
import com.gitlab.srcmc.rctapi.api.RCTApi
import com.gitlab.srcmc.rctapi.api.battle.BattleRules
import com.gitlab.srcmc.rctapi.api.battle.BattleState
import com.gitlab.srcmc.rctapi.api.events.EventListener
import com.gitlab.srcmc.rctapi.api.events.Events
import com.gitlab.srcmc.rctapi.api.trainer.Trainer
import com.gitlab.srcmc.rctapi.api.trainer.TrainerNPC
import com.gitlab.srcmc.rctapi.api.trainer.TrainerPlayer
import net.minecraft.class_1309
import net.minecraft.class_3222
import java.util.UUID

/**
 * Runs a configured battle against an RCT trainer NPC via RCTApi.
 *
 * If the duel's level cap exceeds 100, Cobblemon's max Pokemon level is raised for a short
 * window around the battle start.
 */
object RctNpcBattle {
    /**
     * Every lookup and battle here uses this one RCTApi instance; trainers registered under
     * another instance are not found.
     */
    private const val RCT_INSTANCE = "tbcs"

    fun hasTrainer(npc: class_1309): Boolean = trainerOf(npc) != null

    private fun trainerOf(npc: class_1309): Trainer? {
        val reg = RCTApi.getInstance(RCT_INSTANCE).trainerRegistry
        val id = reg.getId(npc) ?: return null
        return reg.getById(id)
    }

    /** Id of the RCT trainer the entity is bound to, or null. */
    fun trainerIdOf(npc: class_1309): String? =
        RCTApi.getInstance(RCT_INSTANCE).trainerRegistry.getId(npc)

    /** Binds the registered NPC trainer [trainerId] to [npc]; false when no such NPC trainer exists. */
    fun reattach(npc: class_1309, trainerId: String): Boolean {
        // An id registered to a trainer that is not a TrainerNPC also returns false.
        val trainer = RCTApi.getInstance(RCT_INSTANCE).trainerRegistry.getById(trainerId) as? TrainerNPC
            ?: return false
        trainer.setEntity(npc)
        return true
    }

    /** Trainer-player whose battle team is an explicit, ordered subset of the party. */
    private class SubsetTrainerPlayer(player: class_3222, private val subsetTeam: Array<Pokemon>) :
        TrainerPlayer(player) {
        override fun getTeam(): Array<Pokemon> = subsetTeam
    }

    /** Starts the battle. Returns its id, or null when the NPC isn't a trainer, the player's team
     *  is empty or the battle fails to start. */
    fun start(
        player: class_3222,
        npc: class_1309,
        setup: DuelSetup,
        playerPage: DuelRules,
        order: List<UUID>?,
    ): UUID? {
        val npcTrainer = trainerOf(npc) ?: return null
        val rct = RCTApi.getInstance(RCT_INSTANCE)
        // The NPC side's level cap comes from page 1, not from playerPage.
        val npcPage = setup.pageFor(1)

        // No level cap is the -1 sentinel; clamp to at least 1 for the format's adjust level.
        val capLevel = if (npcPage.hasLevelCap) npcPage.levelCap else -1
        // For example, no cap gives capLevel -1 and levelCap 1, with NPC level adjustment off; a
        // cap of 120 keeps both at 120.
        val levelCap = capLevel.coerceAtLeast(1)
        val format = buildFormat(setup, levelCap)
        val rules = BattleRules.Builder()
            .withAdjustPlayerLevels(false)
            .withAdjustNPCLevels(capLevel > 0)
            .withHealPlayers(false)
            .withMaxItemUses(-1)
            .build()

        // The raise happens before the player's team is cloned and before startBattle, so the
        // clones can reach the cap and the higher max is already in place while the battle starts.
        if (levelCap > DuelRules.MAX_LEVEL) raiseMaxLevel(levelCap)

        val playerTeam = buildPlayerTeam(player, order, playerPage)
        if (playerTeam.isEmpty()) return null

        val battleId = rct.battleManager.startBattle(
            listOf(SubsetTrainerPlayer(player, playerTeam)),
            listOf(npcTrainer),
            { format },
            rules,
        ) ?: return null

        // Register the player's gimmick bans for this battle; they are cleared when it ends.
        DuelGimmickBans.register(
            battleId,
            mapOf(player.method_5667() to DuelGimmickBans.gimmicksFor(playerPage)),
        )
        registerCleanup(rct, battleId)
        return battleId
    }

    /**
     * Builds the player's battle team in the chosen order, or in party order when none is given,
     * up to the page's max Pokemon. Mons are cloned so battle damage on the copies never touches
     * the real party.
     */
    private fun buildPlayerTeam(
        player: class_3222,
        order: List<UUID>?,
        page: DuelRules,
    ): Array<Pokemon> {
        val real = player.party().toList()
        val byId = real.associateBy { it.uuid }
        val ids = if (!order.isNullOrEmpty()) order else real.map { it.uuid }
        val regs = player.field_13995.method_30611()
        val store = PlayerPartyStore(player.method_5667())
        var slot = 0
        for (id in ids) {
            // Slots fill in order from 0, so the team is at most maxPokemon long. A maxPokemon of
            // 0 or less gives an empty team, and start returns null.
            if (slot >= page.maxPokemon) break
            val src = byId[id] ?: continue
            val c = src.clone(false, regs)
            // For example, with cap 50, a level 70 clone drops to 50 and a level 30 one stays 30,
            // unless raiseToCap sets both to 50.
            if (page.hasLevelCap) c.level = if (page.raiseToCap) page.levelCap else minOf(c.level, page.levelCap)
            // Heal when the page asks for it or when a level cap was applied.
            if (page.healBeforeBattle || page.hasLevelCap) c.heal()
            store.set(slot, c)
            slot++
        }
        return store.toList().toTypedArray()
    }

    /** Previews of the NPC trainer's team, or empty when the NPC has no trainer. */
    fun npcTeamPreviews(npc: class_1309): List<PokemonPreview> =
        trainerOf(npc)?.team?.map {
            PokemonPreview(it.uuid, it.species.resourceIdentifier, it.aspects, it.level, it.isFainted())
        } ?: emptyList()

    /** Cobblemon's max Pokemon level before the first concurrent raise, restored once the last
     *  raise window elapses. */
    private var savedMaxLevel: Int = 100

    /** How many raise windows are still pending, so the saved max level is only restored when
     *  the last one elapses. */
    private var overLevelDepth: Int = 0

    /** Raises Cobblemon's max Pokemon level to [target], then restores it 1.5 seconds later on the
     *  server once no other raise window is pending. */
    private fun raiseMaxLevel(target: Int) {
        val config = Cobblemon.config
        // Only the first overlapping raise saves the level, so a nested raise never records an
        // already raised value as the original.
        if (overLevelDepth == 0) savedMaxLevel = config.maxPokemonLevel
        if (target > config.maxPokemonLevel) config.maxPokemonLevel = target
        overLevelDepth++
        afterOnServer(1.5F) {
            // Restore waits for the last pending window; the reset to 0 keeps the depth from going
            // negative.
            if (--overLevelDepth <= 0) {
                overLevelDepth = 0
                config.maxPokemonLevel = savedMaxLevel
            }
        }
    }

    /** Format carrying the showdown rules of every page's clauses, with [adjustLevel] as its
     *  adjust level. */
    private fun buildFormat(setup: DuelSetup, adjustLevel: Int): BattleFormat {
        val rules = setup.pages.flatMap { it.clauses }.mapNotNull { DuelClauses.showdownRule(it) }
        // The fixed rules come first; the linked set keeps insertion order and drops clause rules
        // repeated across pages.
        val extra = linkedSetOf("Obtainable", "+Past", "+Unobtainable")
        extra.addAll(rules)
        return BattleFormat(
            battleType = if (setup.doubles) BattleTypes.DOUBLES else BattleTypes.SINGLES,
            ruleSet = extra,
            adjustLevel = adjustLevel,
        )
    }

    private fun registerCleanup(rct: RCTApi, battleId: UUID) {
        val ctx = rct.eventContext
        // lateinit lets the listener unregister itself from inside its own body.
        lateinit var listener: EventListener<BattleState>
        listener = EventListener { event ->
            if (event.value.battle.battleId != battleId) return@EventListener
            DuelGimmickBans.clear(battleId)
            ctx.unregister(Events.BATTLE_ENDED, listener)
        }
        ctx.register(Events.BATTLE_ENDED, listener)
    }
}
