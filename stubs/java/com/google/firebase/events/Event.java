package com.google.firebase.events;

/**
 * Stand-in for a Firebase event: a payload of one type; a() gives the payload.
 */
public class Event<T> {
    private final T payload;

    /**
     * Takes no type, unlike Firebase's Event, which is also built with its payload class.
     */
    public Event(T payload) {
        this.payload = payload;
    }

    public T a() {
        return payload;
    }
}
