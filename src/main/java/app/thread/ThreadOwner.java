package app.thread;

// Remembers the thread that created it, so callers can check they are still on that thread.
public final class ThreadOwner {
    private final long ownerThreadId;

    // Records the id of the creating thread as the owner thread.
    public ThreadOwner() {
        // A thread id is unique during the thread's lifetime,
        // but can be reused after the thread has terminated.
        ownerThreadId = Thread.currentThread().getId();
    }

    /**
     * Is the owner thread the current thread?
     */
    public final boolean isOwnerThread() {
        // Compares ids only, so a new thread that reuses a terminated owner's id also counts as
        // the owner.
        return ownerThreadId == Thread.currentThread().getId();
    }

}
