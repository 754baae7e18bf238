/*
 * Shows the privacy policy in a WebView loaded from a URL kept in SDK preferences. onCreateView
 * inflates the layout and configures the WebView. It applies an integer setting and a
 * WebViewClient through methods looked up by name at run time, then stores the URL in a field.
 * onActivityCreated passes that field to loadUrl, so the two must run in that order. There is no
 * asset fallback: the stored URL is trimmed and loaded with no emptiness check.
 */
package com.lanrilor.ui.fragments.legal;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import loader.CharCursor;
import app.loader.FileIndex;
import app.loader.KeyCache;
import loader.KeySeed;
import app.loader.KeyState;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;

/**
 * This class displays the legal information regarding the application privacy policy.
 */
public class PrivacyPolicyFragment extends PreferenceFragment
{
    /**
     * Set in onCreateView and used as the receiver by the reflective setup and by loadUrl, so
     * loadUrl must not run before it is set.
     */
    private WebView webView;
    /**
     * Set from getStoredUrl at the end of onCreateView. loadUrl trims it without checking whether
     * it is empty.
     */
    private String url;

    
    /**
     * Reads a fresh value from SDK preferences on each call; nothing is cached here.
     */
    private String getStoredUrl() {
        return SDKContextHolder.getInstance().getPreferences().getString("", "");
    }
    
    /**
     * Loads the stored URL into webView through a class, a String parameter type and a method name
     * resolved at run time. Failures are rethrown unchecked.
     */
    private void loadUrl() {
        try {
            // Throws NullPointerException if url was never set, for example if onCreateView had
            // not run.
            String trimmedUrl = url.trim();
            // The load method is resolved reflectively; class and method names are stored encoded.
            Class<?> webViewClass = Class.forName(StringTables.tripleKeyDecode("", (short) (KeyState.resolveHash() ^ 0x6b99)));
            // Each code point's value is lowered by a KEY_TABLE entry, cycled by index, XOR
            // (index·keyB + keyA). Because + and * bind tighter than ^, index 0 uses table[0] ^
            // keyA. The name is at most 16 characters.
            short typeKeyA = (short) (KeyState.resolveHash() ^ 0x4035);
            short typeKeyB = (short) (KeyState.resolveHash() ^ 0x1837);
            int[] typeChars = new int[16];
            CharCursor typeCursor = new CharCursor("");
            int typeIndex = 0;
            while (typeCursor.hasNext()) {
                int codePoint = typeCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                int decoded = transform.decode(codePoint);
                short[] table = StringTables.KEY_TABLE;
                typeChars[typeIndex] = transform.encode(decoded - (table[typeIndex % table.length] ^ typeIndex * typeKeyB + typeKeyA));
                typeIndex++;
            }
            Class<?>[] parameterTypes = {Class.forName(new String(typeChars, 0, typeIndex))};
            Object[] arguments = {trimmedUrl};
            // Adds keyA + keyB + index to each value. The method name fits in 7 characters.
            short methodKeyA = (short) (SecureEntropy.nextInt2() ^ 0x1761);
            short methodKeyB = (short) (SecureEntropy.nextInt2() ^ 0x5775);
            int[] methodChars = new int[7];
            CharCursor methodCursor = new CharCursor("");
            int methodIndex = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                methodChars[methodIndex] = transform.encode(methodKeyA + methodIndex + transform.decode(codePoint) + methodKeyB);
                methodIndex++;
            }
            Method loadMethod = webViewClass.getMethod(new String(methodChars, 0, methodIndex), parameterTypes);
            try {
                loadMethod.setAccessible(true);
                loadMethod.invoke(webView, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping lets callers see the invoked method's own exception.
                throw e.getCause();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Sets up in a fixed order: inflate, configure, apply an int setting, attach a client, then
     * read the URL. Any failure is rethrown unchecked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(CoreConstants.privacyPolicyLayout, container, false);
            // The layout must hold a WebView under this id. A null result makes the reflective
            // calls below fail.
            webView = (WebView) view.findViewById(CaptureConstants.privacyWebView);
            WebViewConfigurator.configure(webView);

            // Each value is raised by the key XOR its index, so index 0 adds the key and index 3
            // adds key^3. The name is at most 22 characters.
            short classKey = (short) (SecureEntropy.nextInt2() ^ 0x2e19);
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
            // The method takes a primitive int, so the parameter array uses int.class. invoke
            // unboxes the boxed argument.
            Class<?>[] intParameter = {int.class};
            Object[] intArgument = {33554432};
            Method intMethod = webViewClass.getMethod(StringDecoder2.decode("", (short) (KeySeed.nextInt() ^ 0xffffd1f0)), intParameter);
            try {
                intMethod.setAccessible(true);
                intMethod.invoke(webView, intArgument);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            WebView clientTarget = webView;
            // Each navigation request is passed to a one-String method looked up by name on the
            // requesting view. Returning true tells the WebView not to load the URL itself.
            WebViewClient client = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Class<?> viewClass = Class.forName(StringTables.tripleKeyDecode("",
                                (short) (KeyCache.getCachedValue() ^ 0xffffbe78)));
                        Class<?>[] parameterTypes = {Class.forName(TextCodec.decode("",
                                (short) (SecureEntropy.nextInt2() ^ 0x31ac), (short) (SecureEntropy.nextInt2() ^ 0x3313)))};
                        Object[] arguments = {url};
                        // Adds keyA + keyB + index to each value. The name is capped at 7
                        // characters.
                        short methodKeyA = (short) (SecureEntropy.nextInt2() ^ 0x4306);
                        short methodKeyB = (short) (SecureEntropy.nextInt2() ^ 0x26f3);
                        int[] methodChars = new int[7];
                        CharCursor methodCursor = new CharCursor("");
                        int methodIndex = 0;
                        while (methodCursor.hasNext()) {
                            int codePoint = methodCursor.next();
                            Transform transform = Transform.forCodePoint(codePoint);
                            methodChars[methodIndex] = transform.encode(methodKeyA + methodIndex + transform.decode(codePoint) + methodKeyB);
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
                        // A failure escapes the callback unchecked rather than falling back to
                        // default loading.
                        throw sneakyThrow(throwable);
                    }
                }
            };

            // Adds (index·keyB) XOR keyA to each value. The name is at most 22 characters.
            short ownerKeyA = (short) (SecureSeed.nextInt3() ^ 0xfffffb27);
            short ownerKeyB = (short) (SecureSeed.nextInt3() ^ 0xffffa717);
            int[] ownerChars = new int[22];
            CharCursor ownerCursor = new CharCursor("");
            int ownerIndex = 0;
            while (ownerCursor.hasNext()) {
                int codePoint = ownerCursor.next();
                Transform transform = Transform.forCodePoint(codePoint);
                ownerChars[ownerIndex] = transform.encode((ownerIndex * ownerKeyB ^ ownerKeyA) + transform.decode(codePoint));
                ownerIndex++;
            }
            Class<?> clientOwnerClass = Class.forName(new String(ownerChars, 0, ownerIndex));
            Class<?>[] clientParameter = {Class.forName(StringTables.singleKeyDecode("", (short) (KeyCache.getCachedValue() ^ 0xffff9d4a)))};
            Object[] clientArgument = {client};
            // The resolved method is then invoked on webView with the client built above.
            Method clientMethod = clientOwnerClass.getMethod(FileIndex.decodeText("",
                    (short) (KeySeed.nextInt() ^ 0xffffa795), (short) (KeySeed.nextInt() ^ 0xffff968f)), clientParameter);
            try {
                clientMethod.setAccessible(true);
                clientMethod.invoke(clientTarget, clientArgument);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            
            // Read after the client is attached and before the view is returned, so loadUrl in
            // onActivityCreated sees it.
            url = getStoredUrl();
            return view;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, which has already set webView and url.
        super.onActivityCreated(savedInstanceState);
        loadUrl();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sets the title only in single-pane mode. The host must be a PreferenceActivity and, in
        // that mode, an SDKBasePreferenceActivity, or the casts throw.
        if (!((PreferenceActivity) getActivity()).onIsMultiPane())
        {
            SDKBasePreferenceActivity prefActivity = (SDKBasePreferenceActivity) getActivity();
            ActionBar actionBar = prefActivity.getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setTitle(ResourceIds.privacyPolicyTitle);
            }
        }
    }

    /**
     * Rethrows any Throwable undeclared, because the erased cast to T lets checked exceptions
     * through. The RuntimeException return type lets callers write throw sneakyThrow(x). It never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
