package ki

import android.os.Looper

/** Guards work that blocks (network, key store) against running on the main thread. */
object ThreadGuard {
    @JvmStatic
    fun assertNotMainThread() {
        check(Looper.myLooper() != Looper.getMainLooper()) { "must not be called on the main thread" }
    }
}
