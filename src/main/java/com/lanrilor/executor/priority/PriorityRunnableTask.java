package com.lanrilor.executor.priority;

import static android.os.Process.THREAD_PRIORITY_BACKGROUND;
import static android.os.Process.THREAD_PRIORITY_LOWEST;

/**
 * A runnable with a priority. Tasks compare by the numeric value of their priority; the lower the
 * numeric value, the higher the priority.
 */
public abstract class PriorityRunnableTask implements Comparable, Runnable
{
    public EnumPriorityRunnable priority = EnumPriorityRunnable.DEFAULT;

    /**
     * A Priority Hierarchy for Runnables
     */
    public enum EnumPriorityRunnable
    {
        /*Highest*/
        MORE_FAVOURABLE(-1),

        UI_WORKER(0),

        BACKGROUND_WORKER(THREAD_PRIORITY_BACKGROUND),

        DEFAULT(THREAD_PRIORITY_BACKGROUND),

        /*Lowest*/
        LOWEST(THREAD_PRIORITY_LOWEST),
        ;

        /**
         * Numeric priority value; lower values sort first
         */
        public int value;

        private EnumPriorityRunnable(int value)
        {
            this.value = value;
        }
    }

    public int comparePriority(PriorityRunnableTask o) {
        return Integer.valueOf(priority.value).compareTo(Integer.valueOf(o.priority.value));
    }

    @Override
    public int compareTo(Object another)
    {
        return comparePriority((PriorityRunnableTask) another);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((priority == null) ? 0 : priority.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        PriorityRunnableTask other = (PriorityRunnableTask) obj;
        if (priority != other.priority)
            return false;
        return true;
    }
}
