package com.ixtador.duelrules.mixin;

import com.ixtador.duelrules.client.DuelClientHooks;
import com.cobblemon.mod.common.client.battle.ClientBattleChallenge;
import com.cobblemon.mod.common.client.gui.interact.battleRequest.BattleConfigureGUI;
import com.cobblemon.mod.common.net.messages.client.PlayerInteractOptionsPacket;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cobblemon's battle configure screen is where the player normally sets up a battle before sending it.
 * Instead of showing it, DuelRules starts its own duel flow with the same target via the client hook
 * and closes the screen.
 *
 * Screens opened for a pending challenge ({@code activeRequest != null}) are left untouched.
 */
@Mixin(BattleConfigureGUI.class)
public abstract class BattleConfigureGUIMixin {

    @Shadow @Final private PlayerInteractOptionsPacket packet;
    @Shadow @Final private ClientBattleChallenge activeRequest;

    /**
     * Injecting at HEAD and cancelling means the rest of init never runs, so Cobblemon's configure
     * widgets are never built.
     */
    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    private void duelrules$rerouteToDuel(CallbackInfo ci) {
        if (activeRequest != null) return; // responding to a challenge: do not hijack.
        // The target and selected Pokémon come from the packet that opened this screen, so read
        // them before the screen is dropped.
        DuelClientHooks.INSTANCE.startDuel(packet.getNumericTargetId(), packet.getSelectedPokemonId());
        // Runs after startDuel, so the screen is already closing as the duel flow takes over.
        class_310.method_1551().method_1507(null);
        ci.cancel();
    }
}
