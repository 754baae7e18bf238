/*
 * Decides what happens on an SSL pinning failure, using an SDK flag and the selection held by a
 * Koin-resolved SslWarningHandler. With the flag off nothing happens. Otherwise selection 1
 * rethrows the failure as SSLPinningCertificateException, and selection 0 either clears or stores
 * the failure message in default shared preferences. Selection 2 does nothing, and any other value
 * logs a warning. replayPendingFailure reruns a stored failure through onPinningFailed, then
 * clearPendingFailure resets the selection to 0 and drops the stored message.
 */
package app.solleno;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.lanrilor.solleno.SSLPinningCertificateException;
import com.lanrilor.solleno.PinningFailure;
import com.lanrilor.sdk.context.SDKContext;

import app.util.Logger2;

import kotlin.jvm.JvmClassMappingKt;

import org.koin.core.Koin;

import org.koin.core.component.KoinComponent;

// Handles certificate pinning failures according to the action the user chose.
public final class SslPinningFailureHandler implements KoinComponent {

    private final String pendingKey = "PENDING_HOST_DETAILS";
    /**
     * Resolved from the Koin root scope while the object is being constructed, before the
     * constructor body runs. It supplies and stores the selection.
     */
    private final SslWarningHandler pinningPolicy = (SslWarningHandler)this.getKoin().getScopeRegistry().getRootScope().get(JvmClassMappingKt.getKotlinClass(SslWarningHandler.class), null, null);
    private final SharedPreferences preferences;

    // Reads the SDK setting EnableUserWarningForSSLPinning, false by default.
    private Boolean isWarningEnabled() {
        return (Boolean)((SDKContext)this.getKoin().getScopeRegistry().getRootScope().get(JvmClassMappingKt.getKotlinClass(SDKContext.class), null, null)).getSdkConfiguration().getCustomValue("EnableUserWarningForSSLPinning", false);
    }

    private PinningFailure loadPendingFailure() {
        // At most one pending failure is kept, stored as its message string under
        // PENDING_HOST_DETAILS; a missing or empty entry means none is pending.
        String stored = this.preferences.getString(this.pendingKey, "");
        if (stored == null) {
            stored = "";
        }
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        // Only the message is persisted, so the rebuilt failure gets 0 as its second argument.
        return new PinningFailure(stored, 0);
    }

    // Stores the failure as pending, or removes the pending one when null.
    private void storePendingFailure(PinningFailure failure) {
        if (failure == null) {
            // commit writes synchronously, so the change is stored before this method returns.
            this.preferences.edit().remove(this.pendingKey).commit();
        } else {
            this.preferences.edit().putString(this.pendingKey, failure.message()).commit();
        }

    }

    public final void onPinningFailed(PinningFailure failure) {
        Logger2.debug("PinningFailedEvents", "enableSSLPinFailureWarning " + this.isWarningEnabled());
        if (!(Boolean)this.isWarningEnabled()) {
            Logger2.info("PinningFailedEvents", "This feature is not enabled.");
        } else {
            int action = this.pinningPolicy.getSelection();
            // For selection 0, a true showWarning clears any pending entry; otherwise this failure
            // is saved for a later replay.
            if (action != 0) {
                if (action != 1) {
                    if (action != 2) {
                        Logger2.warn("PinningFailedEvents", "no action specified");
                    }
                } else {
                    // 1: the user chose to drop the connection.
                    throw sneakyThrow(new SSLPinningCertificateException(failure.message(), new SSLPinningCertificateException("User opted to drop the connection")));
                }
            } else if (this.pinningPolicy.showWarning()) {
                this.storePendingFailure((PinningFailure)null);
            } else {
                Logger2.debug("PinningFailedEvents", "add pending action");
                this.storePendingFailure(failure);
            }
        }

    }

    /**
     * If the selection is now 1, the rethrow skips clearPendingFailure, so the stored failure
     * stays in preferences.
     */
    public final void replayPendingFailure() {
        Logger2.info("PinningFailedEvents", "pending events if present");
        PinningFailure pending = this.loadPendingFailure();
        if (pending != null) {
            this.onPinningFailed(pending);
            this.clearPendingFailure();
        }

    }

    public final void clearPendingFailure() {
        Logger2.info("PinningFailedEvents", "resetting pending events");
        // With the SDK flag off nothing is reset, and a stored failure stays.
        if ((Boolean)this.isWarningEnabled()) {
            this.pinningPolicy.setSelection(0);
            this.storePendingFailure((PinningFailure)null);
        }

    }

    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * Koin must already hold a Context before this class is constructed, or resolving it here
     * fails.
     */
    public SslPinningFailureHandler() {
        Context context = (Context)this.getKoin().getScopeRegistry().getRootScope().get(JvmClassMappingKt.getKotlinClass(Context.class), null, null);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause.
        throw (T) thrown;
    }
}
