/*
 * Tracks device-compromise findings in static flags and turns them into reports. Each public
 * static method hands a fixed seed to dispatch, which picks a case by the seed's remainder. The
 * flag-setting cases change one detection flag and then call reportCompromise. The aggregating
 * case then recomputes dynamicInstrumentationFound and compromised from all the flags and sends
 * COMPROMISE_STATUS messages through PreferenceErrorReporter. Instances work the same way through
 * invoke: it forwards root checks to a Koin-injected CompromiseChecker and keeps the most recent
 * synchronous Result2, so a result is only available after a synchronous check has run.
 */
package com.lanrilor.core.security;

import android.content.Context;


import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.lanrilor.storage.PreferenceErrorListener;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.util.Collections;
import java.util.Set;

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
import app.loader.FileIndex;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;

import app.di2.KoinSetup;

import task.queue.Result2;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * {@code CompromiseDetector} provides an static interface for other framework components to access
 * compromise checks and action based on detected compromise.
 */
public class CompromiseDetector {
    /**
     * Computed once when the class loads, from StringDecoder2 with a key taken from KeyCache.
     */
    private static final String TAG = StringDecoder2.decodeWithShift("", (short) (KeyCache.getCachedValue() ^ 0x250d));

    /**
     * Combined dynamic-instrumentation state, written by the aggregating case from diDetected,
     * hookDetected and ensureItDiDetected, and also directly by the case that takes a Boolean
     * argument.
     */
    private static boolean dynamicInstrumentationFound;

    /**
     * Set true or false by the boot-loader cases; it never feeds compromised, but while true each
     * aggregation sends an extra status message.
     */
    private static volatile boolean bootLoaderUnlocked;

    /**
     * Dynamic-instrumentation flag from the local checks; one of the three inputs ORed into
     * dynamicInstrumentationFound.
     */
    private static volatile boolean diDetected;

    /**
     * While true, each aggregation sends an extra status message built from the SDKDataModel
     * status value; it does not affect compromised.
     */
    private static volatile boolean debuggerDetected;

    /**
     * Hook flag; the second input to dynamicInstrumentationFound.
     */
    private static volatile boolean hookDetected;

    /**
     * Local root flag; one of the two inputs ORed into compromised.
     */
    private static volatile boolean rootDetected;

    /**
     * Dynamic-instrumentation verdict from EnsureIT responses, set by check types 3 (true) and 4
     * (false).
     */
    private static volatile boolean ensureItDiDetected;

    /**
     * Root verdict from EnsureIT responses, set by check types 11 (true) and 12 (false).
     */
    private static volatile boolean ensureItRootDetected;

    /**
     * Recomputed on every aggregation as rootDetected || ensureItRootDetected, so it stays true
     * until both inputs are cleared and another report runs.
     */
    private static boolean compromised;

    /**
     * Per-instance result of the last synchronous check; the callback variants leave it unchanged.
     */
    private Result2 lastResult;

    /**
     * Resolved by Koin on the first getValue() call, so a missing CompromiseChecker binding fails
     * there and not at construction.
     */
    private final Lazy detectorProvider
            = KoinJavaComponent.inject(CompromiseChecker.class);

    /**
     * Potential type of root checking mechanism to perform.
     */
    public enum RootCheckType {
        LANRILOR_ROOT_DETECTION,
        SAFETYNET_ONLINE_ATTESTATION
    }

    /**
     * Runs the root check and keeps its result.
     *
     * @param context application context
     * @param checkTypes the root check types to perform
     * @return the result of the root check
     */
    public Result2 doRootCheck(Context context, RootCheckType... checkTypes) {
        // Java packs the context and the checkTypes array as two separate elements of args,
        // because more than one argument follows the seed.
        return (Result2) invoke(20854, context, checkTypes);
    }

    /**
     * Every case reads its arguments by position and casts them, so a wrong order or type fails
     * with ClassCastException or ArrayIndexOutOfBoundsException rather than returning null.
     */
    private Object invoke(int dispatchSeed, Object... args) {
        // The seed is positive, so the remainder keeps the sign of the seed and is never negative;
        // a divisor of zero would throw ArithmeticException.
        switch (dispatchSeed % (0xb8593bd3 ^ KeyState.resolveHash())) {
            case 1: {
                Context ctx = (Context) args[0];
                String group = (String) args[1];
                byte[] token = (byte[]) args[2];
                RootCheckType[] checkTypes = (RootCheckType[]) args[3];
                // Passes the caller's group and token through to the checker together with the
                // requested check types.
                Result2 result = ((CompromiseChecker) detectorProvider.getValue())
                        .startChecks(ctx, group, token, checkTypes);
                // Stored before returning, so a later read of the last result sees this value.
                lastResult = result;
                return result;
            }
            case 2: {
                Context ctx = (Context) args[0];
                RootCheckType[] checkTypes = (RootCheckType[]) args[1];
                // Same call without group or token; both are passed as null.
                Result2 result = ((CompromiseChecker) detectorProvider.getValue())
                        .startChecks(ctx, null, null, checkTypes);
                lastResult = result;
                return result;
            }
            case 3: {
                Context ctx = (Context) args[0];
                CompromiseCallback callback = (CompromiseCallback) args[1];
                RootCheckType[] checkTypes = (RootCheckType[]) args[2];
                ((CompromiseChecker) detectorProvider.getValue())
                        .startChecksWithCallback(ctx, null, null, callback, checkTypes);
                return null;
            }
            case 4: {
                Context ctx = (Context) args[0];
                String group = (String) args[1];
                byte[] token = (byte[]) args[2];
                CompromiseCallback callback = (CompromiseCallback) args[3];
                RootCheckType[] checkTypes = (RootCheckType[]) args[4];
                ((CompromiseChecker) detectorProvider.getValue())
                        .startChecksWithCallback(ctx, group, token, callback, checkTypes);
                return null;
            }
            case 5:
                // Returns null on an instance where no synchronous check has completed yet.
                return lastResult;
            default:
                return null;
        }
    }

    /**
     * Trigger on EnsureIT Response
     * @param checkType check type
     */
    public static void onEnsureITResponse(int checkType) {
        // The int is boxed into args[0]; the EnsureIT handling casts it back with (Integer) before
        // comparing it against the known check types.
        dispatch(119919, checkType);
    }

    /**
     * Hooking has been detected.
     */
    public static void appSecurityHookDetectionTamperAction() {
        // Each of these entry points forwards only its own fixed seed, so the action that runs
        // depends entirely on the case chosen inside dispatch.
        dispatch(406629);
    }

    /**
     * HooK non tamper action.
     */
    public static void appSecurityHookDetectionNonTamperAction() {
        dispatch(318007);
    }

    /**
     * Root has been detected.
     */
    public static void appSecurityRootDetectionTamperAction() {
        dispatch(145981);
    }

    /**
     * Non-tamper counterpart of the root action above, again with no arguments.
     */
    public static void appSecurityRootDetectionNonTamperAction() {
        dispatch(16);
    }

    /**
     * Boot loader has been found to be unlocked.
     */
    public static void appSecurityBootLoaderIntegrityTamperAction() {
        dispatch(495244);
    }

    public static void appSecurityBootLoaderIntegrityNonTamperAction() {
        dispatch(307575);
    }

    /**
     * Dynamic instrumentation has been detected.
     */
    public static void appSecurityDIDetectionTamperAction() {
        dispatch(505672);
    }

    public static void appSecurityDIDetectionNonTamperAction() {
        dispatch(104270);
    }

    /**
     * Tampering during app debugging.
     */
    public static void appSecurityDebuggerDetectionTamperAction() {
        dispatch(67782);
    }

    public static void appSecurityDebuggerDetectionNonTamperAction() {
        dispatch(119911);
    }

    private static void reportCompromise(ClearReasonCode checkResult, int securedCheck) {
        // securedCheck is boxed to Integer, which the aggregating case reads back as args[1] and
        // formats into its status message.
        dispatch(10447, checkResult, securedCheck);
    }

    public static boolean isCompromised() {
        // Unboxing the returned Boolean throws NullPointerException if the selected case returns
        // null.
        return (Boolean) dispatch(469189);
    }

    public static boolean isDynamicInstrumentationFound() {
        // Returns the stored flag without recomputing it, so the value reflects the last
        // aggregation or direct set.
        return (Boolean) dispatch(495253);
    }

    /**
     * Static counterpart of invoke. The flag-setting cases log a message, set one flag and then
     * report. The aggregating case rebuilds the combined flags. Other cases return a flag or set
     * one directly, and any other remainder returns null.
     */
    public static Object dispatch(int dispatchSeed, Object... args) {
        switch (dispatchSeed % (0xb8593bd3 ^ KeyState.resolveHash())) {
            case 8: {
                // Two shorts from MersenneTwister serve as offsets. Each character from the cursor
                // goes through the Transform chosen for it, minus (s + index) and s1, into a
                // 13-slot buffer. Only the first i0 entries become the message.
                short s = (short) (MersenneTwister.nextInt() ^ 0xffff8753);
                short s1 = (short) (MersenneTwister.nextInt() ^ 0xffffd446);
                int[] bufCodes = new int[13];
                CharCursor cc = new CharCursor("");
                int i0 = 0;
                while (cc.hasNext()) {
                    int rawCode = cc.nextChar();
                    Transform t = Transform.select(rawCode);
                    bufCodes[i0] = t.convertCharacter(t.getAsciiValue(rawCode) - (s + i0) - s1);
                    i0++;
                }
                Logger2.debug(new String(bufCodes, 0, i0),
                        StringTables.doubleKeyDecode("", (short) (LazySequence.nextInt() ^ 0xffffe444)));
                // The flag is written before reportCompromise so that the aggregation reads the
                // new value.
                bootLoaderUnlocked = false;
                // In the flag-setting cases, the codes that go with setting a flag true are odd
                // (21, 15, 13, 17, 19). The codes that go with clearing it are even (22, 16, 14,
                // 18, 20).
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT, 22);
                return null;
            }
            case 9: {
                short s = (short) (KeyState.resolveHash() ^ 0x1cd3);
                int[] bufCodes = new int[13];
                CharCursor cc = new CharCursor("");
                int i0 = 0;
                while (cc.hasNext()) {
                    int rawCode = cc.nextChar();
                    Transform t = Transform.select(rawCode);
                    int k0 = t.getAsciiValue(rawCode);
                    short[] keys = StringTables.KEYS;
                    // Because + binds tighter than ^, this computes keys[i0 % keys.length] ^ (s +
                    // s + i0), and the Transform's value for the character is then added to that.
                    bufCodes[i0] = t.convertCharacter((keys[i0 % keys.length] ^ s + s + i0) + k0);
                    i0++;
                }
                String safe = new String(bufCodes, 0, i0);
                short f = (short) (LazySequence.nextInt() ^ 0xffff8207);
                int[] encodedInts = new int[25];
                CharCursor c2 = new CharCursor("");
                int i1 = 0;
                while (c2.hasNext()) {
                    int rawCode = c2.nextChar();
                    Transform t2 = Transform.select(rawCode);
                    encodedInts[i1] = t2.convertCharacter(t2.getAsciiValue(rawCode) - (f + f + f + i1));
                    i1++;
                }
                Logger2.debug(safe, new String(encodedInts, 0, i1));
                // Setting this flag true does not make compromised true; it only adds the
                // boot-loader status message in the aggregation.
                bootLoaderUnlocked = true;
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT, 21);
                return null;
            }
            case 10: {
                String secondaryKey = TextCodec.decode("", (short) (SecureSeed.nextInt() ^ 0xffffc5b8),
                        (short) (SecureSeed.nextInt() ^ 0xffff9952));
                short a = (short) (EntropyGenerator.nextInt() ^ 0xffff8222);
                short b = (short) (EntropyGenerator.nextInt() ^ 0xffff91ff);
                int[] bufCodes = new int[31];
                CharCursor cc = new CharCursor("");
                int i0 = 0;
                while (cc.hasNext()) {
                    int rawCode = cc.nextChar();
                    Transform t = Transform.select(rawCode);
                    bufCodes[i0] = t.convertCharacter(a + i0 + t.getAsciiValue(rawCode) + b);
                    i0++;
                }
                Logger2.debug(secondaryKey, new String(bufCodes, 0, i0));
                diDetected = false;
                // GUARD_IT is the reason for all the local detection cases, while EnsureIT
                // responses use COMPROMISE_DETECTED_ENSURE_IT.
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT, 16);
                return null;
            }
            case 11: {
                short d = (short) (SecureEntropy.nextInt() ^ 0xffffa18f);
                int[] bufCodes = new int[13];
                CharCursor cc = new CharCursor("");
                int i0 = 0;
                while (cc.hasNext()) {
                    int rawCode = cc.nextChar();
                    Transform t = Transform.select(rawCode);
                    bufCodes[i0] = t.convertCharacter((d ^ i0) + t.getAsciiValue(rawCode));
                    i0++;
                }
                Logger2.debug(new String(bufCodes, 0, i0),
                        StringDecoder2.decodeWithOffset("", (short) (KeyState.resolveHash() ^ 0x7112)));
                // Makes dynamicInstrumentationFound true on this aggregation, whatever the hook
                // and EnsureIT flags hold.
                diDetected = true;
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT, 15);
                return null;
            }
            case 12: {
                String terminalKey = MethodLoader.decodeString("", (short) (MersenneTwister.nextInt() ^ 0xffff9f07), (short) (MersenneTwister.nextInt() ^ 0xffffe734));
                short dsRoot = (short) (KeyCache.getCachedValue() ^ 0x3644);
                int[] returnCodes = new int[27];
                CharCursor gee = new CharCursor("");
                int workIndex = 0;
                while (gee.hasNext()) {
                    int c = gee.nextChar();
                    Transform t6 = Transform.select(c);
                    int n2 = t6.getAsciiValue(c);
                    returnCodes[workIndex] = t6.convertCharacter(n2 - (dsRoot + workIndex));
                    ++workIndex;
                }
                Logger2.debug(terminalKey, new String(returnCodes, 0, workIndex));
                // Cleared before reporting, so this aggregation skips the debugger status message.
                debuggerDetected = false;
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT, 14);
                return null;
            }
            case 13: {
                short r = (short) (KeyState.resolveHash() ^ 0x4350);
                short len = (short) (KeyState.resolveHash() ^ 0x25dc);
                int[] buf = new int[13];
                CharCursor cursor = new CharCursor("");
                int i = 0;
                while (cursor.hasNext()) {
                    int raw = cursor.nextChar();
                    Transform tr = Transform.select(raw);
                    buf[i] = tr.convertCharacter(tr.getAsciiValue(raw) - (i * len ^ r));
                    i++;
                }
                Logger2.debug(new String(buf, 0, i),
                        ReflectHelper.decodePair("", (short) (KeyCache.getCachedValue() ^ 0x3fbb),
                                (short) (KeyCache.getCachedValue() ^ 0x5b5d)));
                // Set true before reporting, so this aggregation sends the debugger status message
                // with the current SDKDataModel status value.
                debuggerDetected = true;
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT, 13);
                return null;
            }
            case 14: {
                short s = (short) (SecureSeed.nextInt() ^ 0xffffbc8e);
                int[] bufCodes = new int[13];
                CharCursor cc = new CharCursor("");
                int i0 = 0;
                while (cc.hasNext()) {
                    int rawCode = cc.nextChar();
                    Transform t = Transform.select(rawCode);
                    bufCodes[i0] = t.convertCharacter(s + s + i0 + t.getAsciiValue(rawCode));
                    i0++;
                }
                String first = new String(bufCodes, 0, i0);
                short s2 = (short) (EntropyGenerator.nextInt() ^ 0xffffe217);
                short s3 = (short) (EntropyGenerator.nextInt() ^ 0xffffece6);
                int[] h = new int[23];
                CharCursor c2 = new CharCursor("");
                int i1 = 0;
                while (c2.hasNext()) {
                    int hValue = c2.nextChar();
                    Transform t2 = Transform.select(hValue);
                    h[i1] = t2.convertCharacter(t2.getAsciiValue(hValue) - (s2 + i1) + s3);
                    i1++;
                }
                Logger2.debug(first, new String(h, 0, i1));
                // Clearing hookDetected alone leaves dynamicInstrumentationFound true if
                // diDetected or ensureItDiDetected is still set.
                hookDetected = false;
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT, 18);
                return null;
            }
            case 15:
                Logger2.debug(ReflectionUtil.decodeShifted("", (short) (SecureEntropy.nextInt() ^ 0xffffca1e)), ReflectHelper.decodeName("", (short) (MersenneTwister.nextInt() ^ 0xffff94ab)));
                // Log tag and message come from two helper calls here, without the per-character
                // loop the other cases use.
                hookDetected = true;
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT, 17);
                return null;
            case 16: {
                short s = (short) (SecureSeed.nextInt() ^ 0xffffb7f0);
                short s1 = (short) (SecureSeed.nextInt() ^ 0xffffea3d);
                int[] bufCodes = new int[13];
                CharCursor cc = new CharCursor("");
                int i0 = 0;
                while (cc.hasNext()) {
                    int rawCode = cc.nextChar();
                    Transform t = Transform.select(rawCode);
                    bufCodes[i0] = t.convertCharacter(s + i0 + t.getAsciiValue(rawCode) - s1);
                    i0++;
                }
                Logger2.debug(new String(bufCodes, 0, i0),
                        StringDecoder2.decodeWithShift("", (short) (SecureSeed.nextInt() ^ 0xffffdc3a)));
                // Clearing the local root flag leaves compromised true while ensureItRootDetected
                // is still set.
                rootDetected = false;
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT, 20);
                return null;
            }
            case 17:
                Logger2.debug(ReflectHelper.decodeMixed("", (short) (LazySequence.nextInt() ^ 0xffffba24), (short) (LazySequence.nextInt() ^ 0xffffbc7b)),
                        StringTables.doubleKeyDecode("", (short) (SecureSeed.nextInt() ^ 0xfffff27a)));
                // Sets the local root flag, so the aggregation that follows sets compromised to
                // true.
                rootDetected = true;
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_GUARD_IT, 19);
                return null;
            case 18:
                // Plain read of the stored flag with no recomputation.
                return dynamicInstrumentationFound;
            case 19:
                return compromised;
            case 20: {
                // Check type for usecase result
                int checkType0 = (Integer) args[0];
                // The check type is appended to the log label, so each response is logged with its
                // number.
                String label0 = ReflectionUtil.decodeSubtract("", (short) (KeyCache.getCachedValue() ^ 0x270c)) + checkType0;
                short s0 = (short) (MersenneTwister.nextInt() ^ 0xffffc06a);
                int[] b0 = new int[13];
                CharCursor c20 = new CharCursor("");
                int i20 = 0;
                while (c20.hasNext()) {
                    int n0 = c20.nextChar();
                    Transform t20 = Transform.select(n0);
                    int k20 = t20.getAsciiValue(n0);
                    b0[i20] = t20.convertCharacter(k20 - (s0 + s0 + s0 + i20));
                    ++i20;
                }
                Logger2.debug(new String(b0, 0, i20), label0);

                // Example: type 11 sets ensureItRootDetected, and the report that follows sets
                // compromised to true. A later type 12 clears it, and compromised goes back to
                // false only if rootDetected is also false.
                if (checkType0 == 3) {
                    ensureItDiDetected = true;
                } else if (checkType0 == 4) {
                    ensureItDiDetected = false;
                } else if (checkType0 == 11) {
                    ensureItRootDetected = true;
                } else if (checkType0 == 12) {
                    ensureItRootDetected = false;
                }
                reportCompromise(ClearReasonCode.COMPROMISE_DETECTED_ENSURE_IT, checkType0);
                return null;
            }
            case 21: {
                // args[0] must be a ClearReasonCode and args[1] an Integer; unboxing a null
                // Integer on the next lines throws NullPointerException.
                ClearReasonCode msgCode0 = (ClearReasonCode) args[0];
                Integer codeInt0 = (Integer) args[1];
                int codeVal0 = codeInt0;
                StringBuilder sb0 = new StringBuilder();
                short v0 = (short) (KeyState.resolveHash() ^ 0x645b);
                short w0 = (short) (KeyState.resolveHash() ^ 0x4cf2);
                int[] chars0 = new int[25];
                CharCursor cc0 = new CharCursor("");
                int idx0 = 0;
                while (cc0.hasNext()) {
                    int rawChar0 = cc0.nextChar();
                    Transform tr0 = Transform.select(rawChar0);
                    int a0 = tr0.getAsciiValue(rawChar0);
                    short[] keys = StringTables.KEYS;
                    // Precedence again: the key is XORed with (idx0 * w0 + v0), and the result is
                    // subtracted from the Transform value of the character.
                    chars0[idx0] = tr0.convertCharacter(a0 - (keys[idx0 % keys.length] ^ idx0 * w0 + v0));
                    ++idx0;
                }
                // Log text is the built prefix followed by the numeric code, for example the
                // prefix then 19 for a local root detection.
                String quickVar0 = sb0.append(new String(chars0, 0, idx0)).append(codeVal0).toString();
                short x0 = (short) (KeyState.resolveHash() ^ 0x4b46);
                short y0 = (short) (KeyState.resolveHash() ^ 0x7bca);
                int[] t0 = new int[13];
                CharCursor ic0 = new CharCursor("");
                int cnt0 = 0;
                while (ic0.hasNext()) {
                    int cp0 = ic0.nextChar();
                    Transform t0b = Transform.select(cp0);
                    int c0 = t0b.getAsciiValue(cp0);
                    t0[cnt0] = t0b.convertCharacter(x0 + cnt0 + c0 + y0);
                    ++cnt0;
                }
                // The same built tag is reused for all three info logs in this case.
                String logTag = new String(t0, 0, cnt0);
                Logger2.info(logTag, quickVar0);

                // The application context comes from the Koin-provided SDKContext and is needed by
                // every PreferenceErrorReporter call below.
                Context appCtx0 = ((SDKContext) KoinJavaComponent.get(SDKContext.class)).getContext().getApplicationContext();
                // Example: hookDetected true with diDetected and ensureItDiDetected false gives
                // true. This overwrites any value set directly through the Boolean-argument case.
                dynamicInstrumentationFound = diDetected || hookDetected || ensureItDiDetected;
                StringBuilder sb0b = new StringBuilder();
                short init0 = (short) (LazyRandom.nextInt() ^ 0xffffa814);
                int[] vals0 = new int[10];
                CharCursor vc0 = new CharCursor("");
                int idx0b = 0;
                while (vc0.hasNext()) {
                    int rc0 = vc0.nextChar();
                    Transform tr0b = Transform.select(rc0);
                    int a0b = tr0b.getAsciiValue(rc0);
                    vals0[idx0b] = tr0b.convertCharacter((init0 ^ idx0b) + a0b);
                    ++idx0b;
                }
                Logger2.info(logTag, sb0b.append(new String(vals0, 0, idx0b)).append(dynamicInstrumentationFound).toString());
                boolean flagA = dynamicInstrumentationFound;
                // One format string, filled with the reason code and the numeric code, serves both
                // the dynamic-instrumentation and the root status messages.
                String statusFormat = StringDecoder2.decodeWithOffset("", (short) (SecureEntropy.nextInt() ^ 0xffffad48));
                // If both this flag and compromised are true, the same formatted message is
                // reported twice, once per condition.
                if (flagA) {
                    PreferenceErrorReporter.reportMessages(
                            appCtx0,
                            PreferenceErrorListener.PreferenceErrorCode.COMPROMISE_STATUS,
                            String.format(statusFormat, msgCode0, codeInt0));
                }

                // Only the two root flags decide compromised; dynamic instrumentation, boot loader
                // and debugger findings never set it.
                compromised = rootDetected || ensureItRootDetected;
                String s0a = MethodLoader.decodeString("", (short) (KeyState.resolveHash() ^ 0xd24), (short) (KeyState.resolveHash() ^ 0x763b));
                String traceMsg0 = s0a + compromised;
                Logger2.info(logTag, traceMsg0);
                if (compromised) {
                    PreferenceErrorReporter.reportMessages(
                            appCtx0,
                            PreferenceErrorListener.PreferenceErrorCode.COMPROMISE_STATUS,
                            String.format(statusFormat, msgCode0, codeInt0));
                }

                // This message is formatted with the SDKDataModel status value instead of the
                // reason and code, and it is sent on every aggregation while the flag stays true.
                if (bootLoaderUnlocked) {
                    PreferenceErrorReporter.reportMessages(
                            appCtx0,
                            PreferenceErrorListener.PreferenceErrorCode.COMPROMISE_STATUS,
                            new String[]{String.format(
                                    StringTables.table("",
                                            (short) (SecureSeed.nextInt() ^ 0xffff9834)),
                                    ((SDKDataModel) KoinSetup.resolve(SDKDataModel.class)).getStatusValue())});
                }

                // Same pattern as the boot-loader message, with its own format string from
                // FileIndex.
                if (debuggerDetected) {
                    PreferenceErrorReporter.reportMessages(
                            appCtx0,
                            PreferenceErrorListener.PreferenceErrorCode.COMPROMISE_STATUS,
                            new String[]{String.format(
                                    FileIndex.decodeText("",
                                            (short) (KeyCache.getCachedValue() ^ 0x3871),
                                            (short) (KeyCache.getCachedValue() ^ 0x60a5)),
                                    ((SDKDataModel) KoinSetup.resolve(SDKDataModel.class)).getStatusValue())});
                }

                return null;
            }
            case 22:
                // Overrides the stored value until the next aggregation recomputes it from the
                // three input flags; a non-Boolean argument throws ClassCastException.
                dynamicInstrumentationFound = (Boolean) args[0];
                return null;
            default:
                return null;
        }
    }

    /**
     * Holds whether something was found and the reasons for it.
     */
    public static class DetectionResult {
        /**
         * Both field defaults are always overwritten, because the only constructor assigns both
         * fields.
         */
        boolean found = false;
        Set reasons = Collections.EMPTY_SET;

        /**
         * reasons is stored as given, so passing null leaves getReasons returning null.
         */
        public DetectionResult(boolean found, Set reasons) {
            this.found = found;
            this.reasons = reasons;
        }

        /**
         * Returns the stored set reference itself, so changes made through it by the caller show
         * up in this result.
         */
        public Set getReasons() {
            return this.reasons;
        }

        /**
         * Reports whether something was found, exactly as passed to the constructor.
         */
        public boolean getFound() {
            return this.found;
        }
    }
}
