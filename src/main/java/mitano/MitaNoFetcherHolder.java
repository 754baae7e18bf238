/*
 * Lazily creates one holder and one MitaNoScheduler shared process-wide; the first context passed
 * to getFetcher builds the scheduler, and contexts passed later are ignored.
 */
package mitano;

import android.content.Context;

public final class MitaNoFetcherHolder {
    private static MitaNoFetcherHolder instance;
    private static MitaNoScheduler fetcher;

    private MitaNoFetcherHolder() {
    }

    public static MitaNoFetcherHolder getInstance() {
        if (instance == null) {
            instance = new MitaNoFetcherHolder();
        }

        return instance;
    }

    public MitaNoScheduler getFetcher(Context context) {
        if (fetcher == null) {
            fetcher = new MitaNoSchedulerImpl(context);
        }

        return fetcher;
    }
}
