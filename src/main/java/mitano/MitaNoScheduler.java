/*
 * Contract for scheduling profile fetches and supplying the listener that receives fetched
 * profiles.
 */
package mitano;

public interface MitaNoScheduler {
    void scheduleFetch(int intervalMillis);

    ProfileListener getListener();
}
