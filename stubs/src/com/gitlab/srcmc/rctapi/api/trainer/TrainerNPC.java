// Stand-in for the RCT API's TrainerNPC: a trainer with its own team, bound to an entity in the world.
package com.gitlab.srcmc.rctapi.api.trainer;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import net.minecraft.class_1309;

public class TrainerNPC extends Trainer {
    private final String name;
    private final List<Pokemon> team;
    private class_1309 entity;

    public TrainerNPC(String name, List<Pokemon> team) {
        this.name = name;
        this.team = team;
    }

    @Override public String getName() { return name; }

    @Override public Pokemon[] getTeam() { return team.toArray(new Pokemon[0]); }

    public class_1309 getEntity() { return entity; }

    public void setEntity(class_1309 entity) { this.entity = entity; }
}
