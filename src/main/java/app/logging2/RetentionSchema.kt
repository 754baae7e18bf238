package app.logging2

/**
 * Schema of a log retention request
 *
 * @param logPath folder of the log files
 * @param maxFileSize defaults to 500KB
 * @param maxAge Defaults to 3 days
 * @param maxFiles defaults to 10
 */
class RetentionSchema (private val logPath: String, val maxFileSize: Int = 500*1024, val maxAge: Long = 72*60*60*1000, val maxFiles: Int = 10): BaseSchema(logPath)
