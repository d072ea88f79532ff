// Stand-in for Minecraft 1.21.1 world/World: the entities in one world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    protected final List<class_1297> entities = new ArrayList<>();

    /** getEntityById(id) */
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }

    /** getOtherEntities(except, box) */
    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        List<class_1297> out = new ArrayList<>();
        // Only entities for which method_5805 is true are returned here, whereas Minecraft's
        // getOtherEntities filters out spectators instead.
        for (class_1297 e : entities) if (e != except && e.method_5805() && e.method_5829().method_994(box)) out.add(e);
        return out;
    }

    public List<class_1297> entities() { return entities; }

    /** getServer() */
    public abstract MinecraftServer method_8503();
}
