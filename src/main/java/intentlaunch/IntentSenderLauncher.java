package intentlaunch;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public interface IntentSenderLauncher {

    /**
     * Starts the given intent sender.
     *
     * @throws IntentSender.SendIntentException if the intent sender cannot be sent
     */
    void startIntentSender(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException;
}
