package app.identity;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Collects the bundles peers answer on a channel until the wanted number came in or the wait
 * ends. awaitResult gives the greatest of them by the comparator, or null when none came.
 */
public class ResponseCollector implements ChannelDispatcher {
    private final CountDownLatch pending;
    private final Comparator<Bundle> comparator;
    private Bundle best;

    public ResponseCollector(Context context, int minResponses, Comparator<Bundle> comparator) {
        this.pending = new CountDownLatch(Math.max(minResponses, 0));
        this.comparator = comparator;
    }

    @Override
    public void onChannelReady(ComponentName serviceName, Channel channel, Bundle result, int statusCode) {
        synchronized (this) {
            if (result != null && (best == null || comparator.compare(result, best) > 0)) {
                best = result;
            }
        }
        pending.countDown();
    }

    public Bundle awaitResult(int timeout, TimeUnit unit) throws InterruptedException {
        pending.await(timeout, unit);
        synchronized (this) {
            return best;
        }
    }
}
