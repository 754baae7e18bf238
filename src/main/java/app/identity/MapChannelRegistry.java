package app.identity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe ChannelRegistry backed by a synchronized HashMap.
 * Subclasses implement {@link #closeChannel(String)} and {@link #hasChannels()}.
 */
public abstract class MapChannelRegistry implements ChannelRegistry {
    protected final Map channels = Collections.synchronizedMap(
            new HashMap<>());

    
    @Override
    public Channel getChannel(String id) {
        return (Channel) channels.get(id);
    }

    
    @Override
    public void putChannel(String id, Channel channel) {
        channels.put(id, channel);
    }

    
    @Override
    public void removeChannel(String id) {
        channels.remove(id);
    }
}
