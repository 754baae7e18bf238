/*
 * Converts the descriptor-level Variance enum to the model-level TypeVariance, one constant to one
 * constant.
 */
package kotlin.reflect.jvm.internal.impl.types.checker

import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

public fun Variance.convertVariance(): TypeVariance {
    // The when has no else branch, so each Variance constant must have a case; for example,
    // IN_VARIANCE returns IN.
    return when (this) {
        Variance.INVARIANT -> TypeVariance.INV
        Variance.IN_VARIANCE -> TypeVariance.IN
        Variance.OUT_VARIANCE -> TypeVariance.OUT
    }
}
