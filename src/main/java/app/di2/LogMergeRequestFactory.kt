/*
 * Koin definition that turns five ordered caller parameters into a LogMergeRequest, pulling seven
 * required fields out of a header map.
 */
package app.di2

import com.lanrilor.log.multipart.LogMergeRequest

object LogMergeRequestFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, LogMergeRequest> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): LogMergeRequest {
        val logDirPath = p2.elementAt<Any>(0, String::class) as String
        val boundaryString = p2.elementAt<Any>(1, String::class) as String
        // The cast only checks for a Map; key and value types are erased and not verified here.
        val httpHeader = p2.elementAt<Any>(2, Map::class) as Map<String, String>
        val chunkId = p2.elementAt<Any>(3, Int::class) as Int
        val total = p2.elementAt<Any>(4, Int::class) as Int

        // Every lookup uses !!, so any absent key throws NullPointerException; a map lacking only
        // log_type fails at the last lookup.
        val transactionId = httpHeader["transaction_id"]!!
        val fileName = httpHeader["file_name"]!!
        val bundleId = httpHeader["bundle_id"]!!
        val appVersion = httpHeader["app_version"]!!
        val logLevel = httpHeader["log_level"]!!
        val logSource = httpHeader["log_source"]!!
        val logType = httpHeader["log_type"]!!
        // Constructor order differs from parameter order: header fields sit between the boundary
        // string and the chunk number and total.
        return LogMergeRequest(logDirPath, boundaryString, transactionId, fileName,
            bundleId, appVersion, logLevel, logSource, logType, chunkId, total)
    }
}
