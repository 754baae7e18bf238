/*
 * Callback contract for a sync run: a start notice, processing of a batch of events with its log
 * request, handling of single encoded items, and a cancellation query.
 */
package app.sync2;

import com.lanrilor.sdk.LanriLorSDKException;

import app.logging2.BaseLogRequest;

import java.util.List;

public interface SyncListener {
    void onStart();

    void onProcess(List events, BaseLogRequest request) throws LanriLorSDKException, ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    boolean isCancelled();

    boolean onItem(String encoded, BaseLogRequest request) throws LanriLorSDKException;
}
