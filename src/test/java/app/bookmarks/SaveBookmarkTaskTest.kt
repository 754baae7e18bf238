package app.bookmarks

import app.bookmark.callback.BookmarkCallback
import com.lanrilor.browser.network.bookmarks.SaveBookmarkMessage
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import java.lang.reflect.Proxy
import java.net.MalformedURLException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner

/** Bookmark sync: a single bookmark's save reports its end to the caller that waits on it. */
@RunWith(RobolectricTestRunner::class)
class SaveBookmarkTaskTest {

    @Before
    fun startKoin() {
        // The SDK's data model needs the SDK context, which can't start here; the send below reads none of it.
        val dataModel = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SDKDataModel::class.java)) { _, _, _ -> null }
        startKoin { modules(module { single<SDKDataModel> { dataModel as SDKDataModel } }) }
    }

    @After
    fun stopKoinAfter() {
        stopKoin()
    }

    @Test
    fun failedSendReportsFailure() {
        val calls = StringBuilder()
        val task = SaveBookmarkTask("https://localhost/a", "A", 0, object : BookmarkCallback {
            override fun onSuccess() {
                calls.append("success")
            }

            override fun onFailure() {
                calls.append("failure")
            }
        })

        task.send(object : SaveBookmarkMessage("", "https://localhost", "uid", "A", "https://localhost/a", null, 0) {
            override fun send() {
                throw MalformedURLException("no server")
            }
        })

        assertEquals("failure", calls.toString())
    }
}
