/*
 * Receives each finished task's result, together with that task's callback name.
 */
package task;

import com.lanrilor.core.task.TaskResult;

public interface TaskCallback {
    void onTaskComplete(String callbackName, TaskResult taskResult);
}
