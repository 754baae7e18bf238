/*
 * Fixed-size thread pool whose threads are named from a caller-given prefix and a counter. Core
 * and maximum size are both initialPoolSize, and each executor keeps its own counter. Names
 * therefore run prefix-1, prefix-2 and so on, and a thread created later to replace another gets
 * the next number.
 */
package com.lanrilor.browser.util;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadPoolExecutor extends ThreadPoolExecutor {

    NamedThreadPoolExecutor(int initialPoolSize, long keepAliveTime, TimeUnit timeUnit,
                            BlockingQueue<Runnable> workQueue, final String prefix) {
        super(initialPoolSize, initialPoolSize, keepAliveTime, timeUnit, workQueue,
                new ThreadFactory() {
                    private final AtomicInteger counter = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable runnable) {
                        String name = String.format(Locale.US, "%s-%d",
                                prefix, counter.incrementAndGet());
                        return new Thread(runnable, name);
                    }
                });
    }
}
