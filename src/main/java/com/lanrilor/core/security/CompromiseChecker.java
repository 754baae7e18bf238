/*
 * Runs device-compromise checks concurrently and reports whether any error code was collected.
 * startChecks sizes a CyclicBarrier to the requested check types, creates a one-count latch,
 * clears the shared error-code set and submits runCompromiseChecks to TaskRunner. That method
 * queues one task per type, and those steps reach the barrier through onStepComplete, with
 * failures recorded in the set beforehand. When every party arrives, the latch opens and a
 * DetectionResult is built from the set.
 */
package com.lanrilor.core.security;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;



import app.util.Logger2;

import watch.PathProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.loader.KeyCache;
import loader.CharCursor;
import loader.CharMapper;
import app.loader.SecureSeed;

import task.queue.Result2;
import task.queue.TaskRunner;

public class CompromiseChecker {
    /**
     * Written by several step threads at once, hence the ConcurrentHashMap-backed set; a non-empty
     * set is what marks the device compromised.
     */
    private final Set errorCodes;
    private Handler handler;
    /**
     * Set to true in awaitBarrier after the barrier trips.
     */
    private final AtomicBoolean finished;
    /**
     * Rebuilt on each start with one party per requested check type, e.g. two parties when both
     * types are requested.
     */
    private CyclicBarrier barrier;
    /**
     * Count of one: the first thread released by the barrier opens it for runCompromiseChecks.
     */
    private CountDownLatch completionLatch;
    private PathProvider errorCodeProvider;

    /**
     * Static accessors let the other classes in this package reach the checker's private state.
     */
    static PathProvider getErrorCodeProvider(CompromiseChecker checker) {
        return checker.errorCodeProvider;
    }

    static Set getErrorCodes(CompromiseChecker checker) {
        return checker.errorCodes;
    }

    // Each step waits at the barrier on its own thread; on one shared thread the first wait would
    // keep the other steps from arriving.
    static void onStepComplete(CompromiseChecker checker) {
        checker.awaitBarrier();
    }

    /**
     * The barrier and latch are created before the task is submitted because queued steps wait on
     * them; a null or empty checkTypes means every RootCheckType value, and clearing errorCodes
     * drops codes from the previous run.
     */
    synchronized Result2 startChecks(Context context, String packid, byte[] signHash, CompromiseDetector.RootCheckType... checkTypes) {
        if (checkTypes == null || checkTypes.length <=0){
            checkTypes = CompromiseDetector.RootCheckType.values();
        }
        final CompromiseDetector.RootCheckType[] finalCheckTypes = checkTypes;
        barrier = new CyclicBarrier(finalCheckTypes.length);
        completionLatch = new CountDownLatch(1);
        errorCodes.clear();
        return TaskRunner.getInstance().submit("AWCompromiseChecker", () -> runCompromiseChecks(finalCheckTypes, context, packid, signHash));
    }

    /**
     * Runs the compromise checks.
     *
     * @param context          Application context
     * @param checkTypes       Checks to be performed. If this is null, all the checks are run
     */
    synchronized void startChecksWithCallback(final Context context, String packid, byte[] signHash, final CompromiseCallback callback,
                                              final CompromiseDetector.RootCheckType... checkTypes) {
        // Performs the same setup and submission as startChecks.
        startChecks(context, packid, signHash, checkTypes);
    }

    public CompromiseChecker(){
        finished = new AtomicBoolean(false);
        errorCodeProvider = new ErrorCodeProvider();
        errorCodes = Collections.newSetFromMap(new ConcurrentHashMap<>());

        // obtains the handler's looper from a static method resolved by reflection
        try {
            // The class name is built character by character: each character's mapper key is
            // shifted by a KeyCache-derived value minus its position, then mapped back; classChars
            // holds at most 17 characters.
            short offset = (short) (KeyCache.getCachedValue() ^ 0x5986);
            short shift = (short) (KeyCache.getCachedValue() ^ 0x4c8a);
            int[] classChars = new int[17];
            CharCursor cursor = new CharCursor("");
            int classLength = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                CharMapper mapper = CharMapper.forCode(code);
                classChars[classLength] = mapper.decode(mapper.keyOf(code) - (offset + classLength) + shift);
                classLength++;
            }
            Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
            Class[] parameterTypes = new Class[0];
            Object[] arguments = new Object[0];
            // The method name adds a SecureSeed-derived value three times plus the character
            // position to each key; methodChars holds at most 13.
            short seed = (short) (SecureSeed.nextInt3() ^ 0xffff9fc8);
            int[] methodChars = new int[13];
            CharCursor methodCursor = new CharCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int code = methodCursor.nextChar();
                CharMapper mapper = CharMapper.forCode(code);
                methodChars[methodLength] = mapper.decode(seed + seed + seed + methodLength + mapper.keyOf(code));
                methodLength++;
            }
            Method targetMethod = targetClass.getDeclaredMethod(new String(methodChars, 0, methodLength), parameterTypes);
            Object result;
            try {
                targetMethod.setAccessible(true);
                // Static, no-argument call; an InvocationTargetException is unwrapped so the
                // method's own exception propagates.
                result = targetMethod.invoke(null, arguments);
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            Looper looper = (Looper) result;
            handler = new Handler(looper);
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the constructor unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    private CompromiseDetector.DetectionResult runCompromiseChecks(CompromiseDetector.RootCheckType[] checkTypes, Context context, String packid, byte[] signHash) {
        // Queues one task per entry in array order; a duplicated type is queued twice and also
        // counted twice in the barrier.
        for (CompromiseDetector.RootCheckType rct : checkTypes) {
            switch (rct) {
                case LANRILOR_ROOT_DETECTION:
                    queueLanriLorDetector();
                    break;

                case SAFETYNET_ONLINE_ATTESTATION:
                    queueSafetyNetAttestation(context, packid, signHash);
                    break;
            }
        }

        // wait for all checks to complete; without them there is no result to report
        try {
            // Blocks the submitted task up to one minute; the latch opens only after every barrier
            // party has arrived, so a stuck or missing step ends here with a RuntimeException.
            if (!completionLatch.await(1, TimeUnit.MINUTES)) {
                throw new RuntimeException("Compromised Detection cannot be completed");
            }
        } catch (InterruptedException e) {
            throw sneakyThrow(e);
        }

        // Example: collected codes 3 and 7 give the log line "Device Compromised, error code: 3 7
        // " in set iteration order and a result marked compromised.
        if (!errorCodes.isEmpty()){
            final StringBuilder sb = new StringBuilder();
            sb.append("Device Compromised, error code: ");
            for (Object errorCode : errorCodes) {
                Integer errCode = (Integer) errorCode;
                sb.append(errCode).append(" ");
            }
            Logger2.debug("AWCompromiseChecker", sb.toString());
        }
        Logger2.debug("AWCompromiseChecker", "is Device compromised " + !errorCodes.isEmpty() + " codes:" + errorCodes);

        // Compromised exactly when at least one code was recorded; the checker's own set object is
        // passed in.
        return new CompromiseDetector.DetectionResult(!errorCodes.isEmpty(), errorCodes);
    }


    /**
     * Each step thread waits up to one minute; if one times out or is interrupted the barrier
     * breaks, the others get BrokenBarrierException, and each throws on its own thread without
     * counting down the latch.
     */
    private void awaitBarrier() {
        try {
            barrier.await(1,TimeUnit.MINUTES);
        } catch (InterruptedException | BrokenBarrierException | TimeoutException e) {
            Logger2.error("AWCompromiseChecker", "acquireBarrier exception", e);
            throw new RuntimeException("Compromised Detection cannot be completed");
        }
        // Every released thread counts down, but with a count of one only the first has an effect.
        completionLatch.countDown();
        finished.compareAndSet(false,true);
    }

    private void queueLanriLorDetector() {
        TaskRunner.getInstance().execute("LanriLorDetector", new LanriLorDetectionTask(this));
    }

    private void queueSafetyNetAttestation(final Context context, final String packageName, final byte[] packageSignature) {
        Logger2.debug("AWCompromiseChecker", "Queue online safetynet detection check");
        // Passes this checker so the task and its listener can reach onStepComplete and the
        // error-code set.
        TaskRunner.getInstance().execute("SafetyNetOnlineAttestation", new SafetyNetAttestationTask(this, context, packageName, packageSignature));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
