package task.queue;

import android.os.HandlerThread;
import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs tasks on named queues, each served by its own handler thread.
 */
public class TaskRunner {

    private static final TaskRunner INSTANCE = new TaskRunner();

    private final ConcurrentHashMap<String, HandlerTaskQueue> queues = new ConcurrentHashMap<>();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    private HandlerTaskQueue queue(String name) {
        return queues.computeIfAbsent(name, key -> {
            HandlerThread thread = new HandlerThread(key);
            thread.start();
            return new HandlerTaskQueue(new Handler(thread.getLooper()));
        });
    }

    public void register(String name, int priority) {
        queue(name).setPriority(priority);
    }

    public Result2 post(String name, Runnable action) {
        return queue(name).schedule(action, 0);
    }

    public Result2 submit(String name, Callable action) {
        return queue(name).submit(action, 0);
    }

    public void execute(String name, Runnable action) {
        queue(name).schedule(action, 0);
    }

    public Result2 scheduleDelayed(String name, Runnable action, long delayMillis) {
        return queue(name).schedule(action, delayMillis);
    }
}
