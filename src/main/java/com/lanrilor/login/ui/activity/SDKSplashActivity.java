/*
 * Runs the splash screen that drives a step-by-step login and enrollment flow. onCreate builds a
 * SplashChain controller, and onResume starts it. The chain calls getDetails or
 * getDetailsFromRemoteApp with a step number. Each step either launches a child activity, using
 * the step as the request code, or is handled inline. onActivityResult turns each child's result
 * into the proceedPending flag, and the next onResume consumes that flag by calling
 * detailsCallback.proceed(). Alongside this, the activity loads a branding bitmap, reports
 * progress on a progress bar, and ends with completeLogin, an error dialog, or a failure result
 * that goes back to an optional ResultReceiver.
 */
package com.lanrilor.login.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.window.SplashScreenView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.lanrilor.appupdate.AppUpdateManager;
import com.lanrilor.core.CaptureConstants;
import com.lanrilor.core.DimenResourceIds;
import com.lanrilor.core.StyleIds;
import com.lanrilor.core.ResourceIds;
import com.lanrilor.core.compliance.ComplianceViolationActivity;
import com.lanrilor.login.AppNameHelper;
import com.lanrilor.login.LoginFlowManager;
import com.lanrilor.login.LoginFlowStartActivity;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.login.informative.SDKInformativeActivity;
import com.lanrilor.login.ui.dialog.SDKDialog;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SsoSessionReturnCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.google.android.material.snackbar.Snackbar;

import animation.ProgressBarAnimation;
import branding.BrandingLoader;
import com.lanrilor.login.ui.callbacks.RetryCallbacks;
import decoder.CharCursor;
import decoder.CharMapper;
import app.loader.EntropyGenerator;
import decoder.KeyedDecoder;
import decoder.MaskSource;
import decoder.OffsetSource;
import decoder.PadSource;
import decoder.PairDecoder;
import decoder.SaltSource;
import app.loader.SecureSeed;
import decoder.ShiftDecoder;
import decoder.ShiftSource;
import decoder.SimpleDecoder;
import decoder.StringCipher;
import app.loader.StringTables;
import decoder.TableDecoder;
import app.loader.TextCodec;
import decoder.TextDecoder;
import decoder.TweakSource;
import app.enroll.DetailsCallback;
import app.enroll.BaseDetailsHandler;
import app.di2.KoinSetup;
import com.lanrilor.login.ui.fragments.SDKErrorDialog;
import app.util.Logger2;
import app.di2.SdkApplication;
import app.unenroll.HmacRefreshObserver;
import app.unenroll.SplashChain;
import app.session.SessionManager;
import app.splash.SplashScreenCompat;
import app.splash.SplashViewCompat;
import app.status.StatusMessageResolver;
import timer.TimerManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The activity implements four callback interfaces, so one instance can serve as the key-store
 * callback, the details requester, the retry/skip handler and the progress listener. onCreate
 * passes this same instance three times into the SplashChain constructor.
 */
public class SDKSplashActivity extends SDKSplashBaseActivity
        implements AwSdkContextImpl.KeyStoreCallback, BaseDetailsHandler.DetailsRequester, RetryCallbacks,
        SDKBaseHandler.HandlerProgressListener {

    /**
     * Target view for the branding bitmap. Its parent must be a ConstraintLayout, because
     * animateSplashImage casts it to one.
     */
    private ImageView splashImage;
    /**
     * Holds a bitmap that has been delivered by the branding loader but not yet shown.
     * showSplashImage and animateSplashImage set it back to null as soon as they hand it on, so
     * each delivered bitmap is consumed at most once, whichever path reaches it first.
     */
    private Bitmap pendingBitmap;
    private ProgressBar progressBar;
    /**
     * Becomes true only after the runnable posted by animateSplashImage has run. From then on,
     * showSplashImage sets later bitmaps directly, without the transition.
     */
    private boolean splashImageReady;
    /**
     * The permission rationale dialog. showPermissionRationale checks it so that a second dialog
     * is not stacked on a visible one, and onPause cancels it and sets it to null.
     */
    private AlertDialog dialog;
    /**
     * Holds the last failure reported through onFailed. It is cleared on a successful child result
     * and in completeLogin, and notifyEnrollmentFailure reads it to decide whether a failure
     * result is sent.
     */
    private LanriLorSDKException enrollmentException;
    /**
     * Assigned only in the observer branch of onCreate. onResume checks it for null, but retry,
     * skip, onActivityResult, getDetails and the snackbar action dereference it directly, so they
     * depend on that branch having run.
     */
    private SplashChain loginController;
    /**
     * Receiver taken from the launching intent's bundle. It is sent 1000 on an enrollment failure
     * and 1001 when the activity is destroyed.
     */
    private ResultReceiver enrollmentReceiver;
    /**
     * Set when a child activity or a permission grant means the current step may continue. The
     * next onResume clears it and calls detailsCallback.proceed() once.
     */
    protected boolean proceedPending = false;
    /**
     * Callback from the most recent getDetails or getDetailsFromRemoteApp call. proceed() on it
     * moves the login chain past the current step.
     */
    private DetailsCallback detailsCallback;
    /**
     * The step currently waiting for input, where 0 means none. onResume re-issues getDetails for
     * a nonzero step when nothing else is pending, which covers a step whose activity could not
     * start while paused.
     */
    private int step = 0;
    /**
     * Becomes true once the phone permission has been requested, and survives recreation through
     * the saved state. After a request has been made, checkPermissionAndProceed shows the settings
     * snackbar instead of asking again.
     */
    private boolean permissionChecked;
    /**
     * Result code that onActivityResult treats as a request to clear the state, separate from
     * RESULT_OK and the other codes.
     */
    public static final int RESULT_CLEAR = 100;
    /**
     * Boolean extra, always set to true by createOtherActivityIntent on intents sent to the other
     * app's activity.
     */
    public static final String INIT_RESULT_FROM_OTHER_AW_APP = "init_result_from_other_aw_app";
    /**
     * Second boolean extra that createOtherActivityIntent also always sets to true.
     */
    public static final String INIT_AESWRAP_TOKEN = "init_aes_wrap_token";

    /**
     * Sets up the window, the views and the saved flag, then builds the login controller. The
     * controller is only created here, and onResume is the method that starts it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Reflection and rethrown causes raise checked Throwables. The whole body is therefore
        // wrapped, so sneakyThrow can pass any of them on unchanged.
        try {
            // The flag must be added before super.onCreate. getSplashTheme tests the same
            // condition to choose the matching theme.
            if (hasNoLayoutLimit())
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            super.onCreate(savedInstanceState);
            // The receiver is read first, so that onDestroy and notifyEnrollmentFailure have it
            // even if later setup throws.
            readEnrollmentReceiver();
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.hide();
            // Registers a timer under a name decoded at run time. Throughout this class, each
            // decoder key is the next value of a source XORed with a constant and narrowed to
            // short.
            TimerManager.getInstance().createTimer(StringCipher.unmask("", (short) (MaskSource.nextInt() ^ 0xffffddfe)));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            splashImage = (ImageView) findViewById(CaptureConstants.splashImageView);
            progressBar = (ProgressBar) findViewById(CaptureConstants.splashProgressBar);
            // The bar starts visible at 0, and onHandlerProgress animates it from whatever value
            // it currently shows.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            // Restores the permission flag after recreation. It stays false when the decoded key
            // is absent from the bundle.
            if (savedInstanceState != null) {
                this.permissionChecked = savedInstanceState.getBoolean(KeyedDecoder.decode("",
                        (short) (PadSource.nextInt() ^ 0x4a61), (short) (PadSource.nextInt() ^ 0x891)), false);
            }

            // Pattern used throughout the class: resolve a class by a decoded name, look up a
            // public method on it, make it accessible and invoke it on this activity. An
            // InvocationTargetException is unwrapped so that the method's own exception reaches
            // the outer catch.
            Class<?> contextOwner = Class.forName(StringTables.unscramble("", (short) (SaltSource.nextInt() ^ 0xffffacf9)));
            Method contextGetter = contextOwner.getMethod(TableDecoder.decode("",
                    (short) (OffsetSource.nextInt() ^ 0xffff8c66), (short) (OffsetSource.nextInt() ^ 0xffffd7c7)),
                    new Class<?>[0]);
            Object context;
            try {
                contextGetter.setAccessible(true);
                context = contextGetter.invoke(this, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The controller is built only when the invoked method returns an HmacRefreshObserver.
            // In any other case onCreate ends here and loginController stays null.
            if ((Context) context instanceof HmacRefreshObserver) {
                // This loop and the similar loops below read a source string one code point at a
                // time. CharMapper gives each code point an index, the index is shifted by keys
                // and the position, and fromIndex maps it back; the result is a class or method
                // name.
                short classKey = (short) (SaltSource.nextInt() ^ 0xffffd5ca);
                short classFactor = (short) (SaltSource.nextInt() ^ 0xfffff868);
                int[] classChars = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    CharMapper mapper = CharMapper.forChar(codePoint);
                    int index = mapper.toIndex(codePoint);
                    // The mask table is indexed by position modulo its length. With a table of 8
                    // entries, position 10 uses masks[2].
                    short[] masks = StringTables.MASKS;
                    classChars[classLength] = mapper.fromIndex(
                            (masks[classLength % masks.length] ^ classKey + classKey + classLength * classFactor) + index);
                    classLength++;
                }
                // The decoded code points become the class name, bounded by the number of
                // characters actually written.
                Class<?> observerOwner = Class.forName(new String(classChars, 0, classLength));
                // This is a second, separate lookup, and its result is the object that is cast to
                // the observer below.
                Method observerGetter = observerOwner.getMethod(
                        TextDecoder.decode("", (short) (TweakSource.nextInt() ^ 0xffff90b0)), new Class<?>[0]);
                Object observerContext;
                try {
                    observerGetter.setAccessible(true);
                    observerContext = observerGetter.invoke(this, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The double cast requires the returned object to be both a Context and an
                // HmacRefreshObserver; if it is not, a ClassCastException is raised.
                HmacRefreshObserver observer = (HmacRefreshObserver) (Context) observerContext;
                // SplashChain receives this activity in three roles plus the observer. It is
                // stored before initLoginFlow so that later callbacks can find it.
                SplashChain chain = new SplashChain(this, this, observer, this);
                loginController = chain;
                // Deferred modules must be inserted before the chain runs. onResume starts the
                // chain only later, once it sees it is not running.
                initLoginFlow(chain, chain.getCallback());
                return;
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns normally. The throw keyword only satisfies the compiler
            // that this path ends.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Obtains an object by reflection, casts it to SdkApplication, and inserts that application's
     * deferred modules for the given callback ahead of the login step of the chain. Each
     * reflective failure propagates to the caller as a Throwable.
     */
    protected void initLoginFlow(SplashChain loginController, AwSdkContextImpl.KeyStoreCallback callback)
            throws Throwable {
        short classKey = (short) (SaltSource.nextInt() ^ 0xffffbac7);
        int[] classChars = new int[23];
        CharCursor classCursor = new CharCursor("");
        int classLength = 0;
        while (classCursor.hasNext()) {
            int codePoint = classCursor.next();
            CharMapper mapper = CharMapper.forChar(codePoint);
            // The shift is key + key + position. For example, position 3 moves the index forward
            // by 2 × key + 3.
            classChars[classLength] = mapper.fromIndex(classKey + classKey + classLength + mapper.toIndex(codePoint));
            classLength++;
        }
        Class<?> providerOwner = Class.forName(new String(classChars, 0, classLength));
        short methodKey = (short) (PadSource.nextInt() ^ 0x50c0);
        short methodOffset = (short) (PadSource.nextInt() ^ 0x1691);
        int[] methodChars = new int[21];
        CharCursor methodCursor = new CharCursor("");
        int methodLength = 0;
        while (methodCursor.hasNext()) {
            int codePoint = methodCursor.next();
            CharMapper mapper = CharMapper.forChar(codePoint);
            // Subtracts (key + position) and then adds a fixed offset. For position 0 the net
            // shift is offset − key.
            methodChars[methodLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (methodKey + methodLength) + methodOffset);
            methodLength++;
        }
        Method providerGetter = providerOwner.getMethod(new String(methodChars, 0, methodLength), new Class<?>[0]);
        Object provider;
        try {
            providerGetter.setAccessible(true);
            provider = providerGetter.invoke(this, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // The double cast requires the returned object to be a Context that is also an
        // SdkApplication.
        loginController.insertBeforeLogin(((SdkApplication) (Context) provider).getDeferredModules(callback));
    }

    /**
     * Launches a step's activity only when there is an intent and the activity is resumed. Steps
     * handled inline pass null, so getDetails can call this method for every step without
     * checking.
     */
    protected void startActivityForResultSafely(Intent intent, int requestCode, int flag) {
        if (intent != null && resumed) {
            intent.setFlags(flag);
            startActivityForResult(intent, requestCode);
            // step is reset only after a launch. If the activity is paused, the intent is dropped
            // and step stays set, so the next onResume re-issues getDetails for it.
            step = 0;
        }
    }

    /**
     * The same no-layout-limit condition as in onCreate, so the theme matches the window flag.
     */
    @Override
    public int getSplashTheme() {
        if (hasNoLayoutLimit())
            return StyleIds.noLayoutLimitTheme;
        else
            return StyleIds.splashTheme;
    }

    /**
     * Always returns the plain splash theme, whatever getSplashTheme would choose.
     */
    public int getThemeId() {
        return StyleIds.splashTheme;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity remembers that the permission was already requested
        // and does not request it again.
        outState.putBoolean("is_permission_checked", permissionChecked);
    }

    /**
     * Tints the progress bar and computes a target size for the branding image, then asks the
     * loader for the splash bitmap. All three Resources objects come from reflective calls whose
     * results are cast to Resources.
     */
    @Override
    public void applyBranding(BrandingLoader brandingLoader)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            final Integer pickedColor = brandingLoader.getBackgroundColor();
            // If the loader returns no background color, the tint is left unchanged.
            if (pickedColor != null) {
                progressBar.setProgressTintList(ColorStateList.valueOf(pickedColor));
            }
            Class<?> widthOwner = Class.forName(SimpleDecoder.decode("", (short) (SecureSeed.nextInt3() ^ 0xffffc479)));
            Method widthGetter = widthOwner.getMethod(
                    StringCipher.unmask("", (short) (MaskSource.nextInt() ^ 0xffffd6f0)), new Class<?>[0]);
            Object widthResources;
            try {
                widthGetter.setAccessible(true);
                widthResources = widthGetter.invoke(this, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The screen width comes from the display metrics of the first reflectively obtained
            // Resources.
            final int screenWidth = ((Resources) widthResources).getDisplayMetrics().widthPixels;
            Class<?> dimenOwner = Class.forName(KeyedDecoder.decode("",
                    (short) (OffsetSource.nextInt() ^ 0xffffb70f), (short) (OffsetSource.nextInt() ^ 0xffff864e)));
            short methodKey = (short) (ShiftSource.nextInt() ^ 0x1cf2);
            int[] methodChars = new int[12];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                CharMapper mapper = CharMapper.forChar(codePoint);
                // Subtracts (key + position), so each later character is shifted back one more
                // step than the one before it.
                methodChars[methodLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (methodKey + methodLength));
                methodLength++;
            }
            Method dimenGetter = dimenOwner.getMethod(new String(methodChars, 0, methodLength), new Class<?>[0]);
            Object dimenResources;
            try {
                dimenGetter.setAccessible(true);
                dimenResources = dimenGetter.invoke(this, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // A margin dimension is subtracted from both sides. For example, a 1080 px screen with
            // a 48 px dimension gives 1080 − 96 = 984 px.
            final int splashWidth = screenWidth
                    - ((Resources) dimenResources).getDimensionPixelSize(DimenResourceIds.thirdDimen) * 2;
            Class<?> heightOwner = Class.forName(TableDecoder.decode("",
                    (short) (PadSource.nextInt() ^ 0x3aa4), (short) (PadSource.nextInt() ^ 0x5301)));
            Method heightGetter = heightOwner.getMethod(TextCodec.unmask("",
                    (short) (SaltSource.nextInt() ^ 0xffff9e75), (short) (SaltSource.nextInt() ^ 0xffffdb1d)),
                    new Class<?>[0]);
            Object heightResources;
            try {
                heightGetter.setAccessible(true);
                heightResources = heightGetter.invoke(this, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Half of the screen height. For example, a 2400 px display gives a 1200 px target
            // height.
            final int splashHeight = ((Resources) heightResources).getDisplayMetrics().heightPixels / 2;
            // The loader may deliver the bitmap later. The callback stores it first, because both
            // display paths read it from pendingBitmap.
            brandingLoader.loadSplashScreen(brandingBitmap -> {
                pendingBitmap = brandingBitmap;
                // When the system splash screen is in use, the image waits for that screen's exit;
                // otherwise it is shown at once.
                if (isDefaultSplashScreenSupported()) {
                    // Set up a listener for the splash exit
                    scheduleSplashExit();
                } else {
                    showSplashImage();
                }
            }, splashWidth, splashHeight);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Handles the resume cases in priority order: start the controller if it is not running, else
     * consume a pending proceed, else re-request the waiting step. Only one of the three runs per
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the "Login" timer, which onPause, checkPermissionAndProceed and onSuccess stop.
        TimerManager.getInstance().getTimer("Login").start();
        if (loginController != null && !loginController.isRunning()) {
            // This also restarts the chain after onActivityResult has marked it not running for a
            // clear result.
            loginController.start();
        } else if (proceedPending) {
            // The flag is cleared before proceed() is called, so if proceed triggers another
            // resume it does not continue the flow a second time.
            proceedPending = false;
            if (detailsCallback != null) {
                detailsCallback.proceed();
            }
        } else if (detailsCallback != null && this.step != 0) {
            // Re-runs a step whose launch was skipped because the activity was paused, or a step
            // that is still waiting.
            getDetails(this.step, detailsCallback);
        }
    }

    @Override
    public void onSplashScreenExit(SplashScreenView view) {
        // The system splash view fades out while the branding image is shown underneath it.
        fadeOutSplashScreen(view);
        showSplashImage();
    }

    /**
     * Arranges for the branding image to appear when the system splash screen exits, with a 200 ms
     * delayed call to showSplashImage as a second path. Whichever path runs first with
     * pendingBitmap set consumes it.
     */
    private void scheduleSplashExit() {
        SplashScreenCompat.setExitAnimationListener(getSystemSplashScreen(),
                splashScreenView -> {
                    splashImage.removeCallbacks(null);
                    onSplashScreenExit(splashScreenView);
                });
        splashImage.postDelayed(this::showSplashImage, 200);
    }

    private void fadeOutSplashScreen(SplashScreenView splashScreenView) {
        // Without a splash view there is nothing to fade.
        if (splashScreenView != null) {
            final ValueAnimator alphaAnimation = createAlphaAnimator(splashScreenView, 1.0f, 0f);
            alphaAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is hidden at the end of the fade, and the listener removes itself
                    // so the animator keeps no reference to it.
                    SplashViewCompat.setViewVisibility(splashScreenView, View.GONE);
                    alphaAnimation.removeListener(this);
                }
            });
            alphaAnimation.start();
        }
    }

    /**
     * Shows the pending bitmap, either directly or through the one-time transition. A call with no
     * pending bitmap does nothing, which keeps a second call after the timed path harmless.
     */
    private void showSplashImage() {
        synchronized (this) {
            synchronized (this) {
                if (pendingBitmap != null) {
                    // The bitmap is set directly when there is no system splash screen or when the
                    // transition has already run once; only the first bitmap under a system splash
                    // screen is animated.
                    if (!isDefaultSplashScreenSupported() || splashImageReady) {
                        splashImage.setImageBitmap(pendingBitmap);
                        pendingBitmap = null;
                    } else {
                        animateSplashImage();
                    }
                }
            }
        }
    }

    /**
     * Animates the first branding bitmap into place with a bounds transition and a fade-in, on the
     * parent layout's next frame.
     */
    private void animateSplashImage() {
        // The bitmap is captured now, because the field is cleared below before the posted
        // runnable runs.
        final Bitmap bitmapImage = pendingBitmap;
        final ConstraintLayout contentView = (ConstraintLayout) splashImage.getParent();
        contentView.post(() -> {
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning the current constraints and then beginning a delayed ChangeBounds transition
            // makes applyTo animate any change in the view's bounds.
            constraintSet.clone(contentView);
            TransitionManager.beginDelayedTransition(contentView, new ChangeBounds());
            createAlphaAnimator(splashImage, 0.0f, 1.0f).start();
            splashImage.setImageBitmap(bitmapImage);
            // From this point on, showSplashImage sets later bitmaps directly.
            splashImageReady = true;
            constraintSet.applyTo((ConstraintLayout) splashImage.getParent());
        });
        // The field is cleared at once, not inside the runnable, so a second call before the post
        // runs finds nothing to animate.
        pendingBitmap = null;
    }

    private ValueAnimator createAlphaAnimator(View targetView, float from, float to) {
        // Animates the view's alpha property between the two values; the caller starts it.
        return ObjectAnimator.ofFloat(targetView, "alpha", from, to);
    }

    @Override
    public void getDetailsFromRemoteApp(int initStep, final DetailsCallback returnCallback, Object metaData) {
        Logger2.debug("SDKSplashActivity", "getDetailsFromRemoteApp.");
        step = initStep;
        detailsCallback = returnCallback;
        if ((initStep == 9 || initStep == 8) && metaData instanceof AuthMetaData) {
            AuthMetaData remoteMetaData = (AuthMetaData) metaData;
            showOtherAppSnackbar(initStep, remoteMetaData.sourcePackage, remoteMetaData.appName);
        }
    }

    /**
     * Builds an indefinite snackbar whose message names this app and the remote app, and whose
     * action launches the remote activity for the given step. The activity name is the source
     * package followed by a suffix that depends on the step.
     */
    protected void showOtherAppSnackbar(int initStep, String sourcePackage, String appName) {
        try {
            StringBuilder activityBuilder = new StringBuilder().append(sourcePackage);
            String activitySuffix;
            if (initStep == 8) {
                short suffixKey = (short) (EntropyGenerator.nextInt() ^ 0xffffbdf2);
                short suffixOffset = (short) (EntropyGenerator.nextInt() ^ 0xffffd4e5);
                int[] suffixChars = new int[37];
                CharCursor suffixCursor = new CharCursor("");
                int suffixLength = 0;
                while (suffixCursor.hasNext()) {
                    int codePoint = suffixCursor.next();
                    CharMapper mapper = CharMapper.forChar(codePoint);
                    // Subtracts (key + position) and then the offset, so the shift grows by one
                    // with each character.
                    suffixChars[suffixLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (suffixKey + suffixLength) - suffixOffset);
                    suffixLength++;
                }
                activitySuffix = new String(suffixChars, 0, suffixLength);
            } else {
                // Every step other than 8 uses this second suffix.
                activitySuffix = StringTables.unmask("", (short) (SaltSource.nextInt() ^ 0xffffbdde));
            }
            String activityName = activityBuilder.append(activitySuffix).toString();

            Logger2.debug(TextDecoder.unscramble("", (short) (SecureSeed.nextInt3() ^ 0xffffbb63)),
                    StringTables.decode("", (short) (OffsetSource.nextInt() ^ 0xffffe84f)));
            // The remote label defaults to the name from the metadata.
            String remoteTargetAppLabel = appName;
            // An empty app name, or one equal to the reserved value, is replaced by a fixed label
            if (TextUtils.isEmpty(appName) || PairDecoder.decode("", (short) (ShiftSource.nextInt() ^ 0x3dc3),
                    (short) (ShiftSource.nextInt() ^ 0x3fd1)).equals(appName)) {
                short labelKey = (short) (MaskSource.nextInt() ^ 0xffffce84);
                short labelOffset = (short) (MaskSource.nextInt() ^ 0xffff99c6);
                int[] labelChars = new int[12];
                CharCursor labelCursor = new CharCursor("");
                int labelLength = 0;
                while (labelCursor.hasNext()) {
                    int codePoint = labelCursor.next();
                    CharMapper mapper = CharMapper.forChar(codePoint);
                    // Adds key + position + offset to each index, the reverse direction of the
                    // subtraction loops.
                    labelChars[labelLength] = mapper.fromIndex(labelKey + labelLength + mapper.toIndex(codePoint) + labelOffset);
                    labelLength++;
                }
                remoteTargetAppLabel = new String(labelChars, 0, labelLength);
            }

            View contentView = findViewById(android.R.id.content);
            int messageId = ResourceIds.remoteAppMessage;
            short contextClassKey = (short) (TweakSource.nextInt() ^ 0xffffdad1);
            int[] contextClassChars = new int[23];
            CharCursor contextClassCursor = new CharCursor("");
            int contextClassLength = 0;
            while (contextClassCursor.hasNext()) {
                int codePoint = contextClassCursor.next();
                CharMapper mapper = CharMapper.forChar(codePoint);
                // The key is XORed with the position before being added. For example, position 5
                // adds key ^ 5, not key + 5.
                contextClassChars[contextClassLength] = mapper.fromIndex((contextClassKey ^ contextClassLength) + mapper.toIndex(codePoint));
                contextClassLength++;
            }
            Class<?> contextOwner = Class.forName(new String(contextClassChars, 0, contextClassLength));
            short contextMethodKey = (short) (OffsetSource.nextInt() ^ 0xffffc893);
            int[] contextMethodChars = new int[21];
            CharCursor contextMethodCursor = new CharCursor("");
            int contextMethodLength = 0;
            while (contextMethodCursor.hasNext()) {
                int codePoint = contextMethodCursor.next();
                CharMapper mapper = CharMapper.forChar(codePoint);
                // This is the matching subtraction of key ^ position for the method name.
                contextMethodChars[contextMethodLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (contextMethodKey ^ contextMethodLength));
                contextMethodLength++;
            }
            Object[] messageArgs = new Object[2];
            Object[] formatArgs = new Object[2];
            Method contextGetter = contextOwner.getMethod(new String(contextMethodChars, 0, contextMethodLength), new Class<?>[0]);
            Object context;
            try {
                contextGetter.setAccessible(true);
                context = contextGetter.invoke(this, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The first format argument is this app's name, resolved through the reflectively
            // obtained Context; the second is the remote label.
            formatArgs[0] = AppNameHelper.getAppName((Context) context);
            formatArgs[1] = remoteTargetAppLabel;
            Class<?> messageOwner = Class.forName(KeyedDecoder.decode("",
                    (short) (MaskSource.nextInt() ^ 0xfffff7ce), (short) (MaskSource.nextInt() ^ 0xfffff4f6)));
            Class<?> intType = int.class;
            // The looked-up method takes an int resource id and an Object[] of format arguments.
            // messageArgs packs both for invoke.
            Class<?>[] messageTypes = {intType, Object[].class};
            messageArgs[0] = messageId;
            messageArgs[1] = formatArgs;
            Method messageGetter = messageOwner.getMethod(
                    StringTables.unscramble("^]mMonflf", (short) (OffsetSource.nextInt() ^ 0xffffc89d)), messageTypes);
            Object message;
            try {
                messageGetter.setAccessible(true);
                message = messageGetter.invoke(this, messageArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }

            // With LENGTH_INDEFINITE the snackbar stays until its action is used or it is
            // dismissed, so the flow waits on the user.
            Snackbar snackbar = Snackbar.make(contentView, (String) message, Snackbar.LENGTH_INDEFINITE);
            int actionId = ResourceIds.remoteAppAction;
            short actionClassKey = (short) (ShiftSource.nextInt() ^ 0x4ec7);
            short actionClassFactor = (short) (ShiftSource.nextInt() ^ 0x120d);
            int[] actionClassChars = new int[23];
            CharCursor actionClassCursor = new CharCursor("");
            int actionClassLength = 0;
            while (actionClassCursor.hasNext()) {
                int codePoint = actionClassCursor.next();
                CharMapper mapper = CharMapper.forChar(codePoint);
                // Multiplication binds before ^, so the shift is (position × factor) XOR key.
                actionClassChars[actionClassLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (actionClassLength * actionClassFactor ^ actionClassKey));
                actionClassLength++;
            }
            Class<?> actionOwner = Class.forName(new String(actionClassChars, 0, actionClassLength));
            // The action label comes from a one-int method, called with the action resource id.
            Class<?>[] actionTypes = {intType};
            Object[] actionArgs = {actionId};
            Method actionGetter = actionOwner.getMethod(TextCodec.unmask("",
                    (short) (OffsetSource.nextInt() ^ 0xffff9810), (short) (OffsetSource.nextInt() ^ 0xffff8f63)), actionTypes);
            Object actionLabel;
            try {
                actionGetter.setAccessible(true);
                actionLabel = actionGetter.invoke(this, actionArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            snackbar.setAction(
                    (String) actionLabel,
                    view -> {
                        try {
                            Logger2.debug("SDKSplashActivity", "start other activitys for init.");
                            // The request code is the step, 8 or 9, which onActivityResult groups
                            // with the silent-proceed cases.
                            startActivityForResultSafely(createOtherActivityIntent(activityName), initStep, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        } catch (ActivityNotFoundException e) {
                            Logger2.warn("SDKSplashActivity", "Activity not found exception, the package for other activity may be removed");
                            // If the remote activity cannot be found, the controller is restarted
                            // instead of waiting on the snackbar.
                            loginController.start();
                        }
                    }
            ).show();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Handles step 10. With the phone permission, it resets step and proceeds. Without it, it
     * pauses the timer and chooses between the rationale dialog, a first request and the settings
     * snackbar.
     */
    protected void checkPermissionAndProceed() {
        if (hasPhonePermission()) {
            step = 0;
            // detailsCallback was set by getDetails for step 10 before this method was reached.
            detailsCallback.proceed();
        } else {
            // The timer is stopped while the user decides; onRequestPermissionsResult starts it
            // again.
            TimerManager.getInstance().getTimer("Login").stop();
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")) {
                showPermissionRationale();
            } else {
                // When the permission was already requested and no rationale is suggested, a
                // repeated request typically shows no dialog, so the user is sent to the settings
                // action instead.
                if (!permissionChecked) {
                    requestPhonePermission();
                } else {
                    showSettingsSnackbar();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose positive button requests the permission, only while
     * resumed and when no dialog from a previous call is still showing.
     */
    protected void showPermissionRationale() {
        try {
            boolean isActivityShowing = dialog != null && dialog.isShowing();
            if (resumed && !isActivityShowing) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                Class<Integer> intType = int.class;

                Object[] titleArgs = new Object[1];
                int titleId = ResourceIds.permissionTitle;
                Class<?> titleOwner = Class.forName(TextDecoder.decode("", (short) (EntropyGenerator.nextInt() ^ 0xffffd74d)));
                Class<?>[] titleTypes = new Class<?>[1];
                titleTypes[0] = intType;
                titleArgs[0] = titleId;
                Method titleGetter = titleOwner.getMethod(StringCipher.decode("",
                        (short) (SecureSeed.nextInt3() ^ 0xffffc861), (short) (SecureSeed.nextInt3() ^ 0xffffffb2)), titleTypes);
                Object title;
                try {
                    titleGetter.setAccessible(true);
                    title = titleGetter.invoke(this, titleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                AlertDialog.Builder titledBuilder = builder.setTitle((String) title);

                Object[] messageArgs = new Object[1];
                int messageId = ResourceIds.permissionMessage;
                Class<?> messageOwner = Class.forName(TextDecoder.unmask("", (short) (OffsetSource.nextInt() ^ 0xffffd99d)));
                // Each string comes from a method that takes one int resource id and is invoked
                // reflectively on this activity.
                Class<?>[] messageTypes = {intType};
                messageArgs[0] = messageId;
                Method messageGetter = messageOwner.getMethod(
                        TextCodec.decode("", (short) (ShiftSource.nextInt() ^ 0x3691)), messageTypes);
                Object message;
                try {
                    messageGetter.setAccessible(true);
                    message = messageGetter.invoke(this, messageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // setCancelable(false) leaves the positive button as the only way to close the
                // dialog.
                AlertDialog.Builder configuredBuilder = titledBuilder.setMessage((String) message).setCancelable(false);

                int buttonId = ResourceIds.permissionButton;
                short classKey = (short) (ShiftSource.nextInt() ^ 0x593d);
                short classOffset = (short) (ShiftSource.nextInt() ^ 0x34d0);
                int[] classChars = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int codePoint = classCursor.next();
                    CharMapper mapper = CharMapper.forChar(codePoint);
                    // Adds key + position and subtracts the offset. For example, position 2 shifts
                    // by key + 2 − offset.
                    classChars[classLength] = mapper.fromIndex(classKey + classLength + mapper.toIndex(codePoint) - classOffset);
                    classLength++;
                }
                Class<?> buttonOwner = Class.forName(new String(classChars, 0, classLength));
                Class<?>[] buttonTypes = {intType};
                Object[] buttonArgs = {buttonId};
                short methodKey = (short) (PadSource.nextInt() ^ 0x573b);
                int[] methodChars = new int[9];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int codePoint = methodCursor.next();
                    CharMapper mapper = CharMapper.forChar(codePoint);
                    int index = mapper.toIndex(codePoint);
                    short[] masks = StringTables.MASKS;
                    // Subtracts the mask entry XORed with (key + position); the + is evaluated
                    // first.
                    methodChars[methodLength] = mapper.fromIndex(index - (masks[methodLength % masks.length] ^ methodKey + methodLength));
                    methodLength++;
                }
                Method buttonGetter = buttonOwner.getMethod(new String(methodChars, 0, methodLength), buttonTypes);
                Object buttonLabel;
                try {
                    buttonGetter.setAccessible(true);
                    buttonLabel = buttonGetter.invoke(this, buttonArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Storing the shown dialog lets the check at the top of this method and onPause
                // find it.
                dialog = configuredBuilder
                        .setPositiveButton((String) buttonLabel, (dialogInterface, which) -> requestPhonePermission())
                        .show();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Shows an indefinite snackbar whose action builds an intent from a decoded action, with a Uri
     * made of a decoded scheme and a reflectively obtained package name. The intent is started
     * through a reflectively found one-argument method.
     */
    protected void showSettingsSnackbar() {
        try {
            View columnLayout = findViewById(android.R.id.content);
            int messageId = ResourceIds.permissionSettingsMessage;
            short classKey = (short) (MaskSource.nextInt() ^ 0xffffbfa9);
            short classOffset = (short) (MaskSource.nextInt() ^ 0xffffae3c);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                CharMapper mapper = CharMapper.forChar(codePoint);
                // Subtracts (key + position) and then the offset from each index.
                classChars[classLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (classKey + classLength) - classOffset);
                classLength++;
            }
            Class<?> messageOwner = Class.forName(new String(classChars, 0, classLength));
            Class<?> intType = int.class;
            Class<?>[] messageTypes = {intType};
            Object[] messageArgs = {messageId};
            short methodKey = (short) (EntropyGenerator.nextInt() ^ 0xffffc0fd);
            int[] methodChars = new int[9];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                CharMapper mapper = CharMapper.forChar(codePoint);
                // Subtracts key + key + position. For example, position 4 shifts back by 2 × key +
                // 4.
                methodChars[methodLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (methodKey + methodKey + methodLength));
                methodLength++;
            }
            Method messageGetter = messageOwner.getMethod(new String(methodChars, 0, methodLength), messageTypes);
            Object message;
            try {
                messageGetter.setAccessible(true);
                message = messageGetter.invoke(this, messageArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Snackbar snackbar = Snackbar.make(columnLayout, (String) message, Snackbar.LENGTH_INDEFINITE);

            int actionId = ResourceIds.permissionSettingsAction;
            short actionClassKey = (short) (EntropyGenerator.nextInt() ^ 0xffffe532);
            int[] actionClassChars = new int[23];
            CharCursor actionClassCursor = new CharCursor("");
            int actionClassLength = 0;
            while (actionClassCursor.hasNext()) {
                int codePoint = actionClassCursor.next();
                CharMapper mapper = CharMapper.forChar(codePoint);
                int index = mapper.toIndex(codePoint);
                short[] masks = StringTables.MASKS;
                actionClassChars[actionClassLength] = mapper.fromIndex(
                        (masks[actionClassLength % masks.length] ^ actionClassKey + actionClassKey + actionClassLength) + index);
                actionClassLength++;
            }
            Class<?> actionOwner = Class.forName(new String(actionClassChars, 0, actionClassLength));
            Class<?>[] actionTypes = {intType};
            Object[] actionArgs = {actionId};
            Method actionGetter = actionOwner.getMethod(
                    StringTables.decode("", (short) (OffsetSource.nextInt() ^ 0xffffb09c)), actionTypes);
            Object actionLabel;
            try {
                actionGetter.setAccessible(true);
                actionLabel = actionGetter.invoke(this, actionArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The action's lambda has its own try block, because the outer one does not cover code
            // that runs later on a click.
            snackbar.setAction((String) actionLabel,
                    view -> {
                        try {
                            short intentKey = (short) (SaltSource.nextInt() ^ 0xffff8668);
                            int[] intentChars = new int[45];
                            CharCursor intentCursor = new CharCursor("");
                            int intentLength = 0;
                            while (intentCursor.hasNext()) {
                                int codePoint = intentCursor.next();
                                CharMapper mapper = CharMapper.forChar(codePoint);
                                int index = mapper.toIndex(codePoint);
                                short[] masks = StringTables.MASKS;
                                // Subtracts the mask entry XORed with (key + position), with an
                                // array of 45 slots for the action string.
                                intentChars[intentLength] = mapper.fromIndex(index - (masks[intentLength % masks.length] ^ intentKey + intentLength));
                                intentLength++;
                            }
                            Intent i = new Intent(new String(intentChars, 0, intentLength));

                            short packageClassKey = (short) (MaskSource.nextInt() ^ 0xffff843b);
                            short packageClassOffset = (short) (MaskSource.nextInt() ^ 0xffffd3bc);
                            int[] packageClassChars = new int[23];
                            CharCursor packageClassCursor = new CharCursor("");
                            int packageClassLength = 0;
                            while (packageClassCursor.hasNext()) {
                                int codePoint = packageClassCursor.next();
                                CharMapper mapper = CharMapper.forChar(codePoint);
                                packageClassChars[packageClassLength] = mapper.fromIndex(
                                        mapper.toIndex(codePoint) - (packageClassKey + packageClassLength) - packageClassOffset);
                                packageClassLength++;
                            }
                            Class<?> packageOwner = Class.forName(new String(packageClassChars, 0, packageClassLength));
                            short packageMethodKey = (short) (SecureSeed.nextInt3() ^ 0xffffcb7f);
                            int[] packageMethodChars = new int[14];
                            CharCursor packageMethodCursor = new CharCursor("");
                            int packageMethodLength = 0;
                            while (packageMethodCursor.hasNext()) {
                                int codePoint = packageMethodCursor.next();
                                CharMapper mapper = CharMapper.forChar(codePoint);
                                packageMethodChars[packageMethodLength] = mapper.fromIndex(
                                        mapper.toIndex(codePoint) - (packageMethodKey + packageMethodKey + packageMethodLength));
                                packageMethodLength++;
                            }
                            Method packageGetter = packageOwner.getMethod(
                                    new String(packageMethodChars, 0, packageMethodLength), new Class<?>[0]);
                            Object packageResult;
                            try {
                                packageGetter.setAccessible(true);
                                packageResult = packageGetter.invoke(this, new Object[0]);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            // The reflective result must be a String, and it becomes the Uri's
                            // scheme-specific part.
                            String packageName = (String) packageResult;

                            short schemeKey = (short) (OffsetSource.nextInt() ^ 0xffffa170);
                            int[] schemeChars = new int[7];
                            CharCursor schemeCursor = new CharCursor("");
                            int schemeLength = 0;
                            while (schemeCursor.hasNext()) {
                                int codePoint = schemeCursor.next();
                                CharMapper mapper = CharMapper.forChar(codePoint);
                                int index = mapper.toIndex(codePoint);
                                short[] masks = StringTables.MASKS;
                                schemeChars[schemeLength] = mapper.fromIndex(
                                        (masks[schemeLength % masks.length] ^ schemeKey + schemeKey + schemeLength) + index);
                                schemeLength++;
                            }
                            // Uri.fromParts encodes the scheme-specific part, and a null fragment
                            // means the Uri has no fragment.
                            Uri uri = Uri.fromParts(new String(schemeChars, 0, schemeLength), packageName, null);
                            i.setData(uri);

                            short starterClassKey = (short) (SecureSeed.nextInt3() ^ 0xfffff4aa);
                            int[] starterClassChars = new int[23];
                            CharCursor starterClassCursor = new CharCursor("");
                            int starterClassLength = 0;
                            while (starterClassCursor.hasNext()) {
                                int codePoint = starterClassCursor.next();
                                CharMapper mapper = CharMapper.forChar(codePoint);
                                starterClassChars[starterClassLength] = mapper.fromIndex(
                                        mapper.toIndex(codePoint) - (starterClassKey + starterClassKey + starterClassKey + starterClassLength));
                                starterClassLength++;
                            }
                            Class<?> starterOwner = Class.forName(new String(starterClassChars, 0, starterClassLength));
                            short paramKey = (short) (MaskSource.nextInt() ^ 0xffff85a1);
                            short paramFactor = (short) (MaskSource.nextInt() ^ 0xffff8f0e);
                            int[] paramChars = new int[22];
                            CharCursor paramCursor = new CharCursor("");
                            int paramLength = 0;
                            while (paramCursor.hasNext()) {
                                int codePoint = paramCursor.next();
                                CharMapper mapper = CharMapper.forChar(codePoint);
                                int index = mapper.toIndex(codePoint);
                                short[] masks = StringTables.MASKS;
                                paramChars[paramLength] = mapper.fromIndex(
                                        index - (masks[paramLength % masks.length] ^ paramLength * paramFactor + paramKey));
                                paramLength++;
                            }
                            // The single parameter type of the starter method is itself resolved
                            // by name, and the intent is the only argument passed.
                            Class<?>[] starterTypes = {Class.forName(new String(paramChars, 0, paramLength))};
                            Object[] starterArgs = {i};
                            short starterMethodKey = (short) (SecureSeed.nextInt3() ^ 0xffff8c98);
                            short starterMethodOffset = (short) (SecureSeed.nextInt3() ^ 0xffff9143);
                            int[] starterMethodChars = new int[13];
                            CharCursor starterMethodCursor = new CharCursor("");
                            int starterMethodLength = 0;
                            while (starterMethodCursor.hasNext()) {
                                int codePoint = starterMethodCursor.next();
                                CharMapper mapper = CharMapper.forChar(codePoint);
                                starterMethodChars[starterMethodLength] = mapper.fromIndex(
                                        starterMethodKey + starterMethodLength + mapper.toIndex(codePoint) + starterMethodOffset);
                                starterMethodLength++;
                            }
                            Method starter = starterOwner.getMethod(
                                    new String(starterMethodChars, 0, starterMethodLength), starterTypes);
                            try {
                                starter.setAccessible(true);
                                starter.invoke(this, starterArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        } catch (Throwable throwable) {
                            throw sneakyThrow(throwable);
                        }
                    }).show();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Marks the request before it is made, so a later denial leads to the settings snackbar.
     * Request code 100 is the one onRequestPermissionsResult accepts.
     */
    protected void requestPhonePermission() {
        permissionChecked = true;
        String[] permissions = new String[]{"android.permission.READ_PHONE_STATE"};
        ActivityCompat.requestPermissions(this, permissions, 100);
    }

    protected boolean hasPhonePermission() {
        int phonePermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE");
        // True only for PERMISSION_GRANTED; a denied permission returns false.
        return phonePermission == PackageManager.PERMISSION_GRANTED;
    }

    public void cancel() {
        // Reports a stored failure, if there is one, and does nothing otherwise.
        notifyEnrollmentFailure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            StringBuilder logBuilder = new StringBuilder()
                    .append(TextDecoder.unmask("", (short) (EntropyGenerator.nextInt() ^ 0xffffaf6c))).append(resultCode);
            short separatorKey = (short) (SaltSource.nextInt() ^ 0xffff841a);
            int[] separatorChars = new int[13];
            CharCursor separatorCursor = new CharCursor("");
            int separatorLength = 0;
            while (separatorCursor.hasNext()) {
                int codePoint = separatorCursor.next();
                CharMapper mapper = CharMapper.forChar(codePoint);
                // Adds key + position to each index of the separator that goes between the two
                // codes in the log.
                separatorChars[separatorLength] = mapper.fromIndex(separatorKey + separatorLength + mapper.toIndex(codePoint));
                separatorLength++;
            }
            String logMessage = logBuilder.append(new String(separatorChars, 0, separatorLength)).append(requestCode).toString();
            String logTag = SimpleDecoder.unmask("", (short) (ShiftSource.nextInt() ^ 0x458c), (short) (ShiftSource.nextInt() ^ 0x5ea));
            Logger2.debug(logTag, logMessage);
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                // A successful child result discards the earlier failure, so a later cancel does
                // not report it.
                enrollmentException = null;
                short messageKey = (short) (ShiftSource.nextInt() ^ 0xabc);
                int[] messageChars = new int[60];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int codePoint = messageCursor.next();
                    CharMapper mapper = CharMapper.forChar(codePoint);
                    int index = mapper.toIndex(codePoint);
                    short[] masks = StringTables.MASKS;
                    // Decodes the message that is logged only by the cases that break out of the
                    // switch.
                    messageChars[messageLength] = mapper.fromIndex(index - (masks[messageLength % masks.length] ^ messageKey + messageLength));
                    messageLength++;
                }
                logMessage = new String(messageChars, 0, messageLength);
                switch (requestCode) {
                    // Continue with the workflow
                    case 2:
                    // Steps 2, 3 and 5 continue with no extra state; onResume calls proceed.
                    case 3:
                    case 5:
                        proceedPending = true;
                        return;
                    case 6:
                        // Step 6 records that the server came from user input. getDetails reads
                        // this for step 1's is_from_user_input extra.
                        loginController.setServerSource(SDKDataModel.ServerSource.USER_INPUT);
                        proceedPending = true;
                        return;
                    case 1:
                    case 8:
                    case 9:
                    case 777:
                        // Steps 1, 8, 9 and 777 fall through to the shared tail after the switch,
                        // which logs, queues proceed and sets the controller's silent mode.
                        break;
                    case 12: {
                        // Step 12 marks the state ready first. It then either restarts with the
                        // login activity and finishes, or joins the silent-proceed tail.
                        loginController.setStateReady(true);
                        if (!isAppReady()) {
                            short classKey = (short) (SecureSeed.nextInt3() ^ 0xffffbd7d);
                            int[] classChars = new int[23];
                            CharCursor classCursor = new CharCursor("");
                            int classLength = 0;
                            while (classCursor.hasNext()) {
                                int codePoint = classCursor.next();
                                CharMapper mapper = CharMapper.forChar(codePoint);
                                // Subtracts three times the key plus the position.
                                classChars[classLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (classKey + classKey + classKey + classLength));
                                classLength++;
                            }
                            Class<?> resolve3 = Class.forName(new String(classChars, 0, classLength));
                            Method get2 = resolve3.getMethod(PairDecoder.decode("", (short) (EntropyGenerator.nextInt() ^ 0xfffffcfd),
                                    (short) (EntropyGenerator.nextInt() ^ 0xffffb2fa)), new Class<?>[0]);
                            Object context;
                            try {
                                get2.setAccessible(true);
                                context = get2.invoke(this, new Object[0]);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            SessionManager.startLoginActivity((Context) context);
                            // The return skips the silent-proceed tail, because this activity is
                            // being replaced.
                            finish();
                            return;
                        }
                        break;
                    }
                    case 13: {
                        // Step 13 is the same as step 12, except that it does not call
                        // setStateReady.
                        if (!isAppReady()) {
                            Class<?> resolve2 = Class.forName(StringTables.unmask("", (short) (OffsetSource.nextInt() ^ 0xffffd982)));
                            short methodKey = (short) (ShiftSource.nextInt() ^ 0x5271);
                            int[] methodChars = new int[21];
                            CharCursor methodCursor = new CharCursor("");
                            int methodLength = 0;
                            while (methodCursor.hasNext()) {
                                int codePoint = methodCursor.next();
                                CharMapper mapper = CharMapper.forChar(codePoint);
                                int index = mapper.toIndex(codePoint);
                                short[] masks = StringTables.MASKS;
                                methodChars[methodLength] = mapper.fromIndex(
                                        (masks[methodLength % masks.length] ^ methodKey + methodKey + methodLength) + index);
                                methodLength++;
                            }
                            Method get1 = resolve2.getMethod(new String(methodChars, 0, methodLength), new Class<?>[0]);
                            Object context;
                            try {
                                get1.setAccessible(true);
                                context = get1.invoke(this, new Object[0]);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            SessionManager.startLoginActivity((Context) context);
                            finish();
                            return;
                        }
                        break;
                    }
                    case 778: {
                        short completedKey = (short) (SaltSource.nextInt() ^ 0xfffff5b2);
                        short completedOffset = (short) (SaltSource.nextInt() ^ 0xffff8a27);
                        int[] completedChars = new int[68];
                        CharCursor completedCursor = new CharCursor("");
                        int completedLength = 0;
                        while (completedCursor.hasNext()) {
                            int codePoint = completedCursor.next();
                            CharMapper mapper = CharMapper.forChar(codePoint);
                            completedChars[completedLength] = mapper.fromIndex(
                                    mapper.toIndex(codePoint) - (completedKey + completedLength) - completedOffset);
                            completedLength++;
                        }
                        Logger2.debug(logTag, new String(completedChars, 0, completedLength));
                        // Step 778 queues proceed and completes the login at once, rather than
                        // waiting for onResume.
                        proceedPending = true;
                        completeSuccess();
                        return;
                    }
                    default:
                        // Unknown request codes queue nothing, so the flow waits until another
                        // event moves it on.
                        return;
                }
                Logger2.debug(logTag, logMessage);
                proceedPending = true;
                loginController.setSilentMode(true);
            } else if (resultCode == RESULT_CLEAR) {
                step = 0;
                if (requestCode == 1
                        && data != null) {
                    // This callback runs before onResume, while resumed is still false, and
                    // startLoginWithServer shows its dialog only when resumed is true; the flag is
                    // forced to true so the dialog appears.
                    resumed = true;
                    startLoginWithServer(data.getStringExtra(ShiftDecoder.decode("", (short) (PadSource.nextInt() ^ 0x2906),
                            (short) (PadSource.nextInt() ^ 0x2b1a))), false);
                } else {
                    // Marking the controller not running makes the next onResume start it again.
                    loginController.setRunning(false);
                }
            } else {
                Logger2.debug(logTag,
                        SimpleDecoder.decode("", (short) (OffsetSource.nextInt() ^ 0xffff884a)));
                // Any other result code, such as RESULT_CANCELED, ends the splash activity.
                this.finish();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * After a successful login, it starts an asynchronous app-update check. This happens only when
     * a reflectively obtained object is an HmacRefreshObserver, that observer, obtained
     * separately, asks for the check, and no compliance violation is pending.
     */
    private void checkAppUpdate() {
        try {
            short classKey = (short) (SecureSeed.nextInt3() ^ 0xffffa4b2);
            short classOffset = (short) (SecureSeed.nextInt3() ^ 0xffffa0aa);
            int[] classChars = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                CharMapper mapper = CharMapper.forChar(codePoint);
                // Subtracts (key + position) and adds the offset.
                classChars[classLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (classKey + classLength) + classOffset);
                classLength++;
            }
            final Class<?> resolve = Class.forName(new String(classChars, 0, classLength));
            short methodKey = (short) (SaltSource.nextInt() ^ 0xfffffd3c);
            int[] methodChars = new int[21];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                CharMapper mapper = CharMapper.forChar(codePoint);
                // Adds three times the key plus the position to each index.
                methodChars[methodLength] = mapper.fromIndex(methodKey + methodKey + methodKey + methodLength + mapper.toIndex(codePoint));
                methodLength++;
            }
            final Method get = resolve.getMethod(new String(methodChars, 0, methodLength), new Class<?>[0]);
            Object broker;
            try {
                get.setAccessible(true);
                broker = get.invoke(this, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if ((Context) broker instanceof HmacRefreshObserver) {
                final Class<?> resolve2 = Class.forName(TextCodec.decode("", (short) (MaskSource.nextInt() ^ 0xffffcea9)));
                short getterKey = (short) (SecureSeed.nextInt3() ^ 0xffffe6d5);
                short getterOffset = (short) (SecureSeed.nextInt3() ^ 0xffffc17f);
                int[] getterChars = new int[21];
                CharCursor getterCursor = new CharCursor("");
                int getterLength = 0;
                while (getterCursor.hasNext()) {
                    int codePoint = getterCursor.next();
                    CharMapper mapper = CharMapper.forChar(codePoint);
                    // Adds key + position and subtracts the offset.
                    getterChars[getterLength] = mapper.fromIndex(getterKey + getterLength + mapper.toIndex(codePoint) - getterOffset);
                    getterLength++;
                }
                final Method get2 = resolve2.getMethod(new String(getterChars, 0, getterLength), new Class<?>[0]);
                Object invoke2;
                try {
                    get2.setAccessible(true);
                    invoke2 = get2.invoke(this, new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (((HmacRefreshObserver) (Context) invoke2).shouldCheckAppUpdate() && !isComplianceViolated()) {
                    // The result only reaches the log; the status does not change the login flow.
                    AppUpdateManager.INSTANCE.checkForUpdate(appStatus -> {
                        Logger2.info("SDKSplashActivity", "App update status is " + appStatus);
                    });
                    return;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private boolean isComplianceViolated() {
        // A non-null intent from the compliance activity counts as a violation.
        return ComplianceViolationActivity.resolveIntent() != null;
    }


    protected void completeSuccess() {
        // Both success paths, onSuccess and step 778, go through here with true.
        completeLogin(true);
    }

    /**
     * Sets RESULT_OK and gives control to LoginFlowManager, using a reflectively obtained Context.
     * The stored failure is cleared first, so a later cancel sends no failure.
     */
    protected void completeLogin(boolean isSuccess) {
        try {
            enrollmentException = null;
            setResult(RESULT_OK, null);
            final Class<?> resolve = Class.forName(PairDecoder.decode("", (short) (TweakSource.nextInt() ^ 0xfffffc8a),
                    (short) (TweakSource.nextInt() ^ 0xffffc23b)));
            final Method get = resolve.getMethod(ShiftDecoder.decode("", (short) (ShiftSource.nextInt() ^ 0x694d),
                    (short) (ShiftSource.nextInt() ^ 0x1455)), new Class<?>[0]);
            Object context;
            try {
                get.setAccessible(true);
                context = get.invoke(this, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            LoginFlowManager.getInstance((Context) context).completeSetup(this, isSuccess);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The fragment manager is not touched while the activity is not resumed, so a paused call does
     * nothing.
     */
    protected void dismissErrorDialog() {
        if (resumed) {
            DialogFragment prev = (SDKErrorDialog) getSupportFragmentManager().findFragmentByTag("error_dialog");
            if (prev != null) {
                prev.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        // Closes dialogs and pauses the timer. onResume starts the timer again, and a later
        // showPermissionRationale can show a fresh dialog.
        super.onPause();
        this.dismissErrorDialog();
        TimerManager.getInstance().getTimer("Login").stop();
        if (this.dialog != null) {
            this.dialog.cancel();
            this.dialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is notified before teardown; sendEnrollmentResult does nothing when there
        // is no receiver.
        sendEnrollmentResult();
        super.onDestroy();
    }

    @Override
    public void getDetails(int step, DetailsCallback callback) {
        this.step = step;
        this.detailsCallback = callback;
        Logger2.debug("SDKSplashActivity", "getDetails" + step);
        Intent intent = null;
        switch (step) {
            case 1:
                intent = new Intent(this, SDKAuthenticationActivity.class);
                intent.putExtra("isLoginMode", true);
                // Step 1 tells the authentication screen whether the server source was set to user
                // input by step 6's result.
                intent.putExtra("is_from_user_input",
                        loginController.getServerSource() == SDKDataModel.ServerSource.USER_INPUT);
                break;
            case 2:
                intent = new Intent(this, SDKEulaActivity.class);
                break;
            case 3:
                intent = new Intent(this, SDKPasscodeActivity.class);
                break;
            case 4:
            case 7:
                // handleSsoSession may call proceed itself; the null intent that follows makes the
                // launch below do nothing.
                handleSsoSession(step);
                break;
            case 6:
                // Step 6 opens either the server URL screen or email validation, depending on the
                // model's configured start activity.
                intent = getDefaultEnrollmentActivityIntent();
                break;
            case 10:
                checkPermissionAndProceed();
                break;
            case 777:
                intent = new Intent(this, SDKAuthenticationActivity.class);
                break;
            case 778:
                Logger2.debug("SDKSplashActivity", "LOGIN_INFORMATIVE_UI_COMPLETED");
                intent = new Intent(this, SDKInformativeActivity.class);
                break;
            default:
                break;
        }
        // Single-top launch; the step returns as the requestCode in onActivityResult.
        startActivityForResultSafely(intent, step, Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private Intent createOtherActivityIntent(String activityName) {
        Logger2.debug("SDKSplashActivity", "start other activity init step: " + activityName);
        // An implicit intent addressed by action name, so ActivityNotFoundException is possible
        // when no app handles it; the snackbar action catches that case.
        Intent intent = new Intent(activityName);
        intent.putExtra(INIT_RESULT_FROM_OTHER_AW_APP, true);
        intent.putExtra(INIT_AESWRAP_TOKEN, true);
        return intent;
    }


    protected void startLoginWithServer(final String serverDetail, boolean isFromUserInput)
            throws Throwable {
        // Closes any earlier error dialog before showing the new one, and shows nothing while the
        // activity is not resumed.
        this.dismissErrorDialog();
        if (resumed) {
            LoginUiHelper.showCallbackDialog(serverDetail, true, this, this, isFromUserInput);
        }
    }

    public Intent getDefaultEnrollmentActivityIntent() {
        // The model is taken from the dependency container. Only the ServerDetails start activity
        // selects the server URL screen, and every other value leads to email validation.
        final SDKDataModel model = (SDKDataModel) KoinSetup.resolve(SDKDataModel.class);
        final LoginFlowStartActivity startActivity = model.getLoginFlowActivity();
        if (startActivity == LoginFlowStartActivity.ServerDetails)
            return new Intent(this, SDKServerURLActivity.class);
        return new Intent(this, SDKEmailValidationActivity.class);
    }

    /**
     * Handles the two SSO steps inline, only while resumed. Step 7 validates the session, and
     * every other step that reaches here ends the session and prompts for the passcode.
     */
    private void handleSsoSession(int step) {
        if (resumed) {
            if (step == 7) {
                // The flow continues unless authentication is still in progress, in which case
                // nothing is called here.
                if (SsoSessionReturnCode.AUTH_IN_PROGRESS != SDKManager.validateSSOSession(this)) {
                    detailsCallback.proceed();
                }
            } else {
                // The flow continues only when the broker app is not available; any other return
                // code leaves the flow waiting.
                if (SsoSessionReturnCode.BROKER_APP_NOT_AVAILABLE == SDKManager.endSSOSessionAndPromptPasscod(this)) {
                    detailsCallback.proceed();
                }
            }
            // step is cleared only when resumed. A paused call leaves it set, so onResume
            // re-requests it.
            this.step = 0;
        }
    }


    @Override
    public void onFailed(final LanriLorSDKException e) {
        try {
            String detailedMessage = StatusMessageResolver.instance.resolveMessage(this, e.getStatus());
            int statusOrdinal = e.getStatus().ordinal();
            Class<Integer> intType = int.class;
            // This flag becomes the second argument of startLoginWithServer; cases 69 and default
            // set it to false.
            boolean shouldInternalize = true;
            switch (statusOrdinal) {
                case 30:
                case 31:
                case 29:
                case 28:
                    // These four statuses fill the resolved message's placeholder with the numeric
                    // code; for example, code 5 fills a %d as 5.
                    detailedMessage = String.format(detailedMessage, Integer.valueOf(e.getStatus().getCode()));
                    break;
                case 57:
                    break;
                case 65:
                    // An initialization failure shows the clear-device dialog and returns without
                    // storing the exception.
                    handleInitFailure();
                    return;
                case 67: {
                    dismissErrorDialog();
                    SDKDialog.Type type = SDKDialog.Type.INFO;
                    int titleId = ResourceIds.infoDialogTitle;
                    short classKey = (short) (EntropyGenerator.nextInt() ^ 0xffffa5d5);
                    short classOffset = (short) (EntropyGenerator.nextInt() ^ 0xffffec21);
                    int[] classChars = new int[23];
                    CharCursor classCursor = new CharCursor("");
                    int classLength = 0;
                    while (classCursor.hasNext()) {
                        int codePoint = classCursor.next();
                        CharMapper mapper = CharMapper.forChar(codePoint);
                        // Adds key + position and subtracts the offset.
                        classChars[classLength] = mapper.fromIndex(classKey + classLength + mapper.toIndex(codePoint) - classOffset);
                        classLength++;
                    }
                    Class<?> titleOwner = Class.forName(new String(classChars, 0, classLength));
                    Class<?>[] titleTypes = {intType};
                    Object[] titleArgs = {titleId};
                    Method titleGetter = titleOwner.getMethod(
                            StringCipher.unscramble("", (short) (MaskSource.nextInt() ^ 0xffff8237)), titleTypes);
                    Object title;
                    try {
                        titleGetter.setAccessible(true);
                        title = titleGetter.invoke(this, titleArgs);
                    } catch (InvocationTargetException invocationException) {
                        throw invocationException.getCause();
                    }
                    // An informational dialog, which also returns without storing the exception or
                    // calling handleErrorMessage.
                    showDialog(type, (String) title, detailedMessage, false);
                    return;
                }
                case 69: {
                    StringBuilder messageBuilder = new StringBuilder().append(detailedMessage);
                    short suffixKey = (short) (EntropyGenerator.nextInt() ^ 0xffffe3d2);
                    int[] suffixChars = new int[5];
                    CharCursor suffixCursor = new CharCursor("");
                    int suffixLength = 0;
                    while (suffixCursor.hasNext()) {
                        int codePoint = suffixCursor.next();
                        CharMapper mapper = CharMapper.forChar(codePoint);
                        // Adds key + position to each index of a five-slot suffix that is appended
                        // before formatting.
                        suffixChars[suffixLength] = mapper.fromIndex(suffixKey + suffixLength + mapper.toIndex(codePoint));
                        suffixLength++;
                    }
                    detailedMessage = String.format(messageBuilder.append(new String(suffixChars, 0, suffixLength)).toString(),
                            Integer.valueOf(e.getStatus().getCode()));
                    shouldInternalize = false;
                    break;
                }
                default: {
                    Object[] messageArgs = new Object[2];
                    int messageId = ResourceIds.errorCodeMessage;
                    // The code is passed as a String, unlike the cases above, which pass an
                    // Integer.
                    Object[] formatArgs = {String.valueOf(e.getStatus().getCode())};
                    Class<?> messageOwner = Class.forName(StringCipher.decode("",
                            (short) (SecureSeed.nextInt3() ^ 0xffffe6d7), (short) (SecureSeed.nextInt3() ^ 0xffffa7e0)));
                    Class<?>[] messageTypes = {intType, Object[].class};
                    messageArgs[0] = messageId;
                    messageArgs[1] = formatArgs;
                    Method messageGetter = messageOwner.getMethod(
                            TextDecoder.unmask("", (short) (PadSource.nextInt() ^ 0x2aa6)), messageTypes);
                    Object message;
                    try {
                        messageGetter.setAccessible(true);
                        message = messageGetter.invoke(this, messageArgs);
                    } catch (InvocationTargetException invocationException) {
                        throw invocationException.getCause();
                    }
                    detailedMessage = (String) message;
                    shouldInternalize = false;
                    break;
                }
            }
            // A null message is skipped inside handleErrorMessage, but the exception is still
            // stored below.
            handleErrorMessage(detailedMessage, shouldInternalize);
            enrollmentException = e;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * While resumed, replaces any error dialog with the clear-device dialog for an initialization
     * failure; it does nothing while paused.
     */
    private void handleInitFailure() {
        if (resumed) {
            dismissErrorDialog();
            LoginUiHelper.showClearDeviceDialog(ClearReasonCode.APP_INITIALIZATION_FAILED, this);
        }
    }

    private void handleErrorMessage(String detailedMessage, boolean internalize) throws Throwable {
        // A null message leads to no dialog.
        if (detailedMessage != null) {
            startLoginWithServer(detailedMessage, internalize);
        }
    }

    @Override
    public void onSuccess(int code, Object message) {
        TimerManager.getInstance().getTimer("Login").stop();
        Logger2.debug("SDKSplashActivity", "onSuccess : Time cost of login flow:"
                + TimerManager.getInstance().getTimer("Login").getElapsed());
        completeSuccess();
        checkAppUpdate();
    }

    private void notifyEnrollmentFailure() {
        // Acts only when a failure is stored. Clearing the exception afterwards means a repeated
        // cancel sends nothing more.
        if (enrollmentException != null) {
            Logger2.info("SDKSplashActivity", "Could not complete enrollment " + enrollmentException.getStatus());
            setFailureResult(enrollmentException);
            if (enrollmentReceiver != null) {
                Logger2.info("SDKSplashActivity", "Notify enrollment failure to SDKEnrollment handler");
                // The receiver is kept, so onDestroy later sends 1001 to the same receiver.
                enrollmentReceiver.send(1000, null);
            }
            enrollmentException = null;
        }
    }

    private void setFailureResult(LanriLorSDKException e) {
        // The "code" extra carries the status ordinal, not getCode().
        setResult(RESULT_CANCELED, createResultIntent(e.getStatus().ordinal(), e.getStatus().getMessage()));
    }

    private Intent createResultIntent(final int statusCode, final String statusMessage) {
        Intent intent = new Intent();
        intent.putExtra("message", statusMessage);
        intent.putExtra("code", statusCode);
        return intent;
    }

    private void readEnrollmentReceiver() {
        Intent intent = this.getIntent();
        // Without an intent, bundle or parcelable, the receiver stays null and every send is
        // skipped.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("SDKEnrollmentBundle");
            if (bundle != null) {
                enrollmentReceiver = (ResultReceiver) bundle.getParcelable("SDKEnrollmentReceiver");
            }
        }
    }

    private void sendEnrollmentResult() {
        if (enrollmentReceiver != null) {
            // Set to null after sending, so 1001 is delivered at most once.
            enrollmentReceiver.send(1001, null);
            enrollmentReceiver = null;
        }
    }

    public Boolean hasNoLayoutLimit() {
        // Returns a boxed Boolean, which the if statements in onCreate and getSplashTheme unbox.
        return isDefaultSplashScreenSupported();
    }

    @Override
    public String toString() {
        try {
            // If super.toString throws NoClassDefFoundError, the class's simple name is returned
            // instead.
            return super.toString();
        } catch (NoClassDefFoundError e) {
            Logger2.error("SDKSplashActivity", "Suppressing test only exception ", e);
            return getClass().getSimpleName();
        }
    }

    @Override
    public void onHandlerProgress(int total, int currentProgress, String currentHandler) {
        // Integer division. For example, 3 of 8 handlers gives 300 / 8 = 37 percent; a total of 0
        // would throw ArithmeticException.
        int progressPercentage = currentProgress * 100 / total;
        // The animation runs from the bar's current value, so successive updates continue from
        // where the last one ended.
        ProgressBarAnimation animation = new ProgressBarAnimation(progressBar, progressBar.getProgress(), progressPercentage);
        animation.setDuration(300);
        progressBar.startAnimation(animation);
        Logger2.info("SDKSplashActivity",
                String.format("login progress current handler:%s progress %d from %d", currentHandler, currentProgress, total));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] grantedPermissions, int[] granting) {
        // Only request code 100, from requestPhonePermission, is handled. An empty result array,
        // from a cancelled request, queues nothing.
        if (requestCode == 100 && granting.length > 0) {
            // The grant counts only if the flow is still at step 10; onResume then calls proceed.
            if (granting[0] == PackageManager.PERMISSION_GRANTED && this.step == 10) {
                proceedPending = true;
            }
        }
        // The timer restarts whatever the outcome, matching the stop in checkPermissionAndProceed.
        TimerManager.getInstance().getTimer("Login").start();
    }

    @Override
    public void retry() {
        // Retry and skip differ only in the device flag set before restarting the chain.
        loginController.setDeviceFlag(false);
        loginController.start();
    }

    @Override
    public void skip() {
        loginController.setDeviceFlag(true);
        loginController.start();
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so the cast is erased and the
        // original throwable propagates with its own type. The RuntimeException return type lets
        // callers write throw sneakyThrow(...), although the method never returns.
        throw (T) thrown;
    }
}
