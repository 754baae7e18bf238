package app.history;

import androidx.lifecycle.h0_2;

import app.util2.SingleUseValue;

public final class MessageBus {
    public static final MessageBus INSTANCE = new MessageBus();
    /**
     * One static holder is shared by every caller of getLiveData.
     */
    private static h0_2 liveData = new h0_2();

    private MessageBus() {
    }

    public final h0_2 getLiveData() {
        return liveData;
    }

    public final void postMessage(String message) {
        // Every message gets its own SingleUseValue wrapper.
        liveData.postValue(new SingleUseValue<>(message));
    }
}
