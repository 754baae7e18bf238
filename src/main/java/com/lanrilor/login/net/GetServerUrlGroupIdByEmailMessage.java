/*
 * Looks up the enrollment server URL and group id for an email address through an auto-discovery
 * GET, with 20-second connect and read timeouts and a dedicated trust type. Before sending, send()
 * rebuilds several strings from character-code sequences. It then loads a class by name and calls
 * a static method on it by reflection to get key bytes. With those bytes, an app id and the device
 * uid, it signs the request with an HMAC header. onResponse keeps the URL and group id as a pair
 * only when both are usable.
 */
package com.lanrilor.login.net;

import android.content.Context;

import com.lanrilor.solleno.TrustType;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import app.appinfo.AppInfoReflector;
import strings.CharCursor;
import strings.CharTransform;
import strings.ClassKey;
import strings.KeySeed;
import strings.KeyTable;
import strings.MessageKey;
import strings.MethodKey;
import strings.StringDecoder;
import strings.TagKey;
import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import model.KeyValuePair;

public class GetServerUrlGroupIdByEmailMessage extends HttpGetMessage {
	/**
	 * The debuggable flag is read once at class load and selects between the two lookup hosts.
	 */
	private static String lookupUrl = AppInfoReflector.isDebuggable()
			? "https://lookup-dev.example/autodiscovery/DeviceRegistry.aws/v2/domainlookup/domain/"
			: "https://lookup.example/autodiscovery/DeviceRegistry.aws/v2/domainlookup/domain/";
	private KeyValuePair flow;
	private String serverUrl;
	private Context context;

	public GetServerUrlGroupIdByEmailMessage(String identifierAlias, String emailAddress, Context context) {
		super(identifierAlias);
		serverUrl = lookupUrl.concat(emailAddress);
		this.context = context;
	}

	@Override
	protected int getConnectionTimeout()
	{
		return 20000;
	}

	@Override
	public String getContentType() { return "application/json"; }

	@Override
	public ServerUrl getServerAddress() { return ServerUrl.parse(serverUrl, false); }
	
	/**
	 * Null until a response supplies both values.
	 */
	public KeyValuePair getEnrollmentInfo()
	{
		return flow;
	}
	
	@Override
	protected int getSoTimeout()
	{
		return 20000;
	}

	@Override
	protected TrustType getTrustType()
	{
		return TrustType.AUTO_DISCOVERY;			
	}
	
	@Override
	public void onResponse(byte[] payloadData) {
		String url = null;
		String id = null;
		try{
			// The body is trimmed before parsing. A missing EnrollmentUrl or GroupId makes
			// getString throw, which the catch below handles.
			JSONObject json = new JSONObject(new String(payloadData).trim());
			url = json.getString("EnrollmentUrl");
			id  = json.getString("GroupId");
			// Rejects the literal text "null" without regard to case or surrounding whitespace, so
			// " NULL " counts as absent.
			if(url != null && !url.trim().equalsIgnoreCase("null") &&
					id != null && !id.trim().equalsIgnoreCase("null")){
				flow = new KeyValuePair(url, id);
			}
		}
		catch(JSONException e)
		{
			// flow keeps its earlier value, which is null on a fresh instance.
			Logger2.error("", "Null values returned from Autodiscovery endpoint.");
		}
	}

	/**
	 * Decodes the protected key material and app id, sets the HMAC header and sends the request.
	 */
	@Override
	public void send() {
		try {
			// Each character value is shifted down by a KeySeed-derived mask plus its position,
			// then up by an offset, into a 44-slot buffer. The sequence must yield at most 44
			// characters. The string built here is the first argument to the reflective call.
			short keyInputMask = (short) (KeySeed.value() ^ 0x9f1);
			short keyInputOffset = (short) (KeySeed.value() ^ 0x703e);
			int[] keyInputChars = new int[44];
			CharCursor keyInputCursor = new CharCursor("");
			int keyInputLength = 0;
			while (keyInputCursor.hasNext()) {
				int code = keyInputCursor.next();
				CharTransform transform = CharTransform.of(code);
				keyInputChars[keyInputLength] = transform.toChar(transform.toValue(code) - (keyInputMask + keyInputLength) + keyInputOffset);
				keyInputLength++;
			}
			String keyInput = new String(keyInputChars, 0, keyInputLength);
			// Uses the same per-character scheme with a ClassKey-derived mask, added three times
			// plus the position. It produces the class name passed to Class.forName.
			short classNameMask = (short) (ClassKey.value() ^ 0xffff9182);
			int[] classNameChars = new int[19];
			CharCursor classNameCursor = new CharCursor("");
			int classNameLength = 0;
			while (classNameCursor.hasNext()) {
				int code = classNameCursor.next();
				CharTransform transform = CharTransform.of(code);
				classNameChars[classNameLength] = transform.toChar(classNameMask + classNameMask + classNameMask + classNameLength + transform.toValue(code));
				classNameLength++;
			}
			String className = new String(classNameChars, 0, classNameLength);
			resolve: {
				Class targetClass;
				MalformedURLException failure;
				try {
					if (false) {
						throw (MalformedURLException) null;
					}
					targetClass = Class.forName(className);
				} catch (MalformedURLException e) {
					failure = e;
					break resolve;
				}
				// The method is looked up by a two-parameter signature, a class loaded by name and
				// int. It is called with the key input and 1.
				Class[] parameterTypes = new Class[2];
				String parameterClassName = StringDecoder.decode("", (short) (KeySeed.value() ^ 0x59c5));
				Object[] arguments;
				try {
					if (false) {
						throw (MalformedURLException) null;
					}
					parameterTypes[0] = Class.forName(parameterClassName);
					parameterTypes[1] = int.class;
					arguments = new Object[]{keyInput, 1};
				} catch (MalformedURLException e) {
					failure = e;
					break resolve;
				}
				short methodNameMask = (short) (MethodKey.value() ^ 0x3ef2);
				short methodNameOffset = (short) (MethodKey.value() ^ 0x7104);
				int[] methodNameChars = new int[6];
				CharCursor methodNameCursor = new CharCursor("");
				int methodNameLength = 0;
				while (methodNameCursor.hasNext()) {
					int code = methodNameCursor.next();
					CharTransform transform = CharTransform.of(code);
					methodNameChars[methodNameLength] = transform.toChar(methodNameMask + methodNameLength + transform.toValue(code) - methodNameOffset);
					methodNameLength++;
				}
				String methodName = new String(methodNameChars, 0, methodNameLength);
				invoke: {
					byte[] baseKey;
					try {
						// getDeclaredMethod finds only methods declared on that class.
						// setAccessible allows a non-public one to be called, and the null
						// receiver requires it to be static.
						Method declaredMethod = targetClass.getDeclaredMethod(methodName, parameterTypes);
						Object result;
						try {
							declaredMethod.setAccessible(true);
							result = declaredMethod.invoke(null, arguments);
						} catch (InvocationTargetException invocationException) {
							// The wrapped cause is rethrown so that the outer catch passes the
							// real exception to the caller.
							throw invocationException.getCause();
						}
						// A result that is not a byte array throws ClassCastException, which the
						// outer handler rethrows.
						baseKey = (byte[]) result;
					} catch (MalformedURLException e) {
						failure = e;
						break invoke;
					}
					short appIdMask = (short) (KeySeed.value() ^ 0x2723);
					int[] appIdChars = new int[25];
					CharCursor appIdCursor = new CharCursor("");
					int appIdLength = 0;
					while (appIdCursor.hasNext()) {
						int code = appIdCursor.next();
						CharTransform transform = CharTransform.of(code);
						int value = transform.toValue(code);
						short[] masks = KeyTable.MASKS;
						// In Java, + binds tighter than ^, so each value has masks[i % length] ^
						// (appIdMask + i) subtracted. For position 3 of a 10-entry table, that is
						// masks[3] ^ (appIdMask + 3).
						appIdChars[appIdLength] = transform.toChar(value - (masks[appIdLength % masks.length] ^ appIdMask + appIdLength));
						appIdLength++;
					}
					String appId = new String(appIdChars, 0, appIdLength);
					try {
						String awDeviceUid = LanriLorDevice.getAwDeviceUid(context);
						// The header has to be set before super.send so that the outgoing request
						// carries the signature.
						setHMACHeader(new HMACHeader(baseKey, appId, awDeviceUid));
						super.send();
						// Returning here skips the error-logging path below. That path runs only
						// when a labelled block is left by break.
						return;
					} catch (MalformedURLException e) {
						failure = e;
					}
				}
			}
			// Builds a log tag and a message with the same per-character scheme, then logs an
			// error instead of sending.
			short tagMask = (short) (TagKey.value() ^ 0xffffafa0);
			short tagOffset = (short) (TagKey.value() ^ 0xffffa7b6);
			int[] tagChars = new int[19];
			CharCursor tagCursor = new CharCursor("");
			int tagLength = 0;
			while (tagCursor.hasNext()) {
				int code = tagCursor.next();
				CharTransform transform = CharTransform.of(code);
				tagChars[tagLength] = transform.toChar(transform.toValue(code) - (tagMask + tagLength) - tagOffset);
				tagLength++;
			}
			String logTag = new String(tagChars, 0, tagLength);
			short messageMask = (short) (MessageKey.value() ^ 0xffffd5e8);
			int[] messageChars = new int[39];
			CharCursor messageCursor = new CharCursor("");
			int messageLength = 0;
			while (messageCursor.hasNext()) {
				int code = messageCursor.next();
				CharTransform transform = CharTransform.of(code);
				messageChars[messageLength] = transform.toChar(transform.toValue(code) - (messageMask + messageMask + messageLength));
				messageLength++;
			}
			Logger2.error(logTag, new String(messageChars, 0, messageLength));
		} catch (Throwable thrown) {
			// Any throwable, checked or not, leaves unchanged, even though send declares no
			// exceptions.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased, so the throwable propagates as its real type. The
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
