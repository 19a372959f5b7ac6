// Stand-in for Fabric API's Event: listeners kept in order, the invoker calls them all.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** {@code factory} makes the invoker over the live listener list. */
    public Event(Function<List<T>, T> factory) {
        invoker = factory.apply(listeners);
    }

    /**
     * Null is accepted here; Fabric throws on a null listener.
     */
    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }
}
