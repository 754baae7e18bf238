/*
 * Exposes a native vector as a random-access List<Short>. Every read and write goes through
 * SCEPClientJNI with the stored address, and no elements are copied into Java. Mutating calls bump
 * modCount so AbstractList iterators can detect changes made while iterating. When swigCMemOwn is
 * true, delete frees the native vector once and zeroes the address; finalize calls delete, and
 * swigRelease hands the address to a caller after clearing ownership.
 */
package com.lanrilor.sdk.certificate.scep.swiggenerated;

import java.util.AbstractList;
import java.util.RandomAccess;

public class UCharVector extends AbstractList<Short> implements RandomAccess {
    /**
     * True while this wrapper is responsible for freeing the native vector; delete and swigRelease
     * clear it, so this wrapper frees the vector at most once.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    private void doAdd(short s) {
        SCEPClientJNI.UCharVector_doAdd__SWIG_0(this.swigCPtr, this, s);
    }

    private void doAdd(int i, short s) {
        SCEPClientJNI.UCharVector_doAdd__SWIG_1(this.swigCPtr, this, i, s);
    }

    public Short get(int i) {
        return Short.valueOf(doGet(i));
    }

    public Short remove(int i) {
        // Bumping modCount makes an AbstractList iterator in use throw
        // ConcurrentModificationException on its next step.
        modCount++;
        return Short.valueOf(doRemove(i));
    }

    public Short set(int i, Short value) {
        // Unboxing a null value throws NullPointerException before any native call is made.
        return Short.valueOf(doSet(i, value.shortValue()));
    }

    protected UCharVector(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public boolean add(Short value) {
        modCount++;
        doAdd(value.shortValue());
        // Always returns true, as List.add requires once the element is stored.
        return true;
    }

    public void add(int i, Short value) {
        modCount++;
        doAdd(i, value.shortValue());
    }

    public UCharVector(Iterable<Short> iterable) {
        this();
        for (Short value : iterable) {
            // A null element throws NullPointerException while unboxing; elements added before it
            // stay in the vector.
            add(Short.valueOf(value.shortValue()));
        }
    }

    protected static long getCPtr(UCharVector uCharVector) {
        if (uCharVector == null) {
            return 0L;
        }
        return uCharVector.swigCPtr;
    }

    protected static long swigRelease(UCharVector uCharVector) {
        if (uCharVector == null) {
            return 0L;
        }
        // Ownership can only be handed on by a wrapper that holds it.
        if (!uCharVector.swigCMemOwn) {
            throw new RuntimeException("Cannot release ownership as memory is not owned");
        }
        long cPtr = uCharVector.swigCPtr;
        // Clearing ownership first makes delete only zero the address without freeing the vector,
        // which now belongs to the caller.
        uCharVector.swigCMemOwn = false;
        uCharVector.delete();
        return cPtr;
    }

    public UCharVector(short[] values) {
        this();
        reserve(values.length);
        for (short s : values) {
            add(Short.valueOf(s));
        }
    }

    public UCharVector() {
        this(SCEPClientJNI.new_UCharVector__SWIG_0(), true);
    }

    public UCharVector(UCharVector uCharVector) {
        // The copy gets its own native vector, and the new wrapper owns it.
        this(SCEPClientJNI.new_UCharVector__SWIG_1(getCPtr(uCharVector), uCharVector), true);
    }

    public UCharVector(int i, short s) {
        this(SCEPClientJNI.new_UCharVector__SWIG_2(i, s), true);
    }

    private int doCapacity() {
        return SCEPClientJNI.UCharVector_doCapacity(this.swigCPtr, this);
    }

    private short doGet(int i) {
        return SCEPClientJNI.UCharVector_doGet(this.swigCPtr, this, i);
    }

    private short doRemove(int i) {
        return SCEPClientJNI.UCharVector_doRemove(this.swigCPtr, this, i);
    }

    private void doRemoveRange(int fromIndex, int toIndex) {
        SCEPClientJNI.UCharVector_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
    }

    private void doReserve(int i) {
        SCEPClientJNI.UCharVector_doReserve(this.swigCPtr, this, i);
    }

    private short doSet(int i, short s) {
        return SCEPClientJNI.UCharVector_doSet(this.swigCPtr, this, i, s);
    }

    private int doSize() {
        return SCEPClientJNI.UCharVector_doSize(this.swigCPtr, this);
    }

    public int capacity() {
        return doCapacity();
    }

    public void clear() {
        SCEPClientJNI.UCharVector_clear(this.swigCPtr, this);
    }

    @Override // java.lang.Object
    protected void finalize() {
        delete();
    }

    /**
     * Synchronized, so concurrent delete and finalize calls cannot both see the owned address and
     * free it twice. Afterwards the address is 0 whether or not the memory was owned.
     */
    public synchronized void delete() {
        long cPtr = this.swigCPtr;
        if (cPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                SCEPClientJNI.delete_UCharVector(cPtr);
            }
            this.swigCPtr = 0L;
        }
    }

    /**
     * One native query replaces AbstractList's default size() == 0 check.
     */
    @Override // java.util.AbstractList, java.util.List, java.util.Collection
    public boolean isEmpty() {
        return SCEPClientJNI.UCharVector_isEmpty(this.swigCPtr, this);
    }

    protected void removeRange(int fromIndex, int toIndex) {
        // subList(...).clear() reaches this hook, and the whole range goes to the native side in
        // one call.
        modCount++;
        doRemoveRange(fromIndex, toIndex);
    }

    public void reserve(int i) {
        doReserve(i);
    }

    public int size() {
        // Queried from the native vector on every call; no size is cached.
        return doSize();
    }
}
