/*
 * Checks whether a server address answers over HTTP and reports the outcome as a task result. The
 * constructor normalizes the given address into the host field once, and getResult then logs a
 * start message and returns early with a resource string when the device has no network. Otherwise
 * it opens connections in a loop that can replace the stored host with a response header value.
 * After the loop it sets success with code 41 or 42, stores the normalized host as the result data
 * and logs an end message. The connection and host fields carry over between loop passes, so each
 * pass requests the host that the previous pass wrote.
 */
package app.login.check;

import com.lanrilor.util.NetworkUtils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.core.R;

import app.util.Logger2;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import loader.BitMasks;
import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyState;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;
import task.BaseTask;

@SuppressWarnings ("unused")
public class HostReachabilityTask extends BaseTask {
    // Kept across loop passes so the previous connection can be disconnected before a new one
    // opens; the finally block disconnects the last one but leaves the field set.
    private HttpURLConnection connection;
    // The constructor sets this to empty, and the loop adds a request property only when it is
    // non-empty.
    private String headerValue;
    // Starts as the normalized constructor address, then is overwritten by the loop with the final
    // URL's authority, a header value or a prefixed fallback form.
    private String host;
    // Used both for the connectivity check and as the receiver of the reflective call on the
    // offline path.
    private Context context7;

    public HostReachabilityTask(Context context, String serverUrl) {
        super(context);
        host = normalizeHost(serverUrl);
        context7 = context;
        headerValue = "";
    }

    // Returns an empty string for null or empty input. Otherwise it parses the address with Uri
    // and rebuilds it from the host plus the port, but only when the port is explicit and not a
    // default one: an address with port 8080 keeps it, while one with port 443 or none (getPort
    // gives -1) drops it.
    protected String normalizeHost(String url) {
        if(TextUtils.isEmpty(url)) {
            return "";
        }

        // Lowercasing and trimming first makes the following prefix checks ignore case and
        // surrounding spaces.
        url = url.toLowerCase().trim();

        //noinspection ConstantConditions
        if(!url.startsWith("") && !url.startsWith("")) {
            // The prefix is prepended only when the address starts with neither checked form.
            url = "" + url;
        }

        // parse URL
        Uri u = Uri.parse(url);
        String normHost = u.getHost();

        // append the port unless it is absent or 443 or 80
        int port = u.getPort();
        normHost = "" + normHost;

        // A positive value other than 443 or 80 is appended, so an absent port (-1) or a default
        // one adds nothing.
        if(port > 0 && port != 443 && port != 80) {
            normHost += "" + port;
        }

        return normHost;
    }

    // Both timeouts are 60 * 1000 ms, 60 seconds; they are protected methods so a subclass can
    // change them.
    protected int getConnectTimeout() {
        return 60 * 1000;
    }

    protected int getReadTimeout() {
        return 60 * 1000;
    }

    @Override
    public TaskResult getResult() {
        try {
            // Built once per call and used twice later: to test whether the host already starts
            // with it, and to build the fallback host.
            String urlPrefix = StringDecoder2.decodeWithXor("", (short) (LazySequence.nextInt() ^ 0xffff9313), (short) (LazySequence.nextInt() ^ 0xffffe9d5));

            short str0key = (short) (KeyState.resolveHash() ^ 0x318f);
            // Each code point from the cursor is mapped through its Transform with a key that
            // grows with its position; the array size caps the length, and a longer input would
            // throw ArrayIndexOutOfBoundsException.
            int[] str0arr = new int[31];
            CharCursor str0cur = new CharCursor("");
            int str0idx = 0;
            while (str0cur.hasNext()) {
                int obfStr0chr = str0cur.nextChar();
                Transform str0t = Transform.forCode(obfStr0chr);
                str0arr[str0idx] = str0t.decode(str0key + str0key + str0key + str0idx + str0t.keyOf(obfStr0chr));
                str0idx++;
            }
            String beginMessage = new String(str0arr, 0, str0idx);

            short str1key = (short) (EntropyGenerator.nextInt() ^ 0xffffc75e);
            int[] str1arr = new int[19];
            CharCursor str1cur = new CharCursor("");
            int str1idx = 0;
            while (str1cur.hasNext()) {
                int obfStr1chr = str1cur.nextChar();
                Transform str1t = Transform.forCode(obfStr1chr);
                str1arr[str1idx] = str1t.decode(str1key + str1idx + str1t.keyOf(obfStr1chr));
                str1idx++;
            }
            String logTag = new String(str1arr, 0, str1idx);

            Logger2.log(logTag ,beginMessage);

            if (!NetworkUtils.isNetworkConnected(context7)) {
                short str2key = (short) (BitMasks.nextInt() ^ 0xffffcf6e);
                short str2key2 = (short) (BitMasks.nextInt() ^ 0xffffd0dc);
                int[] str2arr = new int[24];
                CharCursor str2cur = new CharCursor("");
                int str2idx = 0;
                while (str2cur.hasNext()) {
                    int obfStr2chr = str2cur.nextChar();
                    Transform str2t = Transform.forCode(obfStr2chr);
                    str2arr[str2idx] = str2t.decode(str2key + str2idx + str2t.keyOf(obfStr2chr) - str2key2);
                    str2idx++;
                }
                String offlineMessage = new String(str2arr, 0, str2idx);

                Logger2.log(logTag ,offlineMessage);
                // The offline path fails without opening any connection.
                result.setSuccess(false);
                int messageId = R.string.h1;

                short strXkey = (short) (SecureSeed.nextInt3() ^ 0xffffc86a);
                int[] strXarr = new int[23];
                CharCursor strXcur = new CharCursor("");
                int strXidx = 0;
                while (strXcur.hasNext()) {
                    int obfStrXchr = strXcur.nextChar();
                    Transform strXt = Transform.forCode(obfStrXchr);
                    strXarr[strXidx] = strXt.decode(strXt.keyOf(obfStrXchr) - (StringTables.table[strXidx % StringTables.table.length] ^ strXkey + strXidx));
                    strXidx++;
                }
                // Loads a class by a name built at run time, then looks up a public method on it
                // that takes an int.
                Class<?> targetClass = Class.forName(new String(strXarr, 0, strXidx));

                short strYkey = (short) (LazySequence.nextInt() ^ 0xffffd296);
                short strYkey2 = (short) (LazySequence.nextInt() ^ 0xffffc816);
                int[] strYarr = new int[9];
                CharCursor strYcur = new CharCursor("");
                int strYidx = 0;
                while (strYcur.hasNext()) {
                    int obfStrYchr = strYcur.nextChar();
                    Transform strYt = Transform.forCode(obfStrYchr);
                    strYarr[strYidx] = strYt.decode(strYt.keyOf(obfStrYchr) - (strYkey + strYidx) - strYkey2);
                    strYidx++;
                }
                Method method = targetClass.getMethod(new String(strYarr, 0, strYidx), int.class);
                Object val;
                try {
                    method.setAccessible(true);
                    // Invoked on the context with the resource id; the return value is cast to
                    // String below, so any other type would raise ClassCastException.
                    val = method.invoke(context7, messageId);
                } catch (InvocationTargetException e) {
                    // Unwrapping lets the caller see the invoked method's own exception, which the
                    // outer catch then passes on unchanged.
                    throw e.getCause();
                }
                result.setData((String) val);
                // Code 1 marks the offline case, apart from 41 and 42 used after a connection
                // attempt.
                result.setCode(1);

                return result;
            }

            // Stays false unless a branch below sets it, so an IOException or any status other
            // than those handled yields a failure.
            boolean success = false;

            try {
                boolean fromRedirect = false;
                URL u;
                // Repeats until fromRedirect is true; each pass builds a URL from the current
                // host, and a host without a protocol makes new URL throw MalformedURLException,
                // which the IOException handler catches.
                do {
                    u = new URL(host);
                    if (null != connection) {
                        connection.disconnect();
                    }
                    connection = (HttpURLConnection) u.openConnection();
                    connection.setReadTimeout(getReadTimeout());
                    connection.setConnectTimeout(getConnectTimeout());

                    if (!TextUtils.isEmpty(headerValue)) {
                        short obfstrkey = (short) (BitMasks.nextInt() ^ 0xffffa00c);
                        String strg = StringTables.doubleKeyDecode("", obfstrkey);
                        connection.setRequestProperty(strg, headerValue);
                    }
                    // HttpURLConnection follows same-protocol redirects by default, so getURL may
                    // differ from the requested URL; its authority (host and optional port, no
                    // scheme) becomes the new host.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        host = connection.getURL().getAuthority();
                        fromRedirect = true;
                        success = true;
                    } else if (301 == connection.getResponseCode()) {
                        short str4key = (short) (LazySequence.nextInt() ^ 0xffffda69);
                        int[] str4arr = new int[8];
                        CharCursor str4cur = new CharCursor("");
                        int str4idx = 0;
                        while (str4cur.hasNext()) {
                            int obfStr4chr = str4cur.nextChar();
                            Transform str4t = Transform.forCode(obfStr4chr);
                            str4arr[str4idx] = str4t.decode((StringTables.table[str4idx % StringTables.table.length] ^ str4key + str4key + str4idx) + str4t.keyOf(obfStr4chr));
                            str4idx++;
                        }

                        host = connection.getHeaderField(new String(str4arr, 0, str4idx));
                    } else if (302 == connection.getResponseCode()) {
                        short str4key = (short) (LazySequence.nextInt() ^ 0xffffda69);
                        int[] str4arr = new int[8];
                        CharCursor str4cur = new CharCursor("");
                        int str4idx = 0;
                        while (str4cur.hasNext()) {
                            int obfStr4chr = str4cur.nextChar();
                            Transform str4t = Transform.forCode(obfStr4chr);
                            str4arr[str4idx] = str4t.decode((StringTables.table[str4idx % StringTables.table.length] ^ str4key + str4key + str4idx) + str4t.keyOf(obfStr4chr));
                            str4idx++;
                        }
                        // On 302 the host is replaced the same way as on 301, but the pass only
                        // ends with success when the response message equals the built string,
                        // ignoring case.
                        host = connection.getHeaderField(new String(str4arr, 0, str4idx));
                        short obfstrkey = (short) (MersenneTwister.nextInt() ^ 0xffff9267);
                        int[] str3arr = new int[5];
                        CharCursor str3cur = new CharCursor("");
                        int str3idx = 0;
                        while (str3cur.hasNext()) {
                            int obfStr3chr = str3cur.nextChar();
                            Transform str3t = Transform.forCode(obfStr3chr);
                            str3arr[str3idx] = str3t.decode(str3t.keyOf(obfStr3chr) - (obfstrkey + obfstrkey + obfstrkey + str3idx));
                            str3idx++;
                        }
                        String locationString = connection.getResponseMessage();
                        String obfStrString = new String(str3arr, 0, str3idx);
                        if (locationString.equalsIgnoreCase(obfStrString)) {
                            fromRedirect = true;
                            success = true;
                        }
                    } else {
                        // Any other status ends the loop with success still false.
                        fromRedirect = true;
                    }

                    // fall back to the prefixed form of the original host, with its port if it has one
                    if(!fromRedirect && !host.toLowerCase().trim().startsWith(urlPrefix)) {
                        host = urlPrefix + u.getHost();
                        if (u.getPort() > 0) {
                            short obfKey = (short) (BitMasks.nextInt() ^ 0xffff9cf5);
                            short obfKey2 = (short) (BitMasks.nextInt() ^ 0xffffc5cc);
                            int[] obfStrArr = new int[1];
                            CharCursor obfStrCur = new CharCursor("");
                            int obfStrIdx = 0;
                            while (obfStrCur.hasNext()) {
                                int obfStrchr = obfStrCur.nextChar();
                                Transform obfStrt = Transform.forCode(obfStrchr);
                                obfStrArr[obfStrIdx] = obfStrt.decode(obfStrt.keyOf(obfStrchr) - (StringTables.table[obfStrIdx % StringTables.table.length] ^ obfStrIdx * obfKey2 + obfKey));
                                obfStrIdx++;
                            }
                            String obfString = new String(obfStrArr, 0, obfStrIdx);
                            host = new StringBuilder().append(host).append(obfString).append(u.getPort()).toString();
                        }
                        // Ends the loop and counts the host as reachable without making another
                        // request.
                        fromRedirect = true;
                        success = true;
                    }
                } while (!fromRedirect);

            } catch (IOException e) {
                // Only the message is logged; success is still false here because it is set true
                // only on steps that also end the loop.
                Logger2.error(e.getMessage());
            } finally {
                if (null != connection) {
                    connection.disconnect();
                }
            }

            if (success) {
                // successful connection, host validated
                result.setSuccess(true);
                // Codes 41 and 42 tell a reachable host from an unreachable one; the host is
                // reported in both cases.
                result.setCode(41);
            } else {
                // connection failed, host bad
                result.setSuccess(false);
                result.setCode(42);
            }

            // the normalized host is passed on in the result
            result.setData(normalizeHost(host));
            short str5key= (short) (KeyState.resolveHash() ^ 0x734d);
            short str5key2= (short) (KeyState.resolveHash() ^ 0x3d9d);
            int[] str5arr = new int[31];
            CharCursor str5cur = new CharCursor("");
            int str5idx = 0;
            while (str5cur.hasNext()) {
                int obfStr5chr = str5cur.nextChar();
                Transform str5t = Transform.forCode(obfStr5chr);
                str5arr[str5idx] = str5t.decode(str5key + str5idx + str5t.keyOf(obfStr5chr) + str5key2);
                str5idx++;
            }
            Logger2.log(logTag ,new String(str5arr, 0, str5idx));

            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public String getCallbackName() {
        return "";
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the erased cast does nothing at
        // run time, so the original throwable, checked or not, propagates unchanged; returning
        // RuntimeException lets callers write throw rethrow(...) so the compiler sees the path
        // end.
        throw (T) thrown;
    }

}
