package com.ws1.xsw.settings.providers;

import androidx.annotation.Keep;

import com.ws1.xsw.settings.ResultState;
import com.ws1.xsw.settings.Settings;
import com.ws1.xsw.settings.Value;
import com.ws1.xsw.settings.ValueType;

import java.util.concurrent.atomic.AtomicBoolean;

/** The request context passed to a {@link Provider}. */
@Keep
public abstract class Context {
    /**
     * The principal of the request received by the settings task.
     */
    public abstract String getPrincipal();

    /**
     * The specifier of the request received by the settings task.
     */
    public abstract String getSpecifier();

    /**
     * The command set on the settings task.
     */
    public abstract String getCommand();

    /**
     * The keypath of the request within its schema.
     */
    public abstract String getKeypath();

    /** The current task's settings */
    public abstract Settings getSettings();

    /** The leading keypath component. */
    public abstract String getBaseSchema();

    /** True if the request carries a metadata indicator. */
    public abstract boolean hasMetadataIndicator();

    /** True if a value is set. */
    public abstract boolean hasValue();

    /** The expected type of the desired value. */
    public abstract ValueType getExpectedType();

    /** True when this context is for an array value. */
    public abstract boolean hasArrayIndexing();

    /**
     * The array index addressed by the keypath.
     */
    public abstract short getArrayIndex();

    /**
     * True if an error is set.
     */
    public abstract boolean hasError();

    /** The state of the result. */
    public abstract ResultState getResultState();

    /**
     * The result value.
     */
    public abstract Value getResult();
    /**
     * Marks the request as handled without modifying the result.
     */
    public abstract void setUnmodifiedResult();

    /**
     * Sets the result of the request.
     * @param value the result value.
     */
    public abstract void setResult(Value value);

    /**
     * Sets an error on the request.
     * @param code error code
     * @param domain error domain
     * @param message description of the error
     */
    public abstract void setError(int code, String domain, String message);

    /**
     * Java view of a native context. Every call forwards to the native object identified by
     * nativeRef.
     */
    @Keep
    private static final class CppProxy extends Context {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle would refer to no native object, so construction rejects it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy() {
            // getAndSet makes destruction happen once. Whether this is called directly or from
            // finalize, nativeDestroy runs at most once per handle.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws java.lang.Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each getter queries the native side on every call, and nothing is cached on the Java
         * side.
         */
        @Override
        public String getPrincipal() {
            return native_getPrincipal(this.nativeRef);
        }
        private native String native_getPrincipal(long _nativeRef);

        @Override
        public String getSpecifier() {
            return native_getSpecifier(this.nativeRef);
        }
        private native String native_getSpecifier(long _nativeRef);

        @Override
        public String getCommand() {
            return native_getCommand(this.nativeRef);
        }
        private native String native_getCommand(long _nativeRef);

        @Override
        public String getKeypath() {
            return native_getKeypath(this.nativeRef);
        }
        private native String native_getKeypath(long _nativeRef);

        @Override
        public Settings getSettings() {
            return native_getSettings(this.nativeRef);
        }
        private native Settings native_getSettings(long _nativeRef);

        @Override
        public String getBaseSchema() {
            return native_getBaseSchema(this.nativeRef);
        }
        private native String native_getBaseSchema(long _nativeRef);

        @Override
        public boolean hasMetadataIndicator() {
            return native_hasMetadataIndicator(this.nativeRef);
        }
        private native boolean native_hasMetadataIndicator(long _nativeRef);

        @Override
        public boolean hasValue() {
            return native_hasValue(this.nativeRef);
        }
        private native boolean native_hasValue(long _nativeRef);

        @Override
        public ValueType getExpectedType() {
            return native_getExpectedType(this.nativeRef);
        }
        private native ValueType native_getExpectedType(long _nativeRef);

        @Override
        public boolean hasArrayIndexing() {
            return native_hasArrayIndexing(this.nativeRef);
        }
        private native boolean native_hasArrayIndexing(long _nativeRef);

        /**
         * The index is a short, so only values from -32768 to 32767 can be expressed.
         */
        @Override
        public short getArrayIndex() {
            return native_getArrayIndex(this.nativeRef);
        }
        private native short native_getArrayIndex(long _nativeRef);

        @Override
        public boolean hasError() {
            return native_hasError(this.nativeRef);
        }
        private native boolean native_hasError(long _nativeRef);

        @Override
        public ResultState getResultState() {
            return native_getResultState(this.nativeRef);
        }
        private native ResultState native_getResultState(long _nativeRef);

        @Override
        public Value getResult() {
            return native_getResult(this.nativeRef);
        }
        private native Value native_getResult(long _nativeRef);

        @Override
        public void setUnmodifiedResult() {
            native_setUnmodifiedResult(this.nativeRef);
        }
        private native void native_setUnmodifiedResult(long _nativeRef);

        @Override
        public void setResult(Value value) {
            native_setResult(this.nativeRef,value);
        }
        private native void native_setResult(long _nativeRef, Value value);

        @Override
        public void setError(int code,String domain,String message) {
            native_setError(this.nativeRef,code,domain,message);
        }
        private native void native_setError(long _nativeRef, int code, String domain, String message);
    }
}
