/*
 * Carries a native address as an opaque long for passing between native calls. getCPtr and
 * swigRelease both report 0 for a null wrapper instead of throwing.
 */
package com.lanrilor.sdk.certificate.scep.swiggenerated;

public class SWIGTYPE_p_uint64_t {
    /**
     * Transient, so Java serialization leaves it out and a restored object holds 0.
     */
    private transient long swigCPtr;

    protected SWIGTYPE_p_uint64_t(long cPtr, boolean cMemoryOwn) {
        this.swigCPtr = cPtr;
    }

    protected SWIGTYPE_p_uint64_t() {
        this.swigCPtr = 0L;
    }

    protected static long getCPtr(SWIGTYPE_p_uint64_t pointer) {
        if (pointer == null) {
            return 0L;
        }
        return pointer.swigCPtr;
    }

    protected static long swigRelease(SWIGTYPE_p_uint64_t pointer) {
        if (pointer == null) {
            return 0L;
        }
        long cPtr = pointer.swigCPtr;
        return cPtr;
    }
}
