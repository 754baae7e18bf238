package threading;

import app.coroutines.h0_2;

import java.util.concurrent.Executor;

public interface TaskRunner {
    public Executor getExecutor();

    h0_2 getDispatcher();

    public BackgroundExecutor getScope();

    /**
     * Runs the task on the executor from getScope, not on the one from getExecutor.
     */
    default void post(Runnable runnable) {
        getScope().execute(runnable);
    }
}
