/*
 * Builds intents that bring MainActivity to the front and can hand it a URL to view.
 */
package app.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrilor.browser.MainActivity;

public abstract class BrowserIntents {
    public static final Intent createMainIntent(Context applicationContext) {
        Intent intent = new Intent(applicationContext, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP finishes activities above an existing MainActivity
        // and delivers the intent to it through onNewIntent instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /** Opens url in the full browser (MainActivity routes it); a null url opens the browser. */
    public static void openInWeb(String url, Activity activity) {
        Intent intent = createMainIntent(activity).setAction(Intent.ACTION_VIEW);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // Starting from the activity keeps the launch in the caller's task.
        activity.startActivity(intent);
    }
}
