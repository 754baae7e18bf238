/*
 * Sends and receives server details (host, group id, email, device uid, username and user id) over
 * a peer channel built on AbstractP2PClient. createBundle reads these values from preferences
 * reached reflectively through the stored context, and offers them only when a host and a saved
 * device uid exist. processBundle checks an incoming bundle, records it by host and writes it into
 * the SDK data model. discover clears the recorded details before calling the base class.
 */
package app.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.loader.ArchiveScanner;
import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.MersenneTwister;
import app.loader.MethodLoader;
import app.loader.Transform;
import app.di2.KoinSetup;

public class ServerDetailsChannel extends com.lanrilor.sdk.p2p.AbstractP2PClient {

    /**
     * Details keyed by host. A later bundle with the same host replaces the earlier one, and the
     * map is emptied at each discover.
     */
    private Map sessionsByHost = new HashMap();
    /**
     * The data model is taken from KoinSetup when the instance is created, and saveServerDetails
     * writes into it.
     */
    private SDKDataModel dataModel = KoinSetup.get(SDKDataModel.class);
    private Context context4;


    public ServerDetailsChannel(final Context context) throws Throwable {
        // The looper must exist before the base constructor runs, so it comes from a static
        // method.
        super(context, ServerDetailsChannel.resolveLooper());
        this.context4 = context;
    }

    private static Looper resolveLooper() throws Throwable {
        short key = (short) (EntropyGenerator.nextInt() ^ 0xffff9f4b);
        short offset = (short) (EntropyGenerator.nextInt() ^ 0xffffe759);
        int[] codes = new int[17];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        while (cursor.hasNext()) {
            int code = cursor.next();
            Transform transform = Transform.of(code);
            // Each code point is shifted up by key plus offset plus its index.
            codes[length] = transform.encode(key + length + transform.decode(code) + offset);
            length++;
        }
        Class<?> looperClass = Class.forName(new String(codes, 0, length));
        Class<?>[] parameterTypes = new Class[0];
        Object[] arguments = new Object[0];
        Method method = looperClass.getDeclaredMethod(ArchiveScanner.decodeXor("",
                (short) (MersenneTwister.nextInt() ^ 0xffff90ee)), parameterTypes);
        Object result;
        try {
            method.setAccessible(true);
            // A static no-arg method is invoked with a null receiver, and its result is returned
            // as the Looper.
            result = method.invoke(null, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return (Looper) result;
    }

    public static final String getChannelId() {
        return "server_details_p2p_channel";
    }

    /**
     * Every call repeats the reflective lookup, and createBundle calls this method once per value
     * it reads.
     */
    private SharedPreferences getPreferences() {
        try {
            short key = (short) (LazyRandom.nextInt() ^ 0xffffba6f);
            int[] codes = new int[23];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.of(code);
                codes[length] = transform.encode(transform.decode(code) - (key ^ length));
                length++;
            }
            Class<?> contextClass = Class.forName(new String(codes, 0, length));
            Class<?>[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            Method method = contextClass.getMethod(MethodLoader.decodeMsg("", (short) (KeyState.resolveHash() ^ 0x64a),
                    (short) (KeyState.resolveHash() ^ 0x5018)), parameterTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context4, arguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return com.lanrilor.sdk.p2p.AbstractP2PClient.getPreferences((Context) result);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Copies each field into the data model, stores the device uid through LanriLorDevice, and
     * marks the server source as CHANNEL.
     */
    private void saveServerDetails(ServerDetails details) {
        dataModel.setConsoleUrl(details.host);
        dataModel.setGroupId(details.groupId);
        dataModel.setUserEmail(details.email);
        dataModel.setAccountName(details.username);
        LanriLorDevice.saveDeviceUid(context4, details.deviceUid);
        dataModel.setServerSource(SDKDataModel.ServerSource.CHANNEL);
        dataModel.setUserId(details.userId);
    }

    @Override
    protected boolean hasChanged(Bundle oldBundle, Bundle bundle) {
        // Always reports a change, so the base class treats every incoming bundle as new.
        return true;
    }

    @Override
    public void discover() {
        sessionsByHost.clear();
        super.discover();
    }

    @Override
    public String getId() {
        return getChannelId();
    }

    @Override
    public String getName() {
        return "ServerDetailsP2PChannel";
    }

    @Override
    public Bundle createBundle(int timeout, TimeUnit timeUnit) {
        final String host = getPreferences().getString("host", "");
        // Returns null when the host or the saved device uid is empty. Note that the check reads
        // getSavedDeviceUid, while the bundle carries getAwDeviceUid.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(LanriLorDevice.getSavedDeviceUid(context4))) {
            Bundle bundle = new Bundle();
            bundle.putString("host", host);

            bundle.putString("groupId", getPreferences().getString("groupId", ""));
            bundle.putString("email", getPreferences().getString("email", ""));

            bundle.putString("device_uid", LanriLorDevice.getAwDeviceUid(context4));
            bundle.putString("username", getPreferences().getString("username", ""));
            // A missing user id is sent as 0.
            bundle.putLong("userId", getPreferences().getLong("userId", 0L));
            return bundle;
        }
        return null;
    }

    @Override
    public boolean processBundle(Bundle bundle) {
        // The arguments follow the constructor order (host, groupId, email, deviceUid), not the
        // field order. Missing strings come back as null and a missing userId as 0.
        ServerDetails details = new ServerDetails(bundle.getString("host"),
                bundle.getString("groupId"),
                bundle.getString("email"),
                bundle.getString("device_uid"),
                bundle.getString("username"),
                bundle.getLong("userId"));
        // Only host, group id and device uid are required. Email, username and userId may be null
        // or 0 and are still saved.
        if (!TextUtils.isEmpty(details.host) && !TextUtils.isEmpty(details.groupId) && !TextUtils.isEmpty(details.deviceUid)) {
            sessionsByHost.put(details.host, details);
            saveServerDetails(details);
            return true;
        }
        return false;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds one bundle's values. The private fields are still readable from saveServerDetails
     * because it is in the enclosing class.
     */
    public static class ServerDetails {

        public String host;
        public String groupId;
        public String deviceUid;
        private String email;
        private String username;
        private long userId;

        /**
         * Email comes before deviceUid here, so swapping these arguments would store them in the
         * wrong fields without any error.
         */
        public ServerDetails(String host, String groupId, String email, String deviceUid, String username, long userId) {
            this.host = host;
            this.groupId = groupId;
            this.email = email;
            this.deviceUid = deviceUid;
            this.username = username;
            this.userId = userId;
        }
    }

}
