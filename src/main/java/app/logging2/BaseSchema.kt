package app.logging2

/**
 * Schema of any ouput request for logging records
 *
 * @param folderPath string absolute path of log directory
 * @param isAppendable whether the log file can be appended to
 * @param bufferSize used as a hint to size buffer
 *
 */
open class BaseSchema (val folderPath: String, val isAppendable: Boolean = true, val bufferSize: Int = 0x8000){

}
