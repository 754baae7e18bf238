package app.identity;

/**
 * Registry of Channel objects identified by string IDs.
 */
public interface ChannelRegistry {
    Channel getChannel(String id);

    void closeChannel(String id);

    void putChannel(String id, Channel channel);

    boolean hasChannels();

    void removeChannel(String id);
}
