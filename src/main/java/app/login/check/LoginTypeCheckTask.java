/*
 * Finds the login type for a server, user, tenant and token, and stores the outcome in the
 * inherited result object. getResult logs its start, then reports failure code 1 when offline.
 * When online, it sends a V2 check and falls back to a V1 check only when the V2 response status
 * is 404. A message that responded passes its login type to handleStatus, which maps statuses -1,
 * 2, 3 and 4 to result codes and data. When no message responds, or a URL is malformed, the task
 * reports failure code 19. Both message objects are created on first use and kept in fields for
 * later calls.
 */
package app.login.check;

import android.content.Context;

import com.lanrilor.auth.saml.LoginTypeCheckMessage;
import com.lanrilor.auth.saml.LoginTypeCheckMessageV2;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.core.R;
import com.lanrilor.util.NetworkUtils;

import lombok.SneakyThrows;

import task.BaseTask;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import loader.CharCursor;
import loader.CharMapper;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import loader.NameDecoder;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import loader.SeedProvider;
import loader.StringCipher;
import loader.StringDecoder;
import loader.StringDecoderA;
import app.loader.StringTables;
import loader.StringUnscrambler;
import app.loader.TextCodec;
import loader.TextDecoder;

public class LoginTypeCheckTask extends BaseTask {

    /**
     * Both messages are null until the first online call needs them, then reused, so a repeated
     * getResult sends the same objects again. handleStatus reads their response status codes after
     * the send.
     */
    private LoginTypeCheckMessage v1Message;
    private LoginTypeCheckMessageV2 v2Message;
    private String serverUrl;
    private String token;
    private String userName;
    private String tenant;

    /**
     * The constructor only stores the connection parameters; no message is built or sent here.
     */
    public LoginTypeCheckTask(Context context,
                              String serverUrl,
                              String userName,
                              String tenant,
                              String token) {
        super(context);

        this.serverUrl = serverUrl;
        this.userName = userName;
        this.tenant = tenant;
        this.token = token;

    }

    @Override
    @SneakyThrows
    public TaskResult getResult() {
        // Decode the result log prefix, the start message and the log tag
        short prefixKey = (short) (LazyRandom.value() ^ 0xffffb13e);
        // Each prefix code is reduced by twice prefixKey plus its index. For example, index 3
        // subtracts 2 * prefixKey + 3.
        int[] prefixCodes = new int[13];
        CharCursor prefixCursor = new CharCursor("");
        int prefixLength = 0;
        while (prefixCursor.hasNext()) {
            int ch = prefixCursor.next();
            CharMapper mapper = CharMapper.forChar(ch);
            prefixCodes[prefixLength] = mapper.fromCode(mapper.toCode(ch) - (prefixKey + prefixKey + prefixLength));
            prefixLength++;
        }
        String resultPrefix = new String(prefixCodes, 0, prefixLength);

        short startKey = (short) (KeyCache.value() ^ 0xffffeb7c);
        int[] startCodes = new int[27];
        CharCursor startCursor = new CharCursor("");
        int startLength = 0;
        while (startCursor.hasNext()) {
            int ch = startCursor.next();
            CharMapper mapper = CharMapper.forChar(ch);
            int code = mapper.toCode(ch);
            short[] keys = StringTables.KEYS;
            // Because + binds tighter than ^, the added shift is keys[i % length] ^ (2 * startKey
            // + i). For example, index 1 uses keys[1] ^ (2 * startKey + 1) when the table has more
            // than one entry.
            startCodes[startLength] = mapper.fromCode((keys[startLength % keys.length] ^ startKey + startKey + startLength) + code);
            startLength++;
        }
        String startMessage = new String(startCodes, 0, startLength);

        short tagKey = (short) (SecureEntropy.value() ^ 0x7154);
        int[] tagCodes = new int[18];
        CharCursor tagCursor = new CharCursor("");
        int tagLength = 0;
        while (tagCursor.hasNext()) {
            int ch = tagCursor.next();
            CharMapper mapper = CharMapper.forChar(ch);
            // Tag codes lose three times tagKey plus the index. The tag is kept in a local for
            // every later log call in this method.
            tagCodes[tagLength] = mapper.fromCode(mapper.toCode(ch) - (tagKey + tagKey + tagKey + tagLength));
            tagLength++;
        }
        String tag = new String(tagCodes, 0, tagLength);
        Logger2.log(tag, startMessage);

        // Offline, nothing is sent; the resolved resource text is reported as failure code 1.
        if (!NetworkUtils.isNetworkConnected(this.context)) {

            Logger2.log(tag, TextCodec.decode("", (short) (KeyState.value() ^ 0xffff9974),
                    (short) (KeyState.value() ^ 0xffffcf01)));
            Context context = this.context;
            int resId = R.string.h1;
            Class clazz = Class.forName(StringDecoderA.decodeStrAlt("", (short) (LazySequence.value() ^ 0xffffda36),
                    (short) (LazySequence.value() ^ 0xffffa0f1)));

            // Integer.TYPE makes getMethod look for a method declared with a primitive int
            // parameter.
            Class[] cs = new Class[]{Integer.TYPE};

            Method method = clazz.getMethod(NameDecoder.decode("", (short) (EntropyGenerator.value() ^ 0x777c)), cs);
            String errMsg;

            try {
                method.setAccessible(true);
                errMsg = (String) method.invoke(context, new Object[]{resId});
            } catch (InvocationTargetException ex) {
                // The exception thrown by the invoked method is rethrown directly, without the
                // reflection wrapper.
                throw ex.getCause();
            }
            reportResult(false, 1, errMsg);
        } else {
            try {
                if (this.v2Message == null) {
                    this.v2Message = new LoginTypeCheckMessageV2(this.serverUrl, this.userName, this.tenant, this.token);
                }
                this.v2Message.send();
                // A V2 response decides the result; the V1 check is never sent in that case.
                if (this.v2Message.isResponded()) {
                    this.handleStatus(this.v2Message.getLoginType());
                    Logger2.log(tag, resultPrefix + this.result);
                    return this.result;
                }

                // Fall back to the older check when the server doesn't know the newer one
                if (this.v2Message.getResponseStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    if (this.v1Message == null) {
                        this.v1Message = new LoginTypeCheckMessage(this.serverUrl, this.userName, this.tenant, this.token);
                    }
                    this.v1Message.send();
                    if (this.v1Message.isResponded()) {
                        this.handleStatus(this.v1Message.getLoginType());
                        Logger2.log(tag, resultPrefix + this.result);
                        // Returning early skips the failure result that follows the try block.
                        return this.result;
                    }
                }
            } catch (MalformedURLException ex) {
                String errMsg = StringCipher.decodeAlternate("", (short) (LazySequence.value() ^ 0xffffa341));
                // After logging, control falls through to the same failure code 19 used when no
                // message responded.
                Logger2.error(tag, errMsg, ex);
            }

            Context context = this.context;
            int resId = R.string.J0;
            Class clazz = Class.forName(StringUnscrambler.decode("", (short) (SeedProvider.value() ^ 0xffffbad6),
                    (short) (SeedProvider.value() ^ 0xffffd71c)));
            Class[] cs = new Class[]{Integer.TYPE};

            short methodKey = (short) (KeyCache.value() ^ 0xffffcd14);
            int[] methodCodes = new int[9];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int ch = methodCursor.next();
                CharMapper mapper = CharMapper.forChar(ch);
                // Method-name codes are reduced by methodKey plus the index. For example, index 4
                // subtracts methodKey + 4.
                methodCodes[methodLength] = mapper.fromCode(mapper.toCode(ch) - (methodKey + methodLength));
                methodLength++;
            }
            Method method = clazz.getMethod(new String(methodCodes, 0, methodLength), cs);

            String message;
            try {
                method.setAccessible(true);
                message = (String) method.invoke(context, new Object[]{resId});
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            // Reached when neither check produced a response or a URL was malformed; the failure
            // uses code 19 and the J0 text.
            this.reportResult(false, 19, message);
            Logger2.log(tag, resultPrefix + this.result);
        }
        return this.result;
    }

    /**
     * Logs the status between a decoded prefix and a one-character suffix, then maps the status to
     * the result. Statuses other than -1, 2, 3 and 4 leave this.result as it was.
     */
    private void handleStatus(int status) throws Throwable {

        StringBuilder builder = new StringBuilder()
                .append(StringDecoder.decodeAlternate("", (short) (SecureEntropy.value() ^ 0xcbc))).append(status);
        short suffixKey = (short) (KeyCache.value() ^ 0xfffff475);
        short suffixOffset = (short) (KeyCache.value() ^ 0xffff8cc9);
        int[] suffixCodes = new int[1];
        CharCursor suffixCursor = new CharCursor("");
        int suffixLength = 0;
        while (suffixCursor.hasNext()) {
            int ch = suffixCursor.next();
            CharMapper mapper = CharMapper.forChar(ch);
            // The suffix array has one slot, so the suffix input must be at most one character.
            // Its code loses suffixKey plus the index and gains suffixOffset.
            suffixCodes[suffixLength] = mapper.fromCode(mapper.toCode(ch) - (suffixKey + suffixLength) + suffixOffset);
            suffixLength++;
        }
        String statusMessage = builder.append(new String(suffixCodes, 0, suffixLength)).toString();

        short tagKey = (short) (LazyRandom.value() ^ 0xffffc454);
        int[] tagCodes = new int[18];
        CharCursor tagCursor = new CharCursor("");
        int tagLength = 0;
        while (tagCursor.hasNext()) {
            int ch = tagCursor.next();
            CharMapper mapper = CharMapper.forChar(ch);
            // Unlike the tag in getResult, this tag adds three times tagKey plus the index instead
            // of subtracting it.
            tagCodes[tagLength] = mapper.fromCode(tagKey + tagKey + tagKey + tagLength + mapper.toCode(ch));
            tagLength++;
        }
        Logger2.log(new String(tagCodes, 0, tagLength), statusMessage);

        String message;
        // Status -1 is reported as failure code 19, using the same J0 resource as the no-response
        // path in getResult.
        if (status == -1) {
            Context applicationContext = this.context;
            int resId = R.string.J0;
            Class clazz = Class.forName(TextDecoder.decode("", (short) (EntropyGenerator.value() ^ 0x472)));
            Class[] argTypes = new Class[]{Integer.TYPE};
            Method method = clazz.getMethod(NameDecoder.decode("", (short) (SecureSeed.value() ^ 0xffffd03f),
                    (short) (SecureSeed.value() ^ 0xffffa8a2)), argTypes);

            String errMsg;
            try {
                method.setAccessible(true);
                errMsg = (String) method.invoke(applicationContext, new Object[]{resId});
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }

            reportResult(false, 19, errMsg);
        } else if (status == 2) {
            // Status 2 is success with code 2 and a decoded message as data.
            message = StringCipher.decode("", (short) (LazyRandom.value() ^ 0xffffc576));
            reportResult(true, 2, message);
        } else if (status == 3) {
            short messageKey = (short) (SeedProvider.value() ^ 0xffffc256);
            short messageOffset = (short) (SeedProvider.value() ^ 0xfffffebd);
            // Up to 47 code points are decoded. Each is reduced by messageKey plus the index and
            // then by messageOffset.
            int[] messageCodes = new int[47];
            CharCursor messageCursor = new CharCursor("");
            int messageLength = 0;
            while (messageCursor.hasNext()) {
                int ch = messageCursor.next();
                CharMapper mapper = CharMapper.forChar(ch);
                messageCodes[messageLength] = mapper.fromCode(mapper.toCode(ch) - (messageKey + messageLength) - messageOffset);
                messageLength++;
            }
            String message3 = new String(messageCodes, 0, messageLength);
            reportResult(true, 3, message3);
        } else if (status == 4) {
            // For status 4, the redirect URL comes from V2 when its status is 200, otherwise from
            // V1 when its status is 401. If neither holds, null is reported as data.
            String loginData = null;
            if (this.v2Message.getResponseStatusCode() == HttpURLConnection.HTTP_OK) {
                loginData = this.v2Message.getRedirectUrl();
            } else if (this.v1Message.getResponseStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                loginData = this.v1Message.getRedirectUrl();
            }
            reportResult(true, 4, loginData);
        }
    }

    /**
     * Overwrites success, code and data together, so a later report fully replaces an earlier one.
     */
    private void reportResult(boolean success, int resultCode, Object data) {
        this.result.setSuccess(success);
        this.result.setCode(resultCode);
        this.result.setData(data);
    }

    @Override
    public String getCallbackName() {
        // Returns an empty callback name.
        return "";
    }
}
