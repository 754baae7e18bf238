package app.pbe.token;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import auth.core.SdkComponents;
import auth.core.TokenStatus;

import app.util.Logger2;
import app.util.BroadcastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.StringTables;
import app.loader.SecureEntropy;
import app.loader.CharCursor;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.NameDecoder;

import app.identity.ChannelRegistry;

public abstract class BroadcastHelper {
	/**
	 * Clears the session first; then, if the settings allow it, broadcasts an intent that
	 * carries the token manager's component name.
	 *
	 * @param context
	 */
	public static void broadcastIfEnabled(Context context) {
		try {
			BroadcastHelper.clearSession(context);
			if (context != null
					&& context instanceof SdkComponents
					&& (((ChannelRegistry) context).hasChannels())) {
				Class<?> contextClass = Class.forName(StringTables.tripleKeyDecode("", (short) (KeyState.resolveHash() ^ 0x3efd)));
				Class[] types = new Class[0];
				Object[] args = new Object[0];
				short methodKey = (short) (KeyState.resolveHash() ^ 0x4b91);
				short methodStep = (short) (KeyState.resolveHash() ^ 0x5c28);
				int[] methodChars = new int[21];
				CharCursor methodCursor = new CharCursor("");
				int methodLength = 0;
				while (methodCursor.hasNext()) {
					int codePoint = methodCursor.nextCodePoint();
					Transform transform = Transform.of(codePoint);
					int value = transform.decode(codePoint);
					short[] table = StringTables.KEY_TABLE;
					methodChars[methodLength] = transform.encode(value - (table[methodLength % table.length] ^ methodLength * methodStep + methodKey));
					methodLength++;
				}
				Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), types);
				Object resolvedContext;
				try {
					method.setAccessible(true);
					resolvedContext = method.invoke(context, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				if (((SdkComponents) (Context) resolvedContext).getSettings().isEscrowEnabled()) {
					short tagKey = (short) (MersenneTwister.nextInt() ^ 0xffffd985);
					short tagOffset = (short) (MersenneTwister.nextInt() ^ 0xffff907d);
					int[] tagChars = new int[19];
					CharCursor tagCursor = new CharCursor("");
					int tagLength = 0;
					while (tagCursor.hasNext()) {
						int codePoint = tagCursor.nextCodePoint();
						Transform transform = Transform.of(codePoint);
						tagChars[tagLength] = transform.encode(tagKey + tagLength + transform.decode(codePoint) + tagOffset);
						tagLength++;
					}
					Logger2.log(new String(tagChars, 0, tagLength),
							ArchiveScanner.decodeXor("",
							(short) (SecureSeed.nextInt3() ^ 0xffffc2ed)));

					short actionKey = (short) (KeyState.resolveHash() ^ 0x5a56);
					int[] actionChars = new int[56];
					CharCursor actionCursor = new CharCursor("");
					int actionLength = 0;
					while (actionCursor.hasNext()) {
						int codePoint = actionCursor.nextCodePoint();
						Transform transform = Transform.of(codePoint);
						actionChars[actionLength] = transform.encode(transform.decode(codePoint) - (actionKey ^ actionLength));
						actionLength++;
					}
					String action = new String(actionChars, 0, actionLength);
					Intent intent = new Intent(action);

					Class<?> managerContextClass = Class.forName(NameDecoder.decodeString("",
							(short) (SecureSeed.nextInt3() ^ 0xffffd2a7), (short) (SecureSeed.nextInt3() ^ 0xffffcb56)));
					Class[] managerTypes = new Class[0];
					Object[] managerArgs = new Object[0];
					short managerMethodKey = (short) (KeyState.resolveHash() ^ 0x4f0);
					int[] managerMethodChars = new int[21];
					CharCursor managerMethodCursor = new CharCursor("");
					int managerMethodLength = 0;
					while (managerMethodCursor.hasNext()) {
						int codePoint = managerMethodCursor.nextCodePoint();
						Transform transform = Transform.of(codePoint);
						managerMethodChars[managerMethodLength] = transform.encode(transform.decode(codePoint) - (managerMethodKey + managerMethodLength));
						managerMethodLength++;
					}
					Method managerMethod = managerContextClass.getMethod(new String(managerMethodChars, 0, managerMethodLength), managerTypes);
					Object managerContext;
					try {
						managerMethod.setAccessible(true);
						managerContext = managerMethod.invoke(context, managerArgs);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
					ComponentName componentName = ((SdkComponents) (Context) managerContext).getTokenManager().getComponent(context);

					short extraKey = (short) (SecureEntropy.nextInt2() ^ 0xffffc0eb);
					short extraStep = (short) (SecureEntropy.nextInt2() ^ 0xffffc8c7);
					int[] extraChars = new int[7];
					CharCursor extraCursor = new CharCursor("");
					int extraLength = 0;
					while (extraCursor.hasNext()) {
						int codePoint = extraCursor.nextCodePoint();
						Transform transform = Transform.of(codePoint);
						extraChars[extraLength] = transform.encode(transform.decode(codePoint) - (extraLength * extraStep ^ extraKey));
						extraLength++;
					}
					BroadcastUtils.sendToReceivers(context, intent.putExtra(new String(extraChars, 0, extraLength), componentName));
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Resets the token status held by the context, if there is one.
	 */
	public static void clearSession(Context context) {
		if (context != null && context instanceof SdkComponents) {
			TokenStatus statusManager = ((SdkComponents) context).getTokenStatus();
			if (statusManager != null) {
				statusManager.reset();
				Logger2.log("", "");
			}
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
