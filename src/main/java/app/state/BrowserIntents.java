package app.state;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.browser.MainActivity;

public abstract class BrowserIntents {
    public static final Intent createMainIntent(Context applicationContext) {
        Intent intent = new Intent(applicationContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
