/*
 * Process-wide singleton owning one MutableLiveData. postMessage wraps each string in a
 * SingleUseValue and posts it, so any thread can publish while observers on the main thread
 * receive the latest value.
 */
package livedata;

import androidx.lifecycle.MutableLiveData;

import app.util2.SingleUseValue;

/**
 * Holds a LiveData to which messages are posted as {@link SingleUseValue}s.
 */
public final class SharedLiveDataHolder {

    public static final SharedLiveDataHolder INSTANCE;
    private static final MutableLiveData<SingleUseValue<String>> liveData;

    private SharedLiveDataHolder() {

    }

    public final MutableLiveData<SingleUseValue<String>> getLiveData() {
        return liveData;
    }

    public final void postMessage(String message) {
        // postValue may be called off the main thread; several posts before the main thread runs
        // deliver only the last message.
        liveData.postValue(new SingleUseValue<>(message));
    }

    static {
        SharedLiveDataHolder sharedLiveDataHolder = new SharedLiveDataHolder();
        INSTANCE = sharedLiveDataHolder;
        liveData = new MutableLiveData<>();
    }
}
