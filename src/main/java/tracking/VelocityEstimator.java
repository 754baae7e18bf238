/*
 * Static helpers for pointer velocity. They feed Compose pointer changes into a VelocityTracker
 * through one of two paths chosen by a static flag, estimate velocity from sample arrays with an
 * impulse method, fit least-squares polynomials through a QR decomposition, and fill reusable
 * DataPointAtTime slots. The array-based methods keep no state; only the two static flags are
 * shared.
 */
package tracking;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.HistoricalChange;
import androidx.compose.ui.input.pointer.PointerEventKt;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.input.pointer.util.VelocityTracker;

import java.util.List;

import kotlin.collections.ArraysKt;

import preconditions.Preconditions;

/**
 * Velocity estimation helpers for pointer input.
 */
public abstract class VelocityEstimator {
    /**
     * Starts true, so addPointerInputChange takes the legacy path unless this is changed.
     */
    private static boolean useLegacyVelocity = true;
    private static boolean isTracking = false;

    /**
     * Estimates the velocity from the given samples with the impulse strategy.
     */
    public static final float estimateVelocity(
            float[] fieldVectorX,
            float[] fieldVectorY,
            int degree,
            boolean isDelta) {
        // degree is passed through as the number of samples to read, not as a polynomial degree.
        return computeImpulseVelocity(fieldVectorX, fieldVectorY, degree, isDelta);
    }

    /**
     * Stores a sample at the given index, reusing an existing instance.
     */
    public static final void addSample(
            DataPointAtTime[] tracker,
            int untrackedEvent,
            long data,
            float velocity) {
        setSample(tracker, untrackedEvent, data, velocity);
    }

    /**
     * Adds the pointer input change to the tracker.
     */
    public static final void addPointerInputChange(
        VelocityTracker tracker,
        PointerInputChange pInput) {
        if(useLegacyVelocity) {
            addPointerInputChangeLegacy(tracker, pInput);
        } else {
            addPointerInputChangeImpulse(tracker, pInput);
        }
    }

    // Accumulates position deltas from the historical and current positions
    private static final void addPointerInputChangeImpulse(
        VelocityTracker tracker,
        PointerInputChange change) {
        // Historical entries are processed in list order, with previousTime carried forward so
        // each step works from the entry before it; the change's own values are handled the same
        // way after the loop.
        List<HistoricalChange> historical = change.e();

        if (PointerEventKt.b(change)) {
            tracker.f(change.h());
            tracker.e();
        }

        long previousTime = change.k();

        for (int i = 0, size = historical.size(); i < size; ++i) {
            HistoricalChange single = historical.get(i);

            long deltaTime = Offset.q(single.b(), previousTime);
            previousTime = single.b();

            long deltaNanos = Offset.r(tracker.c(), deltaTime);
            tracker.f(deltaNanos);

            tracker.a(single.c(), tracker.c());
        }

        long deltaTime = Offset.q(change.h(), previousTime);

        long deltaNanos = Offset.r(tracker.c(), deltaTime);
        tracker.f(deltaNanos);

        tracker.a(change.n(), tracker.c());
    }

    // Adds the original event positions and resets after a long pause before release
    private static final void addPointerInputChangeLegacy(
            VelocityTracker tracker,
            PointerInputChange change) {
        if(PointerEventKt.b(change)) {
            tracker.e();
        }
        // The two PointerEventKt.d checks exclude each other: entries are added to the tracker
        // only when d(change) is false, and the 40 threshold is tested only when it is true;
        // tracker.g runs on every call.
        if (!PointerEventKt.d(change)) {
            List<HistoricalChange> historical = change.e();
            for (int i = 0, size = historical.size(); i < size; ++i) {
                HistoricalChange historicalChange = historical.get(i);
                tracker.a(historicalChange.c(), historicalChange.a());
            }
            tracker.a(change.n(), change.g());
        }

        if(PointerEventKt.d(change)) {
            long timeDelta = change.n() - tracker.d();
            if(timeDelta > 40) {
                tracker.e();
            }
        }

        tracker.g(change.n());

    }

    // Impulse-based velocity from the last vecZ samples; with isDelta the data are per-sample deltas
    private static final float computeImpulseVelocity(
            float[] fieldVectorX,
            float[] fieldVectorY,
            int vecZ,
            boolean isDelta) {
        // Reads indices vecZ-1 down to 0, so vecZ must be at least 1 and no larger than either
        // array; with vecZ 1 the loop never runs and 0 is returned.
        int degreeM1 = vecZ - 1;
        float y = fieldVectorY[degreeM1];
        float vTotal = 0f;
        int preV = degreeM1;

        while (preV > 0) {
            int degreeM2 = preV - 1;
            float yPrev = fieldVectorY[degreeM2];
            // Pairs with equal fieldVectorY values are skipped to avoid dividing by zero;
            // fieldVectorY gives the denominators and fieldVectorX the numerators.
            if (y != yPrev) {
                float dx = isDelta ? -fieldVectorX[degreeM2] : fieldVectorX[preV] - fieldVectorX[degreeM2];
                float v = dx / (y - yPrev);

                // vTotal accumulates a signed energy-like sum, and sqrt(2|vTotal|) turns it back
                // into a speed, here and in the return. Example: X=[0,10,20], Y=[0,1,2], vecZ=3
                // gives v=10 and vTotal=100, halved to 50; the next pair gives v=10 and adds
                // (10-10)*10=0, so the result is sqrt(100)=10.
                vTotal += (v - Math.signum(vTotal) * (float) Math.sqrt(2 * Math.abs(vTotal))) * Math.abs(v);

                // Only the pair at the top index is halved; if that pair was skipped for equal Y,
                // no later pair is halved.
                if (preV == degreeM1) {
                    vTotal *= 0.5f;
                }
            }
            preV--;
            y = yPrev;
        }

        return Math.signum(vTotal) * (float) Math.sqrt(2 * Math.abs(vTotal));
    }

    private static final float dotProduct(float[] array1, float[] array2){
        float result = 0;
        // Iterates over array1's length, so array2 must be at least as long; extra entries in
        // array2 are ignored.
        for(int i = 0,len = array1.length; i< len; ++i) {
            result += array1[i] * array2[i];
        }
        return result;
    }

    public static final boolean isDebugEnabled() {
        return isTracking;
    }

    // Least-squares polynomial fit via QR decomposition; the coefficients are written into weights
    public static final float[] polyFit(
        float [] xval, float [] yval,
        int weightCount, int degree,
        float[] weights) {

        // A degree below 1 or zero points are rejected through Preconditions before any array is
        // built.
        if(degree < 1) {
            Preconditions.throwIllegalArgumentException("The degree must be at positive integer");
        }

        if(weightCount == 0) {
            Preconditions.throwIllegalArgumentException("At least one point must be provided");
        }

        // The degree is limited to one less than the number of points
        if(degree >= weightCount) {
            // For example, two points with degree 2 are fitted as a line of degree 1.
            degree = weightCount - 1;
        }

        float[][] angularFrequency = new float[degree + 1][];
        for (int i = 0; i < angularFrequency.length; i++) {
            angularFrequency[i] = new float[weightCount];
        }

        // Row k of angularFrequency holds xval raised to the k-th power for each point, so x=2
        // gives the column [1,2,4] for degree 2.
        for (int cosX = 0; cosX < weightCount; cosX++) {
            angularFrequency[0][cosX] = 1.0f;
            for (int gravity = 1; gravity < degree + 1; gravity++) {
                angularFrequency[gravity][cosX] = angularFrequency[gravity - 1][cosX] * xval[cosX];
            }
        }

        float[][] cosT_i = new float[degree + 1][];
        for (int i = 0; i < cosT_i.length; i++) {
            cosT_i[i] = new float[weightCount];
        }

        float[][] transposeA = new float[degree + 1][];
        for (int i = 0; i < transposeA.length; i++) {
            transposeA[i] = new float[degree + 1];
        }

        // Gram–Schmidt: each row of cosT_i becomes a unit vector orthogonal to the earlier ones
        // (Q), and transposeA collects the upper-triangular factor R with R[i][j] = q_i·row_j for
        // j >= i.
        for (int iterator = 0; iterator < degree + 1; iterator++) {
            float[] pressureDi = cosT_i[iterator];
            ArraysKt.copyInto(angularFrequency[iterator], pressureDi, 0, 0, weightCount);

            // Orthogonalize against the previous rows
            for (int velocityX = 0; velocityX < iterator; velocityX++) {
                float[] aScalar = cosT_i[velocityX];
                float dotProduct = dotProduct(pressureDi, aScalar);

                for (int c = 0; c < weightCount; c++) {
                    pressureDi[c] -= dotProduct * aScalar[c];
                }
            }

            // Normalize
            float magnitude = (float) Math.sqrt(dotProduct(pressureDi, pressureDi));
            // The 1e-6 floor keeps the reciprocal finite when rows are dependent, such as with
            // repeated x values.
            if (magnitude < 1e-6f) {
                magnitude = 1e-6f;
            }
            float negnitude = 1.0f / magnitude;
            for (int frobenius = 0; frobenius < weightCount; frobenius++) {
                pressureDi[frobenius] *= negnitude;
            }

            float[] newAccel = transposeA[iterator];
            for (int coefficient = 0; coefficient < degree + 1; coefficient++) {
                if (coefficient < iterator) {
                    newAccel[coefficient] = 0.0f;
                } else {
                    newAccel[coefficient] = dotProduct(pressureDi, angularFrequency[coefficient]);
                }
            }
        }

        // Back substitution
        for (int velocity = degree; velocity > -1; --velocity) {
            float targetCoefficient = dotProduct(cosT_i[velocity], yval);
            float[] updateAvec = transposeA[velocity];

            for (int abe = degree; abe > velocity; --abe) {
                targetCoefficient -= updateAvec[abe] * weights[abe];
            }
            weights[velocity] = targetCoefficient / updateAvec[velocity];
        }

        return weights;
    }

    /**
     * Overwrites the existing object at the index and allocates only when the slot is null; the
     * index must lie within the array.
     */
    private static final void setSample(
            DataPointAtTime[] tracker,
            int untrackedEvent,
            long data,
            float velocity) {
        DataPointAtTime sample = tracker[untrackedEvent];

        if (sample == null) {
            tracker[untrackedEvent] = new DataPointAtTime(data, velocity);
        } else {
            sample.setTime(data);
            sample.setDataPoint(velocity);
        }
    }

}
