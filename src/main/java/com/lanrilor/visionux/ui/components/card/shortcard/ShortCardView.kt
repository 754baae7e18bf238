/*
 * A card view that inflates a data-bound layout holding a web-based video layout, sizes that
 * video's window from a dimension resource, and shows whatever CardModel setViewModel pushes into
 * the binding. A click on the video's error view, or an attach while timeStampTimerRunning is
 * false, re-evaluates every binding expression through invalidateAll. On detach the timestamp
 * timer is cancelled if one was assigned, and the running flag is cleared so the next attach
 * rebinds again.
 */
package com.lanrilor.visionux.ui.components.card.shortcard

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.lanrilor.visionux.ui.components.video.WebBasedVideoLayout
import com.lanrilor.visionux.ui.components.video.WebBasedVideoView
import logging.LogTag
import app.res.ids.DimenIds
import app.ui.binding.CardWithActionsBindingBase
import torbetra.CardModel

class ShortCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    lateinit var binding: CardWithActionsBindingBase
    private val tag: String = "shortCard"
    var timeStampTimerRunning: Boolean = false
    /**
     * Public and possibly never assigned, so onDetachedFromWindow checks isInitialized before
     * cancelling it.
     */
    lateinit var timeStampTimer: CountDownTimer
    private  val secondMillis: Long = 1000
    private  val minuteMillis: Long = 60 * secondMillis
    /**
     * 60 × 60 × 1000 = 3,600,000 milliseconds.
     */
    private  val hourMillis: Long = 60 * minuteMillis
    init {
        initView()
    }

    private fun bindVideoLayoutClick(videoLayoutInShortCard: WebBasedVideoLayout) {
        videoLayoutInShortCard.setErrorClickListener {
            onVideoLayoutClick(this, it)
        }
    }

    private fun onVideoLayoutClick(shortCard: ShortCardView, view: View) {
        // Marks every expression in the card's binding dirty so it is recomputed from the current
        // view model.
        shortCard.binding.invalidateAll()
    }

    private fun initView() {
        // Inflated without a parent; addView then attaches the root to this FrameLayout.
        binding = CardWithActionsBindingBase.inflate(LayoutInflater.from(context))
        addView(binding.root)
        val video = binding.videoLayout
        bindVideoLayoutClick(video)
        // Runs after the binding is assigned, because the video view is reached through it.
        val videoLayout = video.binding.videoView
        configureVideoView(videoLayout)
    }

     fun stopPlayback() {
        binding.invalidateAll()
    }

    fun configureVideoView(videoView: WebBasedVideoView) {
        videoView.setVideoWindowHeight(context.resources.getDimension(DimenIds.videoWindowHeight).toInt())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The binding is only refreshed on attach when no timer is flagged as running.
        if(!timeStampTimerRunning )
        {
            stopPlayback()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogTag.log(tag, "onDetachedFromWindow")
        if (::timeStampTimer.isInitialized) {
            timeStampTimer.cancel()
        }
        timeStampTimerRunning = false
    }

    fun setViewModel(model: CardModel) {
        binding.viewModel = model
        // Applies the new model at once instead of waiting for the next frame.
        binding.executePendingBindings()
    }

    companion object

}
