/*
 * Peer-to-peer channel that carries a wipe request. createBundle sends the configured clear
 * reason, and onBundleReceived turns an incoming bundle into a wipe report with that reason or a
 * fallback. Its Looper, and the context its id is built from, are obtained by invoking methods
 * whose names are assembled at runtime. A channel id is the stored host preference followed by the
 * channel name, and triggerWipe uses the same id to find the registered instance and call
 * performWipe on it. Incoming bundles never fail processing, and the channel needs no
 * authentication.
 */
package app.identity;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrilor.sdk.WipeReporter;
import com.lanrilor.sdk.p2p.AbstractP2PClient;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.loader.CharCursor;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.MethodLoader;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringTables;
import app.loader.Transform;

public class EnterpriseWipeChannel extends AbstractP2PClient {
    private final String channelKey;
    private final String channelTag;
    private final String channelType;
    private ClearReasonCode clearReason = ClearReasonCode.UNKNOWN;

    /**
     * Passes the runtime-resolved Looper to the superclass, then computes the three string fields
     * once. Exceptions from obtainLooper escape as the declared Throwable.
     */
    public EnterpriseWipeChannel(Context context) throws Throwable {
        super(context, obtainLooper());
        short mask = (short) (SecureEntropy.nextInt() ^ 0xffffe033);
        int[] keyChars = new int[10];
        CharCursor cursor = new CharCursor("");
        int i = 0;
        while (cursor.hasNext()) {
            int codeAt = cursor.nextChar();
            Transform transform = Transform.forCode(codeAt);
            // Each decoded character depends on its index i, so the cursor must be read in order;
            // more than 10 characters would overflow keyChars.
            keyChars[i] = transform.decode(transform.keyOf(codeAt) - (mask ^ i));
            i++;
        }
        this.channelKey = new String(keyChars, 0, i);
        this.channelTag = MethodLoader.decodeString("", (short) (SecureEntropy.nextInt() ^ 0xffff9413), (short) (SecureEntropy.nextInt() ^ 0xffffcf30));
        this.channelType = StringTables.shiftDecode("", (short) (MersenneTwister.nextInt() ^ 0xffffa34f));
    }

    // Looks up the channel's Looper reflectively.
    private static Looper obtainLooper() throws Throwable {
        // Builds a class name and a method name character by character, then invokes that static
        // no-argument method with a null receiver and casts the result to Looper. An exception
        // thrown inside the method is unwrapped and rethrown.
        short offset = (short) (LazySequence.nextInt() ^ 0xffff9c21);
        short shift = (short) (LazySequence.nextInt() ^ 0xffffb3d9);
        int[] classChars = new int[17];
        CharCursor cursor = new CharCursor("");
        int i = 0;
        while (cursor.hasNext()) {
            int codeAt = cursor.nextChar();
            Transform transform = Transform.forCode(codeAt);
            classChars[i] = transform.decode(offset + i + transform.keyOf(codeAt) + shift);
            i++;
        }
        Class<?> cls = Class.forName(new String(classChars, 0, i));
        Class[] paramTypes = new Class[0];
        Object[] args = new Object[0];
        short mask = (short) (SecureEntropy.nextInt() ^ 0xfffff21c);
        int[] methodChars = new int[13];
        CharCursor methodCursor = new CharCursor("");
        int n = 0;
        while (methodCursor.hasNext()) {
            int codeAt = methodCursor.nextChar();
            Transform transform = Transform.forCode(codeAt);
            methodChars[n] = transform.decode((mask ^ n) + transform.keyOf(codeAt));
            n++;
        }
        // getDeclaredMethod also finds non-public methods, and setAccessible below allows calling
        // them.
        Method declaredMethod = cls.getDeclaredMethod(new String(methodChars, 0, n), paramTypes);
        Object result;
        try {
            declaredMethod.setAccessible(true);
            result = declaredMethod.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        return (Looper) result;
    }

    public static final String buildChannelId(Context context) {
        // Example: a host preference of "h1" gives "h1EnterpriseWipeChannel".
        return AbstractP2PClient.getPreferences(context).getString("host", "") + "EnterpriseWipeChannel";
    }

    public static void triggerWipe(Context earlyContext) {
        // Does nothing unless the context is a ChannelRegistry holding a channel under this id, so
        // calling it before registration has no effect.
        if (earlyContext instanceof ChannelRegistry) {
            Channel channel = ((ChannelRegistry) earlyContext).getChannel(buildChannelId(earlyContext));
            if (channel != null) {
                channel.performWipe();
            }
        }
    }

    @Override
    protected boolean hasChanged(Bundle currentData, Bundle newData) {
        // Treats every pair of bundles as changed, whatever their contents.
        return true;
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        // A missing key reads as -1, so an empty bundle, a missing reason or a reason of 0 or
        // below all report USER_DELETE_ACCOUNT_AND_SERVICE. Example: a reason of 3 goes to
        // ClearReasonCode.fromValue(3).
        if (bundle.size() <= 0 || bundle.getInt("Clear reason", -1) <= 0) {
            new WipeReporter(this.context).reportWipe(ClearReasonCode.USER_DELETE_ACCOUNT_AND_SERVICE);
        } else {
            new WipeReporter(this.context).reportWipe(ClearReasonCode.fromValue(bundle.getInt("Clear reason")));
        }
    }

    /**
     * Sets the reason that the next createBundle sends; until this is called, it stays UNKNOWN.
     */
    public void setClearReason(ClearReasonCode clearReason) {
        this.clearReason = clearReason;
    }

    @Override
    public String getId() {
        // Invokes a runtime-resolved no-argument method on this.context and builds the id from the
        // Context it returns, so the host preference comes from that returned context. Any failure
        // is rethrown unchanged.
        try {
            Context context = this.context;
            short mask = (short) (MersenneTwister.nextInt() ^ 0xffffac45);
            short step = (short) (MersenneTwister.nextInt() ^ 0xffffae9e);
            int[] classChars = new int[23];
            CharCursor cursor = new CharCursor("");
            int i = 0;
            while (cursor.hasNext()) {
                int codeAt = cursor.nextChar();
                Transform transform = Transform.forCode(codeAt);
                classChars[i] = transform.decode(transform.keyOf(codeAt) - (i * step ^ mask));
                i++;
            }
            Class<?> cls = Class.forName(new String(classChars, 0, i));
            Class[] paramTypes = new Class[0];
            Object[] args = new Object[0];
            short base = (short) (SecureSeed.nextInt3() ^ 0xffffcbfa);
            short factor = (short) (SecureSeed.nextInt3() ^ 0xffffedc7);
            int[] methodChars = new int[21];
            CharCursor methodCursor = new CharCursor("");
            int n = 0;
            while (methodCursor.hasNext()) {
                int codeAt = methodCursor.nextChar();
                Transform transform = Transform.forCode(codeAt);
                int key = transform.keyOf(codeAt);
                // The table entry is picked by n modulo the table length, so names longer than the
                // table reuse its entries.
                short[] table = StringTables.table;
                methodChars[n] = transform.decode((table[n % table.length] ^ (base + base + n * factor)) + key);
                n++;
            }
            Method method = cls.getMethod(new String(methodChars, 0, n), paramTypes);
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(context, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return buildChannelId((Context) result);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getName() {
        return "EnterpriseWipeChannel";
    }

    @Override
    public Bundle createBundle(int timeout, TimeUnit unit) {
        // Timeout and unit are ignored. The reason is stored as the int value of clearReason under
        // the same key that onBundleReceived reads.
        Bundle bundle = new Bundle(1);
        bundle.putString("Clear Type", "Clear All");
        bundle.putInt("Clear reason", this.clearReason.getValue());
        return bundle;
    }

    @Override
    public boolean processBundle(Bundle bundle) {
        // Accepts every bundle without reading it.
        return true;
    }

    @Override
    public boolean requiresAuthentication() {
        // Unlike the credential channel, this channel does not require authentication.
        return false;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
