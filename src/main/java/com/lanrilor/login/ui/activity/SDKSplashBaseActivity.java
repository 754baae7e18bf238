/*
 * Base splash activity that reacts to the SDK running state and shows dialogs only while resumed.
 * A listener registered in onStart and removed in onStop watches for INVALID_SYSTEM_TIME, sets a
 * static flag and shows a two-button dialog; its title, message and labels come from resource ids
 * passed to methods looked up by runtime-built names and invoked on this activity. The flag
 * outlives the instance, so onResume shows the dialog again until either button clears it and sets
 * the state back to NORMAL. onResume also applies branding when a reflected context implements
 * BrandingHost, and onCreate requests portrait orientation on devices other than TABLET9.
 */
package com.lanrilor.login.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import branding.BrandingApplier;
import androidx.fragment.app.DialogFragment;

import branding.BrandingHost;

import com.lanrilor.core.R;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.login.ui.dialog.SDKDialog;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.state.SDKRunningState;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.util.DeviceUtil;
import com.lanrilor.visionux.ui.activities.BaseSplashActivity;
import com.ws1.wha.BlockController;

import app.splash.ReadyCheck;

import decoding.AccessorNameDecoder;
import decoding.AlphaSeed;
import decoding.BetaSeed;
import decoding.CharMapper;
import decoding.ClassNameDecoder;
import decoding.CodePointCursor;
import decoding.DeltaSeed;
import decoding.EpsilonSeed;
import decoding.EtaSeed;
import decoding.GammaSeed;
import decoding.MemberNameDecoder;
import decoding.MethodNameDecoder;
import decoding.TableDecoder;
import decoding.TypeNameDecoder;
import decoding.ZetaSeed;

import dialogs.DialogHost;

import com.lanrilor.login.ui.fragments.SDKErrorDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.util.Logger2;

public abstract class SDKSplashBaseActivity extends BaseSplashActivity implements DialogHost, ReadyCheck, BlockController, BrandingApplier
{

    /**
     * Static, so it is shared by every instance and survives activity recreation; the listener
     * sets it, both dialog buttons clear it, and onResume checks it to show a dialog that could
     * not be shown while paused.
     */
    private static boolean invalidSystemTime;
    /**
     * True only between onResume and onPause; showSystemTimeDialogInternal, hideDialog,
     * hideDialogIfAny and showDialog do nothing useful while it is false.
     */
    protected boolean resumed;
    /**
     * Reacts to only one transition, into INVALID_SYSTEM_TIME; every other state change is
     * ignored.
     */
    private SDKRunningState.RunningStateListener runningStateListener = new SDKRunningState.RunningStateListener()
    {
        @Override
        public void onRunningStateChanged(SDKRunningState previousState, SDKRunningState newState)
        {
            if (newState == SDKRunningState.INVALID_SYSTEM_TIME)
            {
                invalidSystemTime = true;
                // Sets the flag first, so if the activity is paused and the show call returns
                // early, the next onResume still shows the dialog.
                showSystemTimeDialogInternal();
            }
        }

    };

    private void dismissDialog()
    {
        // Looks up only the fragment with this one fixed tag and casts it to SDKErrorDialog; when
        // nothing has that tag, nothing is dismissed.
        DialogFragment dialogFragment = (SDKErrorDialog)getSupportFragmentManager().findFragmentByTag("");
        if (dialogFragment != null)
        {
            dialogFragment.dismiss();
        }
    }

    private void registerRunningStateListener()
    {
        // Paired with unregisterRunningStateListener in onStop, so state changes are heard only
        // while the activity is started.
        SDKContextHolder.getInstance().getStateManager().registerListener(runningStateListener);
    }

    private void showSystemTimeDialogInternal()
    {
        try
        {
            // The flag stays set, so returning here defers the dialog to the next onResume instead
            // of losing it.
            if (!resumed)
            {
                return;
            }
            // The title comes from a one-int method found by reflection and invoked on this
            // activity with the title resource id; its result is cast to String.
            Object[] titleArgs = new Object[1];
            int titleRes = R.string.awsdk_hmac_error_invalid_system_time_title;
            Class<?> titleOwner = Class.forName(ClassNameDecoder.decode("", (short)(AlphaSeed.seed() ^ 0xffffd6d1),
                    (short)(AlphaSeed.seed() ^ 0xffff8750)));
            Class[] intParam = new Class[1];
            Class<Integer> intType = int.class;
            intParam[0] = intType;
            titleArgs[0] = titleRes;
            Method titleGetter = titleOwner.getMethod(MethodNameDecoder.decode("", (short)(BetaSeed.seed() ^ 0x7a1e)), intParam);
            Object titleResult;
            try
            {
                titleGetter.setAccessible(true);
                titleResult = titleGetter.invoke(this, titleArgs);
            }
            catch (InvocationTargetException e)
            {
                // Unwraps the reflective wrapper so the invoked method's own exception reaches the
                // outer catch, which rethrows it unchecked.
                throw e.getCause();
            }
            String title = (String)titleResult;
            int messageRes = R.string.awsdk_hmac_error_invalid_system_time_msg;
            short messageKey = (short)(GammaSeed.seed() ^ 0xffffc247);
            // The buffer holds 23 code points; a decoded name longer than that would overflow it.
            int[] messageClassChars = new int[23];
            CodePointCursor messageClassCursor = new CodePointCursor("");
            int messageClassLength = 0;
            // Names are decoded one code point at a time.
            while (messageClassCursor.hasNext())
            {
                int codePoint = messageClassCursor.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                // Each code point is mapped to an index within its CharMapper, shifted down by
                // messageKey XOR its position, and mapped back; for example, position 2 moves the
                // index down by messageKey ^ 2.
                messageClassChars[messageClassLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (messageKey ^ messageClassLength));
                messageClassLength++;
            }
            Class<?> messageOwner = Class.forName(new String(messageClassChars, 0, messageClassLength));
            Class[] messageParams = {intType};
            Object[] messageArgs = {messageRes};
            short messageNameKey = (short)(AlphaSeed.seed() ^ 0xffffbb8b);
            short messageNameStep = (short)(AlphaSeed.seed() ^ 0xffffcc5d);
            int[] messageNameChars = new int[9];
            CodePointCursor messageNameCursor = new CodePointCursor("");
            int messageNameLength = 0;
            while (messageNameCursor.hasNext())
            {
                int codePoint = messageNameCursor.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                // Here the shift goes upward by (position * messageNameStep) XOR messageNameKey,
                // since multiplication binds tighter than XOR.
                messageNameChars[messageNameLength] = mapper.fromIndex((messageNameLength * messageNameStep ^ messageNameKey) + mapper.toIndex(codePoint));
                messageNameLength++;
            }
            Method messageGetter = messageOwner.getMethod(new String(messageNameChars, 0, messageNameLength), messageParams);
            Object messageResult;
            try
            {
                messageGetter.setAccessible(true);
                messageResult = messageGetter.invoke(this, messageArgs);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            String message = (String)messageResult;
            Class[] settingsParams = new Class[1];
            // Saved so the cancel label lookup below can reuse the same single int parameter type.
            Class settingsParamType = settingsParams[0] = intType;
            // The settings button resets state before its reflective call, so even if that call
            // fails the flag is already false and the SDK state already NORMAL.
            DialogInterface.OnClickListener settingsClickListener = (dialog, which) -> {
                try
                {
                    invalidSystemTime = false;
                    SDKContextHolder.getInstance().getStateManager().updateSdkRunningState(SDKRunningState.NORMAL);
                    dialog.dismiss();
                    // The intent's action string is decoded from a table with an
                    // EpsilonSeed-derived key.
                    Intent intent = new Intent(TableDecoder.decode("",
                            (short)(EpsilonSeed.seed() ^ 0xffffc455)));
                    short activityKey = (short)(AlphaSeed.seed() ^ 0xffffef6a);
                    int[] activityClassChars = new int[23];
                    CodePointCursor activityClassCursor = new CodePointCursor("");
                    int activityClassLength = 0;
                    while (activityClassCursor.hasNext())
                    {
                        int codePoint = activityClassCursor.next();
                        CharMapper mapper = CharMapper.forCodePoint(codePoint);
                        int index = mapper.toIndex(codePoint);
                        short[] keys = TableDecoder.keys;
                        // Because + binds tighter than ^, the shift is keys[i % keys.length] ^ (2
                        // * activityKey + i); the modulo cycles through the shared key table for
                        // names longer than it.
                        activityClassChars[activityClassLength] = mapper.fromIndex((keys[activityClassLength % keys.length] ^ activityKey + activityKey + activityClassLength) + index);
                        activityClassLength++;
                    }
                    Class<?> activityClass = Class.forName(new String(activityClassChars, 0, activityClassLength));
                    short intentKey = (short)(DeltaSeed.seed() ^ 0x412d);
                    int[] intentClassChars = new int[22];
                    CodePointCursor intentClassCursor = new CodePointCursor("");
                    int intentClassLength = 0;
                    while (intentClassCursor.hasNext())
                    {
                        int codePoint = intentClassCursor.next();
                        CharMapper mapper = CharMapper.forCodePoint(codePoint);
                        // The shift subtracted here is three times intentKey plus the position.
                        intentClassChars[intentClassLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (intentKey + intentKey + intentKey + intentClassLength));
                        intentClassLength++;
                    }
                    // The single parameter type of the method invoked below is the class decoded
                    // just above; the intent is passed as its only argument.
                    Class[] startParams = {Class.forName(new String(intentClassChars, 0, intentClassLength))};
                    Object[] startArgs = {intent};
                    short startKey = (short)(AlphaSeed.seed() ^ 0xffff9445);
                    short startStep = (short)(AlphaSeed.seed() ^ 0xffff88e2);
                    int[] startNameChars = new int[13];
                    CodePointCursor startNameCursor = new CodePointCursor("");
                    int startNameLength = 0;
                    while (startNameCursor.hasNext())
                    {
                        int codePoint = startNameCursor.next();
                        CharMapper mapper = CharMapper.forCodePoint(codePoint);
                        int index = mapper.toIndex(codePoint);
                        short[] keys = TableDecoder.keys;
                        // Subtracts keys[i % keys.length] XOR (i * startStep + startKey) from each
                        // index, the inverse direction of the activity class decoding above.
                        startNameChars[startNameLength] = mapper.fromIndex(index - (keys[startNameLength % keys.length] ^ startNameLength * startStep + startKey));
                        startNameLength++;
                    }
                    Method startMethod = activityClass.getMethod(new String(startNameChars, 0, startNameLength), startParams);
                    try
                    {
                        startMethod.setAccessible(true);
                        // Invoked on this activity with the intent; returning right after ends the
                        // click handler.
                        startMethod.invoke(this, startArgs);
                        return;
                    }
                    catch (InvocationTargetException e)
                    {
                        throw e.getCause();
                    }
                }
                catch (Throwable thrown)
                {
                    // Any failure inside the click handler escapes unchecked from onClick.
                    throw rethrowUnchecked(thrown);
                }
            };
            int settingsRes = R.string.awsdk_action_settings;
            Class<?> settingsOwner = Class.forName(TableDecoder.unmask("", (short)(EpsilonSeed.seed() ^ 0xffffd776)));
            Object[] settingsArgs = {settingsRes};
            short settingsKey = (short)(BetaSeed.seed() ^ 0x777d);
            short settingsStep = (short)(BetaSeed.seed() ^ 0x5560);
            int[] settingsNameChars = new int[9];
            CodePointCursor settingsNameCursor = new CodePointCursor("");
            int settingsNameLength = 0;
            while (settingsNameCursor.hasNext())
            {
                int codePoint = settingsNameCursor.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                // Subtracts (position * settingsStep) XOR settingsKey from each index before
                // mapping back.
                settingsNameChars[settingsNameLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (settingsNameLength * settingsStep ^ settingsKey));
                settingsNameLength++;
            }
            Method settingsGetter = settingsOwner.getMethod(new String(settingsNameChars, 0, settingsNameLength), settingsParams);
            Object settingsResult;
            try
            {
                settingsGetter.setAccessible(true);
                settingsResult = settingsGetter.invoke(this, settingsArgs);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            String settingsLabel = (String)settingsResult;
            // The cancel button does the same reset as the settings button but takes no further
            // action.
            DialogInterface.OnClickListener cancelClickListener = (dialog, which) -> {
                invalidSystemTime = false;
                SDKContextHolder.getInstance().getStateManager().updateSdkRunningState(SDKRunningState.NORMAL);
                dialog.dismiss();
            };
            int cancelRes = R.string.awsdk_dialog_cancel;
            short cancelKey = (short)(DeltaSeed.seed() ^ 0x1f21);
            short cancelStep = (short)(DeltaSeed.seed() ^ 0x51cb);
            int[] cancelClassChars = new int[23];
            CodePointCursor cancelClassCursor = new CodePointCursor("");
            int cancelClassLength = 0;
            while (cancelClassCursor.hasNext())
            {
                int codePoint = cancelClassCursor.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                int index = mapper.toIndex(codePoint);
                short[] keys = TableDecoder.keys;
                // Adds keys[i % keys.length] XOR (2 * cancelKey + i * cancelStep) to each index.
                cancelClassChars[cancelClassLength] = mapper.fromIndex((keys[cancelClassLength % keys.length] ^ cancelKey + cancelKey + cancelClassLength * cancelStep) + index);
                cancelClassLength++;
            }
            Class<?> cancelOwner = Class.forName(new String(cancelClassChars, 0, cancelClassLength));
            Class[] cancelParams = {settingsParamType};
            Object[] cancelArgs = {cancelRes};
            short cancelNameKey = (short)(AlphaSeed.seed() ^ 0xffff8850);
            int[] cancelNameChars = new int[9];
            CodePointCursor cancelNameCursor = new CodePointCursor("");
            int cancelNameLength = 0;
            while (cancelNameCursor.hasNext())
            {
                int codePoint = cancelNameCursor.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                // Adds twice cancelNameKey plus the position to each index.
                cancelNameChars[cancelNameLength] = mapper.fromIndex(cancelNameKey + cancelNameKey + cancelNameLength + mapper.toIndex(codePoint));
                cancelNameLength++;
            }
            Method cancelGetter = cancelOwner.getMethod(new String(cancelNameChars, 0, cancelNameLength), cancelParams);
            Object cancelResult;
            try
            {
                cancelGetter.setAccessible(true);
                cancelResult = cancelGetter.invoke(this, cancelArgs);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            // Each label is passed next to its own listener: settings first, then cancel.
            LoginUiHelper.showTwoButtonDialog(title, message, this, settingsClickListener, settingsLabel, cancelClickListener, (String)cancelResult, false);
        }
        catch (Throwable thrown)
        {
            // Reflection failures, including unwrapped ones, leave this method as unchecked
            // exceptions.
            throw rethrowUnchecked(thrown);
        }
    }

    private void unregisterRunningStateListener()
    {
        SDKContextHolder.getInstance().getStateManager().unRegisterListener(runningStateListener);
    }

    /**
     * Calls a reflected no-arg getter on this activity and, if the returned Context implements
     * BrandingHost, calls a second reflected getter and applies that host's branding; otherwise it
     * does nothing.
     */
    protected void applyBrandingIfNeeded()
    {
        try
        {
            short contextKey = (short)(DeltaSeed.seed() ^ 0xa4e);
            short contextOffset = (short)(DeltaSeed.seed() ^ 0x1d66);
            int[] contextClassChars = new int[23];
            CodePointCursor contextClassCursor = new CodePointCursor("");
            int contextClassLength = 0;
            while (contextClassCursor.hasNext())
            {
                int codePoint = contextClassCursor.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                // Each index is shifted by contextOffset minus (contextKey + position).
                contextClassChars[contextClassLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (contextKey + contextClassLength) + contextOffset);
                contextClassLength++;
            }
            Method contextGetter = Class.forName(new String(contextClassChars, 0, contextClassLength))
                    .getMethod(MethodNameDecoder.unmask("", (short)(ZetaSeed.seed() ^ 0xfffffb6d)), null);
            Object contextResult;
            try
            {
                contextGetter.setAccessible(true);
                contextResult = contextGetter.invoke(this, null);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            // A null result fails the instanceof test, so branding is skipped.
            if ((Context)contextResult instanceof BrandingHost)
            {
                short brandingKey = (short)(BetaSeed.seed() ^ 0x227d);
                int[] brandingClassChars = new int[23];
                CodePointCursor brandingClassCursor = new CodePointCursor("");
                int brandingClassLength = 0;
                while (brandingClassCursor.hasNext())
                {
                    int codePoint = brandingClassCursor.next();
                    CharMapper mapper = CharMapper.forCodePoint(codePoint);
                    // Adds brandingKey plus the position to each index.
                    brandingClassChars[brandingClassLength] = mapper.fromIndex(brandingKey + brandingClassLength + mapper.toIndex(codePoint));
                    brandingClassLength++;
                }
                Method brandingContextGetter = Class.forName(new String(brandingClassChars, 0, brandingClassLength))
                        .getMethod(MemberNameDecoder.decode("",
                        (short)(ZetaSeed.seed() ^ 0xffffda97), (short)(ZetaSeed.seed() ^ 0xffffb0ff)), null);
                Object brandingContext;
                try
                {
                    brandingContextGetter.setAccessible(true);
                    brandingContext = brandingContextGetter.invoke(this, null);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }
                // The cast to BrandingHost relies on the second getter returning a BrandingHost,
                // which the instanceof test above checked only for the first getter's result.
                applyBranding(((BrandingHost)(Context)brandingContext).getBranding());
                return;
            }
        }
        catch (Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Always answers false and logs a debug line.
     */
    @Override
    public boolean applicationBlockAllowed()
    {
        Logger2.debug("", "");
        return false;
    }

    /**
     * Returns true only when resumed and a fragment with the type's tag was found and dismissed.
     */
    public boolean hideDialog(SDKDialog.Type type)
    {
        if (resumed)
        {
            DialogFragment dialogFragment = (DialogFragment)getSupportFragmentManager().findFragmentByTag(type.getTag());
            if (dialogFragment != null)
            {
                dialogFragment.dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * Tries each SDKDialog.Type in declaration order and stops at the first one dismissed, so each
     * call hides at most one dialog.
     */
    public boolean hideDialogIfAny()
    {
        if (resumed)
        {
            SDKDialog.Type types[] = SDKDialog.Type.values();
            int count = types.length;
            int index = 0;
            while (index < count)
            {
                if (hideDialog(types[index]))
                {
                    return true;
                }
                index++;
            }
        }
        return false;
    }

    /**
     * Ready as soon as the SDK context has left IDLE.
     */
    @Override
    public boolean isAppReady()
    {
        return SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        try
        {
            super.onCreate(bundle);
            // Any device whose type differs from TABLET9, including other tablet types, gets
            // orientation value 1, which is Android's portrait constant.
            DeviceUtil.DeviceType tabletType = DeviceUtil.DeviceType.TABLET9;
            Method contextGetter = Class.forName(TypeNameDecoder.decode("",
                    (short)(EtaSeed.seed() ^ 0xffff95f8)))
                    .getMethod(AccessorNameDecoder.decode("", (short)(GammaSeed.seed() ^ 0xffffe50a),
                    (short)(GammaSeed.seed() ^ 0xffffc80c)), null);
            Object contextResult;
            try
            {
                contextGetter.setAccessible(true);
                contextResult = contextGetter.invoke(this, null);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            // The device type is read from the Context returned by a reflected no-arg getter on
            // this activity.
            if (tabletType != DeviceUtil.getDeviceType((Context)contextResult))
            {
                setRequestedOrientation(1);
            }
        }
        catch (Throwable thrown)
        {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Clearing resumed before dismissing means any later show calls are refused until the next
     * onResume.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        resumed = false;
        dismissDialog();
    }

    /**
     * Branding is applied before super.onResume, and resumed is set before the pending-flag check,
     * so the deferred dialog passes its resumed guard.
     */
    @Override
    protected void onResume()
    {
        applyBrandingIfNeeded();
        super.onResume();
        resumed = true;
        if (invalidSystemTime)
        {
            showSystemTimeDialogInternal();
        }
    }

    /**
     * Listener registration follows the start/stop lifecycle, not resume/pause, so the flag can be
     * set while paused and acted on at resume.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        registerRunningStateListener();
    }

    @Override
    protected void onStop()
    {
        // Unregistering here keeps the SDK state manager from holding this stopped activity
        // through the listener.
        super.onStop();
        unregisterRunningStateListener();
    }

    /**
     * When not resumed the request is dropped with only a warning log; nothing is queued.
     */
    public void showDialog(SDKDialog.Type type, String title, String message, boolean cancelable)
    {
        if (resumed)
        {
            switch (type)
            {
                case INFO:
                    // INFO passes TRUE as the fourth argument and the default branch passes FALSE;
                    // otherwise they are the same call.
                    LoginUiHelper.showMessageDialog(this, message, title, Boolean.TRUE, cancelable);
                    return;
                case ERROR:
                    // ERROR shows only the message; title and cancelable are not used.
                    LoginUiHelper.showResourceDialog(message, true, this);
                    return;
                default:
                    LoginUiHelper.showMessageDialog(this, message, title, Boolean.FALSE, cancelable);
                    return;
            }
        }
        Logger2.warn("", "");
    }

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // Never returns; the RuntimeException return type only lets callers write throw
        // rethrowUnchecked(...) so the Java flow analysis sees the branch end.
        throw (T)thrown;
    }

}
