// Stand-in for the RCT API's EventContext: listeners by event type.
package com.gitlab.srcmc.rctapi.api.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventContext {
    private final Map<Events.Type<?>, List<EventListener<?>>> listeners = new HashMap<>();

    public <T> void register(Events.Type<T> type, EventListener<T> listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    public <T> void unregister(Events.Type<T> type, EventListener<T> listener) {
        List<EventListener<?>> list = listeners.get(type);
        if (list != null) list.remove(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> void post(Events.Type<T> type, T value) {
        for (EventListener<?> l : new ArrayList<>(listeners.getOrDefault(type, List.of()))) ((EventListener<T>) l).consume(new Event<>(value));
    }
}
