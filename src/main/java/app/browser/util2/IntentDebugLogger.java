package app.browser.util2;

import android.content.Intent;
import android.os.Bundle;

/**
 * Writes an intent's action, data, type, flags, component and extras to the debug log.
 */
public abstract class IntentDebugLogger {

    public static void log(Intent intent, String tag) {
        if (intent == null) {
            Logger2.logDebug(tag, "Intent is null");
            return;
        }
        Logger2.logDebug(tag, "Intent action %s data %s type %s flags 0x%x component %s",
                intent.getAction(), intent.getDataString(), intent.getType(), intent.getFlags(), intent.getComponent());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Logger2.logDebug(tag, "Intent extra %s = %s", key, extras.get(key));
            }
        }
    }
}
