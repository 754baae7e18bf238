package task.queue;

import java.util.concurrent.Callable;

/**
 * Forwards Runnables and Callables to the TaskRunner queue named DefaultQueue and returns a
 * Result2. Unlike BackgroundTasks, it never registers that queue itself.
 */
public abstract class DefaultTasks {
    private static final String QUEUENAME = "DefaultQueue";

    public static Result2 postToDefault(Runnable action){
        return TaskRunner.getInstance().post(QUEUENAME,action);
    }

    public static Result2 submitToDefault(Callable action){
        return TaskRunner.getInstance().submit(QUEUENAME,action);
    }
}
