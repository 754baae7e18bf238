/*
 * Handles GCM broadcasts forwarded by GCMReceiver on the IntentService worker thread while a
 * shared partial wake lock is held. startWakeful acquires the lock, stores the callback and
 * redirects the intent to this service. onHandleIntent dispatches on the action and releases the
 * lock in its finally block. Push messages run pending commands when the application is a
 * CommandSource. Registration results either send the token in a beacon or schedule retries with
 * doubling delays, and the retry alarm comes back as a RETRY broadcast that carries a random
 * token. All retry state lives in static fields shared across intents.
 */
package com.lanrilor.bizlib.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.bizlib.beacon.BeaconPayload;
import com.lanrilor.bizlib.beacon.BeaconRegistration;
import com.lanrilor.bizlib.beacon.BeaconSender;
import com.lanrilor.bizlib.command.CommandRunner;
import com.lanrilor.bizlib.command.CommandSource;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.util.DeviceInfo;

import java.util.Random;
import java.util.concurrent.Future;

/**
 * Receives and handles push notification registration. This is called from GCMReceiver.
 *
 */
public class GCMReceiverService extends IntentService {

    /**
     * The class object is the monitor, so startWakeful calls from any receiver are serialized.
     */
    private static final Object lock = GCMReceiverService.class;
    private static PowerManager.WakeLock wakeLock;
    private static final String logTag = GCMReceiverService.class.getName();
    /**
     * Doubles after each scheduled retry and goes back to 60000 ms after a success or a final
     * failure.
     */
    private static long retryDelayMs = 60000;
    private static int retryCount = 0;
    private static String retryToken;
    /**
     * Static and replaced on each startWakeful, so every later notification uses the most recent
     * receiver's callback, which may be null.
     */
    static GcmCallback callback;

    public GCMReceiverService() {
        super(GCMReceiverService.class.getSimpleName());
    }

    static void startWakeful(Context context, Intent intent, GcmCallback gcmCallback) {
        // Create the wake lock once and hold it until the intent has been handled
        synchronized (lock) {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "aw_gcm_wakelock");
            }
            // Each acquire here is paired with one release at the end of onHandleIntent.
            wakeLock.acquire();

            callback = gcmCallback;
            // Rewrites the incoming intent's component so that the same action and extras reach
            // this service.
            intent.setClassName(context, GCMReceiverService.class.getName());
            context.startService(intent);
        }
    }

    private void handleRegistrationResult(Intent intent) {
        String modId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        if (!TextUtils.isEmpty(modId)) {
            BeaconPayload payload = new BeaconPayload(getApplicationContext()).add("C2dmToken", modId);
            // Blocks this worker thread until the beacon send finishes. A failure is only logged,
            // and the registration still counts as successful.
            Future<?> future = BeaconSender.send(getApplicationContext(), "", new BeaconRegistration(), payload, new DeviceInfo().getDeviceId(getApplicationContext()));
            try {
                future.get();
            } catch (Exception e) {
                Log.e(logTag, "Error sending push notification registration beacon", e);
            }

            retryToken = "";
            retryCount = 0;
            retryDelayMs = 60000;
            Log.i(logTag, "GCM Registration successful");
            notifyCallback(intent);
        } else if (TextUtils.isEmpty(error) || retryCount >= 4 || !"SERVICE_NOT_AVAILABLE".equals(error)) {
            Log.e(logTag, "GCM Registration failed. Reason: " + error);
            retryCount = 0;
            retryDelayMs = 60000;
            notifyCallback(intent);
        } else {
            scheduleRetry(error);
        }
    }

    private void scheduleRetry(String error) {
        // Only SERVICE_NOT_AVAILABLE schedules a retry. Any other error is reported to the
        // callback by the caller.
        if ("SERVICE_NOT_AVAILABLE".equals(error)) {
            final long now = SystemClock.elapsedRealtime();
            final long next = now + retryDelayMs;

            // Each retry gets a new random token. handleRetryIntent acts only when the alarm's
            // extra matches the latest token.
            retryToken = Long.toBinaryString(new Random().nextLong());

            Intent retryIntent = new Intent("com.lanrilor.gcm.intent.RETRY");
            retryIntent.putExtra("token", retryToken);

            PendingIntent retryPendingIntent = PendingIntent.getBroadcast(this, 0, retryIntent, 0);

            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            // ELAPSED_REALTIME counts from boot and does not wake the device, so the alarm fires
            // at the next point after "next" when the device is awake.
            am.set(AlarmManager.ELAPSED_REALTIME, next, retryPendingIntent);

            Log.i(logTag, "Retrying gcm registration in " + retryDelayMs / 1000);
            retryDelayMs *= 2;
            retryCount += 1;
        }
    }

    private void runPendingCommands() {
        // Casts the application context to CommandSource, which onHandleIntent checks before
        // calling this.
        CommandRunner commandRunner = new CommandRunner(getApplicationContext(), (CommandSource)getApplicationContext());
        commandRunner.run();
    }

    private void handleRetryIntent(Intent intent) {
        String token = intent.getStringExtra("token");
        // The token is lost when the process was restarted after the retry was scheduled
        if (retryToken != null && retryToken.equals(token)) {
            RetryHelper retryHelper = new RetryHelper();
            retryHelper.handleRetry(getApplicationContext());
        }
    }

    private void notifyCallback(Intent intent) {
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            // The callback runs later on the main thread, not on this service's worker thread.
            handler.post(new CallbackRunnable(this, intent));
        }
    }

    private boolean isSdkActive() {
        // Any state other than IDLE counts as active.
        return !(SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        try {
        // Intents that arrive while the SDK is idle are dropped, but the finally block below still
        // releases the wake lock.
        if (!isSdkActive()) {
            Log.e(logTag, "GCM Intent received but SDK Context not initialized. Ignoring!");
            return;
        }

        String action = intent.getAction();

        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            Log.d(logTag, "Push notification received");

            if (getApplicationContext() instanceof CommandSource) {
                runPendingCommands();
            }

            notifyCallback(intent);
        } else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            Log.i(logTag, "Push notification register intent received");
            String regId = intent.getStringExtra("registration_id");
            Log.d(logTag, "Reg id: " + regId);

            handleRegistrationResult(intent);
        } else if ("com.lanrilor.gcm.intent.RETRY".equals(action)) {
            Log.i(logTag, "Retry intent received");
            handleRetryIntent(intent);
        }
        } finally {
            // The release happens only while the lock is held, so a release is never called on a
            // lock that is no longer held.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
