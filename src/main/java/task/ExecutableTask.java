/*
 * Task contract used by TaskExecutor: a callback name, a result and a completion hook.
 */
package task;

import com.lanrilor.core.task.TaskResult;

public interface ExecutableTask {
    String getCallbackName();

    TaskResult getResult();

    void onTaskFinished(TaskResult taskResult);
}
