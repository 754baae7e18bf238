package threading;

import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.Executor;

public interface TaskRunner {
    public Executor getExecutor();

    CoroutineDispatcher getDispatcher();

    public BackgroundExecutor getScope();

    /**
     * Runs the task on the executor from getScope, not on the one from getExecutor.
     */
    default void post(Runnable runnable) {
        getScope().execute(runnable);
    }
}
