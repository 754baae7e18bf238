package scanner

import android.app.Activity
import android.media.AudioManager
import android.media.ToneGenerator

/**
 * Sounds a short beep when a code has been scanned.
 */
class BeepManager(activity: Activity) {

    private val tone = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2)

    init {
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }

    fun playBeep() {
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MILLIS)
    }

    private companion object {
        const val BEEP_MILLIS = 150
    }
}
