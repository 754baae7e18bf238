/*
 * Shows open-source license text in a WebView, taken from a stored URL or, when none is stored,
 * from a bundled asset. onCreateView inflates the layout and configures the WebView. It applies an
 * integer setting and a WebViewClient through methods looked up by name at run time. Last, it
 * reads the URL and asset path from SDK preferences into fields. onActivityCreated then runs
 * loadContent, which depends on all of that state, so the two must run in that order. Failures
 * from the reflective calls reach the lifecycle callbacks unchecked through sneakyThrow.
 */
package com.lanrilor.ui.fragments.legal;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.CoreConstants;
import com.lanrilor.core.ResourceIds;
import com.lanrilor.login.SDKBasePreferenceActivity;
import com.lanrilor.sdk.context.SDKContextHolder;

import webview.WebViewConfigurator;

import app.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.MethodLoader;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.SecureSeed;
import loader.SeedSource;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;

/**
 * This class displays open source licenses.
 */
public class OpenSourceLicenseFragmentNew extends PreferenceFragment
{
    /**
     * Assigned in onCreateView and used as the receiver by loadContent, loadUrl and the reflective
     * setup, so it must be set before onActivityCreated runs.
     */
    private WebView webView;
    /**
     * Filled by loadPreferences. It may be null or empty, in which case getAssetPath substitutes a
     * fixed default.
     */
    private String assetPath;
    /**
     * Filled by loadPreferences. When it is non-empty it takes precedence over the asset.
     */
    private String url;

    /**
     * Concatenates the asset body between two fixed strings. readAsset passes the whole file text
     * here.
     */
    private String wrapHtml(String body)
    {
        return "" + body + "";

    }

    /**
     * Reads the named asset through the activity's asset manager and returns the wrapped text. An
     * IOException while opening or reading is logged, and the method then returns text at its
     * initial value. Any other failure propagates to loadContent, including the cause of a
     * reflective InvocationTargetException.
     */
    private String readAsset(String assetPath) throws Throwable
    {
        String text = "";
        try
        {
            Activity activity = getActivity();
            // The asset manager is obtained reflectively; class and method names are stored encoded.
            Class<?> activityClass = Class.forName(StringTables.doubleKeyDecode("", (short) (SecureSeed.nextInt3() ^ 0xffff9367)));
            Method getAssetsMethod = activityClass.getMethod(ReflectionUtil.decodeSubtract("", (short) (KeyState.resolveHash() ^ 0x7008)));
            Object assets;
            try {
                getAssetsMethod.setAccessible(true);
                // The method is invoked on the current activity, so the fragment must be attached
                // when this runs.
                assets = getAssetsMethod.invoke(activity);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            InputStream is = ((AssetManager) assets).open(assetPath);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            
            int d;
            // Copies one byte per read call until read returns -1 at end of stream, so a 4096-byte
            // asset takes 4096 calls.
            while((d = is.read()) != -1) {
                buffer.write(d);
            }
            is.close();
            // toString decodes the collected bytes with the platform default charset.
            text = wrapHtml(buffer.toString());
        }
        catch (IOException e)
        {
            // The log tag is built one character at a time. Each code point's Transform value is
            // lowered by three times the key plus its index, so index 0 subtracts 3·key and index
            // 5 subtracts 3·key+5. The buffer holds at most 49 characters.
            short tagKey = (short) (LazyRandom.nextInt() ^ 0xffff8a4a);
            int[] tagChars = new int[49];
            CharCursor tagCursor = new CharCursor("");
            int tagIndex = 0;
            while (tagCursor.hasNext()) {
                int codePoint = tagCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                tagChars[tagIndex] = transform.encode(transform.decode(codePoint) - (tagKey + tagKey + tagKey + tagIndex));
                tagIndex++;
            }
            Logger2.info(new String(tagChars, 0, tagIndex), e.getMessage());
        }
        return text;
    }

    /**
     * Returns the stored asset path, trimmed. A null or empty field is first logged and replaced
     * in place, so later calls skip the replacement. A path of only spaces is not replaced and
     * trims to empty.
     */
    private String getAssetPath() {
        if(TextUtils.isEmpty(assetPath)) {
            Logger2.debug("", "");
            assetPath = "";
        }
        return assetPath.trim();
    }

    /**
     * Reads both values from the shared SDK preferences. It is called at the end of onCreateView,
     * so loadContent sees them.
     */
    private void loadPreferences() {
        SharedPreferences prefs = SDKContextHolder.getInstance().getPreferences();
        url = prefs.getString("", "");
        assetPath = prefs.getString("", "");
    }

    /**
     * TextUtils.isEmpty treats both null and length zero as empty. A URL of only spaces counts as
     * present, and loadUrl then trims it to an empty string.
     */
    private boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    private void loadContent() {
        try {
            // A stored URL wins. The asset is read only when the URL is null or empty.
            if(hasUrl())
                loadUrl();
            else {
                String path = getAssetPath();
                String html = readAsset(path);
                // This value becomes the fourth argument of the five-argument call below.
                String decodedParam = TextCodec.decode("", (short) (SecureSeed.nextInt3() ^ 0xffff94a7), (short) (SecureSeed.nextInt3() ^ 0xfffff406));

                short valueKeyA = (short) (EntropyGenerator.nextInt() ^ 0xffffba7d);
                short valueKeyB = (short) (EntropyGenerator.nextInt() ^ 0xffff827b);
                // Each code point's value is raised by both keys plus its index; for example,
                // index 2 adds keyA+keyB+2. The result becomes the third argument, and the buffer
                // caps it at 9 characters.
                int[] valueChars = new int[9];
                CharCursor valueCursor = new CharCursor("");
                int valueIndex = 0;
                while (valueCursor.hasNext()) {
                    int codePoint = valueCursor.next();
                    Transform transform = Transform.forCodePoint(codePoint);
                    valueChars[valueIndex] = transform.encode(valueKeyA + valueIndex + transform.decode(codePoint) + valueKeyB);
                    valueIndex++;
                }
                String decodedValue = new String(valueChars, 0, valueIndex);

                // Each code point's value is raised by the key XOR its index, so index 0 adds the
                // key and index 1 adds key^1. The name is at most 22 characters.
                short classKey = (short) (SeedSource.nextInt() ^ 0xfffffeb3);
                int[] classChars = new int[22];
                CharCursor classCursor = new CharCursor("");
                int classIndex = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    Transform transform = Transform.forCodePoint(codePoint);
                    classChars[classIndex] = transform.encode((classKey ^ classIndex) + transform.decode(codePoint));
                    classIndex++;
                }
                Class<?> webViewClass = Class.forName(new String(classChars, 0, classIndex));

                // This lookup and the four after it give the parameter types, in order, of the
                // five-argument method invoked on webView below.
                Class<?> firstType = Class.forName(StringDecoder2.decode("", (short) (EntropyGenerator.nextInt() ^ 0xffffd8cd)));
                Class<?> secondType = Class.forName(ReflectHelper.decodeStrAlt("", (short) (KeyCache.getCachedValue() ^ 0xffffe504),
                        (short) (KeyCache.getCachedValue() ^ 0xffffa148)));
                Class<?> thirdType = Class.forName(StringTables.singleKeyDecode("", (short) (LazyRandom.nextInt() ^ 0xffffce4b)));

                // Subtracts (index·keyB) XOR keyA from each value. Because * binds tighter than ^,
                // index 0 subtracts keyA alone.
                short fourthKeyA = (short) (SecureSeed.nextInt3() ^ 0xffffcfef);
                short fourthKeyB = (short) (SecureSeed.nextInt3() ^ 0xffffa5ac);
                int[] fourthChars = new int[16];
                CharCursor fourthCursor = new CharCursor("");
                int fourthIndex = 0;
                while (fourthCursor.hasNext()) {
                    int codePoint = fourthCursor.next();
                    Transform transform = Transform.forCodePoint(codePoint);
                    fourthChars[fourthIndex] = transform.encode(transform.decode(codePoint) - (fourthIndex * fourthKeyB ^ fourthKeyA));
                    fourthIndex++;
                }
                Class<?> fourthType = Class.forName(new String(fourthChars, 0, fourthIndex));

                short fifthKeyA = (short) (SecureSeed.nextInt3() ^ 0xffffa8a7);
                short fifthKeyB = (short) (SecureSeed.nextInt3() ^ 0xffffb96a);
                int[] fifthChars = new int[16];
                CharCursor fifthCursor = new CharCursor("");
                int fifthIndex = 0;
                while (fifthCursor.hasNext()) {
                    int codePoint = fifthCursor.next();
                    Transform transform = Transform.forCodePoint(codePoint);
                    int decoded = transform.decode(codePoint);
                    // The shift is a KEY_TABLE entry, cycled by index, XOR (2·keyA + index·keyB),
                    // because + and * bind tighter than ^. At index 0 it is table[0] ^ 2·keyA.
                    short[] table = StringTables.KEY_TABLE;
                    fifthChars[fifthIndex] = transform.encode((table[fifthIndex % table.length] ^ fifthKeyA + fifthKeyA + fifthIndex * fifthKeyB) + decoded);
                    fifthIndex++;
                }

                Class<?>[] parameterTypes = {firstType, secondType, thirdType, fourthType, Class.forName(new String(fifthChars, 0, fifthIndex))};
                // The asset HTML goes in the second slot and the two derived strings in the third
                // and fourth. The first and last slots are passed as null.
                Object[] arguments = {null, html, decodedValue, decodedParam, null};
                // getMethod needs the exact public signature. A name or type mismatch throws
                // NoSuchMethodException, which reaches onActivityCreated through sneakyThrow.
                Method loadMethod = webViewClass.getMethod(ReflectionUtil.decodeSecondary("", (short) (EntropyGenerator.nextInt() ^ 0xffffa35f)), parameterTypes);
                try {
                    loadMethod.setAccessible(true);
                    loadMethod.invoke(webView, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        } catch (Throwable throwable) {
            // Rethrows without wrapping, so onActivityCreated fails with the original exception
            // type, whether it is checked or not.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Loads the trimmed URL into webView through a class and a one-String method resolved by name
     * at run time. It is called only from loadContent after hasUrl returned true, so url is
     * non-null here.
     */
    private void loadUrl() throws Throwable {
        String trimmedUrl = url.trim();

        // Each code point's value is shifted by keyB − keyA − index, so the shift drops by one at
        // each position. The name is at most 22 characters.
        short classKeyA = (short) (SecureSeed.nextInt3() ^ 0xffffa67b);
        short classKeyB = (short) (SecureSeed.nextInt3() ^ 0xffff9dec);
        int[] classChars = new int[22];
        CharCursor classCursor = new CharCursor("");
        int classIndex = 0;
        while (classCursor.hasNext()) {
            int codePoint = classCursor.next();
            Transform transform = Transform.forCodePoint(codePoint);
            classChars[classIndex] = transform.encode(transform.decode(codePoint) - (classKeyA + classIndex) + classKeyB);
            classIndex++;
        }
        Class<?> webViewClass = Class.forName(new String(classChars, 0, classIndex));

        // Adds three times the key plus the index to each value; for example, index 4 adds
        // 3·key+4. The name is at most 16 characters.
        short typeKey = (short) (KeyState.resolveHash() ^ 0x1f32);
        int[] typeChars = new int[16];
        CharCursor typeCursor = new CharCursor("");
        int typeIndex = 0;
        while (typeCursor.hasNext()) {
            int codePoint = typeCursor.next();
            Transform transform = Transform.forCodePoint(codePoint);
            typeChars[typeIndex] = transform.encode(typeKey + typeKey + typeKey + typeIndex + transform.decode(codePoint));
            typeIndex++;
        }
        Class<?>[] parameterTypes = {Class.forName(new String(typeChars, 0, typeIndex))};
        Object[] arguments = {trimmedUrl};

        // Adds the key plus the index to each value. The array caps the method name at 7
        // characters.
        short methodKey = (short) (EntropyGenerator.nextInt() ^ 0xffffc898);
        int[] methodChars = new int[7];
        CharCursor methodCursor = new CharCursor("");
        int methodIndex = 0;
        while (methodCursor.hasNext()) {
            int codePoint = methodCursor.next();
            Transform transform = Transform.forCodePoint(codePoint);
            methodChars[methodIndex] = transform.encode(methodKey + methodIndex + transform.decode(codePoint));
            methodIndex++;
        }
        Method loadMethod = webViewClass.getMethod(new String(methodChars, 0, methodIndex), parameterTypes);
        try {
            loadMethod.setAccessible(true);
            loadMethod.invoke(webView, arguments);
        } catch (InvocationTargetException e) {
            // Unwrapping lets a failure inside the invoked method surface as its own exception
            // type.
            throw e.getCause();
        }
    }

    /**
     * Runs after onCreateView, so webView, url and assetPath are already set when loadContent
     * reads them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }

    /**
     * Any failure here is rethrown unchecked, so no view is returned with a half-configured
     * WebView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View v = inflater.inflate(CoreConstants.openSourceLayout, container, false);
            // The layout must contain a WebView with this id. Otherwise findViewById returns null
            // and the reflective calls below fail.
            webView = (WebView) v.findViewById(CaptureConstants.webView);
            WebViewConfigurator.configure(webView);

            // Each code point's value is shifted by keyA − keyB + index. The name is at most 22
            // characters.
            short classKeyA = (short) (LazyRandom.nextInt() ^ 0xffffe253);
            short classKeyB = (short) (LazyRandom.nextInt() ^ 0xffffbd9b);
            int[] classChars = new int[22];
            CharCursor classCursor = new CharCursor("");
            int classIndex = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                classChars[classIndex] = transform.encode(classKeyA + classIndex + transform.decode(codePoint) - classKeyB);
                classIndex++;
            }
            Class<?> webViewClass = Class.forName(new String(classChars, 0, classIndex));
            // The looked-up method takes a primitive int, so int.class is required rather than
            // Integer.class. The array initializer boxes the fixed argument, and invoke unboxes
            // it.
            Class<?>[] intParameter = {int.class};
            Object[] intArgument = {33554432};
            Method intMethod = webViewClass.getMethod(StringDecoder2.decodeAlt("", (short) (EntropyGenerator.nextInt() ^ 0xffffa382)), intParameter);
            try {
                intMethod.setAccessible(true);
                intMethod.invoke(webView, intArgument);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            WebView clientTarget = webView;
            // Replaces default navigation. Each URL the page requests is passed to a one-String
            // method resolved by name on the same view. Returning true tells the WebView not to
            // handle the URL itself.
            WebViewClient client = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Class<?> viewClass = Class.forName(ReflectHelper.decodeStrAlt("",
                                (short) (SecureSeed.nextInt3() ^ 0xffffd45a), (short) (SecureSeed.nextInt3() ^ 0xffff9542)));
                        Class<?>[] parameterTypes = {Class.forName(StringTables.singleKeyDecode("",
                                (short) (KeyCache.getCachedValue() ^ 0xffffbdd7)))};
                        Object[] arguments = {url};
                        // Subtracts (index·keyB) XOR keyA from each value. The name is at most 7
                        // characters.
                        short methodKeyA = (short) (SecureSeed.nextInt3() ^ 0xffffed71);
                        short methodKeyB = (short) (SecureSeed.nextInt3() ^ 0xffff9849);
                        int[] methodChars = new int[7];
                        CharCursor methodCursor = new CharCursor("");
                        int methodIndex = 0;
                        while (methodCursor.hasNext()) {
                            int codePoint = methodCursor.next();
                            Transform transform = Transform.forCodePoint(codePoint);
                            methodChars[methodIndex] = transform.encode(transform.decode(codePoint) - (methodIndex * methodKeyB ^ methodKeyA));
                            methodIndex++;
                        }
                        Method method = viewClass.getMethod(new String(methodChars, 0, methodIndex), parameterTypes);
                        try {
                            method.setAccessible(true);
                            method.invoke(view, arguments);
                            return true;
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    } catch (Throwable throwable) {
                        // A failure here escapes the callback unchecked instead of returning
                        // false.
                        throw sneakyThrow(throwable);
                    }
                }
            };

            // Resolves an owner class, the client's parameter type and a method name, then invokes
            // that method on webView with the client built above.
            Class<?> clientOwnerClass = Class.forName(MethodLoader.decode("", (short) (SecureSeed.nextInt3() ^ 0xffffda4c),
                    (short) (SecureSeed.nextInt3() ^ 0xffff8f70)));
            // Each code point's value is lowered by twice the key plus its index. The name is at
            // most 28 characters.
            short clientTypeKey = (short) (LazyRandom.nextInt() ^ 0xffffd344);
            int[] clientTypeChars = new int[28];
            CharCursor clientTypeCursor = new CharCursor("");
            int clientTypeIndex = 0;
            while (clientTypeCursor.hasNext()) {
                int codePoint = clientTypeCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                clientTypeChars[clientTypeIndex] = transform.encode(transform.decode(codePoint) - (clientTypeKey + clientTypeKey + clientTypeIndex));
                clientTypeIndex++;
            }
            Class<?>[] clientParameter = {Class.forName(new String(clientTypeChars, 0, clientTypeIndex))};
            Object[] clientArgument = {client};
            Method clientMethod = clientOwnerClass.getMethod(ReflectionUtil.decodeSubtract("", (short) (KeyState.resolveHash() ^ 0x4edc)), clientParameter);
            try {
                clientMethod.setAccessible(true);
                clientMethod.invoke(clientTarget, clientArgument);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Runs last, after the client is attached, so both fields are ready for
            // onActivityCreated.
            loadPreferences();
            return v;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sets the title only in single-pane mode. The host must be a PreferenceActivity and an
        // SDKBasePreferenceActivity, or the casts throw.
        if (!((PreferenceActivity) getActivity()).onIsMultiPane())
        {
            SDKBasePreferenceActivity prefActivity = (SDKBasePreferenceActivity) getActivity();
            ActionBar actionBar = prefActivity.getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setTitle(ResourceIds.openSourceTitle);
            }
        }
    }

    /**
     * Throws any Throwable without declaring it, because the unchecked cast to T is erased and
     * lets checked exceptions through. The RuntimeException return type lets callers write throw
     * sneakyThrow(x), which marks the path as ending. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
