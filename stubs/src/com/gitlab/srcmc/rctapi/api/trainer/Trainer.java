// Stand-in for the RCT API's Trainer: a named side of a battle with its team.
package com.gitlab.srcmc.rctapi.api.trainer;

import com.cobblemon.mod.common.pokemon.Pokemon;

public abstract class Trainer {
    public abstract String getName();

    public abstract Pokemon[] getTeam();
}
