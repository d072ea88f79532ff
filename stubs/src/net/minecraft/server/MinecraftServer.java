// Stand-in for Minecraft 1.21.1 server/MinecraftServer: one overworld, its players, a tick counter and the
// world's saved data, which outlives a server restart when the next server is given the same storage.
package net.minecraft.server;

import java.util.List;
import java.util.Map;
import net.minecraft.class_26;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5455;

public class MinecraftServer {
    private final class_5455.class_6890 registries = new class_5455.class_6890() {};
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private int ticks;

    public MinecraftServer(Map<String, class_2487> savedData) {
        overworld = new class_3218(this, new class_26(savedData, registries));
    }

    /** getWorlds() */
    public Iterable<class_3218> method_3738() { return List.of(overworld); }

    /** getPlayerManager() */
    public class_3324 method_3760() { return playerManager; }

    /** getTicks() */
    public int method_3780() { return ticks; }

    /** getOverworld() */
    public class_3218 method_30002() { return overworld; }

    /** getRegistryManager() */
    public class_5455.class_6890 method_30611() { return registries; }

    /** execute(task): the caller is on the server thread, so the task runs now */
    public void execute(Runnable task) { task.run(); }

    /** one server tick */
    public void tick() { ticks++; }

    /** save(): the world's persistent states */
    public void save() { overworld.method_17983().method_125(); }
}
