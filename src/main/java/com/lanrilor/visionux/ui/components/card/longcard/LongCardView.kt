/*
 * Hosts a card layout whose embedded video view reports full-screen and load events to one inner
 * callback object, which hides or restores the card content and forwards each event to every
 * registered LongCardListener. The layout is inflated and the video view wired in the init block,
 * so binding is ready before any other method runs. While attached, scrolling below the top adds a
 * copy of the header to the card view and returning to the top removes it. Every dispatch holds
 * the listener list's lock while iterating, as iteration over a synchronized list requires.
 */
package com.lanrilor.visionux.ui.components.card.longcard

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout

import androidx.core.widget.NestedScrollView

import app.base.BaseComponent
import app.ui.binding.CardBaseBinding
import app.ui.binding.TimerCardBinding

import logging.LogTag
import app.util.Logger2

import java.util.Collections

import app.ui.viewmodel.ProgressViewModel

import res.Dimens

import display.DisplayUtils

import webview2.CustomViewListener

open class LongCardView : FrameLayout {
    companion object

    private val logTag = "longCard"
    /**
     * Unit durations in milliseconds: 1000, 60000 and 3600000.
     */
    private val secondMillis = 1000L
    private val minuteMillis = 60L * secondMillis
    private val hourMillis = 60L * minuteMillis
    /**
     * Assigned by inflateLayout during init, so it is set once construction finishes.
     */
    lateinit var binding: CardBaseBinding
    lateinit var timerModel: ProgressViewModel
    /**
     * removeHeaderClone checks whether this is initialized but addHeaderClone does not, so it must
     * be assigned before the card is first scrolled.
     */
    lateinit var headerClone: TimerCardBinding
    /**
     * Reset on detach, together with cancelling timeStampTimer if it was ever created.
     */
    var timeStampTimerRunning = false
    lateinit var timeStampTimer: CountDownTimer

    /**
     * One object receives both the full-screen and the page-load events of the video view.
     */
    val videoCallbacks = LongCardCallbacks()
    val longCardVideoViewCallbacks: MutableList<LongCardListener> = Collections.synchronizedList(mutableListOf())

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Init blocks run after the delegated super call of whichever constructor is used, so every
     * constructor inflates the layout.
     */
    init {
        inflateLayout()
    }

    /**
     * The outer receiver is binding.videoLayout, which gets the load listener; inside the nested
     * run the receiver is the video view, so context and videoCallbacks must be qualified with
     * this@LongCardView.
     */
    private fun setupVideoView() = binding.videoLayout.run {
        this.binding.videoView.run {
            val videoHeight = DisplayUtils.getDimension(this@LongCardView.context, Dimens.video_window_height).toInt()
            setVideoWindowHeight(videoHeight)
            Logger2.debug(LogTag, logTag, "Set video height to ${getVideoWindowHeight()}")
            addFullScreenListener(this@LongCardView.videoCallbacks)
        }
        addVideoLoadListener(this@LongCardView.videoCallbacks)
    }

    /**
     * binding must be assigned before setupVideoView reads binding.videoLayout.
     */
    private fun inflateLayout() {
        binding = CardBaseBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
        setupVideoView()
    }

    /**
     * Full-screen entry is reported through onCardClicked, and full-screen exit through
     * onCardLongClicked in notifyCollapsed.
     */
    private fun notifyExpanded() {
        synchronized(longCardVideoViewCallbacks) {
            for (videoViewCallback in longCardVideoViewCallbacks) {
                videoViewCallback.onCardClicked(this)
            }
        }
    }

    private fun notifyCollapsed() {
        synchronized(longCardVideoViewCallbacks) {
            for (videoViewCallback in longCardVideoViewCallbacks) {
                videoViewCallback.onCardLongClicked(this)
            }
        }
    }

    /**
     * The scroll listener is set again on each attach. A scrollY above 0 shows the header copy, 0
     * removes it, and a negative value does nothing.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger2.info(LogTag, logTag, "onAttachedToWindow")
        with(binding) {
            scrollView.setOnScrollChangeListener(
                NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                    when {
                        scrollY > 0 -> {
                            addHeaderClone()
                        }
                        scrollY == 0 -> {
                            removeHeaderClone()
                        }
                    }
                },
            )
            // Newly added card must have its scroll refreshed
            Handler().post {
                scrollView.scrollTo(0, 0)
                resetLayout()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger2.info(LogTag, logTag, "onDetachedFromWindow")
        // The timer is lateinit and may never have been created, hence the check.
        if (::timeStampTimer.isInitialized) {
            timeStampTimer.cancel()
        }
        timeStampTimerRunning = false
    }

    private fun removeHeaderClone() {
        // The two checks avoid reading an unassigned clone and removing a view that is not
        // attached.
        if (::headerClone.isInitialized && headerClone.root.parent != null) {
            Logger2.verbose(LogTag, logTag, "Cloned header removed")
            binding.cardView.removeView(headerClone.root)
        }
    }

    /**
     * footerFrame is not touched here, so a full-screen view added to it stays visible while the
     * rest of the card is hidden.
     */
    private fun applyVisibility(visibility: Int) {
        with(binding) {
            scrollView.visibility = visibility
            cardView.visibility = visibility
            cardActions.card.visibility = visibility
        }
    }

    /**
     * Adding only when there is no parent keeps repeated scroll events from adding the view twice,
     * which would throw because a view can have only one parent.
     */
    private fun addHeaderClone() {
        if (headerClone.root.parent == null) {
            Logger2.verbose(LogTag, logTag, "Cloned header added")
            binding.cardView.addView(headerClone.root)
        }
    }

    /**
     * Applies pending data-binding changes now instead of on the next frame.
     */
    private fun resetLayout() {
        binding.executePendingBindings()
    }

    fun setViewModel(model: BaseComponent) {
        throw NullPointerException()
    }

    // Listeners for the embedded video view
    inner class LongCardCallbacks : CustomViewListener, LongCardListener {

        override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
            // The full-screen view fills footerFrame, since -1 is MATCH_PARENT for both sizes.
            // Landscape uses INVISIBLE, which keeps the hidden views' space, while portrait uses
            // GONE, which frees it.
            binding.footerFrame.addView(view, FrameLayout.LayoutParams(-1, -1))
            // Hide all other information to have plain surface for landscape mode
            applyVisibility(
                if (DisplayUtils.isLandscape(
                        context,
                    )
                ) {
                    View.INVISIBLE
                } else {
                    View.GONE
                },
            )
            notifyExpanded()
        }

        override fun onHideCustomView() {
            // Removes every child of footerFrame, not only the view added in onShowCustomView,
            // then shows the card content again.
            binding.footerFrame.removeAllViews()
            applyVisibility(View.VISIBLE)
            notifyCollapsed()
        }

        /**
         * This and the remaining callbacks pass their arguments unchanged to each listener while
         * holding the list's lock.
         */
        override fun onMessage(type: String, order: Int?, url: String) {
            synchronized(longCardVideoViewCallbacks) {
                for (videoViewCallback in longCardVideoViewCallbacks) {
                    videoViewCallback.onMessage(type, order, url)
                }
            }
        }

        override fun onPageUrl(url: String) {
            synchronized(longCardVideoViewCallbacks) {
                for (videoViewCallback in longCardVideoViewCallbacks) {
                    videoViewCallback.onPageUrl(url)
                }
            }
        }

        override fun onError(reason: String) {
            synchronized(longCardVideoViewCallbacks) {
                for (videoViewCallback in longCardVideoViewCallbacks) {
                    videoViewCallback.onError(reason)
                }
            }
        }
    }
}
