// Stand-in for Minecraft 1.21.1 world/PersistentStateManager. It reads saved states from, and saves dirty
// states to, the world's data storage (one compound per state name, kept by the stand-in server across restarts).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Map<String, class_18> loaded = new HashMap<>();
    private final Map<String, class_2487> storage;
    private final class_7225.class_7874 registries;

    public class_26(Map<String, class_2487> storage, class_7225.class_7874 registries) {
        this.storage = storage;
        this.registries = registries;
    }

    /** getOrCreate(type, id) */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            class_2487 saved = storage.get(id);
            state = saved != null ? type.deserializer().apply(saved.method_10562("data").method_10707(), registries) : type.constructor().get();
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** save(): writes every dirty state as {"data": ...} */
    public void method_125() {
        loaded.forEach((id, state) -> {
            if (!state.method_79()) return;
            class_2487 file = new class_2487();
            file.method_10566("data", state.method_75(new class_2487(), registries));
            storage.put(id, file);
            state.method_78(false);
        });
    }
}
