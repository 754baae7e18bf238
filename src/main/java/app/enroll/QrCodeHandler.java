/*
 * Chain step that turns scanned QR text into server credentials without a network call.
 * parseQrCode checks the text's prefix, reads its query parameters and returns the server URL and
 * group id, or null when the text is rejected. handle stores the pair, plus a username if one was
 * found, in the data model and continues through onSuccess. A rejected text becomes a
 * QR-validation SDK exception passed to the outer callback.
 */
package app.enroll;

import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import app.util.Logger2;
import app.util.UriQueryParser;
import model.KeyValuePair;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrCodeHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {
    private String qrContent;
    private AwSdkContextImpl.KeyStoreCallback callback;
    private SDKDataModel dataModel;
    /**
     * Set as a side effect of parseQrCode and read in handle. It is never cleared, so a username
     * from an earlier parse remains if a later text has none.
     */
    private String username = null;

    public QrCodeHandler(AwSdkContextImpl.KeyStoreCallback callback, String qrContent) {
        this.callback = callback;
        this.qrContent = qrContent;
    }

    private KeyValuePair parseQrCode(String qrText) {
        List<KeyValuePair> keyValuePairs = UriQueryParser.parseQueryParams(qrText);
        if (keyValuePairs.isEmpty()) {
            Logger2.log("SrvDetailFrmQrHnd", "Invalid URL.");
            return null;
        }

        String serverUrl = null;
        String groupId = null;
        // For http or https text, the capture between the first "//" and the next "/" becomes the
        // default server URL. If no "/" follows, the value stays null, and a ServerURL parameter
        // below can still supply or override it.
        if (qrText.startsWith("http://") || qrText.startsWith(("https://"))) {
            Pattern urlPatter
                    = Pattern.compile("//(.*?)/");
            Matcher m = urlPatter.matcher(qrText);
            if (m.find()) {
                serverUrl = m.group(1);
            }
        } else if (qrText.startsWith("lanrilor://enroll?") || qrText.startsWith("enroll?") ||
                qrText.startsWith("awagent") || qrText.startsWith("awagent.com?") ||
                qrText.startsWith("lanrilor://awagent.com?")){
            // Valid
        } else {
            Logger2.log("SrvDetailFrmQrHnd", "Invalid URL.");
            return null;
        }

        // ServerURL, ActivationCode and gid match in any letter case, and the last matching pair
        // wins. ActivationCode and gid both set the group id, while Username must match its exact
        // case.
        for(KeyValuePair pair : keyValuePairs) {
            if ("ServerURL".equalsIgnoreCase((String) pair.key)) {
                serverUrl = (String)pair.value;
                Logger2.log("SrvDetailFrmQrHnd", "SERVER_URL is: " + serverUrl);
            }

            if ("ActivationCode".equalsIgnoreCase((String) pair.key)) {
                groupId = (String)pair.value;
                Logger2.log("SrvDetailFrmQrHnd", "Group id is: " + groupId);
            }

            if ("gid".equalsIgnoreCase((String) pair.key)) {
                groupId = (String)pair.value;
                Logger2.log("SrvDetailFrmQrHnd", "Group id is: " + groupId);
            }

            // Get the username for the enrollment user.
            if ("Username".equals(pair.key)) {
                username = (String) pair.value;
                Logger2.log("SrvDetailFrmQrHnd", "Username is: " + groupId);
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing or blank server URL or group id
        // rejects the whole text.
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(groupId)) {
            Logger2.log("SrvDetailFrmQrHnd", "Invalid URL.");
            return null;
        }

        return new KeyValuePair(serverUrl, groupId);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        KeyValuePair newKeyValuePair = parseQrCode(qrContent);
        if (newKeyValuePair == null) {
            onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_VALIDATE_QR_CODE_FAILED));
            return;
        }

        // Update the data model with the retrieved info.
        dataModel.setCredentials((String) newKeyValuePair.key, (String)newKeyValuePair.value);
        if (!TextUtils.isEmpty(username)) {
            dataModel.setAccountName(username);
        }

        // Called directly because no asynchronous work is pending; onSuccess ignores both
        // arguments.
        onSuccess(1, null);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        callback.onFailed(e);
    }

    @Override
    public void onSuccess(int previousHandlerId, Object data) {
        handleNextHandler(dataModel);
    }
}
