package guard;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the queue of the outside anti-tamper engine (its runtime is not served): the entries
 * TamperCheckerWorker hands to each check thread. The engine's own entry encoding and set-up are not
 * had here; entries are kept as their UTF-8 bytes until a CheckThread takes them.
 */
public final class CheckQueue {
    public static final List<byte[]> pending = new ArrayList<>();

    private CheckQueue() {
    }

    public static void prepare() {
        // The engine prepares its native side here; the stand-in has nothing to prepare.
    }

    public static byte[] encode(String entry) {
        return entry.getBytes(StandardCharsets.UTF_8);
    }
}
