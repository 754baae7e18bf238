/*
 * Koin factory for ComplianceReportMessage built only from caller parameters: a String, a
 * ByteArray and a String at positions 0, 1 and 2.
 */
package app.di2

import com.lanrilor.core.compliance.ComplianceReportMessage

object ComplianceMessageLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): ComplianceReportMessage {
        // Both String slots accept any string, so arguments passed in swapped order are not caught
        // here.
        return ComplianceReportMessage(
            params.elementAt<Any>(0, String::class) as String,
            params.elementAt<Any>(1, ByteArray::class) as ByteArray,
            params.elementAt<Any>(2, String::class) as String
        )
    }
}
