package app.status;

import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.sdk.SDKStatusCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import app.loader.StringTables;
import app.loader.KeyCache;
import app.loader.MersenneTwister;
import app.loader.FileIndex;

import kotlin.Pair;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

// Converts SDK status codes to user-facing messages.
public final class StatusMessageResolver {

    public static final StatusMessageResolver instance = new StatusMessageResolver();

    private static final Map codeMessageIds;

    static  {
        // Maps SDK status codes to message resource ids; all gateway errors share one message.
        codeMessageIds = MapsKt.mapOf(new Pair[]{
                TuplesKt.to(SDKStatusCode.SDK_CONTEXT_NO_NETWORK, R.string.i1),
                TuplesKt.to(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE, R.string.X0),
                TuplesKt.to(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING, R.string.Y0),
                TuplesKt.to(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_FETCH_APP_SETTING, R.string.O0),
                TuplesKt.to(SDKStatusCode.SDK_CONTEXT_EULA_FETCH_FAILED, R.string.R0),
                TuplesKt.to(SDKStatusCode.GATEWAY_FAILED_IN_CONFIGURING, R.string.o0),
                TuplesKt.to(SDKStatusCode.GATEWAY_INVALID_CONFIG, R.string.o0),
                TuplesKt.to(SDKStatusCode.GATEWAY_PROXY_NOT_ENABLED, R.string.o0),
                TuplesKt.to(SDKStatusCode.GATEWAY_PROXY_TYPE_NOT_SUPPORTED, R.string.o0),
                TuplesKt.to(SDKStatusCode.SDK_NO_ANCHOR_APP_FAILED, R.string.P0),
                TuplesKt.to(SDKStatusCode.SDK_CERT_PINNING_FAILED, R.string.y),
                TuplesKt.to(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED, R.string.U0),
                TuplesKt.to(SDKStatusCode.TUNNEL_SDK_CONFIG_FETCH_ERROR, R.string.i2),
                TuplesKt.to(SDKStatusCode.SDK_APP_NOT_SUPPORTED, R.string.p),
                TuplesKt.to(SDKStatusCode.SDK_CONTEXT_URL_NOT_VALID, R.string.Z0),
                TuplesKt.to(SDKStatusCode.SDK_CONTEXT_GROUP_VALIDATION_FAILED, R.string.T0),
                TuplesKt.to(SDKStatusCode.EMM_ACCESS_REQUIRED, R.string.Y),
                TuplesKt.to(SDKStatusCode.SDK_AUTH_CREDENTIAL_TOKEN_FETCH_FAILED, R.string.z0)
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
