// Stand-in for the RCT API's event: the value an event carries.
package com.gitlab.srcmc.rctapi.api.events;

public record Event<T>(T value) {
    public T getValue() { return value; }
}
