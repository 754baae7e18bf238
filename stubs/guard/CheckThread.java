package guard;

/**
 * Stand-in for a check thread of the outside anti-tamper engine (its runtime is not served). The
 * engine's integrity checks can't be had here: the thread takes the entry queued for it and checks
 * nothing, so no tampering response is ever raised.
 */
public class CheckThread extends Thread {
    public CheckThread(int seed, String primary, String secondary) {
        super("CheckThread-" + seed);
    }

    @Override
    public void run() {
        synchronized (CheckQueue.pending) {
            if (!CheckQueue.pending.isEmpty()) {
                CheckQueue.pending.remove(0);
            }
        }
    }
}
