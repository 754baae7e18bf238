package mitano;

import android.content.Context;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.util.NetworkUtils;

import java.net.MalformedURLException;

import app.util.Logger2;
import task.BaseTask;

/**
 * MitaNoProfileFetcher's task: sends the web-clip profile request and answers
 * ACTION_FETCH_MITANO with the profile JSON (success) or the reason it failed. With checkNetwork
 * set, nothing is sent while the device is offline.
 */
public class ComplianceConfig extends BaseTask {
    private final boolean checkNetwork;
    private final ComplianceListener request;

    public ComplianceConfig(Context context, boolean checkNetwork, ComplianceListener request) {
        super(context);
        this.checkNetwork = checkNetwork;
        this.request = request;
    }

    @Override
    public String getCallbackName() {
        return "com.lanrilor.core.login.ACTION_FETCH_MITANO";
    }

    private TaskResult report(boolean success, int code, Object data) {
        result.setSuccess(success);
        result.setCode(code);
        result.setData(data);
        return result;
    }

    @Override
    public TaskResult getResult() {
        if (checkNetwork && !NetworkUtils.isNetworkConnected(context)) {
            return report(false, 1, "No network");
        }
        try {
            request.send();
            if (request.isSuccess()) {
                return report(true, 31, request.getProfile());
            }
        } catch (MalformedURLException e) {
            Logger2.error("MitaNoProfileTask", "MitaNo profile URL is malformed", e);
        }
        return report(false, 32, "MitaNo profile fetch failed");
    }
}
