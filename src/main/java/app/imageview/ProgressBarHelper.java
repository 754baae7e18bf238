/*
 * Animates a ProgressBar over 300 ms from its current progress to a new value, or switches it to
 * indeterminate mode when the value is outside 0 to 99.
 */
package app.imageview;

import android.view.animation.Animation;
import android.widget.ProgressBar;

import animation.ProgressBarAnimation;

public abstract class ProgressBarHelper {

    public static final void animateProgress(ProgressBar progressBar, int current) {
        // So 100 or -1 shows the indeterminate spinner, not a full or empty bar.
        if (current >= 0 && current < 100) {
            progressBar.setIndeterminate(false);
            // Progress bar animation
            Animation animation = new ProgressBarAnimation(progressBar, progressBar.getProgress(), current);
            animation.setDuration(300L);
            progressBar.startAnimation(animation);
        } else {
            progressBar.setIndeterminate(true);
        }

    }
}
