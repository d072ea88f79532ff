package com.ixtador.duelrules.mixin;

import com.ixtador.duelrules.server.DuelManager;
import com.cobblemon.mod.common.net.messages.server.BattleChallengePacket;
import com.cobblemon.mod.common.net.serverhandling.ChallengeHandler;

import net.minecraft.class_1297;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts the server-side handling of a battle challenge: when the challenged entity is a player,
 * the DuelRules duel flow is started instead of Cobblemon's own challenge handling.
 *
 * Challenges aimed at anything other than a player fall straight through to Cobblemon.
 */
@Mixin(value = ChallengeHandler.class)
public class ChallengeHandlerMixin {

    /**
     * Runs at HEAD, before any of Cobblemon's handling. Cancelling only happens in the player
     * branch, so every other challenge reaches the original handler unchanged.
     */
    @Inject(method = "handle", at = @At("HEAD"), cancellable = true)
    private void duelrules$interceptPlayerChallenge(BattleChallengePacket packet,
                                                    MinecraftServer server,
                                                    class_3222 player,
                                                    CallbackInfo ci) {
        // The target is looked up in the challenger's own world by id. If that yields null, the
        // instanceof check below is false and Cobblemon handles it.
        class_1297 targetEntity = player.method_37908().method_8469(packet.getTargetedEntityId());
        if (targetEntity instanceof class_3222 challenged) {
            // The challenger comes first, then the challenged player.
            DuelManager.INSTANCE.startFromChallenge(player, challenged);
            ci.cancel(); // we replaced Cobblemon's handling with our own duel flow
        }
        // not a player-vs-player challenge -> fall through untouched.
    }
}
