package app.di2

import task.queue.TaskRunner

object KeyServiceDefinition : Function2<js.a_2, gs.a_2, TaskRunner> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): TaskRunner {
        // Delegates to getInstance rather than constructing, so TaskRunner controls the lifetime.
        return TaskRunner.getInstance()
    }
}
