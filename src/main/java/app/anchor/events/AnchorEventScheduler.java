package app.anchor.events;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import app.util.Logger2;

import com.lanrilor.sdk.shareddevice.ClearReasonCode;

/**
 * Used to enqueue anchor event intents as work requests.
 */
public class AnchorEventScheduler {
    /**
     * Copies intent extras into WorkManager Data: missing booleans become false, missing ints 0,
     * and missing strings are stored as null.
     */
    public Data buildWorkData(Intent intent) {
        Data.Builder builder = new Data.Builder();
        builder.putString("message_type", intent.getStringExtra("message_type"));
        builder.putString("message_token", intent.getStringExtra("message_token"));
        builder.putBoolean("is_local_broadcast", intent.getBooleanExtra("is_local_broadcast", false));
        builder.putBoolean("need_clear_appdata", intent.getBooleanExtra("need_clear_appdata", false));
        // The reason code is stored as the int from c(), and the key is omitted entirely when the
        // extra is absent.
        ClearReasonCode clearAppRequestCode = (ClearReasonCode) intent.getSerializableExtra("clear_app_request_code");
        if (clearAppRequestCode != null) {
            builder.putInt("clear_app_request_code", clearAppRequestCode.c());
        }
        builder.putString("profile_id", intent.getStringExtra("profile_id"));
        builder.putBoolean("is_anchorapp_upgrade", intent.getBooleanExtra("is_anchorapp_upgrade", false));
        builder.putInt("log_period", intent.getIntExtra("log_period", 0));
        builder.putInt("log_level", intent.getIntExtra("log_level", 0));
        builder.putString("profileGroupType", intent.getStringExtra("profileGroupType"));
        builder.putString("profileGroupUUID", intent.getStringExtra("profileGroupUUID"));
        builder.putBoolean("profileGroupStatus", intent.getBooleanExtra("profileGroupStatus", false));
        builder.putString("broadcast_from", intent.getStringExtra("broadcast_from"));
        // build() throws if the serialized data exceeds Data.MAX_DATA_BYTES.
        Data build = builder.build();
        return build;
    }

    /**
     * Returns null without enqueuing when message_type is missing or has no registered worker.
     */
    public WorkRequest enqueueEvent(Context context, Intent intent) {
        WorkRequest request = null;
        String stringExtra = intent.getStringExtra("message_type");
        if (stringExtra == null) {
            Logger2.logError("WS1EventManager", "WS Worker Event Type is null");
            return request;
        } else {
            Class workerForAction = WorkerRegistry.INSTANCE.workerForAction(stringExtra);
            if (workerForAction == null) {
                Logger2.logError("WS1EventManager", "Invalid Message, Unable to find worker for WS Event : " + stringExtra);
                return request;
            } else {
                // Requested as expedited; once the expedited quota is used up, it runs as ordinary
                // work instead of failing.
                request = new OneTimeWorkRequest.Builder(workerForAction)
                        .setInputData(buildWorkData(intent)).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build();
                Logger2.logError("WS1EventManager", "enqueue the work");
                WorkManager.getInstance(context).enqueue(request);
                return request;
            }
        }
    }
}
