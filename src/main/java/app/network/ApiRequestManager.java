/*
 * Runs at most one PrivacyApi call at a time per api and fans each result out to that api's
 * listeners. submit builds a call from the settings store, records it in pendingCalls and starts
 * it. The completion notifies listeners and then removes the entry, so the api can be submitted
 * again afterwards.
 */
package app.network;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanrilor.privacy.PrivacyStore;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

public class ApiRequestManager {
    private final PrivacyStore settings;

    /**
     * Maps each PrivacyApi to its list of ApiResultListener; entries stay across submits.
     */
    private final Map listeners;
    /**
     * Maps each PrivacyApi to its call in flight; presence of the key is what isTracked tests.
     */
    private Map pendingCalls;

    public ApiRequestManager(PrivacyStore privacyStore) {
        Intrinsics.checkNotNullParameter(privacyStore, "settings");
        this.settings = privacyStore;
        this.listeners = new LinkedHashMap<>();
        this.pendingCalls = new LinkedHashMap<>();
    }

    private void notifyListeners(PrivacyApi privacyApi, PrivacyApiResult privacyApiResult) {
        List<ApiResultListener> list = (List) getListeners().get(privacyApi);
        if (list != null) {
            for (ApiResultListener apiResultListener : list) {
                apiResultListener.onResult(privacyApiResult, privacyApi);
            }
        }
    }

    private static final Unit completeRequest(ApiRequestManager apiRequestManager, PrivacyApi privacyApi, PrivacyApiResult privacyApiResult) {
        Intrinsics.checkNotNullParameter(privacyApiResult, "result");
        // Listeners run before the removal, so a submit made from inside a listener for the same
        // api still sees it tracked and is ignored.
        apiRequestManager.notifyListeners(privacyApi, privacyApiResult);
        apiRequestManager.pendingCalls.remove(privacyApi);
        return Unit.INSTANCE;
    }

    public PrivacyStore getSettings() {
        return this.settings;
    }

    public Map getListeners() {
        return listeners;
    }

    public boolean isTracked(PrivacyApi privacyApi) {
        Intrinsics.checkNotNullParameter(privacyApi, "api");
        return this.pendingCalls.containsKey(privacyApi);
    }

    public void submit(final PrivacyApi privacyApi) {
        Intrinsics.checkNotNullParameter(privacyApi, "api");
        // A second submit before the first call completes is dropped; the first call's result
        // still reaches every listener registered for that api.
        if (isTracked(privacyApi)) {
            return;
        }
        ApiCall createCall = privacyApi.createCall(getSettings());
        this.pendingCalls.put(privacyApi, createCall);
        createCall.start(result -> completeRequest(this, privacyApi, (PrivacyApiResult) result));
    }

    public void addListener(ApiResultListener apiResultListener, PrivacyApi privacyApi) {
        Intrinsics.checkNotNullParameter(apiResultListener, "listener");
        Intrinsics.checkNotNullParameter(privacyApi, "api");
        List list = (List) getListeners().get(privacyApi);
        // addListener copies the list and puts a new one, so it never changes a list that
        // notifyListeners may be iterating.
        List<ApiResultListener> copy = list != null ? CollectionsKt.toMutableList((Collection) list) : null;
        if (copy == null) {
            copy = new ArrayList<>();
        }
        copy.add(apiResultListener);
        getListeners().put(privacyApi, copy);
    }
}
