package appinfo;

import android.os.Bundle;

import com.lanrilor.sdk.ClientAppInfo;

/** Reads the client app information the agent app's SDK service answers into a {@link ClientAppInfo}. */
public final class ClientAppInfoConverter {

    private ClientAppInfoConverter() {
    }

    public static ClientAppInfo convert(Bundle info) {
        if (info == null) {
            return null;
        }
        return new ClientAppInfo(info.getInt("state"), info.getString("appPath"), info.getString("packageName"),
                info.getString("version"), info.getInt("requestedAction"), info.getInt("eligibleAction"));
    }
}
