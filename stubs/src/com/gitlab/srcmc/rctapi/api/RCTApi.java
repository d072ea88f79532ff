// Stand-in for the RCT API's RCTApi: named instances, each with its trainer registry, battle manager and events.
package com.gitlab.srcmc.rctapi.api;

import com.gitlab.srcmc.rctapi.api.battle.BattleManager;
import com.gitlab.srcmc.rctapi.api.events.EventContext;
import com.gitlab.srcmc.rctapi.api.registry.TrainerRegistry;
import java.util.HashMap;
import java.util.Map;

public class RCTApi {
    private static final Map<String, RCTApi> instances = new HashMap<>();

    private final TrainerRegistry trainerRegistry = new TrainerRegistry();
    private final EventContext eventContext = new EventContext();
    private final BattleManager battleManager = new BattleManager(eventContext);

    public static RCTApi getInstance(String modId) { return instances.computeIfAbsent(modId, id -> new RCTApi()); }

    /** A fresh instance under [modId], as a new server start makes it. */
    public static RCTApi initInstance(String modId) {
        RCTApi api = new RCTApi();
        instances.put(modId, api);
        return api;
    }

    public TrainerRegistry getTrainerRegistry() { return trainerRegistry; }

    public BattleManager getBattleManager() { return battleManager; }

    public EventContext getEventContext() { return eventContext; }
}
