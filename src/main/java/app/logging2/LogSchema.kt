package app.logging2

/**
 * Schema of a log FILE
 * defaults to given values or can be changes
 */
class LogSchema(
    private val logPath: String = "",
    val fileName: String = "sdk_log",
    var maxTotalSize: Int = 10*1024*1024,
    val maxFileSize: Int = 1024*1024) : BaseSchema(logPath) {

}
