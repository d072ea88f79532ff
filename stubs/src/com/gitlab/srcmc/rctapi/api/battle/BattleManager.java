// Stand-in for the RCT API's BattleManager: starts a Cobblemon battle between trainers under the given format
// and rules (NPC levels set to the format's adjust level when asked, players healed when asked), and posts
// BATTLE_ENDED when it ends.
package com.gitlab.srcmc.rctapi.api.battle;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.gitlab.srcmc.rctapi.api.events.EventContext;
import com.gitlab.srcmc.rctapi.api.events.Events;
import com.gitlab.srcmc.rctapi.api.trainer.Trainer;
import com.gitlab.srcmc.rctapi.api.trainer.TrainerNPC;
import com.gitlab.srcmc.rctapi.api.trainer.TrainerPlayer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

public class BattleManager {
    private final EventContext events;

    public BattleManager(EventContext events) { this.events = events; }

    /** The new battle's id, or null when a player is already battling or a side has no team. */
    public UUID startBattle(List<? extends Trainer> side1, List<? extends Trainer> side2, Supplier<BattleFormat> format, BattleRules rules) {
        BattleFormat f = format.get();
        List<BattleActor> a1 = actors(side1, f, rules), a2 = actors(side2, f, rules);
        if (a1 == null || a2 == null) return null;
        PokemonBattle battle = new PokemonBattle(f, a1, a2);
        battle.getOnEndHandlers().add(b -> { events.post(Events.BATTLE_ENDED, new BattleState(b)); return kotlin.Unit.INSTANCE; });
        // This only registers the battle, and no Showdown simulation starts as it would in
        // Cobblemon.
        BattleRegistry.INSTANCE.startBattle(battle);
        return battle.getBattleId();
    }

    private static List<BattleActor> actors(List<? extends Trainer> side, BattleFormat format, BattleRules rules) {
        List<BattleActor> actors = new ArrayList<>();
        for (Trainer trainer : side) {
            List<Pokemon> team = new ArrayList<>();
            UUID id;
            if (trainer instanceof TrainerPlayer p) {
                if (BattleRegistry.INSTANCE.getBattleByParticipatingPlayer(p.getPlayer()) != null) return null;
                id = p.getPlayer().method_5667();
                for (Pokemon pokemon : trainer.getTeam()) {
                    if (rules.adjustPlayerLevels()) pokemon.setLevel(format.getAdjustLevel());
                    if (rules.healPlayers()) pokemon.heal();
                    team.add(pokemon);
                }
            } else {
                TrainerNPC npc = (TrainerNPC) trainer;
                id = npc.getEntity() != null ? npc.getEntity().method_5667() : UUID.randomUUID();
                for (Pokemon pokemon : trainer.getTeam()) {
                    Pokemon copy = pokemon.clone(false, null);
                    if (rules.adjustNPCLevels()) copy.setLevel(format.getAdjustLevel());
                    copy.heal();
                    team.add(copy);
                }
            }
            if (team.isEmpty()) return null;
            actors.add(new BattleActor(id, trainer.getName(), team));
        }
        return actors;
    }
}
