/*
 * Singleton ScaleElement whose only behavior of its own is a default float of zero. fold, get,
 * minusKey and plus all pass through to the interface's DefaultImpls helpers, with this instance
 * as receiver.
 */
package app.scroll;

import functions.Function2;

import kotlin.coroutines.d_2;

import motion.ScaleElement;

final class EmptyCoroutineContext2 implements ScaleElement {
    public static final EmptyCoroutineContext2 INSTANCE = new EmptyCoroutineContext2();

    private EmptyCoroutineContext2() {
    }

    @Override
    public Object fold(Object initial, Function2 function2) {
        return ScaleElement.DefaultImpls.fold(this, initial, function2);
    }

    @Override
    public d_2.b_2 get(d_2.c_2 key) {
        return ScaleElement.DefaultImpls.get(this, key);
    }

    @Override
    public float getDefaultFloat() {
        return 0.0f;
    }

    @Override
    public d_2 minusKey(d_2.c_2 key) {
        return ScaleElement.DefaultImpls.minusKey(this, key);
    }

    @Override
    public d_2 plus(d_2 context) {
        return ScaleElement.DefaultImpls.plus(this, context);
    }

}
