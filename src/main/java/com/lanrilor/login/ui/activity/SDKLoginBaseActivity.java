/*
 * Base screen for the login flow that configures a transparent overlay action bar, applies
 * branding and serves a log-sharing options menu. In onCreate the bar is styled, an up arrow is
 * added except on the passcode screen, and if the app is not ready the login activity is started
 * and this one finishes. Branding colors the next-action view and defers logo loading until the
 * logo view has a size. onPrepareOptionsMenu decides which log items show, and
 * onOptionsItemSelected acts on them. Checked exceptions from reflective calls pass through
 * rethrow as unchecked.
 */
package com.lanrilor.login.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lanrilor.core.DrawableIds;
import com.lanrilor.core.CoreId;
import com.lanrilor.core.CoreMenu;
import com.lanrilor.core.StyleIds;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.simplifiedenrollment.views.AWNextActionView;

import app.util.Logger2;
import app.util.ShareLogManager;

import branding.BrandingLoader;

import app.session.SessionManager;

import app.di2.KoinSetup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import decoder.CharCursor;
import decoder.CharMapper;
import decoder.KeyBase;
import decoder.KeyMask;
import decoder.KeySalt;
import decoder.KeySeed;
import decoder.KeyShift;
import decoder.MessageDecoder;
import decoder.ShortTable;
import decoder.SimpleDecoder;
import decoder.StringDecoder;
import decoder.TagDecoder;
import decoder.TextDecoder;

/**
 * Subclasses supply logoView and nextActionView; applyBranding and the logo helpers dereference
 * both without null checks.
 */
public abstract class SDKLoginBaseActivity extends SDKSplashBaseActivity {
    protected ImageView logoView;
    protected AWNextActionView nextActionView;

    private void showLogo(Bitmap predicate) {
        logoView.setImageBitmap(predicate);
    }

    /**
     * Passes the view's current width and height, which are zero before layout; scheduleLogoLoad
     * exists so this runs later.
     */
    private void loadLogo(BrandingLoader nextLayout) {
        nextLayout.loadInputScreen(this::showLogo, logoView.getWidth(), logoView.getHeight());
    }

    @Override
    public void applyBranding(BrandingLoader branding) {
        branding.applyBackgroundColor(nextActionView);
        scheduleLogoLoad(branding);
    }


    /**
     * post queues the load on the UI thread so the logo view's size is read after it has been laid
     * out rather than during setup.
     */
    public void scheduleLogoLoad(BrandingLoader branding) {
        logoView.post(() -> loadLogo(branding));
    }


    @Override
    public int getSplashTheme() {
        return StyleIds.splashTheme;
    }
    
    @Override
    protected void onCreate(Bundle hook) {
        try {
            // requestFeature has to run before super.onCreate adds content; the overlay lets
            // content draw beneath the action bar made transparent below.
            this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            super.onCreate(hook);

            // Used without a null check, so the theme has to provide a support action bar.
            androidx.appcompat.app.ActionBar appCompatActionBar = getSupportActionBar();
            if(!(this instanceof SDKPasscodeActivity)) {
                appCompatActionBar.setDisplayHomeAsUpEnabled(true);
                // The context is obtained through a method looked up by decoded names.
                Class<?> contextOwner = Class.forName(StringDecoder.decode("", (short) (KeySeed.get() ^ 0xffff82d3)));
                Class<?>[] noTypes = new Class<?>[0];
                Object[] noArgs = new Object[0];
                // offset and shift combine with each character's index to undo the per-position
                // change applied to the method name.
                short offset = (short) (KeyBase.get() ^ 0xffffaa9b);
                short shift = (short) (KeyBase.get() ^ 0xffffd1e8);
                // Holds at most 21 code points; a longer name would run past the array.
                int[] codes = new int[21];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int ch = cursor.next();
                    CharMapper mapper = CharMapper.forChar(ch);
                    // Each code point becomes code + shift - (offset + index); for example with
                    // offset 5 and shift 1, the character at index 2 drops by 6.
                    codes[length] = mapper.fromCode(mapper.toCode(ch) - (offset + length) + shift);
                    length++;
                }
                Method contextGetter = contextOwner.getMethod(new String(codes, 0, length), noTypes);
                Object context;
                try {
                    // setAccessible precedes invoke, and an InvocationTargetException is unwrapped
                    // so the getter's own exception reaches the outer catch.
                    contextGetter.setAccessible(true);
                    context = contextGetter.invoke(this, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The reflectively obtained object is cast to Context to load the custom home
                // indicator.
                Drawable upArrow = ContextCompat.getDrawable((Context) context, DrawableIds.homeIndicator);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
                appCompatActionBar.setHomeButtonEnabled(true);
            }
            // An empty title, color 0 (fully transparent ARGB) and zero elevation leave only the
            // indicator and menu visible over the content.
            appCompatActionBar.setTitle("");
            appCompatActionBar.setBackgroundDrawable(new ColorDrawable(0));
            appCompatActionBar.setElevation(0.0F);

            // When the app is not ready, the login activity is started from a reflectively
            // obtained context and this activity finishes; the bar setup above has already run.
            if (!isAppReady()) {
                Class<?> contextOwner = Class.forName(StringDecoder.unscramble("", (short) (KeyMask.get() ^ 0xffffa484)));
                Class<?>[] noTypes = new Class<?>[0];
                Object[] noArgs = new Object[0];
                Method contextGetter = contextOwner.getMethod(TextDecoder.decode("", (short) (KeyMask.get() ^ 0xffffde60)), noTypes);
                Object context;
                try {
                    contextGetter.setAccessible(true);
                    context = contextGetter.invoke(this, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SessionManager.startLoginActivity((Context) context);
                this.finish();
            }
        } catch (Throwable thrown) {
            // rethrow never returns; its RuntimeException return type only lets this line be
            // written as a throw.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(CoreMenu.optionsMenu, menu);
        ((androidx.appcompat.view.menu.MenuBuilder) menu).setOptionalIconsVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The tag is built on every selection, before the item is checked, and is captured by
            // the background logging task.
            String tag = TagDecoder.decode("", (short) (KeySalt.get() ^ 0x14bc), (short) (KeySalt.get() ^ 0x199c));
            if (item.getItemId() == android.R.id.home) {
                // Routing through the dispatcher lets registered back callbacks run instead of
                // finishing directly.
                getOnBackPressedDispatcher().onBackPressed();
                return true;
            } else if (item.getItemId() == CoreId.shareLogs) {
                // A value is read from this activity through a method looked up by decoded names.
                Class<?> valueOwner = Class.forName(SimpleDecoder.decode("", (short) (KeySeed.get() ^ 0xffffce9b)));
                Class<?>[] noTypes = new Class<?>[0];
                Object[] noArgs = new Object[0];
                Method valueGetter = valueOwner.getMethod(TextDecoder.decodePair("",
                        (short) (KeyMask.get() ^ 0xffffa3b9), (short) (KeyMask.get() ^ 0xffff9678)), noTypes);
                Object value;
                try {
                    valueGetter.setAccessible(true);
                    value = valueGetter.invoke(this, noArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The reflective getter's result has to be a String or this cast throws.
                String activityValue = (String) value;
                short key = (short) (KeySalt.get() ^ 0x4c2d);
                int[] codes = new int[5];
                CharCursor cursor = new CharCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int ch = cursor.next();
                    CharMapper mapper = CharMapper.forChar(ch);
                    // Each code point is lowered by twice the key plus its index; with key 3,
                    // index 1 drops by 7.
                    codes[length] = mapper.fromCode(mapper.toCode(ch) - (key + key + length));
                    length++;
                }
                String constantValue = new String(codes, 0, length);

                // Starts log sharing and returns a future right away, so the menu handler does not
                // wait for it.
                CompletableFuture<?> shareLogsTask = ShareLogManager.INSTANCE.shareLogsAsync(new ShareLogManager.ShareLogInfo(
                        this,
                        activityValue,
                        constantValue,
                        null,
                        true,
                        true,
                        null
                ));
                // Waiting for the share runs on the common pool, keeping the UI thread free while
                // get blocks.
                CompletableFuture.runAsync(() -> {
                    try {
                        short messageKey = (short) (KeyMask.get() ^ 0xffffd274);
                        int[] messageCodes = new int[18];
                        CharCursor messageCursor = new CharCursor("");
                        int messageLength = 0;
                        while (messageCursor.hasNext()) {
                            int ch = messageCursor.next();
                            CharMapper mapper = CharMapper.forChar(ch);
                            int code = mapper.toCode(ch);
                            short[] table = ShortTable.values;
                            // Because + binds tighter than ^, each step adds table[i % length] ^
                            // (2 * key + i) to the code; with entry 3, key 1 and index 0 that adds
                            // 3 ^ 2 = 1, and the table repeats once exhausted.
                            messageCodes[messageLength] = mapper.fromCode((table[messageLength % table.length] ^ messageKey + messageKey + messageLength) + code);
                            messageLength++;
                        }
                        // get blocks until sharing ends; the result's string form is appended to
                        // the message.
                        Logger2.info(tag, new String(messageCodes, 0, messageLength) + shareLogsTask.get());
                    } catch (CancellationException | ExecutionException ex) {
                        Exception exception = ex;
                        Logger2.error(tag, MessageDecoder.decode("",
                                (short) (KeyMask.get() ^ 0xffffc826), (short) (KeyMask.get() ^ 0xffffd569)), exception);
                    } catch (InterruptedException ex) {
                        short errorKey = (short) (KeyShift.get() ^ 0xfffff7d5);
                        int[] errorCodes = new int[53];
                        CharCursor errorCursor = new CharCursor("");
                        int errorLength = 0;
                        while (errorCursor.hasNext()) {
                            int ch = errorCursor.next();
                            CharMapper mapper = CharMapper.forChar(ch);
                            // Here the code point is lowered by three times the key plus the
                            // index.
                            errorCodes[errorLength] = mapper.fromCode(mapper.toCode(ch) - (errorKey + errorKey + errorKey + errorLength));
                            errorLength++;
                        }
                        Logger2.error(tag, new String(errorCodes, 0, errorLength), ex);
                        // Restores the interrupt flag that catching InterruptedException cleared.
                        Thread.currentThread().interrupt();
                    }
                });
                return true;
            } else if (item.getItemId() == CoreId.initializeLogger) {
                ShareLogManager.INSTANCE.initLogger();
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The data model comes from the dependency container on each menu preparation.
        SDKDataModel model = KoinSetup.get(SDKDataModel.class);
        MenuItem shareLogsMenuItem = menu.findItem(CoreId.shareLogs);
        MenuItem initializeLoggerMenuItem = menu.findItem(CoreId.initializeLogger);

        // With sharing disabled both items hide; when enabled, share is always shown and
        // initialize only on an enrolled device.
        if (ShareLogManager.INSTANCE.getEnabled()) {
            initializeLoggerMenuItem.setVisible(model.isDeviceEnrolled());
            shareLogsMenuItem.setVisible(true);
        } else {
            shareLogsMenuItem.setVisible(false);
            initializeLoggerMenuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and T is inferred as RuntimeException at call sites, so checked
        // throwables escape without a throws clause.
        throw (T) thrown;
    }

}
