/*
 * Registers the duel and duelwand command trees and turns each parsed command into a call on
 * DuelManager, DuelNpcManager or DuelWand. Each handler reads its arguments from the command
 * context and resolves either the executing player or a named target. It returns 1 on success, or
 * 0 after sending the sender a translated failure message. The edit, clear and start forms that
 * take no entity all share one raycast helper, so they all pick the NPC the same way.
 */
package com.ixtador.duelrules.server

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.context.CommandContext

import net.minecraft.class_1309
import net.minecraft.class_1675
import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2186
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5242
import net.minecraft.class_7157

/**
 * Standalone custom duels: either challenge a player, or manage and start
 * duels against NPCs that carry default rules.
 */
object DuelCommand {
    /**
     * Builds two roots: duel, and duelwand. Under duel sit a bare usage form, a player challenge
     * and the npc subtree. Under npc, edit and clear carry the same requirement check as duelwand,
     * while start has none, so anyone who can run duel can start an NPC duel. The registryAccess
     * parameter is not read here.
     */
    fun register(dispatcher: CommandDispatcher<class_2168>, registryAccess: class_7157) {
        dispatcher.register(
            class_2170.method_9247("duel")
                .executes(::usage)
                .then(
                    class_2170.method_9244("target", class_2186.method_9305())
                        .executes(::run),
                )
                // NPC default rules: edit/clear act on the looked-at living entity
                // or on an explicitly given one; start begins an NPC duel.
                .then(
                    class_2170.method_9247("npc")
                        .then(
                            class_2170.method_9247("edit")
                                .requires { it.method_9259(2) }
                                .executes(::editNpcLookedAt)
                                .then(
                                    class_2170.method_9244("entity", class_2186.method_9309())
                                        .executes(::editNpc),
                                ),
                        )
                        .then(
                            class_2170.method_9247("clear")
                                .requires { it.method_9259(2) }
                                .executes(::clearNpcLookedAt)
                                .then(
                                    class_2170.method_9244("entity", class_2186.method_9309())
                                        .executes(::clearNpc),
                                ),
                        )
                        .then(
                            class_2170.method_9247("start")
                                .executes(::startNpcLookedAt)
                                .then(
                                    class_2170.method_9244("npc", class_5242.method_27643())
                                        .then(
                                            class_2170.method_9244("player", class_2186.method_9305())
                                                .executes(::startNpc),
                                        ),
                                ),
                        ),
                ),
        )
        // Gives a Duelist's Wand (op).
        dispatcher.register(
            class_2170.method_9247("duelwand")
                .requires { it.method_9259(2) }
                .executes(::giveWand),
        )
    }

    /**
     * Hands a new wand to the player running the command and sends a translated confirmation. The
     * result of the give call is not checked, so the confirmation goes out either way.
     */
    private fun giveWand(ctx: CommandContext<class_2168>): Int {
        val player = ctx.source.method_9207()
        player.method_7270(DuelWand.create())
        ctx.source.method_9226({ class_2561.method_43471("duelrules.wand.given") }, false)
        return 1
    }

    /**
     * In the challenge form, the executing player is the attacker and the target argument is the
     * defender. This method does no checks on the pair; it leaves them to
     * DuelManager.startFromChallenge.
     */
    private fun run(ctx: CommandContext<class_2168>): Int {
        val attacker = ctx.source.method_9207()
        val defender = class_2186.method_9315(ctx, "target")
        DuelManager.startFromChallenge(attacker, defender)
        return 1
    }

    /**
     * In the explicit-entity form of edit, the selector accepts any entity. Non-living ones are
     * rejected here with the not_living message and a result of 0.
     */
    private fun editNpc(ctx: CommandContext<class_2168>): Int {
        val admin = ctx.source.method_9207()
        val entity = class_2186.method_9313(ctx, "entity")
        if (entity !is class_1309) {
            admin.method_43496(class_2561.method_43471("duelrules.npc.not_living"))
            return 0
        }
        DuelNpcManager.openEditor(admin, entity)
        return 1
    }

    /** Opens the NPC editor for the living entity the admin is looking at. */
    private fun editNpcLookedAt(ctx: CommandContext<class_2168>): Int {
        val admin = ctx.source.method_9207()
        val npc = lookedAtLivingEntity(admin)
        // No qualifying entity within reach: the admin is told to look at one, and the command
        // fails with 0.
        if (npc == null) {
            admin.method_43496(class_2561.method_43471("duelrules.npc.look_at"))
            return 0
        }
        DuelNpcManager.openEditor(admin, npc)
        return 1
    }

    /**
     * Unlike editNpc, this form does no living-entity check, so DuelNpcManager.clear receives
     * whatever entity the selector resolved.
     */
    private fun clearNpc(ctx: CommandContext<class_2168>): Int {
        val admin = ctx.source.method_9207()
        val entity = class_2186.method_9313(ctx, "entity")
        DuelNpcManager.clear(admin, entity)
        return 1
    }

    private fun clearNpcLookedAt(ctx: CommandContext<class_2168>): Int {
        val admin = ctx.source.method_9207()
        val npc = lookedAtLivingEntity(admin)
        if (npc == null) {
            admin.method_43496(class_2561.method_43471("duelrules.npc.look_at"))
            return 0
        }
        DuelNpcManager.clear(admin, npc)
        return 1
    }

    /** The living entity under the player's crosshair (vanilla-style raycast). */
    private fun lookedAtLivingEntity(player: class_3222): class_1309? {
        // A reach of 6 blocks. The entity search below takes reach * reach = 36 as its distance
        // limit, so the segment length and the search bound agree.
        val reach = 6.0
        val eye = player.method_33571()
        // end is the eye position plus the player's direction vector scaled by reach, i.e. a point
        // 6 blocks out from the eye.
        val end = eye.method_1019(player.method_5828(1f).method_1021(reach))
        // The search box is the player's bounding box stretched along the same scaled vector and
        // grown by 1 on every side, so entities slightly off the line are still tested.
        val box = player.method_5829().method_18804(player.method_5828(1f).method_1021(reach)).method_1014(1.0)
        // The predicate keeps only class_1309 entities other than the player that pass
        // method_5805.
        val hit = class_1675.method_18075(
            player, eye, end, box,
            { it is class_1309 && it.method_5805() && it !== player },
            reach * reach,
        )
        // A miss gives null. For a hit the cast cannot fail, because the predicate only admits
        // class_1309.
        return hit?.method_17782() as? class_1309
    }

    /**
     * This form never uses the executing player. The NPC comes from a UUID argument resolved
     * through the source, and the player is named explicitly. An unknown UUID and a non-living
     * entity both end as null, which gives the unavailable error.
     */
    private fun startNpc(ctx: CommandContext<class_2168>): Int {
        val npcId = class_5242.method_27645(ctx, "npc")
        val player = class_2186.method_9315(ctx, "player")
        val npc = ctx.source.method_9225().method_14190(npcId) as? class_1309
        if (npc == null) {
            ctx.source.method_9213(class_2561.method_43471("duelrules.npc.unavailable"))
            return 0
        }
        DuelNpcManager.startNpcDuel(npc, player)
        return 1
    }

    /**
     * Starts a duel between the executing player and the looked-at NPC; no requirement check
     * applies to this branch.
     */
    private fun startNpcLookedAt(ctx: CommandContext<class_2168>): Int {
        val player = ctx.source.method_9207()
        val npc = lookedAtLivingEntity(player)
        if (npc == null) {
            player.method_43496(class_2561.method_43471("duelrules.npc.look_at"))
            return 0
        }
        DuelNpcManager.startNpcDuel(npc, player)
        return 1
    }

    /**
     * The bare duel command only prints usage, yet still returns 1.
     */
    private fun usage(ctx: CommandContext<class_2168>): Int {
        ctx.source.method_45068(class_2561.method_43471("duelrules.usage"))
        return 1
    }
}
