package app.status;

import android.content.Context;

import com.lanrilor.sdk.SDKStatusCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import app.loader.StringTables;
import app.loader.KeyCache;
import app.loader.MersenneTwister;
import app.loader.FileIndex;

import kotlin.Pair;

import tuples.HeaderFactory;

import kotlin.collections.MapsKt;

// Converts SDK status codes to user-facing messages.
public final class StatusMessageResolver {

    public static final StatusMessageResolver instance = new StatusMessageResolver();

    private static final Map codeMessageIds;

    static  {
        // Maps SDK status codes to message resource ids; all gateway errors share one message.
        codeMessageIds = MapsKt.mapOf(new Pair[]{
                HeaderFactory.pairOf(SDKStatusCode.SDK_CONTEXT_NO_NETWORK, com.lanrilor.core.R.string.no_network_message),
                HeaderFactory.pairOf(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE, com.lanrilor.core.R.string.sdk_init_failed),
                HeaderFactory.pairOf(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING, com.lanrilor.core.R.string.sdk_settings_fetch_failed),
                HeaderFactory.pairOf(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_FETCH_APP_SETTING, com.lanrilor.core.R.string.app_settings_fetch_failed),
                HeaderFactory.pairOf(SDKStatusCode.SDK_CONTEXT_EULA_FETCH_FAILED, com.lanrilor.core.R.string.eula_fetch_failed),
                HeaderFactory.pairOf(SDKStatusCode.GATEWAY_FAILED_IN_CONFIGURING, com.lanrilor.core.R.string.gateway_config_failed),
                HeaderFactory.pairOf(SDKStatusCode.GATEWAY_INVALID_CONFIG, com.lanrilor.core.R.string.gateway_config_failed),
                HeaderFactory.pairOf(SDKStatusCode.GATEWAY_PROXY_NOT_ENABLED, com.lanrilor.core.R.string.gateway_config_failed),
                HeaderFactory.pairOf(SDKStatusCode.GATEWAY_PROXY_TYPE_NOT_SUPPORTED, com.lanrilor.core.R.string.gateway_config_failed),
                HeaderFactory.pairOf(SDKStatusCode.SDK_NO_ANCHOR_APP_FAILED, com.lanrilor.core.R.string.no_anchor_app),
                HeaderFactory.pairOf(SDKStatusCode.SDK_CERT_PINNING_FAILED, com.lanrilor.core.R.string.cert_pinning_failed),
                HeaderFactory.pairOf(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED, com.lanrilor.core.R.string.server_communication_failed),
                HeaderFactory.pairOf(SDKStatusCode.TUNNEL_SDK_CONFIG_FETCH_ERROR, com.lanrilor.core.R.string.tunnel_config_fetch_failed),
                HeaderFactory.pairOf(SDKStatusCode.SDK_APP_NOT_SUPPORTED, com.lanrilor.core.R.string.app_not_supported),
                HeaderFactory.pairOf(SDKStatusCode.SDK_CONTEXT_URL_NOT_VALID, com.lanrilor.core.R.string.server_url_invalid),
                HeaderFactory.pairOf(SDKStatusCode.SDK_CONTEXT_GROUP_VALIDATION_FAILED, com.lanrilor.core.R.string.group_id_invalid),
                HeaderFactory.pairOf(SDKStatusCode.EMM_ACCESS_REQUIRED, com.lanrilor.core.R.string.emm_access_required),
                HeaderFactory.pairOf(SDKStatusCode.SDK_AUTH_CREDENTIAL_TOKEN_FETCH_FAILED, com.lanrilor.core.R.string.credential_token_fetch_failed)
        });
    }

    private StatusMessageResolver() {}

    // Converts a status code into the corresponding message resource ID.
    private final Integer findMessageId(SDKStatusCode code) {
        return (Integer)codeMessageIds.get(code);
    }

    // Returns the message for the code, or null when the code has none.
    public final String resolveMessage(Context context, SDKStatusCode code) throws Throwable {
        Integer messageId = this.findMessageId(code);
        if (messageId != null) {
            Object[] args = new Object[1];
            int theInt = ((Number)messageId).intValue();
            // The target class and method are looked up by reflection.
            Class<?> targetClass = Class.forName(StringTables.shiftDecode("KYP_]XT\u001fUbbi[el'=jjqcwt", (short)(KeyCache.getCachedValue() ^ 17022)));
            Class[] paramTypes = new Class[]{Integer.TYPE};
            args[0] = (Object)theInt;

            Method targetMethod = targetClass.getMethod(FileIndex.decodeText("tHqn*6\u0007*=", (short)(MersenneTwister.nextInt() ^ 0xffffee17), (short)(MersenneTwister.nextInt() ^ 0xffffdf17)), paramTypes);

            Object result;
            try {
                targetMethod.setAccessible(true);
                result = targetMethod.invoke(context, args);
            }  catch (InvocationTargetException e) {
                // Rethrow what the invoked method threw.
                throw e.getCause();
        }
            return (String)result;
    } else {
        return null;
    }
    }

}
