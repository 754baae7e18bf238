package app.anchor.events;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;

/** WorkManager keeps its instance in statics across tests: the worker tests start a fresh one on their application. */
public final class FreshWorkManager {

    private FreshWorkManager() {
    }

    public static void start(Context context) throws Exception {
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(context, new Configuration.Builder().build());
    }
}
