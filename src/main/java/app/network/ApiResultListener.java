/*
 * Receives the result of a PrivacyApi call together with that api.
 */
package app.network;

public interface ApiResultListener {
    void onResult(PrivacyApiResult privacyApiResult, PrivacyApi privacyApi);
}
