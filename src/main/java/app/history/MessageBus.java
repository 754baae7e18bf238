/*
 * Process-wide singleton holding one MutableLiveData of string messages, each wrapped in a
 * SingleUseValue.
 */
package app.history;

import androidx.lifecycle.MutableLiveData;

import app.util2.SingleUseValue;

public final class MessageBus {
    public static final MessageBus INSTANCE = new MessageBus();
    private static MutableLiveData<SingleUseValue<String>> liveData = new MutableLiveData<>();

    private MessageBus() {
    }

    public final MutableLiveData<SingleUseValue<String>> getLiveData() {
        return liveData;
    }

    public final void postMessage(String message) {
        // postValue may be called off the main thread; values posted before delivery collapse to
        // the latest.
        liveData.postValue(new SingleUseValue<>(message));
    }
}
