package app.identity;

import android.content.ComponentName;
import android.os.Bundle;

/**
 * Callback that receives a channel together with a component, a bundle and a code.
 */
public interface ChannelDispatcher {
    void onChannelReady(ComponentName serviceName, Channel channel, Bundle result, int statusCode);
}
