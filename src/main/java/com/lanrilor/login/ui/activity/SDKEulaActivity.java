/*
 * Shows a licence agreement in a WebView and records whether the user accepts or declines it.
 * onCreate configures the WebView and then takes one of two paths. If the launching intent carries
 * content, that content is loaded. Otherwise app readiness is checked: a ready app gets the
 * agree/decline footer and a page chosen by an HMAC token, and an app that is not ready is sent to
 * login. Accepting shows progress and asks the presenter to refresh, and the result comes back
 * through onSuccess or onFailed from the KeyStoreCallback interface. Reflected calls unwrap
 * InvocationTargetException so callers see the real cause, and sneakyThrow lets checked throwables
 * leave methods that do not declare them.
 */
package com.lanrilor.login.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.lanrilor.core.R;
import com.lanrilor.log.eventreporting.Category;
import com.lanrilor.log.eventreporting.EventType;
import com.lanrilor.log.eventreporting.LogEvent;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

import branding.BrandingLoader;
import app.session.SessionManager;
import app.unenroll.HmacRefresher;
import com.lanrilor.log.eventreporting.EventLogger;
import app.util.Logger2;
import webview.WebViewConfigurator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.TextCodec;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;

/**
 * Acts as its own click listener for both footer buttons and as the callback for the presenter's
 * refresh, so onClick, onSuccess and onFailed all run on this instance.
 */
public class SDKEulaActivity extends SDKSplashBaseActivity implements AwSdkContextImpl.KeyStoreCallback, View.OnClickListener {

    /**
     * Assigned only in configureActionViews, the same method that registers the click listener
     * leading to acceptEula, so refresh is reached only after this assignment.
     */
    private HmacRefresher presenter;
    /**
     * Looked up only in configureActionViews; applyBranding, acceptEula, onSuccess and onFailed
     * all use this reference.
     */
    private AWNextActionView actionView;
    /**
     * Assigned in onCreate before either loading path runs, because both loadEulaFromIntent and
     * configureActionViews invoke methods on it.
     */
    private WebView webView;

    /**
     * Posts the work through runOnUiThread, so the dialog is built on the main thread whichever
     * thread calls this; showMessage may still drop the message if the activity is not resumed.
     */
    private void showMessageOnUiThread(final String message) {
        runOnUiThread(() -> showMessage(message));
    }

    /**
     * Relies on the theme providing a support action bar; pressing the resulting up button is
     * handled in onOptionsItemSelected.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    // Texts, background colour and page content are applied through methods resolved by reflection.
    private void configureActionViews() throws Throwable {
        // The footer is looked up first because every later step in this method configures it or
        // attaches listeners to it. The primary label comes from the sdk_agree_button resource,
        // passed to an int-taking method invoked on this activity, and the result is cast to
        // String.
        actionView = findViewById(R.id.layout_footer);
        Class<?> activityClass = Class.forName(ReflectionUtil.decode("", (short) (SecureEntropy.key() ^ 0xffff87cf)));
        short key = (short) (KeyState.key() ^ 0x7b9e);
        int[] codes = new int[9];
        CharCursor cursor = new CharCursor("");
        int length = 0;
        // Builds a name one character at a time. Each code is decoded by its Transform, shifted,
        // re-encoded and stored, and length counts the characters written. Here the shift
        // subtracted at index 2 is key+key+key+2. The array holds 9 entries, so a longer result
        // would overflow it.
        while (cursor.hasNext()) {
            int code = cursor.next();
            Transform transform = Transform.forChar(code);
            codes[length] = transform.encode(transform.decode(code) - (key + key + key + length));
            length++;
        }
        Method getter = activityClass.getMethod(new String(codes, 0, length), int.class);
        Object actionText;
        // The InvocationTargetException wrapper is removed so the exception thrown by the invoked
        // method itself propagates; the method declares throws Throwable to let it through.
        try {
            getter.setAccessible(true);
            actionText = getter.invoke(this, R.string.sdk_agree_button);
        } catch (InvocationTargetException invocationError) {
            throw invocationError.getCause();
        }
        actionView.setAction((String) actionText);

        // The key and step are taken again from KeyState with different masks, so every rebuilt
        // name uses its own pair.
        key = (short) (KeyState.key() ^ 0x650a);
        short step = (short) (KeyState.key() ^ 0x2d0c);
        codes = new int[23];
        cursor = new CharCursor("");
        length = 0;
        while (cursor.hasNext()) {
            int code = cursor.next();
            Transform transform = Transform.forChar(code);
            short[] table = StringTables.KEY;
            // Because ^ binds more loosely than + and *, the offset is table[i] ^ (i*step + key).
            // The table repeats by index modulo its length, so with a 4-entry table, index 5 uses
            // table[1].
            codes[length] = transform.encode(transform.decode(code) - (table[length % table.length] ^ length * step + key));
            length++;
        }
        Class<?> ownerClass = Class.forName(new String(codes, 0, length));
        key = (short) (KeyCache.key() ^ 0x1156);
        step = (short) (KeyCache.key() ^ 0x2540);
        codes = new int[9];
        cursor = new CharCursor("");
        length = 0;
        while (cursor.hasNext()) {
            int code = cursor.next();
            Transform transform = Transform.forChar(code);
            // This name adds its offset (key + index + step) instead of subtracting it, so each
            // loop has to match the exact form used for its string.
            codes[length] = transform.encode(key + length + transform.decode(code) + step);
            length++;
        }
        getter = ownerClass.getMethod(new String(codes, 0, length), int.class);
        Object secondaryText;
        try {
            getter.setAccessible(true);
            // The secondary label comes from the sdk_decline_eula_button resource through the same
            // int-taking lookup, invoked on this activity.
            secondaryText = getter.invoke(this, R.string.sdk_decline_eula_button);
        } catch (InvocationTargetException invocationError) {
            throw invocationError.getCause();
        }
        actionView.setSecondaryAction((String) secondaryText);
        // Both buttons report to this activity's onClick, which tells them apart by view ID.
        actionView.setOnClickListener(this);
        actionView.setOnClickListenerSecondaryAction(this);
        // The footer becomes visible only here, so it shows only when the app was ready.
        actionView.setVisibility(View.VISIBLE);
        // The presenter receives this activity as its callback. Whether its token is empty decides
        // which of the two page loads below runs.
        presenter = new HmacRefresher(this);
        String hmacToken = presenter.getHmacToken();
        // The white colour is resolved through ContextCompat so it respects the current theme. It
        // is then passed to an int-taking method invoked on the WebView.
        int color = ContextCompat.getColor(this, R.color.white);
        Class<?> viewClass = Class.forName(ArchiveScanner.decode("", (short) (MersenneTwister.key() ^ 0xffffd7aa)));
        Method colorSetter = viewClass.getMethod(StringDecoder2.decode("", (short) (MersenneTwister.key() ^ 0xffffb2fa)), int.class);
        try {
            colorSetter.setAccessible(true);
            colorSetter.invoke(webView, color);
        } catch (InvocationTargetException invocationError) {
            throw invocationError.getCause();
        }
        // Both branches invoke a five-parameter method on the WebView with null in the first and
        // fifth positions. Only the non-empty branch passes the token, as the second argument.
        if (!TextUtils.isEmpty(hmacToken)) {
            key = (short) (KeyCache.key() ^ 0x7f17);
            step = (short) (KeyCache.key() ^ 0x5c68);
            codes = new int[5];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                // The offset is (i*step) ^ key, because * binds tighter than ^, and it is added to
                // the decoded code.
                codes[length] = transform.encode((length * step ^ key) + transform.decode(code));
                length++;
            }
            String fourthArgument = new String(codes, 0, length);
            String thirdArgument = StringTables.decode("", (short) (LazySequence.key() ^ 0xffffd0f9));
            key = (short) (LazyRandom.key() ^ 0xffffc1d8);
            step = (short) (LazyRandom.key() ^ 0xffffe8c2);
            codes = new int[22];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                codes[length] = transform.encode(transform.decode(code) - (length * step ^ key));
                length++;
            }
            Class<?> targetClass = Class.forName(new String(codes, 0, length));
            key = (short) (SecureEntropy.key() ^ 0xfffff7a0);
            step = (short) (SecureEntropy.key() ^ 0xffffbe4d);
            codes = new int[16];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                short[] table = StringTables.KEY;
                // Here the term is table[i] ^ (2*key + i*step), which is then added to the decoded
                // code.
                codes[length] = transform.encode((table[length % table.length] ^ key + key + length * step) + transform.decode(code));
                length++;
            }
            Class<?> firstType = Class.forName(new String(codes, 0, length));
            Class<?> secondType = Class.forName(ReflectionUtil.unmask("", (short) (LazySequence.key() ^ 0xffffcdf1)));
            key = (short) (KeyCache.key() ^ 0x69e9);
            step = (short) (KeyCache.key() ^ 0x55d6);
            codes = new int[16];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                // Subtracts key + index and then adds step back. For index 3, that is decoded −
                // key − 3 + step.
                codes[length] = transform.encode(transform.decode(code) - (key + length) + step);
                length++;
            }
            Class<?> thirdType = Class.forName(new String(codes, 0, length));
            key = (short) (EntropyGenerator.key() ^ 0xffff8336);
            codes = new int[16];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                codes[length] = transform.encode(key + key + key + length + transform.decode(code));
                length++;
            }
            Class<?> fourthType = Class.forName(new String(codes, 0, length));
            key = (short) (KeyState.key() ^ 0x7462);
            codes = new int[16];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                codes[length] = transform.encode(key + length + transform.decode(code));
                length++;
            }
            Class<?> fifthType = Class.forName(new String(codes, 0, length));
            // Each of the five parameter types is resolved by name, so they must all exist at run
            // time or Class.forName throws ClassNotFoundException.
            Method pageLoader = targetClass.getMethod(ArchiveScanner.decodePair("",
                    (short) (EntropyGenerator.key() ^ 0xfffffae1), (short) (EntropyGenerator.key() ^ 0xffff9d66)),
                    firstType, secondType, thirdType, fourthType, fifthType);
            try {
                pageLoader.setAccessible(true);
                // Arguments are passed in order: null, the token, the third argument, the fourth
                // argument, null.
                pageLoader.invoke(webView, null, hmacToken, thirdArgument, fourthArgument, null);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
        } else {
            // Without a token, the second argument is a string built locally (at most 6
            // characters) and is used in place of the token.
            key = (short) (LazyRandom.key() ^ 0xfffff0e2);
            codes = new int[5];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                short[] table = StringTables.KEY;
                // Operator precedence makes this table[i] ^ (key + i), which is subtracted from
                // the decoded code.
                codes[length] = transform.encode(transform.decode(code) - (table[length % table.length] ^ key + length));
                length++;
            }
            String fourthArgument = new String(codes, 0, length);
            key = (short) (SecureEntropy.key() ^ 0xffff8e7d);
            step = (short) (SecureEntropy.key() ^ 0xffffa52b);
            codes = new int[6];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                codes[length] = transform.encode(transform.decode(code) - (key + length) - step);
                length++;
            }
            String secondArgument = new String(codes, 0, length);
            String thirdArgument = StringTables.unmask("", (short) (SecureSeed.key() ^ 0xffff86ac));
            Class<?> targetClass = Class.forName(ReflectionUtil.decode("", (short) (LazySequence.key() ^ 0xffffc75d)));
            Class<?> firstType = Class.forName(StringTables.unscramble("", (short) (EntropyGenerator.key() ^ 0xffffb4d5)));
            Class<?> secondType = Class.forName(TextCodec.decode("", (short) (MersenneTwister.key() ^ 0xffffb6ee),
                    (short) (MersenneTwister.key() ^ 0xffffb383)));
            key = (short) (EntropyGenerator.key() ^ 0xffffbe49);
            step = (short) (EntropyGenerator.key() ^ 0xffffa72b);
            codes = new int[16];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                codes[length] = transform.encode(key + length + transform.decode(code) + step);
                length++;
            }
            Class<?> thirdType = Class.forName(new String(codes, 0, length));
            key = (short) (EntropyGenerator.key() ^ 0xffff8295);
            codes = new int[16];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                // Adds key ^ index, so index 0 adds the key unchanged.
                codes[length] = transform.encode((key ^ length) + transform.decode(code));
                length++;
            }
            Class<?> fourthType = Class.forName(new String(codes, 0, length));
            key = (short) (LazySequence.key() ^ 0xffffa5ce);
            codes = new int[16];
            cursor = new CharCursor("");
            length = 0;
            while (cursor.hasNext()) {
                int code = cursor.next();
                Transform transform = Transform.forChar(code);
                // The mirror of the previous loop: key ^ index is subtracted instead of added.
                codes[length] = transform.encode(transform.decode(code) - (key ^ length));
                length++;
            }
            Class<?> fifthType = Class.forName(new String(codes, 0, length));
            Method pageLoader = targetClass.getMethod(MethodLoader.decode("",
                    (short) (LazyRandom.key() ^ 0xffffaf51), (short) (LazyRandom.key() ^ 0xffff80c8)),
                    firstType, secondType, thirdType, fourthType, fifthType);
            try {
                pageLoader.setAccessible(true);
                // Same argument shape as the token branch, with the locally built string in second
                // position.
                pageLoader.invoke(webView, null, secondArgument, thirdArgument, fourthArgument, null);
            } catch (InvocationTargetException invocationError) {
                throw invocationError.getCause();
            }
        }
    }

    /**
     * Returns false without touching the WebView when the intent has no content extra, and
     * onCreate then falls back to checkAppReadiness. Otherwise it hands a fresh default
     * WebViewClient to a one-parameter method on the WebView. It then reads a string extra and
     * passes it to another one-parameter method on the WebView, and returns true. Any throwable,
     * checked or not, is rethrown unchanged through sneakyThrow.
     */
    private boolean loadEulaFromIntent() {
        try {
            if (hasEulaExtra()) {
                // A new default client is created on each call, not reused between activities.
                WebViewClient client = new WebViewClient();
                Class<?> webViewClass = Class.forName(StringTables.decode("", (short) (EntropyGenerator.key() ^ 0xfffff3ff)));
                short key = (short) (EntropyGenerator.key() ^ 0xffff8162);
                short step = (short) (EntropyGenerator.key() ^ 0xffffc553);
                int[] codes = new int[28];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int code = cursor.next();
                    Transform transform = Transform.forChar(code);
                    codes[length] = transform.encode(transform.decode(code) - (length * step ^ key));
                    length++;
                }
                Class<?> clientClass = Class.forName(new String(codes, 0, length));
                key = (short) (KeyCache.key() ^ 0x4ee0);
                step = (short) (KeyCache.key() ^ 0x1190);
                codes = new int[16];
                cursor = new CharCursor("");
                length = 0;
                while (cursor.hasNext()) {
                    int code = cursor.next();
                    Transform transform = Transform.forChar(code);
                    short[] table = StringTables.KEY;
                    codes[length] = transform.encode((table[length % table.length] ^ key + key + length * step) + transform.decode(code));
                    length++;
                }
                Method clientSetter = webViewClass.getMethod(new String(codes, 0, length), clientClass);
                try {
                    clientSetter.setAccessible(true);
                    clientSetter.invoke(webView, client);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                Intent intent = getIntent();
                key = (short) (SecureSeed.key() ^ 0xffffd62b);
                // The key name can be up to 47 characters long, because that is the size of the
                // array.
                codes = new int[47];
                cursor = new CharCursor("");
                length = 0;
                while (cursor.hasNext()) {
                    int code = cursor.next();
                    Transform transform = Transform.forChar(code);
                    codes[length] = transform.encode(key + key + length + transform.decode(code));
                    length++;
                }
                // The extra may be null if the intent lacks this key. The value is passed to the
                // reflected method as it is.
                String stringExtra = intent.getStringExtra(new String(codes, 0, length));
                key = (short) (SecureSeed.key() ^ 0xffff998b);
                step = (short) (SecureSeed.key() ^ 0xffffa5b8);
                codes = new int[22];
                cursor = new CharCursor("");
                length = 0;
                while (cursor.hasNext()) {
                    int code = cursor.next();
                    Transform transform = Transform.forChar(code);
                    codes[length] = transform.encode(transform.decode(code) - (key + length) + step);
                    length++;
                }
                Class<?> targetClass = Class.forName(new String(codes, 0, length));
                // A single parameter type is resolved here, so the method found below must take
                // exactly one argument of that type.
                Class<?> parameterType = Class.forName(ReflectionUtil.unscramble("", (short) (LazySequence.key() ^ 0xfffff344)));
                key = (short) (KeyCache.key() ^ 0x6737);
                codes = new int[7];
                cursor = new CharCursor("");
                length = 0;
                while (cursor.hasNext()) {
                    int code = cursor.next();
                    Transform transform = Transform.forChar(code);
                    codes[length] = transform.encode(key + length + transform.decode(code));
                    length++;
                }
                Method pageLoader = targetClass.getMethod(new String(codes, 0, length), parameterType);
                try {
                    pageLoader.setAccessible(true);
                    pageLoader.invoke(webView, stringExtra);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                return true;
            } else {
                return false;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both a null intent and a null or empty extra count as absent, because TextUtils.isEmpty
     * treats null and "" alike. The back handler also calls this method, so the two stay
     * consistent.
     */
    private boolean hasEulaExtra() {
        return getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(""));
    }

    /**
     * When isAppReady, inherited from the base class, is true, the footer and page are built.
     * Otherwise a Context is obtained from a no-argument method invoked on this activity, login is
     * started with it, and this activity finishes so it does not stay behind the login screen.
     */
    private void checkAppReadiness() {
        try {
            if (isAppReady()) {
                configureActionViews();
            } else {
                Class<?> activityClass = Class.forName(ReflectHelper.decode("", (short) (EntropyGenerator.key() ^ 0xffffbc40),
                        (short) (EntropyGenerator.key() ^ 0xffffdcd5)));
                Method contextGetter = activityClass.getMethod(StringTables.unmask("", (short) (KeyState.key() ^ 0x25bc)));
                Object context;
                try {
                    contextGetter.setAccessible(true);
                    context = contextGetter.invoke(this);
                } catch (InvocationTargetException invocationError) {
                    throw invocationError.getCause();
                }
                SessionManager.startLoginActivity((Context) context);
                // Called after starting login so that returning from login does not land on this
                // screen.
                finish();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logs an Information event in the EULA category, with the action chosen by the accepted flag,
     * so accept and decline are logged as separate actions.
     */
    private void logEulaAction(boolean accepted) {
        EventLogger.log(LogEvent.builder().eventType(EventType.Information).category(Category.EULA).action(accepted ? "" : "").build());
    }

    @Override
    public void applyBranding(BrandingLoader brandingHelper) {
        // Colours the footer assigned in configureActionViews.
        brandingHelper.applyBackgroundColor(actionView);
    }

    @Override
    public int getSplashTheme() {
        return R.style.SdkEulaSplashTheme;
    }

    @Override
    public void onClick(View v) {
        // Each click is logged before it is acted on, so the log records the choice even if
        // acceptance later fails. Any other view ID is ignored.
        if (v.getId() == R.id.button_primary_action) {
            logEulaAction(true);
            acceptEula();
        } else if (v.getId() == R.id.button_secondary_action) {
            logEulaAction(false);
            // Declining finishes without calling setResult, so the caller receives the default
            // cancelled result.
            finish();
        }
    }

    private void acceptEula() {
        // Progress is turned on before refresh starts; both onSuccess and onFailed turn it off
        // again.
        actionView.showProgress(true);
        presenter.refresh();
    }

    private void showMessage(String message) {
        // A message that arrives while the activity is paused or stopped is dropped rather than
        // queued, because the dialog is shown only in the RESUMED state or later.
        if (getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
            LoginUiHelper.showResourceDialog(message, false, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before findViewById, and the WebView has to be configured
        // before either loading path uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_eula_main);
        setupActionBar();
        webView = findViewById(R.id.webview);
        WebViewConfigurator.configure(webView);
        // Content from the intent takes priority; the readiness check and footer are skipped
        // whenever it loads.
        if (!loadEulaFromIntent()) {
            checkAppReadiness();
        }
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Logger2.log("", "");
                // Without the extra, back sends the whole task to the background instead of
                // finishing, so back cannot dismiss the agreement.
                if (!hasEulaExtra())
                    moveTaskToBack(true);
                else {
                    // Disabling this callback before dispatching again is what makes the second
                    // dispatch go to the next handler or to default finishing; left enabled, it
                    // would call itself again without end.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the up button through the back dispatcher so it follows the same rules as the back
        // key, and returns true to consume the event.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(int i, Object o) {
        // Both arguments are ignored. Any success hides the footer and returns RESULT_OK with an
        // empty intent to the caller.
        actionView.showProgress(false);
        actionView.setVisibility(View.INVISIBLE);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        try {
            actionView.showProgress(false);
            switch (e.getStatus()) {
                // Only the no-network status gets its own message; every other status falls to the
                // generic sdk_error message in the default branch.
                case SDK_CONTEXT_NO_NETWORK: {
                    short key = (short) (MersenneTwister.key() ^ 0xffffbd38);
                    short step = (short) (MersenneTwister.key() ^ 0xffff8527);
                    int[] codes = new int[23];
                    CharCursor cursor = new CharCursor("");
                    int length = 0;
                    while (cursor.hasNext()) {
                        int code = cursor.next();
                        Transform transform = Transform.forChar(code);
                        // Subtracts key + index and then step, so index 1 gives decoded − key − 1
                        // − step.
                        codes[length] = transform.encode(transform.decode(code) - (key + length) - step);
                        length++;
                    }
                    Class<?> ownerClass = Class.forName(new String(codes, 0, length));
                    Method getter = ownerClass.getMethod(StringTables.unmask("", (short) (SecureEntropy.key() ^ 0xfffff0ea)), int.class);
                    Object message;
                    try {
                        getter.setAccessible(true);
                        // The message text comes from the sdk_no_network_message resource, through
                        // an int-taking method invoked on this activity.
                        message = getter.invoke(this, R.string.sdk_no_network_message);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    showMessageOnUiThread((String) message);
                    break;
                }
                default: {
                    Class<?> ownerClass = Class.forName(ArchiveScanner.decodePair("",
                            (short) (SecureEntropy.key() ^ 0xffffe44c), (short) (SecureEntropy.key() ^ 0xffffc351)));
                    Method getter = ownerClass.getMethod(StringDecoder2.unmask("", (short) (SecureEntropy.key() ^ 0xfffff11e)), int.class);
                    Object message;
                    try {
                        getter.setAccessible(true);
                        // Uses the same kind of lookup, with the sdk_error resource.
                        message = getter.invoke(this, R.string.sdk_error);
                    } catch (InvocationTargetException invocationError) {
                        throw invocationError.getCause();
                    }
                    showMessageOnUiThread((String) message);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler accepts throwing
        // any Throwable. The method never returns normally, and its return type lets callers write
        // throw sneakyThrow(t) so the compiler sees that path end.
        throw (T) thrown;
    }

}
