/*
 * Maps each anchor event message type string to the worker class that processes it. A type that is
 * not listed gets null, which enqueueEvent reports as an invalid message.
 */
package app.anchor.events;

import com.lanrilor.event.AnchorAppCheckInEventWorker;
import com.lanrilor.event.AnchorAppCheckOutEventWorker;
import com.lanrilor.event.AnchorAppLogEventWorker;
import com.lanrilor.event.AnchorAppStatusEventWorker;
import com.lanrilor.event.AnchorAppUpgradeEventWorker;
import com.lanrilor.event.AppConfigurationChangeEventWorker;
import com.lanrilor.event.AppProfileReceivedEventWorker;
import com.lanrilor.event.AutoEnrolmentFinishedEventWorker;
import com.lanrilor.event.ClearEventWorker;
import com.lanrilor.event.EnrolmentCompleteEventWorker;
import com.lanrilor.event.OGChangeEventWorker;
import com.lanrilor.event.SDKProfileEventWorker;
import com.lanrilor.sdk.UpdateSDKProfileEventWorker;

public final class WorkerRegistry {
    public static final WorkerRegistry INSTANCE = new WorkerRegistry();
	private WorkerRegistry() { }

    /**
     * Matching is exact and case-sensitive, because a switch on String compares with equals. A
     * null action throws NullPointerException, so callers must check for null first, as
     * enqueueEvent does. Thirteen types are mapped; for example, clear_app_data selects
     * ClearEventWorker.
     */
    public final Class workerForAction(String action) {
		switch (action) {
			case "anchor_app_upgraded":
				return AnchorAppUpgradeEventWorker.class;
			case "anchor_app_check_in":
				return AnchorAppCheckInEventWorker.class;
			case "application_profile":
				return AppProfileReceivedEventWorker.class;
			case "enrollment_complete":
				return EnrolmentCompleteEventWorker.class;
			case "app_config_changed":
				return AppConfigurationChangeEventWorker.class;
			case "profile_broadcast":
				return SDKProfileEventWorker.class;
			case "sdk_profile_broadcast":
				return UpdateSDKProfileEventWorker.class;
			// Unlike the other keys, this one is a full intent-action-style name rather than a
			// short token.
			case "com.lanrilor.intent.action.auto_enrollment_finished":
				return AutoEnrolmentFinishedEventWorker.class;
			case "anchor_app_check_out":
				return AnchorAppCheckOutEventWorker.class;
			case "req_app_logs":
				return AnchorAppLogEventWorker.class;
			case "anchor_app_status":
				return AnchorAppStatusEventWorker.class;
			case "og_update_status":
				return OGChangeEventWorker.class;
			case "clear_app_data":
				return ClearEventWorker.class;
			default:
				return null;
		}
	}
}
