package app.system;

// Terminates the app's own process.
public final class ProcessKiller {

    public static final ProcessKiller instance = new ProcessKiller();
    private ProcessKiller() {}

    /**
     * Kills the current process.
     */
    public final void kill() {
        // Targets this app's own pid, so nothing after this call should run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
