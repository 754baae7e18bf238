package app.pbe.token;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import auth.core.SdkComponents;
import auth.core.TokenManager;
import auth.core.TokenStatus;

import com.lanrilor.core.R;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.util.Logger2;
import app.util.NotificationHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.EntropyGenerator;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;

public class NotificationScheduler implements TokenStatus, SDKContext.State.StateListener {

	private final Context context;

	/**
	 * Registers this instance for SDK state changes, so that a pending notification is
	 * cleared whenever the SDK leaves the idle state.
	 *
	 * @param context
	 */
	public NotificationScheduler(Context context) {
		this.context = context;
		SDKContextHolder.getInstance().getStateManager().registerListener(this);
	}

	private Notification buildNotification() throws Throwable {
		Object[] titleArgs = new Object[1];
		int titleRes = R.string.l1;
		Class<?> titleClass = Class.forName(StringDecoder2.decodeWithShift("",
				(short) (KeyCache.getCachedValue() ^ 0x541b)));
		Class[] titleTypes = new Class[1];
		Class<Integer> intType = int.class;
		titleTypes[0] = intType;
		titleArgs[0] = titleRes;
		Method titleMethod = titleClass.getMethod(ReflectHelper.decodeStrAlt("", (short) (KeyCache.getCachedValue() ^ 0x1864), (short) (KeyCache.getCachedValue() ^ 0x5440)),
				titleTypes);
		Object titleFormat;
		try {
			titleMethod.setAccessible(true);
			titleFormat = titleMethod.invoke(this.context, titleArgs);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		String title = String.format((String) titleFormat, com.lanrilor.login.SDKLoginSettingsHelper.getAppLabel(this.context));
		PendingIntent pendingLaunchIntent = PendingIntent.getActivities(this.context, 1, new Intent[]{ getLaunchIntent() }, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		short channelKey = (short) (KeyCache.getCachedValue() ^ 0x537d);
		int[] channelChars = new int[17];
		CharCursor channelCursor = new CharCursor("");
		int channelLength = 0;
		while (channelCursor.hasNext()) {
			int codePoint = channelCursor.nextCodePoint();
			Transform transform = Transform.of(codePoint);
			channelChars[channelLength] = transform.encode(transform.decode(codePoint) - (channelKey + channelKey + channelLength));
			channelLength++;
		}
		String channelId = new String(channelChars, 0, channelLength);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.context, channelId);
		NotificationHelper.applyAccentColor(notificationBuilder, this.context);

		int contentRes = R.string.m1;
		short contentClassKey = (short) (KeyCache.getCachedValue() ^ 0x1079);
		int[] contentClassChars = new int[23];
		CharCursor contentClassCursor = new CharCursor("");
		int contentClassLength = 0;
		while (contentClassCursor.hasNext()) {
			int codePoint = contentClassCursor.nextCodePoint();
			Transform transform = Transform.of(codePoint);
			int value = transform.decode(codePoint);
			short[] table = StringTables.KEY_TABLE;
			contentClassChars[contentClassLength] = transform.encode((table[contentClassLength % table.length] ^ contentClassKey + contentClassKey + contentClassLength) + value);
			contentClassLength++;
		}
		Class<?> contentClass = Class.forName(new String(contentClassChars, 0, contentClassLength));
		Class[] contentTypes = {intType};
		Object[] contentArgs = {contentRes};
		Method contentMethod = contentClass.getMethod(StringTables.tripleKeyDecode("",
				(short) (LazyRandom.nextInt() ^ 0xffffe4aa)), contentTypes);
		Object content;
		try {
			contentMethod.setAccessible(true);
			content = contentMethod.invoke(this.context, contentArgs);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		notificationBuilder.setContentTitle((String) content)
		.setContentText(title)
		.setOngoing(true)
		.setContentIntent(pendingLaunchIntent);

		com.lanrilor.sdk.NotificationHelper channelHelper = new com.lanrilor.sdk.NotificationHelper(this.context);

		int channelNameRes = R.string.a2;
		short nameClassKey = (short) (LazyRandom.nextInt() ^ 0xffffdd30);
		short nameClassStep = (short) (LazyRandom.nextInt() ^ 0xffffafbe);
		int[] nameClassChars = new int[23];
		CharCursor nameClassCursor = new CharCursor("");
		int nameClassLength = 0;
		while (nameClassCursor.hasNext()) {
			int codePoint = nameClassCursor.nextCodePoint();
			Transform transform = Transform.of(codePoint);
			int value = transform.decode(codePoint);
			short[] table = StringTables.KEY_TABLE;
			nameClassChars[nameClassLength] = transform.encode(value - (table[nameClassLength % table.length] ^ nameClassLength * nameClassStep + nameClassKey));
			nameClassLength++;
		}
		Class<?> nameClass = Class.forName(new String(nameClassChars, 0, nameClassLength));
		Class[] nameTypes = {intType};
		Object[] nameArgs = {channelNameRes};
		short nameMethodKey = (short) (EntropyGenerator.nextInt() ^ 0xffff9119);
		short nameMethodOffset = (short) (EntropyGenerator.nextInt() ^ 0xffffd18c);
		int[] nameMethodChars = new int[9];
		CharCursor nameMethodCursor = new CharCursor("");
		int nameMethodLength = 0;
		while (nameMethodCursor.hasNext()) {
			int codePoint = nameMethodCursor.nextCodePoint();
			Transform transform = Transform.of(codePoint);
			nameMethodChars[nameMethodLength] = transform.encode(nameMethodKey + nameMethodLength + transform.decode(codePoint) + nameMethodOffset);
			nameMethodLength++;
		}
		Method nameMethod = nameClass.getMethod(new String(nameMethodChars, 0, nameMethodLength), nameTypes);
		Object channelNameValue;
		try {
			nameMethod.setAccessible(true);
			channelNameValue = nameMethod.invoke(this.context, nameArgs);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		String channelName = (String) channelNameValue;

		int descriptionRes = R.string.Z1;
		short descriptionClassKey = (short) (MersenneTwister.nextInt() ^ 0xffff8eb1);
		int[] descriptionClassChars = new int[23];
		CharCursor descriptionClassCursor = new CharCursor("");
		int descriptionClassLength = 0;
		while (descriptionClassCursor.hasNext()) {
			int codePoint = descriptionClassCursor.nextCodePoint();
			Transform transform = Transform.of(codePoint);
			descriptionClassChars[descriptionClassLength] = transform.encode((descriptionClassKey ^ descriptionClassLength) + transform.decode(codePoint));
			descriptionClassLength++;
		}
		Class<?> descriptionClass = Class.forName(new String(descriptionClassChars, 0, descriptionClassLength));
		Class[] descriptionTypes = {intType};
		Object[] descriptionArgs = {descriptionRes};
		Method descriptionMethod = descriptionClass.getMethod(StringDecoder2.decodeWithOffset("", (short) (EntropyGenerator.nextInt() ^ 0xffffe01c)), descriptionTypes);
		Object description;
		try {
			descriptionMethod.setAccessible(true);
			description = descriptionMethod.invoke(this.context, descriptionArgs);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		channelHelper.createChannel(channelId, channelName, (String) description, NotificationManager.IMPORTANCE_DEFAULT);
		return notificationBuilder.build();
	}

	private static int randomBetween(int low, int high) {
		if (low >= high) {
			throw new IllegalArgumentException("");
		}
		Random r = new Random();
		return r.nextInt(high - low + 1) + low;
	}

	private Intent getLaunchIntent() throws Throwable {
		short classKey = (short) (LazyRandom.nextInt() ^ 0xffffd4eb);
		short classStep = (short) (LazyRandom.nextInt() ^ 0xffff9a26);
		int[] classChars = new int[23];
		CharCursor classCursor = new CharCursor("");
		int classLength = 0;
		while (classCursor.hasNext()) {
			int codePoint = classCursor.nextCodePoint();
			Transform transform = Transform.of(codePoint);
			classChars[classLength] = transform.encode((classLength * classStep ^ classKey) + transform.decode(codePoint));
			classLength++;
		}
		Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
		Class[] types = new Class[0];
		Object[] args = new Object[0];
		Method method = contextClass.getMethod(StringTables.decodeWithTable("",
				(short) (KeyState.resolveHash() ^ 0x2d09)), types);
		Object resolvedContext;
		try {
			method.setAccessible(true);
			resolvedContext = method.invoke(this.context, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		return ((SdkComponents) (Context) resolvedContext).getLaunchIntent();
	}

	private TokenManager getConfig() throws Throwable {
		short classKey = (short) (SecureSeed.nextInt3() ^ 0xffff8970);
		short classStep = (short) (SecureSeed.nextInt3() ^ 0xfffff0ed);
		int[] classChars = new int[23];
		CharCursor classCursor = new CharCursor("");
		int classLength = 0;
		while (classCursor.hasNext()) {
			int codePoint = classCursor.nextCodePoint();
			Transform transform = Transform.of(codePoint);
			classChars[classLength] = transform.encode(transform.decode(codePoint) - (classLength * classStep ^ classKey));
			classLength++;
		}
		Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
		Class[] types = new Class[0];
		Object[] args = new Object[0];
		short methodKey = (short) (SecureEntropy.nextInt2() ^ 0xffffe196);
		short methodStep = (short) (SecureEntropy.nextInt2() ^ 0xffffe9b9);
		int[] methodChars = new int[21];
		CharCursor methodCursor = new CharCursor("");
		int methodLength = 0;
		while (methodCursor.hasNext()) {
			int codePoint = methodCursor.nextCodePoint();
			Transform transform = Transform.of(codePoint);
			int value = transform.decode(codePoint);
			short[] table = StringTables.KEY_TABLE;
			methodChars[methodLength] = transform.encode((table[methodLength % table.length] ^ methodKey + methodKey + methodLength * methodStep) + value);
			methodLength++;
		}
		Method method = contextClass.getMethod(new String(methodChars, 0, methodLength), types);
		Object resolvedContext;
		try {
			method.setAccessible(true);
			resolvedContext = method.invoke(this.context, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		return ((SdkComponents) (Context) resolvedContext).getTokenManager();
	}

	@Override
	synchronized public void reset() {
		try {
			short serviceKey = (short) (LazyRandom.nextInt() ^ 0xffffe1bd);
			int[] serviceChars = new int[12];
			CharCursor serviceCursor = new CharCursor("");
			int serviceLength = 0;
			while (serviceCursor.hasNext()) {
				int codePoint = serviceCursor.nextCodePoint();
				Transform transform = Transform.of(codePoint);
				serviceChars[serviceLength] = transform.encode(serviceKey + serviceKey + serviceLength + transform.decode(codePoint));
				serviceLength++;
			}
			Object[] args = {new String(serviceChars, 0, serviceLength)};
			Class<?> contextClass = Class.forName(StringDecoder2.decodeWithXor("",
					(short) (SecureSeed.nextInt3() ^ 0xffff9cc6), (short) (SecureSeed.nextInt3() ^ 0xffffd448)));
			Class[] types = {Class.forName(ReflectionUtil.decodeSubtract("",
					(short) (KeyState.resolveHash() ^ 0x58d4)))};
			Method method = contextClass.getMethod(ReflectHelper.decodeStr("",
					(short) (LazyRandom.nextInt() ^ 0xffffd170)), types);
			Object service;
			try {
				method.setAccessible(true);
				service = method.invoke(this.context, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			NotificationManager notificationManager = (NotificationManager) service;
			Integer notificationCode = getCode();
			if (notificationCode != null && notificationCode > 0) {
				Logger2.log(ArchiveScanner.decodeString("",
						(short) (SecureSeed.nextInt3() ^ 0xffffe1eb), (short) (SecureSeed.nextInt3() ^ 0xffffcae8)),
						StringDecoder2.decodeWithShift("",
						(short) (LazyRandom.nextInt() ^ 0xffffad4f)) + notificationCode);
				notificationManager.cancel(notificationCode);
				clearStoredId();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	synchronized public Integer getCode() {
		int code = getPreferences().getInt("", 0);
		return code == 0 ? null : Integer.valueOf(code);
	}

	/**
	 * @return the default shared preferences of the context
	 */
	protected SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private void clearStoredId() {
		SharedPreferences.Editor prefEditor = getPreferences().edit();
		prefEditor.putInt("", 0);
		prefEditor.commit();
	}

	private void storeId(int id) {
		SharedPreferences.Editor prefEditor = getPreferences().edit();
		prefEditor.putInt("", id);
		prefEditor.commit();
	}

	/**
	 * Cancels any previous notification, then picks a random ID and stores it. If the token
	 * is not available, the ID is only stored; otherwise a notification is posted under it.
	 *
	 * @return int the stored ID
	 */
	@Override
	synchronized public int getStatus() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
		try {
			String serviceName = ReflectHelper.decodeStrAlt("", (short) (MersenneTwister.nextInt() ^ 0xffffc4d1),
					(short) (MersenneTwister.nextInt() ^ 0xffff92e9));
			short classKey = (short) (KeyState.resolveHash() ^ 0x6bbd);
			int[] classChars = new int[23];
			CharCursor classCursor = new CharCursor("");
			int classLength = 0;
			while (classCursor.hasNext()) {
				int codePoint = classCursor.nextCodePoint();
				Transform transform = Transform.of(codePoint);
				classChars[classLength] = transform.encode(transform.decode(codePoint) - (classKey + classKey + classLength));
				classLength++;
			}
			Class<?> contextClass = Class.forName(new String(classChars, 0, classLength));
			Class[] types = {Class.forName(ReflectionUtil.decodeShifted("",
					(short) (LazyRandom.nextInt() ^ 0xffff8596)))};
			Object[] args = {serviceName};
			Method method = contextClass.getMethod(StringTables.tripleKeyDecode("", (short) (LazyRandom.nextInt() ^ 0xffff8946)), types);
			Object service;
			try {
				method.setAccessible(true);
				service = method.invoke(this.context, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			NotificationManager manager = (NotificationManager) service;
			reset();
			int nextId;
			if (!getConfig().isTokenAvailable()) {
				nextId = randomBetween(5000, 150000);
				storeId(nextId);
			} else {
				nextId = randomBetween(150000, 200000);
				manager.notify(nextId, buildNotification());
				storeId(nextId);
			}
			return nextId;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public void onStateChanged(SDKContext.State newState) {
		if (newState != SDKContext.State.IDLE) {
			this.reset();
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
