/*
 * Chain step for an unenrolled device that has a peer app installed, no HMAC available and a
 * non-empty config id; in that case it fetches channel data under that id. When the fetch
 * succeeds, it may launch a remote app through the DetailsRequester instead of moving on. Once
 * that flow calls proceed, the fetch runs again, so the onSuccess check repeats until its
 * conditions no longer hold. Failures go to the outer callback; otherwise the data model moves to
 * the next handler.
 */
package app.enroll;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

import app.identity.ConfigValues;
import app.secure.Token;
import app.secure.TokenManager;
import app.unenroll.HmacRefreshObserver;
import app.util.Logger2;
import app.util.ReflectionInvoker;
import auth.core.SdkComponents;

public class RemoteAppAuthHandler extends BaseDetailsHandler implements AwSdkContextImpl.KeyStoreCallback {
    /**
     * Holds the model for this handler's callbacks. The inherited dataModel field is never set
     * here, which is why proceed is overridden to refetch instead of using the base behavior.
     */
    private SDKDataModel dataModel2;
    private AwSdkContextImpl.KeyStoreCallback callback;
    private HmacRefreshObserver config;
    private Context context;

    public RemoteAppAuthHandler(DetailsRequester detailsRequester, Context context,
                                HmacRefreshObserver config, AwSdkContextImpl.KeyStoreCallback callback) {
        super(detailsRequester);
        this.context = context;
        this.callback = callback;
        this.config = config;
    }

    private void requestServerDetails() {
        try {
            mSdkContextHelper.fetchChannelData(1, this.config.getContext(), this,
                    ConfigValues.buildId(this.config.getContext()));
        } catch (LanriLorSDKException e) {
            onFailed(e);
        }
    }

    private void launchRemoteAppDetails(Token token) {
        // An authType of 1 selects remote request type 9, and any other value selects 8; the auth
        // metadata is passed along either way.
        int authType = token.getAuthMetaData().authType;
        Logger2.log("PBEChannelChange", "SITHPBE: start other app init activity for getting the hmac");
        if (authType == 1) {
            detailsRequester.getDetailsFromRemoteApp(9, this, token.getAuthMetaData());
        } else {
            detailsRequester.getDetailsFromRemoteApp(8, this, token.getAuthMetaData());
        }
    }

    @Override
    public void proceed() {
        requestServerDetails();
    }

    @Override
    public void handle(SDKDataModel dataModel2) {
        this.dataModel2 = dataModel2;
        reportProgress(dataModel2);
        if (!dataModel2.isDeviceEnrolled() && dataModel2.isAppInstalled(this.config.getContext())
                && !dataModel2.isHmacAvailable()
                && !TextUtils.isEmpty(ConfigValues.buildId(this.config.getContext()))) {
            requestServerDetails();
        } else {
            handleNextHandler(dataModel2);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        this.callback.onFailed(e);
    }

    @Override
    public void onSuccess(int previousHandlerId, Object data) {
        // The remote app is launched only when the HMAC is all zero, the context is SdkComponents, a
        // user is logged in, and the metadata says the user is not authenticated. Otherwise the
        // chain continues.
        if (ReflectionInvoker.isAllZero(this.dataModel2.getHmac())
                && (this.context instanceof SdkComponents)) {
            // The instanceof check above guards this cast, which reaches the TokenManager used to
            // read login state and the token.
            TokenManager tokenManager = ((SdkComponents) this.context).getHelper();
            if (tokenManager.isLoggedIn()) {
                Token token = tokenManager.getToken();
                AuthMetaData authMetaData = token.getAuthMetaData();
                if (authMetaData != null && !authMetaData.isUserAuthenticated) {
                    launchRemoteAppDetails(token);
                    return;
                }
            }
        }
        handleNextHandler(this.dataModel2);
    }
}
