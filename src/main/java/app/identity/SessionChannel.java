package app.identity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.p2p.AbstractP2PClient;

import org.koin.java.KoinJavaComponent;

import java.util.concurrent.TimeUnit;

/**
 * The channel SDK apps on one device share the SDK's uid and common id over, kept before
 * enrolment too: an app that has none yet takes a peer's.
 */
public class SessionChannel extends AbstractP2PClient implements PriorityChannel {

    public SessionChannel(Context context) {
        super(context, Looper.getMainLooper());
    }

    public static final String getChannelId() {
        return "session_p2p_channel";
    }

    private static SDKDataModel dataModel() {
        return KoinJavaComponent.get(SDKDataModel.class);
    }

    @Override
    protected boolean hasChanged(Bundle newData, Bundle previousData) {
        return true;
    }

    @Override
    public String getId() {
        return getChannelId();
    }

    @Override
    public String getName() {
        return "SessionP2PChannel";
    }

    @Override
    public Bundle createBundle(int timeout, TimeUnit unit) {
        SDKDataModel model = dataModel();
        if (TextUtils.isEmpty(model.getUid()) || TextUtils.isEmpty(model.getCommonId())) {
            return null;
        }
        Bundle bundle = new Bundle(2);
        bundle.putString("uid", model.getUid());
        bundle.putString("common_id", model.getCommonId());
        return bundle;
    }

    @Override
    public boolean processBundle(Bundle bundle) {
        String uid = bundle.getString("uid");
        String commonId = bundle.getString("common_id");
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(commonId)) {
            return false;
        }
        SDKDataModel model = dataModel();
        if (TextUtils.isEmpty(model.getUid())) {
            model.setUid(uid);
        }
        if (TextUtils.isEmpty(model.getCommonId())) {
            model.setCommonId(commonId);
        }
        return true;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }
}
