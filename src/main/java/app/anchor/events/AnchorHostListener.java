/*
 * Declares the callbacks a host app implements to react to anchor events: bundle delivery,
 * enrollment, OgUpdate and OgGroup changes, clear and log requests, state changes, start,
 * check-out and profile readiness. Six methods are abstract and must be implemented. The other six
 * have defaults that only write an info log.
 */
package app.anchor.events;

import android.content.Context;
import android.os.Bundle;

import app.logging2.PrefsLogRequest;
import app.logs3.OgGroup;
import app.logs3.OgUpdate;
import app.util.Logger2;

import com.lanrilor.sdk.shareddevice.ClearReasonCode;

/**
 * Used to handle the various supported anchor events.
 */
public interface AnchorHostListener {
	void onBundleReceived(Bundle bundle, Context context);

	default void onEnrollmentComplete(Context context, String bundle) {
		Logger2.info("WS1AnchorEvent", "onEnrollmentComplete");
	}

	void onOgUpdate(Context context, OgUpdate ogUpdate);

	default void onAnchorAppCheckOut(Context context) {
		Logger2.info("WS1AnchorEvent", "onAnchorAppCheckOut");
	}

	void onClearRequested(Context context, ClearReasonCode reason);

	default void onLogRequest(PrefsLogRequest request) {
		Logger2.info("LanriLorSDK", "Anchor app log request is not handled by host app!");
	}

	void onStateChanged(Context context, boolean enabled);

	void onAnchorAppStart(Context context);

	public default void onProfileReady(Context context, String profileGroupType, String profileGroupUUID, boolean profileGroupStatus) {
		Logger2.info("WS1AnchorEvent", "handleProfileReady");
	}

	void onGroupChanged(Context context, String lgUrl, OgGroup ogGroup);

	/**
	 * This default logs the same message as onAnchorAppCheckOut, so the log alone cannot show
	 * which of the two ran.
	 */
	public default void onHostCheckOut(Context context) {
		Logger2.info("WS1AnchorEvent", "onAnchorAppCheckOut");
	}

	public default void onAutoEnrollmentStatus(int status) {
		Logger2.info("WS1AnchorEvent", "handleAutoEnrollmentStatus");
	}
}
