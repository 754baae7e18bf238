package app.di2

import com.lanrilor.core.compliance.ComplianceReportMessage

object ComplianceMessageLambda {
    fun create(scope: js.a_2, params: gs.a_2): ComplianceReportMessage {
        return ComplianceReportMessage(
            params.a(0, String::class) as String,
            params.a(1, ByteArray::class) as ByteArray,
            params.a(2, String::class) as String
        )
    }
}
