package app.network;

import com.lanrilor.privacy.PrivacyStore;

/**
 * One privacy endpoint. ApiRequestManager keys its pending calls and listeners by the API, so
 * equal APIs share them.
 */
public abstract class PrivacyApi {

    public abstract ApiCall createCall(PrivacyStore settings);
}
