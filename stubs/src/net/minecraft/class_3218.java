// Stand-in for Minecraft 1.21.1 server/world/ServerWorld.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStates;

    public class_3218(MinecraftServer server, class_26 persistentStates) {
        this.server = server;
        this.persistentStates = persistentStates;
    }

    @Override public MinecraftServer method_8503() { return server; }

    /** getEntity(uuid) */
    public class_1297 method_14190(UUID uuid) {
        for (class_1297 e : entities) if (e.method_5667().equals(uuid)) return e;
        return null;
    }

    /** getPersistentStateManager() */
    public class_26 method_17983() { return persistentStates; }

    /** spawnEntity(entity) */
    public boolean method_8649(class_1297 entity) {
        entity.method_51502(this);
        entities.add(entity);
        // Always true; the game's spawnEntity returns false for a UUID already in the world.
        return true;
    }

    /** removes an entity from the world (a player leaving) */
    public void remove(class_1297 entity) { entities.remove(entity); }
}
