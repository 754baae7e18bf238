/*
 * Deprecated receiver whose onReceive does nothing; the working code is the static path that sends
 * a pull-data broadcast. sendPullDataIntent builds the intent from the service component and data
 * type, and broadcastToPackages resolves a class, a parameter type and a method name at run time
 * and invokes that method on the context with the intent, once per target package. Any throwable,
 * including the cause of an InvocationTargetException, is rethrown unchecked.
 */
package com.lanrilor.sdk.p2p;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.List;

import app.identity.P2PUtils;
import app.loader.CharCursor;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.StringDecoder2;
import app.loader.Transform;

/**
 * @deprecated
 * Not recommended since 18.10
 */

@Deprecated(since = "Not recommended since 18.10")
public class P2PReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	static void sendPullDataIntent(Context context, String dataType, ComponentName service) {
		// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach packages in the stopped state,
		// and FLAG_RECEIVER_FOREGROUND asks for foreground-priority delivery.
		Intent intent = new Intent("com.lanrilor.p2p.intent.action.PULL_DATA")
				.putExtra("service",service)
				.putExtra("data_type", dataType)
				.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);

		broadcastToPackages(context, intent);
	}

	@SuppressWarnings("unchecked")
	static void broadcastToPackages(Context context, Intent intent) {
		try {
			// The LinkedHashSet drops duplicate package names but keeps their order, so each
			// package receives the intent once; the same Intent object is reused with only its
			// package changed.
			for (String packageName : new LinkedHashSet<>((List<String>) P2PUtils.getPullDataActions(context))) {
				intent.setPackage(packageName);
				// Decode the target class name
				short classKey1 = (short) (KeyState.resolveHash() ^ 0x1ebd);
				short classKey2 = (short) (KeyState.resolveHash() ^ 0x552c);
				// The buffer holds 23 characters; a longer sequence would throw
				// ArrayIndexOutOfBoundsException.
				int[] classChars = new int[23];
				CharCursor classCursor = new CharCursor("");
				int classLength = 0;
				while (classCursor.hasNext()) {
					int code = classCursor.next();
					Transform transform = Transform.forChar(code);
					classChars[classLength] = transform.fromCode(classKey1 + classLength + transform.toCode(code) + classKey2);
					classLength++;
				}
				Class<?> targetClass = Class.forName(new String(classChars, 0, classLength));
				// Decode the parameter class name
				short paramKey = (short) (LazyRandom.nextValue() ^ 0xffff919b);
				int[] paramChars = new int[22];
				CharCursor paramCursor = new CharCursor("");
				int paramLength = 0;
				while (paramCursor.hasNext()) {
					int code = paramCursor.next();
					Transform transform = Transform.forChar(code);
					paramChars[paramLength] = transform.fromCode((paramKey ^ paramLength) + transform.toCode(code));
					paramLength++;
				}
				Class<?>[] paramTypes = {Class.forName(new String(paramChars, 0, paramLength))};
				Object[] args = {intent};
				// getMethod finds only public methods, inherited ones included, that match the
				// resolved name and the single parameter type exactly.
				Method method = targetClass.getMethod(StringDecoder2.decodeWithShift("",
						(short) (LazyRandom.nextValue() ^ 0xffffe315)), paramTypes);
				try {
					method.setAccessible(true);
					method.invoke(context, args);
				} catch (InvocationTargetException e) {
					// Unwrapping hands callers the exception the invoked method threw rather than
					// the reflection wrapper.
					throw e.getCause();
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable propagates as it is;
		// the RuntimeException return type only lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
