// Stand-in for the RCT API's TrainerPlayer: a player, battling with their party.
package com.gitlab.srcmc.rctapi.api.trainer;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_3222;

public class TrainerPlayer extends Trainer {
    private final class_3222 player;

    public TrainerPlayer(class_3222 player) { this.player = player; }

    public class_3222 getPlayer() { return player; }

    @Override public String getName() { return player.method_7334().getName(); }

    @Override public Pokemon[] getTeam() {
        List<Pokemon> team = new ArrayList<>();
        Cobblemon.INSTANCE.getStorage().getParty(player.method_5667()).forEach(team::add);
        return team.toArray(new Pokemon[0]);
    }
}
