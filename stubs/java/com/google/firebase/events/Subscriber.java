package com.google.firebase.events;

import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase's event subscriber: subscribes a handler to events of one type, run on the
 * given executor.
 */
public interface Subscriber {
    <T> void a(Class<T> type, Executor executor, EventHandler<? super T> handler);
}
