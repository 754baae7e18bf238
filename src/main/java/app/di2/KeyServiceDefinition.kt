/*
 * Koin definition that hands out whatever TaskRunner.getInstance() returns instead of constructing
 * a TaskRunner itself.
 */
package app.di2

import task.queue.TaskRunner

object KeyServiceDefinition : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, TaskRunner> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): TaskRunner {
        return TaskRunner.getInstance()
    }
}
