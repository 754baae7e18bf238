/*
 * Declares an empty marker interface that has no methods or constants.
 */
package com.lanrilor.sdk.context;

public interface ContextMarker {
}
