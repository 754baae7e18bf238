package app.di2

import android.content.Context
import app.login.check.EmailDomainTask

// Factory for EmailDomainTask
object PairedContextFactory {

    fun create(scope: js.a_2, params: gs.a_2): EmailDomainTask {
        val context = params.a(0, Context::class) as Context
        val emailId = params.a(1, String::class) as String
        return EmailDomainTask(context, emailId)
    }
}
