/*
 * Runs tasks either one after another, through a bounded queue and a single serial executor, or at
 * once on a cached thread pool. Finishing a task means reading its result, reporting it to the
 * registered callback if the task has a callback name, and then calling the task's own completion
 * hook. Queued tasks form a chain: each finish schedules the next poll. When currentTask returns
 * to null the executor is idle, and enqueue can start the chain again.
 */
package task;

import android.text.TextUtils;

import com.lanrilor.core.task.TaskResult;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import app.loader.EntropyGenerator;
import app.loader.StringDecoder2;
import app.loader.ReflectHelper;
import app.loader.SecureSeed;

public class TaskExecutor {
    /**
     * Held softly, so the callback can be reclaimed under memory pressure; after that, results are
     * no longer reported.
     */
    private SoftReference callbackRef;
    private ExecutableTask currentTask;
    private final Object lock;
    private ExecutorService parallelExecutor;
    private ExecutorService serialExecutor;
    private BlockingDeque taskQueue;

    public TaskExecutor() {
        try {
            // The serial executor comes from a static factory method looked up by reflection.
            Class<?> targetClass = Class.forName(StringDecoder2.decodeWithShift("",
                    (short) (EntropyGenerator.nextInt() ^ 0xffffb08a)));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            // The class and method names are produced at runtime by the loader helpers. Because it
            // is invoked with a null target, the method has to be static and take no arguments.
            Method targetMethod = targetClass.getDeclaredMethod(ReflectHelper.decodeStrAlt("",
                    (short) (SecureSeed.nextInt3() ^ 0xffffc01a), (short) (SecureSeed.nextInt3() ^ 0xffffb84c)), parameterTypes);
            Object executor;
            try {
                targetMethod.setAccessible(true);
                executor = targetMethod.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the factory method's own exception instead of the reflection
                // wrapper.
                throw e.getCause();
            }
            this.serialExecutor = (ExecutorService) executor;
            this.parallelExecutor = Executors.newCachedThreadPool();
            this.lock = new Object();
            // Holds at most 16 waiting tasks. On a full deque, offer returns false and the task is
            // not queued.
            this.taskQueue = new LinkedBlockingDeque(16);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void completeCurrent() {
        finishTask(this.currentTask);
        dispatchNext();
    }

    private void dispatchNext() {
        ExecutableTask executableTask = (ExecutableTask) this.taskQueue.poll();
        // An empty queue sets currentTask to null, which is the state dispatchIfIdle checks before
        // starting again.
        this.currentTask = executableTask;
        if (executableTask != null) {
            this.serialExecutor.submit(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    TaskExecutor.this.completeCurrent();
                }
            });
        }
    }

    private void finishTask(ExecutableTask executableTask) {
        TaskResult result = executableTask.getResult();
        String callbackName = executableTask.getCallbackName();
        // Tasks without a callback name skip the callback but still get onTaskFinished.
        if (!TextUtils.isEmpty(callbackName)) {
            notifyCallback(callbackName, result);
        }
        executableTask.onTaskFinished(result);
    }

    private void processTask(ExecutableTask executableTask) {
        finishTask(executableTask);
    }

    public void enqueue(ExecutableTask executableTask) {
        this.taskQueue.offer(executableTask);
        dispatchIfIdle();
    }

    public void executeParallel(final ExecutableTask executableTask) {
        // Parallel tasks bypass the queue and currentTask, so they neither delay queued tasks nor
        // wait for them.
        this.parallelExecutor.submit(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                TaskExecutor.this.processTask(executableTask);
            }
        });
    }

    public void notifyCallback(String callbackName, TaskResult taskResult) {
        synchronized (this.lock) {
            SoftReference softReference = this.callbackRef;
            if (softReference != null && softReference.get() != null) {
                ((TaskCallback) this.callbackRef.get()).onTaskComplete(callbackName, taskResult);
            }
        }
    }

    public void setCallback(TaskCallback taskCallback) {
        this.callbackRef = new SoftReference(taskCallback);
    }

    public void dispatchIfIdle() {
        if (this.currentTask == null) {
            dispatchNext();
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave the constructor without a throws
        // clause.
        throw (T) thrown;
    }
}
