package app.events;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Publishes change events by type (1: app settings, 2: SDK settings): each type has a LiveData that
 * holds the latest event for whoever observes it.
 */
public final class EventDispatcher {

    private static final ConcurrentHashMap<Integer, MutableLiveData<Object>> channels = new ConcurrentHashMap<>();

    private EventDispatcher() {
    }

    public static LiveData<Object> events(int type) {
        return channel(type);
    }

    /**
     * May be called from any thread; observers get the event on the main thread.
     */
    public static void dispatch(int type, Object event) {
        channel(type).postValue(event);
    }

    private static MutableLiveData<Object> channel(int type) {
        return channels.computeIfAbsent(type, key -> new MutableLiveData<>());
    }
}
