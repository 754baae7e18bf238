/*
 * Abstracts where work runs; the default post goes to getScope's serial executor, not getExecutor.
 */
package threading;

import androidx.work.impl.utils.taskexecutor.SerialExecutor;

import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.Executor;

public interface TaskRunner {
    public Executor getExecutor();

    CoroutineDispatcher getDispatcher();

    public SerialExecutor getScope();

    default void post(Runnable runnable) {
        getScope().execute(runnable);
    }
}
