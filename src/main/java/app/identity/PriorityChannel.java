package app.identity;

/**
 * A channel peers are asked first and briefly (DefaultChannelTimings gives it 1000 ms).
 */
public interface PriorityChannel extends Channel {
}
