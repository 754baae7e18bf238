package task.queue;

import java.util.concurrent.Callable;

/**
 * Posts Runnables and submits Callables to one named TaskRunner queue and returns a Result2
 * handle. The static initializer registers that queue with the value 10, so registration happens
 * before any call through this class.
 */
public abstract class BackgroundTasks {
    private static final String QUEUENAME = "BackgroundTaskQueue";

    static {
        TaskRunner.getInstance().register(QUEUENAME, 10);
    }

    public static Result2 postToBackground(Runnable action){
        return TaskRunner.getInstance().post(QUEUENAME,action);
    }

    public static Result2 submitToBackground(Callable action){
        return TaskRunner.getInstance().submit(QUEUENAME,action);
    }
}
