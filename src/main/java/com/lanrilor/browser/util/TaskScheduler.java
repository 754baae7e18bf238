package com.lanrilor.browser.util;

import com.google.common.collect.HashMultiset;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import task.queue.Result2;

public class TaskScheduler {
    private static final String TAG = LogTagBuilder.tagFor("Scheduler");
    /**
     * Holds the single scheduler. It is set only once, under the class lock in getInstance.
     */
    private static final AtomicReference INSTANCE = new AtomicReference();
    /**
     * A simple priority task which can be scheduled to be run in {@link ThreadPoolExecutor}
     *
     */
    static class PrioritizedTask extends Result2 implements Comparable {
        private final int priority;
        private final long createdAt;

        PrioritizedTask(Runnable runnable, Object result, int priority) {
            super(runnable, result);
            this.priority = priority;
            this.createdAt = System.currentTimeMillis();
        }

        PrioritizedTask(Callable callable, int priority) {
            super(callable);
            this.priority = priority;
            this.createdAt = System.currentTimeMillis();
        }


        @Override
        public int compareTo(Object o) {
            PrioritizedTask other = (PrioritizedTask) o;
            return comparePriority(other);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            PrioritizedTask that = (PrioritizedTask) o;
            // Two tasks with equal priority created in the same millisecond are equal. compareTo
            // then returns 0, and the queue does not fix their order.
            return priority == that.priority && createdAt == that.createdAt;
        }

        @Override
        public int hashCode() {
            return Objects.hash(priority, createdAt);
        }

        /**
         * Example: priorities 2 and 5 give -3, so the priority-2 task is taken first.
         */
        public int comparePriority(PrioritizedTask otherTask) {
            return this.priority != otherTask.priority
                    ? this.priority - otherTask.priority :
                    (int) (this.createdAt - otherTask.createdAt);
        }
    }

    public final ThreadPoolExecutor executor;
    private final HashMultiset callerHistory;

     TaskScheduler(ThreadPoolExecutor executor) {
        // Idle core threads exit after the keep-alive time, so the pool can shrink to zero
        // threads.
        executor.allowCoreThreadTimeOut(true);
        this.executor = executor;
        callerHistory = HashMultiset.create();
    }

    /**
     * Returns the shared scheduler, creating it on first use.
     */
    public static TaskScheduler getInstance() {
        if (INSTANCE.get() == null) {
            synchronized (TaskScheduler.class) {
                if (INSTANCE.get() == null) {
                    // The queue is unbounded, so the pool never grows past its core size of 30 and
                    // extra tasks wait by priority. Only Comparable tasks may be queued here.
                    PriorityBlockingQueue<Runnable> priorityBlockingQueue =
                            new PriorityBlockingQueue<>();
                    ThreadPoolExecutor executor =
                            new NamedThreadPoolExecutor(30, 5, TimeUnit.SECONDS,
                                    priorityBlockingQueue, "BrowserPool-");
                    INSTANCE.set(new TaskScheduler(executor));
                }
            }
        }
        return (TaskScheduler) INSTANCE.get();
    }

    private String getCaller() {
        // Index 2 skips getCaller and schedule/submit, which leaves the method that called them.
        StackTraceElement element = new Exception().getStackTrace()[2];
        return element.getClassName() + ":" + element.getMethodName();
    }

    /**
     * Submits a new task for execution. Task is queued to be executed with declared priority.
     *
     * @param priority lower values are executed first.
     * @param task to be executed with declared priority.
     * @return {@link Result2} representing runnable task and yet to be executed
     */
    public Result2 schedule(int priority, Runnable task) {
        if (Logger2.isLoggable(3)) {
            Logger2.logDebug(TAG, "caller=" + getCaller() + ",executor=" + executor.toString());
        }
        // Every call is counted per caller, even when debug logging is off.
        synchronized (callerHistory) { callerHistory.add(getCaller()); }
        // The task's result is always Boolean TRUE.
        PrioritizedTask taskToSubmit = new PrioritizedTask(task, Boolean.valueOf(true), priority);
        executor.execute(taskToSubmit);
        return taskToSubmit;
    }

    /**
     * Submits a new task for execution. Task is queued to be executed with declared priority.
     *
     * @param priority lower values are executed first.
     * @param task callable to be executed with declared priority.
     * @return {@link Result2} instance representing runnable task and yet to be executed
     */
    public Result2 submit(int priority, Callable task) {
        if (Logger2.isLoggable(3)) {
            Logger2.logDebug(TAG, "caller=" + getCaller() + ",executor=" + executor.toString());
        }
        synchronized (callerHistory) { callerHistory.add(getCaller()); }
        PrioritizedTask taskToSubmit = new PrioritizedTask(task, priority);
        executor.execute(taskToSubmit);
        return taskToSubmit;
    }
}
