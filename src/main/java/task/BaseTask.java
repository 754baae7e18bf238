/*
 * Base task that holds an Android context and a fresh TaskResult and has a no-op completion hook.
 * Subclasses supply the callback name and the result.
 */
package task;

import android.content.Context;

import com.lanrilor.core.task.TaskResult;

public abstract class BaseTask implements ExecutableTask {
    protected Context context;
    protected TaskResult result;

    public BaseTask(Context context) {
        this.context = context;
        this.result = new TaskResult();
    }

    @Override // task.ExecutableTask
    public void onTaskFinished(TaskResult taskResult) {
    }
}
