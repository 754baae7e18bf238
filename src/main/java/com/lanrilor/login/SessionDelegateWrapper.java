/*
 * Passes session calls to a SessionManager taken once in the constructor. Each public method sends
 * a fixed code and its boxed arguments to dispatch, which takes the code's remainder by a divisor
 * computed at run time and calls the SessionManager method of the matching case. Public getters
 * cast or unbox what comes back, so the case a code reaches must return the expected type.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.loader.KeyState;
import app.session.SessionManager;

public class SessionDelegateWrapper {
    private SessionManager sessionDelegate;

    public SessionDelegateWrapper(Context context) {
        // Taken once here and reused for every call; later context arguments go only to the
        // SessionManager methods that take one.
        this.sessionDelegate = SessionManager.getInstance(context);
    }

    // The call code is reduced by a runtime modulus to select the delegate call.
    private Object dispatch(int code, Object... args) {
        // The divisor is KeyState.resolveHash() XOR a constant; every code passed here is
        // positive, so the remainder is never negative.
        switch (code % (KeyState.resolveHash() ^ 0xb8593bd3)) {
            case 1: {
                int requestCode = (Integer) args[0];
                int resultCode = (Integer) args[1];
                Intent intent = (Intent) args[2];
                Activity activity = (Activity) args[3];
                // Arguments arrive in the order onActivityResult boxes them: request code, result
                // code, intent, activity.
                sessionDelegate.onActivityResult(requestCode, resultCode, intent, activity);
                return null;
            }
            case 2:
                sessionDelegate.resetAuthenticationTimer();
                return null;
            case 3: {
                Context context = (Context) args[0];
                sessionDelegate.logout(context);
                return null;
            }
            case 4:
                // Value-returning cases box their results, so callers get them as Object and must
                // cast.
                return sessionDelegate.getLoginMode();
            case 5:
                return sessionDelegate.getAuthenticationType();
            case 6:
                sessionDelegate.scheduleTimerReset();
                return null;
            case 7: {
                Context context = (Context) args[0];
                sessionDelegate.showPasscodeIfNeeded(context);
                return null;
            }
            case 8:
                return sessionDelegate.isSessionValid();
            case 9:
                return sessionDelegate.isAuthenticated();
            case 10:
                return sessionDelegate.isLoginRequired();
            case 11:
                return sessionDelegate.hasCredentials();
            case 12:
                sessionDelegate.stopAuthenticationTimer();
                return null;
            case 13: {
                Activity activity = (Activity) args[0];
                sessionDelegate.checkSession(activity);
                return null;
            }
            case 14:
                sessionDelegate.lockSession();
                return null;
            case 15: {
                // args[0] must be a Boolean; null fails when it is unboxed.
                boolean enabled = (Boolean) args[0];
                sessionDelegate.setAuthInProgress(enabled);
                return null;
            }
            case 16: {
                boolean enabled = (Boolean) args[0];
                sessionDelegate.setLoginRequired(enabled);
                return null;
            }
            case 17: {
                boolean visible = (Boolean) args[0];
                sessionDelegate.setAuthenticated(visible);
                return null;
            }
            case 18: {
                Activity activity = (Activity) args[0];
                sessionDelegate.validateSession(activity);
                return null;
            }
            // Unmatched remainders return null, which the int and boolean getters turn into a
            // NullPointerException when they unbox it.
            default:
                return null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent, Activity activity) {
        // Boxes both ints so the case can read them back by position as Integers.
        dispatch(432680, Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent, activity);
    }

    public void bindContext(Context context) {
        dispatch(427469, context);
    }

    public String getSessionId() {
        // A case that returns something other than a String or null fails this cast with
        // ClassCastException.
        return (String) dispatch(490026);
    }

    public int getStatus() {
        // Unboxing needs a non-null Integer from the case reached; a null or another type throws.
        return ((Integer) dispatch(406619)).intValue();
    }

    public void start(Context context) {
        dispatch(218953, context);
    }

    public boolean isActive() {
        // Unboxing needs a non-null Boolean from the case reached; a null or another type throws.
        return ((Boolean) dispatch(172038)).booleanValue();
    }

    public boolean isLocked() {
        return ((Boolean) dispatch(328429)).booleanValue();
    }

    public boolean isConnected() {
        return ((Boolean) dispatch(505672)).booleanValue();
    }

    public void release() {
        dispatch(505675);
    }

    public void setDebug(boolean enabled) {
        // Boxes the flag so the case can read it back as args[0].
        dispatch(198109, Boolean.valueOf(enabled));
    }

    public void setEnabled(boolean enabled) {
        dispatch(130341, Boolean.valueOf(enabled));
    }

    public void setVisible(boolean visible) {
        dispatch(172046, Boolean.valueOf(visible));
    }

    public void attachActivity(Activity activity) {
        dispatch(474396, activity);
    }

    public void showActivity(Activity activity) {
        dispatch(286733, activity);
    }

    public void pause() {
        // Sends a code with no arguments, so the case reached must not read args.
        dispatch(20864);
    }
}
