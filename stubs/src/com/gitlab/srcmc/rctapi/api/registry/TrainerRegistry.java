// Stand-in for the RCT API's trainer registry: trainers by id, and which entity each NPC trainer is bound to.
package com.gitlab.srcmc.rctapi.api.registry;

import com.gitlab.srcmc.rctapi.api.trainer.Trainer;
import com.gitlab.srcmc.rctapi.api.trainer.TrainerNPC;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1309;

public class TrainerRegistry {
    private final Map<String, Trainer> trainers = new LinkedHashMap<>();

    public void registerNPC(String id, TrainerNPC trainer) { trainers.put(id, trainer); }

    public Trainer getById(String id) { return trainers.get(id); }

    /** The id of the NPC trainer bound to [entity], or null. */
    public String getId(class_1309 entity) {
        for (Map.Entry<String, Trainer> e : trainers.entrySet())
            if (e.getValue() instanceof TrainerNPC npc && npc.getEntity() == entity) return e.getKey();
        return null;
    }
}
