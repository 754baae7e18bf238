/*
 * Offers two places to run work. getExecutor posts runnables to the main looper through a Handler.
 * getDispatcher and getScope, and so the inherited post, run work one task at a time on the
 * executor passed to the constructor, through WorkManager's SerialExecutorImpl.
 */
package threading;

import android.os.Handler;
import android.os.Looper;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.SerialExecutorImpl;

public class MainTaskRunner implements TaskRunner {

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Handler.post queues the command at the end of the main message queue, so it runs
            // later even when called on the main thread.
            mainHandler.post(command);
        }
    };

    private final SerialExecutorImpl dispatcherExecutor;
    private final CoroutineDispatcher scope;

    public MainTaskRunner(Executor executor) {
        dispatcherExecutor = new SerialExecutorImpl(executor);

        // Coroutines on this dispatcher go through the same serial queue as post, so they never
        // overlap with posted runnables.
        scope = ExecutorsKt.from(dispatcherExecutor);
    }

    @Override
    public Executor getExecutor() {
        return mainExecutor;
    }

    @Override
    public CoroutineDispatcher getDispatcher() {
        return scope;
    }

    @Override
    public SerialExecutorImpl getScope() {
        return dispatcherExecutor;
    }
}
