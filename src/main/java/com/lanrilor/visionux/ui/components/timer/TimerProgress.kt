/*
 * Shows a data-bound progress layout and tracks a small integer state for a countdown.
 * setViewModel binds the model and moves the state to initialized. cancel acts only when the state
 * is running: it stops the timer if one was assigned, marks the state canceled and notifies cancel
 * listeners. Within this class, only setState can make the state running. Detaching from the
 * window calls cancel, so a running timer is stopped with its view.
 */
package com.lanrilor.visionux.ui.components.timer

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.ProgressBinding
import app.util.Logger2 as Logger
import app.ui.viewmodel.ProgressViewModel

class TimerProgress : FrameLayout {


    interface CancelListener {
        fun onCancel()
    }

    private val TAG = "Timer"
    private val cancelListeners = ArrayList<CancelListener>()


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    // End construction

    private var state = STATE_CREATED

    private val intervalMillis = 1000L
    lateinit var binding: ProgressBinding
    lateinit var timer: CountDownTimer

    private fun initView() {
        binding = ProgressBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
    }

    fun cancel() {
        if (state != STATE_RUNNING) {
            Logger.error(TAG, "Cannot cancel timer. Current status: $stateName")
            return
        }

        // timer is lateinit and may never have been assigned, so checking it first avoids an
        // uninitialized-property exception.
        if (::timer.isInitialized) {
            timer.cancel()
        }

        state = STATE_CANCELED
        cancelListeners.forEach { it.onCancel() }
    }

    /**
     * Gives a readable name for log messages. setState accepts any Int, so values outside the
     * companion constants map to Unknown.
     */
    val stateName: String
        get() {
            return when (state) {
                STATE_CREATED -> "Created"
                STATE_INITIALIZED -> "Initialized"
                STATE_RUNNING -> "Running"
                STATE_CANCELED -> "Canceled"
                STATE_STOPPED -> "Stopped"
                else -> "Unknown"
            }
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // When the state is not running, cancel only logs an error and returns, so detaching an
        // idle view changes nothing.
        cancel()
    }

    fun setState(state: Int) {
        this.state = state
    }

    fun setViewModel(viewModel: ProgressViewModel) {
        binding.setProgressModel(viewModel)
        binding.executePendingBindings()
        state = STATE_INITIALIZED
    }

    companion object {
        private const val STATE_CREATED = 0
        private const val STATE_INITIALIZED = 1
        private const val STATE_RUNNING = 2
        private const val STATE_CANCELED = 3
        private const val STATE_STOPPED = 4
    }
}
