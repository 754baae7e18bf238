package app.logs4

/**
 * Reads, emails, clears and uploads the app log for the settings log screen (LogViewModel);
 * LogSender does the work.
 */
interface LogSharer {
    suspend fun readLogFile(): String

    suspend fun sendLogs()

    suspend fun clearLogs()

    suspend fun uploadLogs(): Boolean
}
