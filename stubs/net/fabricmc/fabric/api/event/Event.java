// Stand-in for Fabric API's Event: listeners, and an invoker that calls them in order.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(this.listeners);
    }

    public final T invoker() {
        return this.invoker;
    }

    public void register(T listener) {
        this.listeners.add(listener);
    }
}
