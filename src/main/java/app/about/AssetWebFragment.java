/*
 * Displays either an HTML string or the contents of an asset file in a WebView hosted by a
 * preference fragment. onCreateView inflates the layout, themes the WebView, applies an int flag
 * and installs a WebViewClient through reflective calls, then reads html and url from the fragment
 * arguments. onActivityCreated later runs loadContent, which uses the inline html when present and
 * otherwise reads the asset named by url, wraps it and hands it to a five-argument WebView method.
 * Class and method names for the reflective calls are rebuilt at run time from char cursors and
 * 16-bit keys, and failures are rethrown unchecked.
 */
package app.about;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.CoreConstants;

import com.bradaria.websdk.webview.WebViewExtensions;

import app.util.Logger2;
import app.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.BiasProvider;
import app.loader.CharCursor;
import app.loader.CharMapper;
import app.loader.KeyProvider;
import app.loader.LabelDecoder;
import app.loader.MaskProvider;
import app.loader.NonceProvider;
import app.loader.OffsetProvider;
import app.loader.SaltProvider;
import app.loader.SeedProvider;
import app.loader.ShiftProvider;
import app.loader.StringDecoder;
import app.loader.StringTables;
import app.loader.SymbolDecoder;
import app.loader.TextCodec;
import app.loader.TextDecoder;
import app.loader.TokenDecoder;
import app.loader.ValueDecoder;

public class AssetWebFragment extends PreferenceFragmentCompat {
    /**
     * Inline content from the arguments. When non-empty it takes priority over url.
     */
    private String html;

    /**
     * Asset path from the arguments. getUrl replaces it with a default when it is empty.
     */
    private String url;

    /**
     * Set in onCreateView and used by both load paths, so it must be set before onActivityCreated
     * calls loadContent.
     */
    private WebView webView;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }
    /**
     * Surrounds the asset text with a fixed prefix and suffix before it reaches the WebView.
     */
    private String wrapHtml(String content) {

        return "" + content + "";

    }

    /**
     * Resolves the context's asset accessor reflectively, opens assetPath, reads it whole into a
     * string and wraps it with wrapHtml. An IOException is logged and the method falls through to
     * its trailing return instead of failing, and the stream is closed in finally on both paths.
     */
    private String readAsset(String assetPath) throws Throwable {
        // Declared outside the try so finally can reach it. It is still null if the failure
        // happened before open.
        InputStream baseStream = null;
        try {

            FragmentActivity context = getActivity();
            short classBase = (short) (OffsetProvider.value() ^ 0xeec);
            short classOffset = (short) (OffsetProvider.value() ^ 0x28c1);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int code = classCursor.next();
                CharMapper mapper = CharMapper.forChar(code);
                // Both keys are added: char = classBase + i + value + classOffset, with room for
                // 23 chars.
                classChars[classLength] = mapper.toChar(classBase + classLength + mapper.toValue(code) + classOffset);
                classLength++;
            }
            Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
            String methodName = LabelDecoder.decode("", (short) (MaskProvider.value() ^ 0xffffe7dd));
            // This is a no-argument method. Its result is cast to AssetManager, so the decoded
            // name must pick one returning that type.
            Method assetsMethod = contextClass.getMethod(methodName, new Class[0]);
            Object assets;
            try {
                assetsMethod.setAccessible(true);
                assets = assetsMethod.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause keeps the original exception type, so an IOException raised
                // by the call reaches the catch below.
                throw e.getCause();
            }
            AssetManager am = (AssetManager) assets;
            baseStream = am.open(assetPath);

            int ch;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads one byte per call until read returns -1 at end of stream; the
            // ByteArrayOutputStream grows as needed.
            while ((ch = baseStream.read()) != -1) {
                baos.write(ch);
            }
            // toString() decodes the collected bytes with the platform default charset.
            String content = baos.toString();
            content = wrapHtml(content);
            return content;
        } catch (IOException e) {
            short tagKey = (short) (SaltProvider.value() ^ 0x1500);
            int[] tagChars = new int[49];
            CharCursor tagCursor = new CharCursor("");
            int tagLength = 0;
            while (tagCursor.hasNext()) {
                int code = tagCursor.next();
                CharMapper mapper = CharMapper.forChar(code);
                // The parentheses make XOR apply first: char = value - (tagKey XOR i). At i = 0
                // this subtracts tagKey itself; at i = 1 it flips tagKey's lowest bit before
                // subtracting.
                tagChars[tagLength] = mapper.toChar(mapper.toValue(code) - (tagKey ^ tagLength));
                tagLength++;
            }
            // Only the exception message is logged, not the exception itself, and control then
            // reaches the fallback return.
            Logger2.error(new String(tagChars, 0, tagLength), e.getMessage());
        } finally {
            // Runs after the normal return and after the logged failure alike.
            IoUtils.closeQuietly(baseStream);
        }
        return "";
    }

    /**
     * Reads both fields from the argument bundle, where a missing key yields null, which hasHtml
     * and getUrl treat as empty. With no bundle the fields keep their current values and only a
     * warning is logged.
     */
    private void restoreState(Bundle arguments) {
        if (arguments != null) {
            html = arguments.getString("");
            url = arguments.getString("");
        } else {
            Logger2.warn("", "");
        }
    }

    /**
     * Falls back to a default path when url is null or empty, storing it in the field so later
     * calls reuse it. The returned value is trimmed, but the field is not.
     */
    private String getUrl() {
        if (TextUtils.isEmpty(url)) {
            Logger2.warn("", "");
            url = "";
        }
        return url.trim();
    }

    /**
     * TextUtils.isEmpty covers both null and zero length, so a whitespace-only string still counts
     * as html and is trimmed in loadHtml.
     */
    private boolean hasHtml() {
        return !TextUtils.isEmpty(html);
    }

    /**
     * Chooses between two paths. The inline html path goes through loadHtml and returns early. The
     * asset path reads the file and passes its text to a five-parameter WebView method resolved
     * reflectively.
     */
    private void loadContent() {
        try {
            if (hasHtml()) {
                loadHtml();
                return;
            }
            String webUrl = getUrl();
            WebView wv = webView;
            // If reading fails, readAsset has already logged the error and returns its fallback,
            // so loading continues with that text.
            String assetsHtml = readAsset(webUrl);
            String fourthArgument = TextCodec.decodeWithKeys("", (short) (ShiftProvider.value() ^ 0xffff9fb3),
                    (short) (ShiftProvider.value() ^ 0xffff89ad));
            String thirdArgument = StringTables.reveal("", (short) (SeedProvider.value() ^ 0xffffd712));
            Class<?> viewClass = Class.forName(SymbolDecoder.decodeWithKeys("",
                    (short) (MaskProvider.value() ^ 0xfffff880), (short) (MaskProvider.value() ^ 0xffff9c3c)));

            short firstBase = (short) (BiasProvider.value() ^ 0xffffe320);
            short firstStep = (short) (BiasProvider.value() ^ 0xffffc90b);
            int[] firstChars = new int[16];
            CharCursor firstCursor = new CharCursor("");
            int firstLength = 0;
            while (firstCursor.hasNext()) {
                int code = firstCursor.next();
                CharMapper mapper = CharMapper.forChar(code);
                int value = mapper.toValue(code);
                short[] table = StringTables.TABLE;
                // Same table scheme as elsewhere: char = value + (TABLE[i % TABLE.length] XOR
                // (2*firstBase + i*firstStep)). At i = 0 only TABLE[0] XOR 2*firstBase is added.
                firstChars[firstLength] = mapper.toChar((table[firstLength % table.length] ^ firstBase + firstBase + firstLength * firstStep) + value);
                firstLength++;
            }
            Class<?> firstType = Class.forName(new String(firstChars, 0, firstLength));

            short secondKey = (short) (ShiftProvider.value() ^ 0xffffdb97);
            int[] secondChars = new int[16];
            CharCursor secondCursor = new CharCursor("");
            int secondLength = 0;
            while (secondCursor.hasNext()) {
                int code = secondCursor.next();
                CharMapper mapper = CharMapper.forChar(code);
                // char = 2*secondKey + i + value.
                secondChars[secondLength] = mapper.toChar(secondKey + secondKey + secondLength + mapper.toValue(code));
                secondLength++;
            }
            Class<?> secondType = Class.forName(new String(secondChars, 0, secondLength));

            short thirdBase = (short) (SeedProvider.value() ^ 0xffffc227);
            short thirdOffset = (short) (SeedProvider.value() ^ 0xfffff9ec);
            int[] thirdChars = new int[16];
            CharCursor thirdCursor = new CharCursor("");
            int thirdLength = 0;
            while (thirdCursor.hasNext()) {
                int code = thirdCursor.next();
                CharMapper mapper = CharMapper.forChar(code);
                // char = value - (thirdBase + i) + thirdOffset.
                thirdChars[thirdLength] = mapper.toChar(mapper.toValue(code) - (thirdBase + thirdLength) + thirdOffset);
                thirdLength++;
            }
            Class<?> thirdType = Class.forName(new String(thirdChars, 0, thirdLength));

            short fourthKey = (short) (ShiftProvider.value() ^ 0xffffe506);
            int[] fourthChars = new int[16];
            CharCursor fourthCursor = new CharCursor("");
            int fourthLength = 0;
            while (fourthCursor.hasNext()) {
                int code = fourthCursor.next();
                CharMapper mapper = CharMapper.forChar(code);
                // char = 3*fourthKey + i + value.
                fourthChars[fourthLength] = mapper.toChar(fourthKey + fourthKey + fourthKey + fourthLength + mapper.toValue(code));
                fourthLength++;
            }
            // getMethod matches by name and exact parameter types, so these five types must equal
            // the target method's signature in order.
            Class[] parameterTypes = {firstType, secondType, thirdType, Class.forName(new String(fourthChars, 0, fourthLength)),
                    Class.forName(StringDecoder.decode("", (short) (KeyProvider.value() ^ 0xffffe00a)))};
            // Argument order follows parameterTypes: the first and last slots are null, the asset
            // text is second, and the two decoded strings fill slots three and four.
            Object[] arguments = {null, assetsHtml, thirdArgument, fourthArgument, null};
            Method method = viewClass.getMethod(LabelDecoder.decodeWithKeys("", (short) (OffsetProvider.value() ^ 0x7c7b),
                    (short) (OffsetProvider.value() ^ 0x609f)), parameterTypes);
            try {
                method.setAccessible(true);
                method.invoke(wv, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapped so the outer catch rethrows the method's own exception rather than the
                // reflective wrapper.
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Trims the inline html and passes it as the only argument to a one-parameter WebView method
     * resolved by decoded names. Callers must check hasHtml first, since trim throws on null.
     */
    private void loadHtml() throws Throwable {

        WebView wv = webView;
        String d = html.trim();
        short classKey = (short) (KeyProvider.value() ^ 0xffff84a4);
        int[] classChars = new int[22];
        CharCursor classCursor = new CharCursor("");
        int classLength = 0;
        while (classCursor.hasNext()) {
            int code = classCursor.next();
            CharMapper mapper = CharMapper.forChar(code);
            int value = mapper.toValue(code);
            short[] table = StringTables.TABLE;
            // char = value - (TABLE[i % TABLE.length] XOR (classKey + i)). For i = 4 the
            // subtracted term is TABLE[4 % TABLE.length] XOR (classKey + 4).
            classChars[classLength] = mapper.toChar(value - (table[classLength % table.length] ^ classKey + classLength));
            classLength++;
        }
        Class<?> viewClass = Class.forName(new String(classChars, 0, classLength));
        Class[] parameterTypes = {Class.forName(StringDecoder.decodeWithKeys("",
                (short) (ShiftProvider.value() ^ 0xffffbe59), (short) (ShiftProvider.value() ^ 0xffffb67e)))};
        Object[] arguments = {d};
        short methodKey = (short) (BiasProvider.value() ^ 0xffff93bd);
        int[] methodChars = new int[7];
        CharCursor methodCursor = new CharCursor("");
        int methodLength = 0;
        while (methodCursor.hasNext()) {
            int code = methodCursor.next();
            CharMapper mapper = CharMapper.forChar(code);
            // char = value - (2*methodKey + i), at most 7 chars.
            methodChars[methodLength] = mapper.toChar(mapper.toValue(code) - (methodKey + methodKey + methodLength));
            methodLength++;
        }
        Method method = viewClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
        try {
            method.setAccessible(true);
            method.invoke(wv, arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // onCreateView has already run by this point, so webView, html and url are set when
        // loadContent reads them.
        super.onActivityCreated(savedInstanceState);

        loadContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without attaching to the container; the fragment manager attaches the
            // returned view.
            View view = inflater.inflate(CoreConstants.layout, container, false);
            webView = (WebView) view.findViewById(CaptureConstants.webView);

            // The theme is applied before the other WebView setup calls.
            WebViewExtensions.updateTheme(webView);
            WebView wv = webView;
            Class<?> viewClass = Class.forName(TextDecoder.restore("",
                    (short) (SeedProvider.value() ^ 0xffff84e5)));
            Class[] flagTypes = {int.class};
            // This single boxed int is passed to a method with one int parameter on the decoded
            // WebView class.
            Object[] flagArguments = {33554432};
            short flagKey = (short) (OffsetProvider.value() ^ 0x2fc0);
            int[] flagChars = new int[17];
            CharCursor flagCursor = new CharCursor("");
            int flagLength = 0;
            while (flagCursor.hasNext()) {
                int code = flagCursor.next();
                CharMapper mapper = CharMapper.forChar(code);
                // char = value - (3*flagKey + i).
                flagChars[flagLength] = mapper.toChar(mapper.toValue(code) - (flagKey + flagKey + flagKey + flagLength));
                flagLength++;
            }
            Method flagMethod = viewClass.getMethod(new String(flagChars, 0, flagLength), flagTypes);
            try {
                flagMethod.setAccessible(true);
                flagMethod.invoke(wv, flagArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            WebView wv1 = webView;
            Object[] clientArguments = {new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        short classKey = (short) (BiasProvider.value() ^ 0xfffff1c8);
                        int[] classChars = new int[22];
                        CharCursor classCursor = new CharCursor("");
                        int classLength = 0;
                        while (classCursor.hasNext()) {
                            int code = classCursor.next();
                            CharMapper mapper = CharMapper.forChar(code);
                            int value = mapper.toValue(code);
                            short[] table = StringTables.TABLE;
                            // char = value + (TABLE[i % TABLE.length] XOR (2*classKey + i)).
                            classChars[classLength] = mapper.toChar((table[classLength % table.length] ^ classKey + classKey + classLength) + value);
                            classLength++;
                        }
                        Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
                        short typeKey = (short) (SeedProvider.value() ^ 0xffffa073);
                        int[] typeChars = new int[16];
                        CharCursor typeCursor = new CharCursor("");
                        int typeLength = 0;
                        while (typeCursor.hasNext()) {
                            int code = typeCursor.next();
                            CharMapper mapper = CharMapper.forChar(code);
                            typeChars[typeLength] = mapper.toChar(mapper.toValue(code) - (typeKey + typeKey + typeKey + typeLength));
                            typeLength++;
                        }
                        Class[] parameterTypes = {Class.forName(new String(typeChars, 0, typeLength))};
                        Object[] arguments = {url};
                        short methodBase = (short) (NonceProvider.value() ^ 0xffff8579);
                        short methodStep = (short) (NonceProvider.value() ^ 0xffffc878);
                        int[] methodChars = new int[7];
                        CharCursor methodCursor = new CharCursor("");
                        int methodLength = 0;
                        while (methodCursor.hasNext()) {
                            int code = methodCursor.next();
                            CharMapper mapper = CharMapper.forChar(code);
                            int value = mapper.toValue(code);
                            short[] table = StringTables.TABLE;
                            // char = value - (TABLE[i % TABLE.length] XOR (i*methodStep +
                            // methodBase)). The multiplication binds before both + and ^.
                            methodChars[methodLength] = mapper.toChar(value - (table[methodLength % table.length] ^ methodLength * methodStep + methodBase));
                            methodLength++;
                        }
                        Method method = targetClass.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
                        try {
                            method.setAccessible(true);
                            method.invoke(view, arguments);
                            // Reached only when the call succeeds. Any failure is rethrown, so
                            // this override never returns false.
                            return true;
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }
            }};
            Class<?> clientOwner = Class.forName(TokenDecoder.decodeWithKeys("", (short) (KeyProvider.value() ^ 0xffffdd43),
                    (short) (KeyProvider.value() ^ 0xfffff31b)));
            Class[] clientTypes = {Class.forName(ValueDecoder.decodeWithKeys("",
                    (short) (MaskProvider.value() ^ 0xffffee86), (short) (MaskProvider.value() ^ 0xffffaaa9)))};
            short clientKey = (short) (SaltProvider.value() ^ 0x16db);
            int[] clientChars = new int[16];
            CharCursor clientCursor = new CharCursor("");
            int clientLength = 0;
            while (clientCursor.hasNext()) {
                int code = clientCursor.next();
                CharMapper mapper = CharMapper.forChar(code);
                // char = (clientKey XOR i) + value.
                clientChars[clientLength] = mapper.toChar((clientKey ^ clientLength) + mapper.toValue(code));
                clientLength++;
            }
            // A one-parameter method resolved on the decoded owner class. The anonymous client
            // above is its only argument.
            Method clientMethod = clientOwner.getMethod(new String(clientChars, 0, clientLength), clientTypes);
            try {
                clientMethod.setAccessible(true);
                clientMethod.invoke(wv1, clientArguments);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The fields are filled after the WebView is configured and before onActivityCreated
            // triggers loadContent.
            restoreState(getArguments());
            return view;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so checked throwables pass without
        // a throws clause. The method never returns normally.
        throw (T) thrown;
    }
}
