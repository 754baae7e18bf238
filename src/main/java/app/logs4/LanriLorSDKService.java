package app.logs4;

import android.content.Context;

import com.lanrilor.sdk.SDKBaseContextService;

/**
 * Starts the app's SDK context service (LanriLorSDKContextService), which initialises the SDK
 * context and fetches its settings.
 */
public final class LanriLorSDKService {

    private LanriLorSDKService() {
    }

    public static void init(Context context) {
        SDKBaseContextService.startContextService(context, "actionInitConf");
    }
}
