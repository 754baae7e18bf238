/*
 * Lazily creates one DefaultChannelTimings on the first call and returns that same instance
 * afterwards, holding the class lock while it does so.
 */
package app.identity;

import android.content.Context;

/**
 * Provides the shared ChannelTimings instance.
 */
public abstract class ChannelTimingsProvider {
    private static ChannelTimings instance;

    public static synchronized ChannelTimings getInstance(
            Context context) {
        ChannelTimings it;
        synchronized (ChannelTimingsProvider.class) {
            if (instance == null) {
                // Only the context from the first call is used; contexts passed later are ignored.
                instance = new DefaultChannelTimings(context);
            }
            it = instance;
        }
        return it;
    }
}
