// Stand-in for the RCT API's BattleState: the battle an event is about.
package com.gitlab.srcmc.rctapi.api.battle;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public record BattleState(PokemonBattle battle) {
    public PokemonBattle getBattle() { return battle; }
}
