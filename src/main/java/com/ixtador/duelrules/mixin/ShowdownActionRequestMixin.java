package com.ixtador.duelrules.mixin;

import com.ixtador.duelrules.server.DuelGimmickBans;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ShowdownActionRequest;
import com.cobblemon.mod.common.battles.ShowdownMoveset;

import java.util.List;
import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Enforces a player's per-battle gimmick bans server-side by removing the banned gimmicks from the
 * sanitized action request, so the client is never offered a banned gimmick.
 *
 * After {@code sanitize()} finishes, each banned gimmick is blocked on every active moveset, and for
 * Dynamax the max moves are dropped as well.
 */
@Mixin(value = ShowdownActionRequest.class, priority = 1100, remap = false)
public class ShowdownActionRequestMixin {

    @Shadow(remap = false) private List<ShowdownMoveset> active;

    /**
     * TAIL means this runs on the request as sanitize() left it. Every exit from the method
     * reaches this point, so banned gimmicks are stripped from the final result.
     */
    @Inject(method = "sanitize", at = @At("TAIL"), remap = false)
    private void duelrules$blockBannedGimmicks(PokemonBattle battle, BattleActor battleActor, CallbackInfo ci) {
        List<ShowdownMoveset> movesets = active;
        // With no active movesets there is nothing to strip.
        if (movesets == null) {
            return;
        }
        // Bans are keyed by both battle id and actor UUID, so each side of the same battle can
        // have different bans.
        Set<ShowdownMoveset.Gimmick> banned = DuelGimmickBans.bannedFor(battle.getBattleId(), battleActor.getUuid());
        if (banned.isEmpty()) {
            return;
        }
        // Every active moveset is handled, so each active slot loses the banned gimmicks, not only
        // the first.
        for (ShowdownMoveset moveset : movesets) {
            for (ShowdownMoveset.Gimmick gimmick : banned) {
                moveset.blockGimmick(gimmick);
                // Dynamax also comes with max moves; drop them too.
                if (gimmick == ShowdownMoveset.Gimmick.DYNAMAX) {
                    moveset.setMaxMoves(null);
                }
            }
        }
    }
}
