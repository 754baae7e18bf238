/*
 * Repeating tick timer built on an Android Handler. Each tick is message 0; when it is handled,
 * the next one is posted before the listener is told, so ticks keep coming until stop or a cancel
 * clears the queue. The listener is held weakly, and the schedule stops by itself once it has been
 * collected. All state changes lock on the instance, and the handler calls onTick on its looper's
 * thread.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.Logger2;

import com.lanrilor.core.Preconditions2;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.Sj;
import app.loader.ql_2;
import app.loader.uA;
import app.loader.uG;

public class HandlerScheduler implements Handler.Callback {

	/**
	 * Weak, so the scheduler does not keep its listener alive.
	 */
	private final WeakReference listener;
	private final Handler handler;
	private long intervalMillis;

	public HandlerScheduler(Listener listener) {
		this(listener, createLooper());
	}

	public HandlerScheduler(Listener listener, Looper looper) {
		Preconditions2.checkNotNull(listener);
		this.listener = new WeakReference(listener);
		handler = new Handler(looper, this);
	}

	// Obtains the looper by invoking a static method through reflection.
	private static Looper createLooper() {
		try {
		Class<?> cls = Class.forName(ql_2.gh("", (short) (Sj.Vh() ^ 0xffffb8e1),
				(short) (Sj.Vh() ^ 0xffffc3ac)));
		Class[] paramTypes = new Class[0];
		Object[] args = new Object[0];
		Method method = cls.getDeclaredMethod(uG.Lh("",
				(short) (uA.Vh() ^ 0x731e)), paramTypes);
		Object invoke;
		try {
			method.setAccessible(true);
			invoke = method.invoke((Object) null, args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflective wrapper so the invoked method's own exception reaches the
			// outer catch.
			throw e.getCause();
		}
		return (Looper) invoke;
		} catch (Throwable thrown) {
			// Any failure, checked or not, is thrown on unchecked from the constructor.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private void cancelPending() {
		if (hasPending()) {
			this.handler.removeMessages(0);
		}
	}

	/**
	 * A stored interval of 0 or less falls back to 900000 ms, which is 15 minutes; for example,
	 * 5000 gives 5000.
	 */
	private long resolveInterval() {
		long interval = this.intervalMillis;
		if (interval > 0) {
			return interval;
		}
		return 900000;
	}

	private void notifyListener() {
		Listener listener = (Listener) this.listener.get();
		if (listener == null) {
			// The listener has been collected, so pending ticks are dropped.
			stop();
		} else {
			listener.onTick();
		}
	}

	public void stop() {
		synchronized (this) {
			cancelPending();
		}
	}

	public boolean hasPending() {
		boolean hasMessages;
		synchronized (this) {
			hasMessages = this.handler.hasMessages(0);
		}
		return hasMessages;
	}

	public void restart(boolean defer) {
		synchronized (this) {
			StringBuilder sb = new StringBuilder();
			sb.append("restart() called with: defer = [");
			sb.append(defer);
			String str = "";
			sb.append(str);
			Logger2.debug("HandlerScheduler", sb.toString());
			cancelPending();
			// The next tick is queued before any immediate notify, so a listener that calls stop
			// inside onTick still cancels it.
			this.handler.sendEmptyMessageDelayed(0, resolveInterval());
			if (!defer) {
				notifyListener();
			}
		}
	}

	public void scheduleAfter(long delayMillis) {
		synchronized (this) {
			this.intervalMillis = delayMillis;
			cancelPending();
			// Zero or a negative delay cancels without rescheduling, and later restarts then use
			// the 15-minute default.
			if (delayMillis > 0) {
				this.handler.sendEmptyMessageDelayed(0, delayMillis);
			}
		}
	}

	public void scheduleImmediate(long intervalMillis) {
		synchronized (this) {
			this.intervalMillis = intervalMillis;
			cancelPending();
			// Fires at once; the ticks after it use the new interval through resolveInterval.
			this.handler.sendEmptyMessage(0);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		synchronized (this) {
			// Rescheduling comes first so the chain goes on even if onTick throws.
			this.handler.sendEmptyMessageDelayed(0, resolveInterval());
			notifyListener();
		}
		return true;
	}

	public interface Listener {
		void onTick();
	}
}
