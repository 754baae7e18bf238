/*
 * Base activity for authentication screens. onCreate obtains contexts through reflection, sets up
 * the session manager, marks the window secure, starts a security-provider check and registers a
 * back handler. onResume then takes one of these paths: lock out at the attempt limit, pass
 * straight through, relaunch the entry intent, or wait for authentication. Success arrives through
 * onSDKAuthSuccess, which finishes with RESULT_OK directly or after the device-PIN intimation
 * screen returns RESULT_OK to onActivityResult. Dialog helpers act only while resumed is true.
 * Checked exceptions from reflective calls are unwrapped from InvocationTargetException and
 * rethrown unchecked through rethrow.
 */
package com.lanrilor.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.lanrilor.core.ResourceIds;
import com.lanrilor.log.lut.LutManager;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKAction;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;

import sdk.auth.SdkAuthBase;
import branding.BrandingLoader;
import com.lanrilor.login.ui.callbacks.AuthCallbacks;
import auth.core.SdkComponents;
import decoder.CharShuffler;
import decoder.CodePointCursor;
import decoder.GlyphCodec;
import decoder.GlyphMasker;
import decoder.KeyAnchor;
import decoder.KeyBase;
import decoder.KeyFactor;
import decoder.KeyOrigin;
import decoder.KeyPivot;
import decoder.KeyRoot;
import decoder.KeySource;
import decoder.KeyStart;
import decoder.KeyTable;
import decoder.LetterShifter;
import decoder.RuneCipher;
import decoder.StringScrambler;
import decoder.SymbolMixer;
import decoder.TextCipher;
import com.lanrilor.login.ui.fragments.SDKIndeterminateDialogFragment;
import app.gate.EnrollmentHost;
import keyguard.KeyGuard;
import app.secure.Token;
import app.secure.TokenUtil;
import app.di2.KoinSetup;
import app.session.SessionManager;
import app.util.AppInfo;
import app.util.Logger2;
import app.util.ShareLogManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Abstract: subclasses must implement isAuthRequired. biometricHelper is never assigned in this
 * class, so it must be set before startBiometricAuth or confirm runs.
 */
public abstract class SDKAuthBaseActivity extends SDKLoginBaseActivity implements AuthCallbacks, ProviderInstaller.ProviderInstallListener, EnrollmentHost {

    /**
     * Resolved from KoinSetup when the instance is constructed. It is read by the back handler,
     * the attempt-limit check, onResume and the device-PIN intimation check.
     */
    protected SDKDataModel dataModel = KoinSetup.get(SDKDataModel.class);
    /**
     * Assigned in onCreate and read in onResume, so it depends on the normal lifecycle order, in
     * which onCreate always precedes onResume.
     */
    protected SessionManager authManager;
    /**
     * Static, so one value is shared by every instance of every subclass. isIntentFromOtherApp
     * treats 0 as "no nonce" and returns false at once, so an incoming intent can only match after
     * a nonzero value has been stored.
     */
    protected static long authNonce;

    /**
     * loadingDialog is only assigned by showTimedProgressDialog, hence the null check. The
     * isShowing check lets onPause and the timer's onFinish both call this without dismissing
     * twice.
     */
    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns true only after onSDKAuthSuccess has run. onResume uses that to stop further
     * handling. Every other path returns false and leaves the activity as it is.
     */
    private boolean handleIntentFromOtherApp() {
        try {
            // Class and method names are decoded from obfuscated code points and called through reflection
            Class<?> contextClass = Class.forName(TextCipher.decodePair("",
                    (short) (KeySource.get() ^ 0xffffd2ba), (short) (KeySource.get() ^ 0xffffcc5d)));
            short contextKey = (short) (KeyOrigin.get() ^ 0xffffe26a);
            short contextStep = (short) (KeyOrigin.get() ^ 0xffffa547);
            int[] contextChars = new int[21];
            CodePointCursor contextCursor = new CodePointCursor("");
            int contextLength = 0;
            while (contextCursor.hasNext()) {
                int codePoint = contextCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                int decoded = codec.decode(codePoint);
                short[] keys = KeyTable.KEYS;
                // Each output char is encode(decode(cp) + (keys[i % keys.length] ^ (key + key + i
                // * step))), because + and * bind tighter than ^. Example: with key 3, step 5 and
                // index 2, the XOR operand is 3 + 3 + 10 = 16.
                contextChars[contextLength] = codec.encode((keys[contextLength % keys.length] ^ contextKey + contextKey + contextLength * contextStep) + decoded);
                contextLength++;
            }
            // No parameter types are given, so this looks up a public no-argument method,
            // inherited ones included. It is then invoked on this activity.
            Method contextMethod = contextClass.getMethod(new String(contextChars, 0, contextLength));
            Object currentContext;
            try {
                contextMethod.setAccessible(true);
                currentContext = contextMethod.invoke(this);
            } catch (InvocationTargetException e) {
                // Unwrapping makes the method's own exception propagate instead of the reflection
                // wrapper. The outer catch then passes it through rethrow unchanged.
                throw e.getCause();
            }
            // The reflective result is cast through Context to SdkComponents. The rest runs only
            // when the storage reports SSO disabled and an intent is present.
            if (!((SdkComponents) (Context) currentContext).getStatusSource().getStorage().isSsoEnabled() && getIntent() != null) {
                Intent intent = getIntent();
                short extraKey = (short) (KeyRoot.get() ^ 0x7e85);
                int[] extraChars = new int[29];
                CodePointCursor extraCursor = new CodePointCursor("");
                int extraLength = 0;
                while (extraCursor.hasNext()) {
                    int codePoint = extraCursor.next();
                    GlyphCodec codec = GlyphCodec.of(codePoint);
                    // The shift here is key + key + index. Example: with key 4 at index 3, the
                    // code point is moved by 11 before re-encoding.
                    extraChars[extraLength] = codec.encode(extraKey + extraKey + extraLength + codec.decode(codePoint));
                    extraLength++;
                }
                // getBooleanExtra defaults to false, so an intent without this extra skips the
                // token check and the method returns false.
                if (intent.getBooleanExtra(new String(extraChars, 0, extraLength), false)) {
                    short tagKey = (short) (KeyBase.get() ^ 0xffff8ade);
                    short tagOffset = (short) (KeyBase.get() ^ 0xffff9946);
                    int[] tagChars = new int[19];
                    CodePointCursor tagCursor = new CodePointCursor("");
                    int tagLength = 0;
                    while (tagCursor.hasNext()) {
                        int codePoint = tagCursor.next();
                        GlyphCodec codec = GlyphCodec.of(codePoint);
                        // Each char becomes decode(cp) - (key + index) + offset. Example: with key
                        // 2, offset 5 and index 1, the net shift is +2.
                        tagChars[tagLength] = codec.encode(codec.decode(codePoint) - (tagKey + tagLength) + tagOffset);
                        tagLength++;
                    }
                    Logger2.debug(new String(tagChars, 0, tagLength),
                            StringScrambler.decode("",
                            (short) (KeyRoot.get() ^ 0x6692)));
                    Class<?> helperClass = Class.forName(CharShuffler.decode("",
                            (short) (KeySource.get() ^ 0xffff97fa)));
                    Method helperMethod = helperClass.getMethod(GlyphMasker.decodePair("",
                            (short) (KeyBase.get() ^ 0xffffe847), (short) (KeyBase.get() ^ 0xffffe40f)));
                    Object helperContext;
                    try {
                        helperMethod.setAccessible(true);
                        helperContext = helperMethod.invoke(this);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The token comes from the helper of a second reflectively obtained context.
                    // It may be null, which the condition below allows for.
                    Token tokenContext = ((SdkComponents) (Context) helperContext).getHelper().getToken();
                    short statusKey = (short) (KeyOrigin.get() ^ 0xffff9722);
                    int[] statusChars = new int[23];
                    CodePointCursor statusCursor = new CodePointCursor("");
                    int statusLength = 0;
                    while (statusCursor.hasNext()) {
                        int codePoint = statusCursor.next();
                        GlyphCodec codec = GlyphCodec.of(codePoint);
                        int decoded = codec.decode(codePoint);
                        short[] keys = KeyTable.KEYS;
                        statusChars[statusLength] = codec.encode(decoded - (keys[statusLength % keys.length] ^ statusKey + statusLength));
                        statusLength++;
                    }
                    Class<?> statusClass = Class.forName(new String(statusChars, 0, statusLength));
                    Method statusMethod = statusClass.getMethod(CharShuffler.decodePair("",
                            (short) (KeyPivot.get() ^ 0x59d2), (short) (KeyPivot.get() ^ 0x6736)));
                    Object statusContext;
                    try {
                        statusMethod.setAccessible(true);
                        statusContext = statusMethod.invoke(this);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // Passes when the status source says authentication is not required, or when
                    // the token is non-null, valid and marked user-authenticated. Short-circuiting
                    // keeps getAuthMetaData from being called on a null or invalid token.
                    if (!((SdkComponents) (Context) statusContext).getStatusSource().isAuthenticationRequired()
                            || (tokenContext != null && tokenContext.isValid() && tokenContext.getAuthMetaData().isUserAuthenticated)) {
                        // onSDKAuthSuccess may finish this activity or start the PIN intimation
                        // screen. Returning true stops onResume from running its remaining
                        // branches.
                        onSDKAuthSuccess();
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable thrown) {
            // rethrow never returns. Declaring a RuntimeException return type lets "throw
            // rethrow(...)" end the method for the compiler without a checked throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Passed as the callback to LutManager.refresh in onSDKAuthSuccess. It only logs the status
     * code it receives.
     */
    private static void logLutFetchStatus(int status) {
        Logger2.verbose(CLASS_NAME, "LUT fetch status is " + status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // super.onCreate must run first so the base class and window exist before setFlags and
            // the back dispatcher are used below.
            super.onCreate(savedInstanceState);
            Class<?> contextClass = Class.forName(CharShuffler.unscramble("",
                    (short) (KeyFactor.get() ^ 0xffff90fa), (short) (KeyFactor.get() ^ 0xffffbbdc)));
            Method contextMethod = contextClass.getMethod(StringScrambler.unscramble("",
                    (short) (KeyFactor.get() ^ 0xffff9b50)));
            Object sessionContext;
            try {
                contextMethod.setAccessible(true);
                sessionContext = contextMethod.invoke(this);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The session manager is built from a context obtained through a reflective
            // no-argument call on this activity.
            this.authManager = SessionManager.getInstance((Context) sessionContext);
            // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure
            // displays while credentials are on screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            Class<?> providerClass = Class.forName(LetterShifter.decodePair("",
                    (short) (KeyStart.get() ^ 0xffffed27), (short) (KeyStart.get() ^ 0xffff819a)));
            short providerKey = (short) (KeyStart.get() ^ 0xffffb348);
            int[] providerChars = new int[21];
            CodePointCursor providerCursor = new CodePointCursor("");
            int providerLength = 0;
            while (providerCursor.hasNext()) {
                int codePoint = providerCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // The shift here is three times the key plus the index. Example: with key 2 at
                // index 4, the shift is 10.
                providerChars[providerLength] = codec.encode(providerKey + providerKey + providerKey + providerLength + codec.decode(codePoint));
                providerLength++;
            }
            Method providerMethod = providerClass.getMethod(new String(providerChars, 0, providerLength));
            Object providerContext;
            try {
                providerMethod.setAccessible(true);
                providerContext = providerMethod.invoke(this);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // This activity is passed as the second argument and implements
            // ProviderInstallListener, whose two callbacks are defined at the end of this class.
            AppInfo.installProviderIfNeeded((Context) providerContext, this);
            // Registered with this activity as lifecycle owner, so the callback only receives back
            // events while the activity is at least started.
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    Logger2.debug(CLASS_NAME, "Back pressed callback received");
                    // With exactly one back-stack entry, a logged-in user's task is moved to the
                    // background rather than finished. That keeps the screen for later, while a
                    // logged-out user simply finishes it.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        if (dataModel.isUserLoggedIn()) {
                            moveTaskToBack(true);
                        } else {
                            finish();
                        }
                    } else {
                        // The callback is disabled before re-dispatching so the dispatcher skips
                        // it and falls through to the default handling, such as popping a
                        // fragment. Without this, the call would re-enter this callback. It is
                        // re-enabled afterwards.
                        setEnabled(false);
                        getOnBackPressedDispatcher().onBackPressed();
                        setEnabled(true);
                    }
                }
            });
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A maximum of 0 or less means no limit. Example: with max 5, five attempts trigger
     * startBiometricAuth and return true, while four return false.
     */
    private boolean checkAuthAttemptLimit() {
        int maxAuthAttempts = dataModel.getMaxAuthAttempts();
        int authAttempts = dataModel.getAuthAttempts();
        if (maxAuthAttempts > 0 && authAttempts >= maxAuthAttempts) {
            // Despite the name, this shows the clear-app progress dialog and asks biometricHelper
            // to clear the app on max attempts. onResume returns right after this.
            startBiometricAuth();
            return true;
        }
        return false;
    }

    /**
     * Builds an expected action string by calling a name method on a reflectively obtained context
     * and appending a decoded suffix. It returns true only when the intent's action equals it and
     * the intent carries an extra equal to authNonce.
     */
    protected boolean isIntentFromOtherApp() {
        try {
            Intent intent = this.getIntent();
            // A missing intent or an unset nonce (0) short-circuits to false before any reflection
            // runs.
            if (intent == null || authNonce == 0L) {
                return false;
            }
            StringBuilder builder = new StringBuilder();
            short contextKey = (short) (KeyAnchor.get() ^ 0xffffaa06);
            int[] contextChars = new int[23];
            CodePointCursor contextCursor = new CodePointCursor("");
            int contextLength = 0;
            while (contextCursor.hasNext()) {
                int codePoint = contextCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // The shift here is key + index. Example: with key 7 at index 2, the shift is 9.
                contextChars[contextLength] = codec.encode(contextKey + contextLength + codec.decode(codePoint));
                contextLength++;
            }
            Class<?> contextClass = Class.forName(new String(contextChars, 0, contextLength));
            short contextMethodKey = (short) (KeyStart.get() ^ 0xffffb46d);
            short contextMethodOffset = (short) (KeyStart.get() ^ 0xfffff2ac);
            int[] contextMethodChars = new int[21];
            CodePointCursor contextMethodCursor = new CodePointCursor("");
            int contextMethodLength = 0;
            while (contextMethodCursor.hasNext()) {
                int codePoint = contextMethodCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // Each char becomes key + index + decode(cp) - offset. Example: with key 10,
                // offset 4 and index 1, the net shift is +7.
                contextMethodChars[contextMethodLength] = codec.encode(contextMethodKey + contextMethodLength + codec.decode(codePoint) - contextMethodOffset);
                contextMethodLength++;
            }
            Method contextMethod = contextClass.getMethod(new String(contextMethodChars, 0, contextMethodLength));
            Object contextResult;
            try {
                contextMethod.setAccessible(true);
                contextResult = contextMethod.invoke(this);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Context context = (Context) contextResult;
            Class<?> nameClass = Class.forName(LetterShifter.decode("",
                    (short) (KeyStart.get() ^ 0xffff952e)));
            short nameKey = (short) (KeyOrigin.get() ^ 0xffffb368);
            short nameOffset = (short) (KeyOrigin.get() ^ 0xffffbdeb);
            int[] nameChars = new int[14];
            CodePointCursor nameCursor = new CodePointCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int codePoint = nameCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // Each char becomes decode(cp) - (key + index) - offset, the same shape as the tag
                // decoding above but with the offset subtracted.
                nameChars[nameLength] = codec.encode(codec.decode(codePoint) - (nameKey + nameLength) - nameOffset);
                nameLength++;
            }
            Method nameMethod = nameClass.getMethod(new String(nameChars, 0, nameLength));
            Object nameResult;
            try {
                nameMethod.setAccessible(true);
                // Unlike the earlier calls, this method is invoked on the Context obtained above
                // rather than on the activity.
                nameResult = nameMethod.invoke(context);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // append returns the same builder, so actionBuilder and builder are one object. The
            // suffix is appended onto it below.
            StringBuilder actionBuilder = builder.append((String) nameResult);
            short suffixKey = (short) (KeyRoot.get() ^ 0x192b);
            int[] suffixChars = new int[42];
            CodePointCursor suffixCursor = new CodePointCursor("");
            int suffixLength = 0;
            while (suffixCursor.hasNext()) {
                int codePoint = suffixCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // The shift here subtracts twice the key plus the index. Example: with key 3 at
                // index 2, 8 is subtracted.
                suffixChars[suffixLength] = codec.encode(codec.decode(codePoint) - (suffixKey + suffixKey + suffixLength));
                suffixLength++;
            }
            // equals is called on the built string, so an intent with a null action compares false
            // instead of throwing.
            if (actionBuilder.append(new String(suffixChars, 0, suffixLength)).toString().equals(intent.getAction())) {
                short extraKey = (short) (KeyPivot.get() ^ 0x437e);
                int[] extraChars = new int[28];
                CodePointCursor extraCursor = new CodePointCursor("");
                int extraLength = 0;
                while (extraCursor.hasNext()) {
                    int codePoint = extraCursor.next();
                    GlyphCodec codec = GlyphCodec.of(codePoint);
                    int decoded = codec.decode(codePoint);
                    short[] keys = KeyTable.KEYS;
                    // Same table-based formula as elsewhere: keys[i % keys.length] ^ (key + key +
                    // i), added to the decoded code point.
                    extraChars[extraLength] = codec.encode((keys[extraLength % keys.length] ^ extraKey + extraKey + extraLength) + decoded);
                    extraLength++;
                }
                String nonceExtra = new String(extraChars, 0, extraLength);
                // hasExtra is checked first so the 0L default of getLongExtra is never compared.
                // authNonce is nonzero here anyway because of the early return.
                if (intent.hasExtra(nonceExtra) && authNonce == intent.getLongExtra(nonceExtra, 0L)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void onSDKAuthSuccess() {
        Logger2.debug(CLASS_NAME, "onSDKAuthSuccess: return onSDKAuthSuccess to onActivityResult.");
        ShareLogManager.INSTANCE.setEnabled(false);
        invalidateOptionsMenu();
        // Stores wall-clock time minus time since boot, so adding a later elapsedRealtime value
        // yields wall time. Example: currentTimeMillis 1,000,000 with elapsedRealtime 400,000
        // stores 600,000.
        SDKContextHolder.getInstance().getSecurePreferences().edit().putLong("delta_between_realtime_elapsedtime", (System.currentTimeMillis() - SystemClock.elapsedRealtime())).apply();
        SDKContextHolder.getInstance().getStateManager().publishAction(SDKAction.AUTHENTICATION_SUCCESS);
        KeyGuard.clean(101);
        // The refresh reports a status code through the lambda, which only logs it.
        LutManager.refresh((i) -> logLutFetchStatus(i));
        // When the intimation screen is started, finishing is deferred. onActivityResult finishes
        // with RESULT_OK once that screen returns RESULT_OK.
        if (!handleDevicePinIntimation()) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClearReasonReceived(ClearReasonCode clearReason) {
        // Ignored when not resumed, so a clear reason arriving in the background shows no dialog.
        if (resumed) {
            dismissProgressDialog();
            LoginUiHelper.showClearDeviceDialog(clearReason, this);
        }
    }

    protected void startBiometricAuth()
    {
        // showProgressDialog does nothing unless resumed, but clearAppOnMaxAttempts is still
        // called either way.
        this.showProgressDialog(ResourceIds.clearapp);
        biometricHelper.clearAppOnMaxAttempts();
    }

    /**
     * Queried by the last branch of onResume. This is separate from dataModel.isAuthRequired,
     * which the pass-through branch checks.
     */
    protected abstract boolean isAuthRequired();

    @Override
    public void showErrorDialog(String title, String message)
    {
        // As with the other dialogs, the error is dropped unless the activity is resumed.
        if (resumed) {
            LoginUiHelper.showAlertDialog(title, message, this);
        }
    }

    @Override
    public void applyBranding(BrandingLoader brandingLoader)
    {

    }

    /**
     * Any existing progress fragment is dismissed first, so at most one fragment tagged
     * "progress_dialog" is looked up by dismissProgressDialog.
     */
    public void showProgressDialog(int resId) {
        if (resumed) {
            dismissProgressDialog();
            FragmentManager fragmentManager = getSupportFragmentManager();
            SDKIndeterminateDialogFragment progressDialog = SDKIndeterminateDialogFragment.newInstance(resId);
            progressDialog.show(fragmentManager, "progress_dialog");
        }
    }

    public void dismissProgressDialog()
    {
        if (resumed) {
            // Found by tag. This is null when no progress dialog was shown or it has already been
            // removed.
            SDKIndeterminateDialogFragment progressDialog = (SDKIndeterminateDialogFragment) getSupportFragmentManager().findFragmentByTag("progress_dialog");
            if(progressDialog != null) {
                Activity activity = progressDialog.getActivity();
                // The dismiss is skipped when the fragment is detached or its host is finishing.
                if (activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    // Shows a dialog that counts down ten seconds before it is dismissed
    protected void showTimedProgressDialog() {
        try {
            if (resumed) {
                short unusedKey = (short) (KeyPivot.get() ^ 0x6801);
                int[] unusedChars = new int[19];
                CodePointCursor unusedCursor = new CodePointCursor("");
                int unusedLength = 0;
                while (unusedCursor.hasNext()) {
                    int codePoint = unusedCursor.next();
                    GlyphCodec codec = GlyphCodec.of(codePoint);
                    unusedChars[unusedLength] = codec.encode(codec.decode(codePoint) - (unusedKey + unusedKey + unusedKey + unusedLength));
                    unusedLength++;
                }
                new String(unusedChars, 0, unusedLength);
                RuneCipher.decodePair("",
                        (short) (KeyOrigin.get() ^ 0xffffc866), (short) (KeyOrigin.get() ^ 0xffffb34f));
                // The dialog is stored in the shared loadingDialog field, which dismissDialog,
                // onPause and each timer tick read later.
                AlertDialog dialog = loadingDialog = new AlertDialog.Builder(this).create();
                // The reflective target takes (int, Object[]), so the inner array is passed as the
                // format arguments. The first message shows 10.
                Object[] formatArgs = {ResourceIds.countdownMessage, new Object[]{10}};
                Class<?> formatClass = Class.forName(SymbolMixer.decodePair("",
                        (short) (KeyPivot.get() ^ 0x113f), (short) (KeyPivot.get() ^ 0x1d35)));
                // Looked up by name with the exact parameter types int and Object[], matching
                // formatArgs.
                Method formatMethod = formatClass.getMethod(GlyphMasker.decode("", (short) (KeyFactor.get() ^ 0xffffa6b9)),
                        int.class, Object[].class);
                Object message;
                try {
                    formatMethod.setAccessible(true);
                    message = formatMethod.invoke(this, formatArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                dialog.setMessage((String) message);
                // setCancelable(false) stops back presses and outside taps from closing the
                // dialog. Only the timer or onPause dismisses it.
                loadingDialog.show();
                loadingDialog.setCancelable(false);
                // Runs for 10000 ms with 1000 ms ticks, so onTick fires roughly once per second,
                // followed by onFinish.
                new CountDownTimer(10000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        try {
                            // The field is read on each tick, so if a later call replaced
                            // loadingDialog, that newer dialog is the one updated.
                            AlertDialog tickDialog = loadingDialog;
                            SDKAuthBaseActivity activity = SDKAuthBaseActivity.this;
                            int resId = ResourceIds.countdownMessage;
                            // Integer division truncates. Example: 9400 ms remaining formats as 9.
                            Object[] formatValues = {millisUntilFinished / 1000L};
                            short classKey = (short) (KeyAnchor.get() ^ 0xffffaf53);
                            int[] classChars = new int[23];
                            CodePointCursor classCursor = new CodePointCursor("");
                            int classLength = 0;
                            while (classCursor.hasNext()) {
                                int codePoint = classCursor.next();
                                GlyphCodec codec = GlyphCodec.of(codePoint);
                                // The shift here subtracts twice the key plus the index, the same
                                // shape as the suffix decoding.
                                classChars[classLength] = codec.encode(codec.decode(codePoint) - (classKey + classKey + classLength));
                                classLength++;
                            }
                            Class<?> tickClass = Class.forName(new String(classChars, 0, classLength));
                            Object[] tickArgs = {resId, formatValues};
                            short methodKey = (short) (KeyOrigin.get() ^ 0xfffff396);
                            int[] methodChars = new int[9];
                            CodePointCursor methodCursor = new CodePointCursor("");
                            int methodLength = 0;
                            while (methodCursor.hasNext()) {
                                int codePoint = methodCursor.next();
                                GlyphCodec codec = GlyphCodec.of(codePoint);
                                int decoded = codec.decode(codePoint);
                                short[] keys = KeyTable.KEYS;
                                // Same table-based formula: keys[i % keys.length] ^ (key + key +
                                // i), added to the decoded code point.
                                methodChars[methodLength] = codec.encode((keys[methodLength % keys.length] ^ methodKey + methodKey + methodLength) + decoded);
                                methodLength++;
                            }
                            Method tickMethod = tickClass.getMethod(new String(methodChars, 0, methodLength), int.class, Object[].class);
                            Object tickMessage;
                            try {
                                tickMethod.setAccessible(true);
                                // Invoked on the enclosing activity, since this anonymous timer is
                                // not itself a context.
                                tickMessage = tickMethod.invoke(activity, tickArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            tickDialog.setMessage((String) tickMessage);
                        } catch (Throwable thrown) {
                            throw rethrow(thrown);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Goes through dismissDialog, whose isShowing check covers a dialog that
                        // onPause already closed.
                        dismissDialog();
                    }
                }.start();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is not cancelled here, but its onTick and onFinish only touch the dialog
        // through guarded calls or setMessage.
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the PIN intimation result is handled. Any other request code or result is left to
        // the superclass.
        if (requestCode == SHOW_DEVICE_PIN_INTIMATION_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Returns true only when the feature flag is on, device-PIN authentication is enabled, and the
     * user has not confirmed it. Only in that case is the intimation activity started, and the
     * caller must then not finish.
     */
    public boolean handleDevicePinIntimation() {
        boolean showDevicePINOnboard = false;
        boolean devicePinAuthFeatureFlag = dataModel.isPbeEnabled();
        if (devicePinAuthFeatureFlag) {
            boolean devicePinBasedAuthenticationEnabled
                    = SDKContextHolder.getInstance().getSecurePreferences().getBoolean("useDevicePinForAuthentication", false);
            Logger2.debug(CLASS_NAME, "handleDeviceCredentialIntimation devicePinBasedAuthenticationEnabled=" + devicePinBasedAuthenticationEnabled);
            if (devicePinBasedAuthenticationEnabled) {
                Logger2.debug(CLASS_NAME, "onSDKAuthSuccess devicePinBasedAuthenticationEnabled!");
                boolean devicePinAuthUserConfirmation
                        = SDKContextHolder.getInstance().getSecurePreferences().getBoolean("device_pin_based_authentication_confirmation", false);
                Logger2.debug(CLASS_NAME, "onSDKAuthSuccess devicePinAuthUserConfirmation=" + devicePinAuthUserConfirmation);
                if (!devicePinAuthUserConfirmation) {
                    Logger2.debug(CLASS_NAME, "onSDKAuthSuccess not devicePinAuthUserConfirmation");
                    showDevicePINOnboard = true;

                    // Inform user that device credential authentication can be enabled.
                    startActivityForResult(new Intent(this, SDKDevicePinSettingIntimationActivity.class), SHOW_DEVICE_PIN_INTIMATION_REQUEST);
                }
            }
        }
        return showDevicePINOnboard;
    }

    /**
     * False when there is no intent or the extra is absent, because getBooleanExtra defaults to
     * false.
     */
    public boolean isAuthenticationForced() {
        return this.getIntent() != null && this.getIntent().getBooleanExtra("force_auth", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order matters. The attempt limit is checked before any path that could report
        // success, so a locked-out user cannot pass through.
        if (checkAuthAttemptLimit()) {
            return;
        }

        // Success has already been reported inside handleIntentFromOtherApp, so nothing else may
        // run.
        if (handleIntentFromOtherApp()) {
            Logger2.debug(CLASS_NAME, "onResume: handleIntentFromOtherApp is true, finish itself return onSuccess.");
            return;
        }
        // A forced authentication leaves the activity waiting for the user instead of taking the
        // pass-through branches below.
        if (isAuthenticationForced()) {
            Logger2.debug(CLASS_NAME, "onResume: isAuthenticationForced is true, finish itself return onSuccess.");
            return;
        }

        // For an uninitialized user, finishAffinity closes this task's activities with the same
        // affinity before the entry intent is launched again.
        if (!dataModel.isUserInitialized()) {
            androidx.core.app.ActivityCompat.finishAffinity(this);
            this.launchLoginIntent();
        } else if (SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE && dataModel.isUserLoggedIn() && dataModel.isPbeEnabled() && !isIntentFromOtherApp() && !dataModel.isAuthRequired() && !TokenUtil.isFromOtherApp(getIntent())) {
            this.setResult(RESULT_OK);
            finish();
        } else if (!isAuthRequired()) {
            try {
                // isAuthenticated() can throw LanriLorSDKException without declaring it
                if (false) {
                    throw (LanriLorSDKException) null;
                }
                // Relaunches the entry intent when the session manager reports not authenticated.
                // A thrown exception is logged and swallowed, leaving the activity open.
                if (!authManager.isAuthenticated()) {
                    this.launchLoginIntent();
                }
            } catch (LanriLorSDKException e) {
                Logger2.warn(CLASS_NAME, "onResume: ", e);
            }

        }
    }


    /**
     * Gets a PackageManager and a name string through reflective calls on this activity, then asks
     * the manager for an Intent for that name. The result is started with CLEAR_TOP, and nothing
     * happens if no intent is returned.
     */
    private void launchLoginIntent() {
        try {
            Class<?> managerOwnerClass = Class.forName(KeyTable.decode("",
                    (short) (KeyAnchor.get() ^ 0xffffe49d)));
            short managerKey = (short) (KeyBase.get() ^ 0xffffbfab);
            int[] managerChars = new int[17];
            CodePointCursor managerCursor = new CodePointCursor("");
            int managerLength = 0;
            while (managerCursor.hasNext()) {
                int codePoint = managerCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                int decoded = codec.decode(codePoint);
                short[] keys = KeyTable.KEYS;
                // Same table-based formula: keys[i % keys.length] ^ (key + key + i), added to the
                // decoded code point.
                managerChars[managerLength] = codec.encode((keys[managerLength % keys.length] ^ managerKey + managerKey + managerLength) + decoded);
                managerLength++;
            }
            Method managerMethod = managerOwnerClass.getMethod(new String(managerChars, 0, managerLength));
            Object managerResult;
            try {
                managerMethod.setAccessible(true);
                managerResult = managerMethod.invoke(this);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            PackageManager packageManager = (PackageManager) managerResult;

            short nameOwnerKey = (short) (KeySource.get() ^ 0xffff801e);
            int[] nameOwnerChars = new int[23];
            CodePointCursor nameOwnerCursor = new CodePointCursor("");
            int nameOwnerLength = 0;
            while (nameOwnerCursor.hasNext()) {
                int codePoint = nameOwnerCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // The shift here subtracts three times the key plus the index. Example: with key 2
                // at index 1, 7 is subtracted.
                nameOwnerChars[nameOwnerLength] = codec.encode(codec.decode(codePoint) - (nameOwnerKey + nameOwnerKey + nameOwnerKey + nameOwnerLength));
                nameOwnerLength++;
            }
            Class<?> intentNameClass = Class.forName(new String(nameOwnerChars, 0, nameOwnerLength));
            Method intentNameMethod = intentNameClass.getMethod(RuneCipher.decodePair("",
                    (short) (KeyAnchor.get() ^ 0xffffb4c0), (short) (KeyAnchor.get() ^ 0xffff8768)));
            Object intentNameResult;
            try {
                intentNameMethod.setAccessible(true);
                intentNameResult = intentNameMethod.invoke(this);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String intentName = (String) intentNameResult;

            Class<?> indexClass = Class.forName(SymbolMixer.decodePair("",
                    (short) (KeyFactor.get() ^ 0xfffffb56), (short) (KeyFactor.get() ^ 0xfffff832)));
            short helperKey = (short) (KeyFactor.get() ^ 0xffffd4c7);
            int[] helperChars = new int[16];
            CodePointCursor helperCursor = new CodePointCursor("");
            int helperLength = 0;
            while (helperCursor.hasNext()) {
                int codePoint = helperCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // XOR is applied before adding. Example: with key 6 at index 3, the shift is 6 ^ 3
                // = 5.
                helperChars[helperLength] = codec.encode((helperKey ^ helperLength) + codec.decode(codePoint));
                helperLength++;
            }
            Class<?>[] launchTypes = {Class.forName(new String(helperChars, 0, helperLength))};
            Object[] launchArgs = {intentName};
            short launchKey = (short) (KeyStart.get() ^ 0xffff9d61);
            int[] launchChars = new int[25];
            CodePointCursor launchCursor = new CodePointCursor("");
            int launchLength = 0;
            while (launchCursor.hasNext()) {
                int codePoint = launchCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // The subtracted amount is key XOR index. Example: with key 12 at index 5, 12 ^ 5
                // = 9 is subtracted.
                launchChars[launchLength] = codec.encode(codec.decode(codePoint) - (launchKey ^ launchLength));
                launchLength++;
            }
            Method launchMethod = indexClass.getMethod(new String(launchChars, 0, launchLength), launchTypes);
            Object launchResult;
            try {
                launchMethod.setAccessible(true);
                launchResult = launchMethod.invoke(packageManager, launchArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            Intent intent = (Intent) launchResult;
            // A null result means no intent is available, and the method returns without starting
            // anything.
            if (intent == null) {
                return;
            }
            // CLEAR_TOP makes an existing instance of the target in the task come to the top,
            // finishing the activities above it instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            short starterKey = (short) (KeySource.get() ^ 0xffffe338);
            short starterStep = (short) (KeySource.get() ^ 0xffffc713);
            int[] starterChars = new int[23];
            CodePointCursor starterCursor = new CodePointCursor("");
            int starterLength = 0;
            while (starterCursor.hasNext()) {
                int codePoint = starterCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // The product is taken before the XOR. Example: at index 2 with step 3 and key 1,
                // the shift is 6 ^ 1 = 7.
                starterChars[starterLength] = codec.encode((starterLength * starterStep ^ starterKey) + codec.decode(codePoint));
                starterLength++;
            }
            Class<?> starterClass = Class.forName(new String(starterChars, 0, starterLength));
            short paramKey = (short) (KeyFactor.get() ^ 0xffffca1c);
            int[] paramChars = new int[22];
            CodePointCursor paramCursor = new CodePointCursor("");
            int paramLength = 0;
            while (paramCursor.hasNext()) {
                int codePoint = paramCursor.next();
                GlyphCodec codec = GlyphCodec.of(codePoint);
                // The shift here subtracts key + index. Example: with key 4 at index 3, 7 is
                // subtracted.
                paramChars[paramLength] = codec.encode(codec.decode(codePoint) - (paramKey + paramLength));
                paramLength++;
            }
            Class<?>[] paramTypes = new Class<?>[] {Class.forName(new String(paramChars, 0, paramLength))};
            Object[] param = new Object[]{intent};

            Method startMethod = starterClass.getMethod(TextCipher.decodePair("", (short) (KeyFactor.get() ^ 0xffff89bc),
                    (short) (KeyFactor.get() ^ 0xffffa2d0)), paramTypes);
            try {
                startMethod.setAccessible(true);
                // Invoked on this activity with the intent as the single argument typed by
                // paramTypes.
                startMethod.invoke(this, param);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean confirm(boolean authenticationSucceeded)
    {
        // Returns true only when authentication succeeded and biometricHelper.initSdk() returns
        // true. In that case onSDKAuthSuccess has already run.
        if(authenticationSucceeded)
        {
            Logger2.log("Biometric auth succeeded");
            if (biometricHelper.initSdk())
            {
                onSDKAuthSuccess();
                return true;
            }
        }
        else
        {
            Logger2.log("Biometric auth failed");
        }
    return false;
    }

    @Override
    public void onProviderInstalled() {

    }

    @Override
    public void onProviderInstallFailed(int resultCode, Intent data)
    {
        // A user-resolvable error shows the Play services dialog with request code 1. Any other
        // failure is only logged.
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(resultCode))
        {
            availability.showErrorDialogFragment(this, resultCode, 1);
        }
        else
        {
            Logger2.info(CLASS_NAME, "Failed to check security provider for update");
        }
    }

    @Override
    public boolean isAppReady() {
        // Always reports the app as ready, regardless of state.
        return true;
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so the compiler requires no throws
        // clause. The unchecked cast is erased at runtime, so the original throwable propagates
        // unchanged.
        throw (T) thrown;
    }

    /**
     * Holds only the countdown dialog from showTimedProgressDialog. The fragment-based progress
     * dialog is tracked by tag instead.
     */
    private AlertDialog loadingDialog;
    private static final String CLASS_NAME = "SDKAuthBaseActivity";


    /**
     * Request code shared by startActivityForResult in handleDevicePinIntimation and the check in
     * onActivityResult.
     */
    private static final int SHOW_DEVICE_PIN_INTIMATION_REQUEST = 779;

    /**
     * Used by startBiometricAuth and confirm. It is not assigned in this class.
     */
    protected SdkAuthBase biometricHelper;
}
