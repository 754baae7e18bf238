/*
 * Runs an idle timer on its own HandlerThread and saves the moment the current countdown started
 * in IdleStartTimeSetting, so a new thread can resume the countdown. startIdleTimer, restart and
 * ensureTimerRunning all reach initialize, which builds the thread and then either resumes from
 * the saved start time or schedules a full period. Each scheduling replaces any pending timeout
 * and saves the current time. When a timeout fires, onIdleTimeout clears the saved time, notifies
 * the weakly held listener and starts the next full period; a saved value of 0 means no countdown
 * is recorded.
 */
package app.idle

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.browser.settings.PreferenceSetting
import app.browser.util2.Logger2
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

/**
 * helper class for idle timer.
 */
class IdleTimeManager(private val listenerRef: WeakReference<IdleListener>) :
    Handler.Callback {
    private var idleThread: HandlerThread? = null
    private var handler: Handler? = null
    private var idleTimeoutMillis: Long = 0
    /**
     * Runs on the handler thread when the message fires, but on the caller's thread when
     * restoreIdleState finds the period already over; a cleared weak reference skips the
     * notification.
     */
    private fun onIdleTimeout() {
        Logger2.logDebug(TAG, "executeTimeOut ")
        //clean start time
        PreferenceSetting.IdleStartTimeSetting.value = 0L
        Logger2.logDebug(TAG, "executeTimeOut user preference idleStartTime ${PreferenceSetting.IdleStartTimeSetting.value}")

        // notify to app
        listenerRef.get()?.onIdleTimeout()

        // restart timer
        scheduleTimeout(idleTimeoutMillis)
        Logger2.logDebug(TAG, "executeTimeOut startTimer")
    }

    /**
     * set idle time out param and starts timer
     * @param timeOut  time out in milliseconds
     */
    private fun initialize(timeOut: Long, isNewConfiguration: Boolean) {
        // A zero or negative timeout creates no thread or handler, so the timer stays off.
        if (timeOut > 0) {

            idleTimeoutMillis = timeOut
            Logger2.logInfo(TAG, "idle time $timeOut ")
            //start the thread for idle time check
            Logger2.logDebug(TAG, "initialize idle timer thread ")
            val thread = HandlerThread("IDLER_THREAD").apply {
                start()
            }
            handler = Handler(thread.looper, this)
            idleThread = thread
            // A new configuration discards the saved start time, so checkIdleState schedules a
            // full period instead of resuming an old countdown.
            if (isNewConfiguration) {
                Logger2.logDebug(
                    TAG,
                    "ignore previous idle time "
                )
                PreferenceSetting.IdleStartTimeSetting.value = 0L
            }
            checkIdleState()//initial check //trigger imm timeout if no activity>idletime
        }
    }

    private fun checkIdleState() {
        if (!restoreIdleState()) {
            scheduleTimeout(idleTimeoutMillis)
        }
    }

    /**
     * Returns true when a saved start time existed and was acted on. For example, a 60000 ms
     * timeout with a start saved 45000 ms ago schedules the remaining 15000 ms, while a start
     * saved 70000 ms ago fires at once.
     */
    private fun restoreIdleState(): Boolean {
        var stateRestored = false
        val previousTime: Long = PreferenceSetting.IdleStartTimeSetting.value as Long
        Logger2.logDebug(TAG, "previous star time $previousTime")
        if (previousTime > 0) {
            //calculate remaining time
            val nowTime = Calendar.getInstance().time.time
            val idleTime = nowTime - previousTime
            Logger2.logDebug(TAG, "current idle time $idleTime")
            if (idleTime >= idleTimeoutMillis) {
                // notify listener idle time out , restart timer
                onIdleTimeout()
            } else {
                val remainingTime = idleTimeoutMillis - idleTime
                //start timer with remaining time
                scheduleTimeout(remainingTime)
            }
            stateRestored = true
        } else {
            stateRestored = false
        }
        return stateRestored
    }

    private fun scheduleTimeout(remainingTime: Long) {
        Logger2.logDebug(TAG, "startTimer $remainingTime")
        if (remainingTime < 0) {
            PreferenceSetting.IdleStartTimeSetting.value = 0L
            Logger2.logDebug(TAG, "startTimer user preference idleStartTime ${PreferenceSetting.IdleStartTimeSetting.value}")
            return
        }
        // remove all the pending message and add message
        handler?.removeMessages(ID_IDLE_TIME_OUT)
        // Removing first keeps at most one timeout pending. The saved start is then reset to now,
        // so a later restore measures from this scheduling rather than from the earlier start.
        handler?.sendEmptyMessageDelayed(ID_IDLE_TIME_OUT, remainingTime)
        // set start time in preference
        val now: Date = Calendar.getInstance().time
        PreferenceSetting.IdleStartTimeSetting.value = now.time
        Logger2.logDebug(TAG, "startTimer user preference idleStartTime ${PreferenceSetting.IdleStartTimeSetting.value}")
    }

    /**
     * stops idle handler thread
     */
    private fun stopHandlerThread() {
        Logger2.logDebug(TAG, "stopHandlerThread is thread alive ${idleThread?.isAlive}")
        val thread = idleThread
        if (thread != null && thread.isAlive) {
            // Clearing the queue before quitting keeps a pending timeout from firing. idleThread
            // then becomes null, which is what reset and ensureTimerRunning check.
            handler?.removeCallbacksAndMessages(null)
            thread.quit()
            thread.interrupt()
            Logger2.logDebug(TAG, "handler thread stopped")
        }
        idleThread = null
    }

    /**
     * reset idle timer
     */
    fun reset() {
        Logger2.logDebug(TAG, "reset if thread alive ${idleThread?.isAlive}")
        // After stop, or before any start, reset schedules nothing.
        if (idleThread != null && idleThread!!.isAlive) {
            scheduleTimeout(idleTimeoutMillis)//restart timer
        }
    }

    /**
     * restarts the handler thread
     */
    fun restart() {
        Logger2.logDebug(TAG, "restart")
        //stop existing thread
        stopHandlerThread()
        // This reuses the last timeout; if it was never set above 0, initialize leaves the timer
        // off.
        initialize(idleTimeoutMillis, false)
    }

    override fun handleMessage(msg: Message): Boolean {
        Logger2.logDebug(TAG, "handleMessage what ${msg.what}")
        val what: Int = msg.what
        when (what) {
            ID_IDLE_TIME_OUT -> {
                Logger2.logDebug(
                    TAG,
                    "handleMessage IdleTimeHandler.idleTimeOut $what"
                )
                val currentTime = Calendar.getInstance().time
                val timeoutExecDelay =
                    currentTime.time - PreferenceSetting.IdleStartTimeSetting.value as Long
                Logger2.logDebug(
                    TAG,
                    "TimeOut executed after delay of  $timeoutExecDelay"
                )
                onIdleTimeout()
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false
    }

    /**
     * A live thread only rechecks the saved start time, while a dead or missing one is rebuilt
     * through initialize.
     */
    fun ensureTimerRunning() {
        if (idleTimeoutMillis > 0) {
            if (idleThread != null) {
                if (idleThread?.isAlive == true) {
                    checkIdleState()
                } else {
                    initialize(idleTimeoutMillis, false)
                }
            } else {
                initialize(idleTimeoutMillis, false)
            }
        }
    }

    /**
     * idle time out listener
     */
    interface IdleListener {
        /**
         * notifies timeout for idle timer
         */
        fun onIdleTimeout()
    }

    /**
     * start idle time, create handler  thread to schedule time out and adds handler delayed message
     * Also add start time in preference
     * @param timeOutMin  time out in MIN
     */
    fun startIdleTimer(timeOutMin: Float, isNewConfiguration: Boolean) {
        Logger2.logDebug(TAG, "start ")
        stopHandlerThread()
        // Minutes are converted to milliseconds, so 1.5 minutes gives 90000 ms, and 0 gives 0,
        // which leaves the timer off.
        initialize((timeOutMin * 60 * 1000).toLong(), isNewConfiguration)
    }

    /**
     * stops the idle timer
     */
    fun stop() {
        Logger2.logDebug(TAG, """stop """)
        stopHandlerThread()
        // Clearing the saved start makes a later initialize schedule a full period instead of
        // resuming.
        PreferenceSetting.IdleStartTimeSetting.value = 0L
        Logger2.logDebug(TAG, """stop user preference idleStartTime ${PreferenceSetting.IdleStartTimeSetting.value}"""")
    }


    companion object {
        private const val TAG = "IdleTimeManagerImpl"
        const val ID_IDLE_TIME_OUT = 1
    }
}
