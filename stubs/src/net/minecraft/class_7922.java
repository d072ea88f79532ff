// Stand-in for Minecraft 1.21.1 registry/DefaultedRegistry: ids to values, in registration order, with a
// default value for unknown ids.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_7922<T> implements class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();
    private final class_2960 defaultId;

    public class_7922(class_2960 defaultId) { this.defaultId = defaultId; }

    /** Registry.register(registry, id, value) */
    public <V extends T> V register(class_2960 id, V value) {
        // Checks the id only; the game also rejects a value registered twice, which here takes the
        // newer id.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration for " + id);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Override public class_2960 method_10221(T value) { return ids.getOrDefault(value, defaultId); }

    @Override public T method_10223(class_2960 id) { return byId.getOrDefault(id, byId.get(defaultId)); }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
