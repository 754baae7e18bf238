/*
 * Keeps named stopwatches in one lazily created shared registry. mark starts or restarts the
 * stopwatch for a key, and getElapsed stops it and returns milliseconds since the last mark. A
 * stopwatch stays registered after a read, so later reads still measure from the same start.
 */
package app.timing;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class StopwatchRegistry {
    private static StopwatchRegistry instance;
    private final HashMap stopwatches;

    private StopwatchRegistry() {
        stopwatches = new HashMap();
    }

    public static synchronized StopwatchRegistry getInstance() {
        if (instance == null) {
            instance = new StopwatchRegistry();
        }
        return instance;
    }

    public void mark(String key) {
        // Reusing a key restarts its existing stopwatch rather than replacing it.
        if(stopwatches.containsKey(key)) {
            ((Stopwatch) stopwatches.get(key)).reset();
        } else {
            stopwatches.put(key, new Stopwatch());
        }
    }

    public long getElapsed(String key) {
        // Unknown keys return 0; a mark at 1000 ms and a read at 1250 ms returns 250.
        return stopwatches.containsKey(key)?((Stopwatch)stopwatches.get(key)).stop():0;
    }

    public class Stopwatch {
        protected Date end;
        protected Date start;

        public Stopwatch() {
            super();
            Calendar instance = Calendar.getInstance();
            this.start = instance.getTime();
        }

        protected long duration() {
            try {
                return this.end.getTime() - this.start.getTime();
            }
            catch(Exception ex) {
                // end stays null until stop() runs, so an early call returns 0 here instead of
                // failing.
                return 0;
            }
        }

        protected void reset() {
            Calendar instance = Calendar.getInstance();
            this.start = instance.getTime();
        }

        protected long stop() {
            Calendar instance = Calendar.getInstance();
            this.end = instance.getTime();
            return this.duration();
        }
    }
}
