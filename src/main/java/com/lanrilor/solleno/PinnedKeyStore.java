/*
 * Holds pinned public keys keyed by host name and answers the lookups the pinning check uses. The
 * host map is built during construction from fixed host names and byte arrays returned by static
 * getters. hasPinnedHost tests whether a host has an entry, and matchesPinnedKey compares a
 * supplied digest byte for byte with the stored one. getAutoDiscoveryKey and getRuleServerKey fill
 * their fields on demand through loadKeyFromAssets, which reads a PEM asset through a Context
 * obtained from Koin and strips marker text and a regex pattern before returning the text's UTF-8
 * bytes.
 */
package com.lanrilor.solleno;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import app.loader.LazyRandom;
import app.loader.KeyCache;
import app.loader.SecureEntropy;
import app.loader.StringDecoder2;
import loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.FileIndex;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.ArchiveScanner;
import app.loader.SecureSeed;
import app.loader.MethodLoader;
import app.loader.LazySequence;

import app.util.Logger2;
import app.util.ReflectionInvoker;

import kotlin.Pair;
import kotlin.text.Regex;

public class PinnedKeyStore extends AppSettings {

	private final String logTag = "SDKPublicKey";

	/**
	 * Field initializers run in declaration order, so this must stay above the map, which would
	 * otherwise store null. Several hosts share this one array instance.
	 */
	private final byte[] defaultPublicKey = getSdkConfigPublicKey();

	/**
	 * Kotlin's mapOf builds a read-only map in which a repeated host key keeps only its last
	 * value.
	 */
	private final Map<String, byte[]> pinnedKeysByHost = kotlin.collections.MapsKt.mapOf(
			new Pair[]{
					kotlin.TuplesKt.to("", getDefaultPublicKey()),
					kotlin.TuplesKt.to("autodiscovery.ssdevrd.com", getAutoDiscoveryPublicKey()),
					kotlin.TuplesKt.to("sdk-config.data.bradaria-gov.com", defaultPublicKey),
					kotlin.TuplesKt.to("sdk-config.stg.data.bradaria-gov.com", defaultPublicKey),
					kotlin.TuplesKt.to("sdk-config.gov.data.vmwservices.com", defaultPublicKey),
					kotlin.TuplesKt.to("sdk-config.gov.dpa0.org", defaultPublicKey),
					kotlin.TuplesKt.to("api.na1.region.data.bradaria.com", defaultPublicKey),
					kotlin.TuplesKt.to("api.staging.region.data.bradaria.com", defaultPublicKey),
					kotlin.TuplesKt.to("api.na1.region.data.vmwservices.com", defaultPublicKey),
					kotlin.TuplesKt.to("api.staging.region.dpa0.org", defaultPublicKey)
			}
	);


	/**
	 * Starts as an empty array; getRuleServerKey replaces it with the loaded asset when
	 * ReflectionInvoker.isAllZero reports true.
	 */
	private byte[] ruleServerKey = new byte[0];

	/**
	 * Starts as an empty array; getAutoDiscoveryKey fills it the same way as the rule-server key.
	 */
	private byte[] autoDiscoveryKey = new byte[0];

	private static final String ruleServerKeyPath = "publicKeys/ruleSeverPublicKey.pem";

	private static final String autoDiscoveryKeyPath = "publicKeys/autoDiscoveryServerPublicKey.pem";

	public PinnedKeyStore() {
		super(null);
	}

	public static byte[] getSdkConfigPublicKey() {
		return new byte[]{};
	}

	public static byte[] getAutoDiscoveryPublicKey() {
		return new byte[]{};
	}

	/**
	 * Needs Koin to have a Context registered; reflection and Koin failures propagate unchanged,
	 * while only IOException is turned into an empty result.
	 */
	private byte[] loadKeyFromAssets(String keyPath) {
		try {
			try {
				// 获取 Context 实例
				Context context = org.koin.java.KoinJavaComponent.get(Context.class);

				// The class name comes from a single-key decode helper; the method looked up on it
				// is invoked on the Context to obtain the AssetManager.
				String className = ArchiveScanner.decodeSingleKey("", (short) (KeyState.resolveHash() ^ 0x75d1));
				Class clazz = Class.forName(className);
				short methodKey = (short) (MersenneTwister.resolveHash() ^ 0xffff8c83);
				int[] methodCodes = new int[9];
				CharCursor methodCursor = new CharCursor("");
				int methodLength = 0;
				while (methodCursor.hasNext()) {
					int code = methodCursor.next();
					Transform transform = Transform.forCode(code);
					// Each character is shifted down by (methodKey ^ index) in Transform's value
					// space; nine slots bound the name.
					methodCodes[methodLength] = transform.fromValue(transform.toValue(code) - (methodKey ^ methodLength));
					methodLength++;
				}
				Method getMethod = clazz.getMethod(new String(methodCodes, 0, methodLength), new Class[0]);
				Object result;
				try {
					getMethod.setAccessible(true);
					result = getMethod.invoke(context, new Object[0]);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				// A result that is not an AssetManager fails here with ClassCastException.
				AssetManager assetManager = (AssetManager)result;
				// 打开文件
				InputStream inputStream = assetManager.open(keyPath);
				kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inputStream, MethodLoader.decode("", (short) (SecureEntropy.resolveHash() ^ 0xffff91c6), (short) (SecureEntropy.resolveHash() ^ 0xffff9248)));
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, kotlin.text.Charsets.UTF_8), 8192);

				// 读取文件内容
				String pemKey;
				// closeFinally closes the reader on both paths; on a read error it is given the
				// original error so that error is the one rethrown.
				try {
					pemKey = kotlin.io.TextStreamsKt.readText(reader);
				} catch (Throwable readError) {
					kotlin.io.CloseableKt.closeFinally(reader, readError);
					throw readError;
				}
				kotlin.io.CloseableKt.closeFinally(reader, null);

				short firstTokenKey = (short) (SecureSeed.resolveHash() ^ 0xffff9f0d);
				int[] firstTokenCodes = new int[26];
				CharCursor firstTokenCursor = new CharCursor("");
				int firstTokenLength = 0;
				while (firstTokenCursor.hasNext()) {
					int code = firstTokenCursor.next();
					Transform transform = Transform.forCode(code);
					firstTokenCodes[firstTokenLength] = transform.fromValue(transform.toValue(code) - (firstTokenKey + firstTokenLength));
					firstTokenLength++;
				}
				String firstToken = new String(firstTokenCodes, 0, firstTokenLength);
				// replace with ignoreCase false removes every exact occurrence of the first
				// rebuilt token.
				pemKey = kotlin.text.StringsKt.replace(pemKey, firstToken, "", false);
				String secondToken = FileIndex.decode("", (short) (KeyState.resolveHash() ^ 0x1a00), (short) (KeyState.resolveHash() ^ 0x74e3));
				pemKey = kotlin.text.StringsKt.replace(pemKey, secondToken, "", false);
				String cleanupPattern = ReflectHelper.decodeStr("", (short) (LazyRandom.resolveHash() ^ 0xffffd0c2), (short) (LazyRandom.resolveHash() ^ 0xffffa7e6));
				// The regex removes every match of the pattern before the remaining text is
				// encoded as UTF-8.
				byte[] finalKey = (new Regex(cleanupPattern)).replace(pemKey, "").getBytes(kotlin.text.Charsets.UTF_8);
				kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(finalKey, ReflectionUtil.decodeAlt("", (short) (LazySequence.resolveHash() ^ 0xffff870c)));

				return finalKey;

			} catch (IOException e) {
				// The log message joins a decoded prefix, the asset path, a decoded separator and
				// the exception message.
				Logger2.error(this.logTag, StringDecoder2.decode("", (short) (KeyCache.resolveHash() ^ 0x5910), (short) (KeyCache.resolveHash() ^ 0x45f2)) + keyPath + ReflectionUtil.decode("", (short) (MersenneTwister.resolveHash() ^ 0xffff81a6)) + e.getMessage());
				return new byte[0];
			}
		} catch (Throwable thrown) {
			// Throwables other than IOException, such as reflection failures, leave here without
			// being wrapped.
			throw sneakyThrow(thrown);
		}
	}

	public static byte[] getDefaultPublicKey() {
		return new byte[]{};
	}

	@Override
	public boolean hasPinnedHost(String host) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "host");
		// A host counts as pinned only when its mapped value is non-null.
		return this.pinnedKeysByHost.get(host) != null;
	}

	@Override
	public boolean matchesPinnedKey(String host, byte[] toMatch) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "host");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toMatch, "toMatch");
		byte[] pinnedKey = this.pinnedKeysByHost.get(host);
		// An unknown host maps to null, and Arrays.equals with one null argument returns false, so
		// unknown hosts never match.
		return Arrays.equals(toMatch, pinnedKey);
	}

	public byte[] getAutoDiscoveryKey() {
		// 在这里处理autoDiscoveryKey的获取逻辑
		if (ReflectionInvoker.isAllZero(this.autoDiscoveryKey)) {
			// 如果没有值，从assets中加载
			this.autoDiscoveryKey = loadKeyFromAssets(autoDiscoveryKeyPath);
		}
		// A failed load stores the empty array returned by loadKeyFromAssets, so the next call
		// checks isAllZero again on that array.
		return this.autoDiscoveryKey;
	}

	public byte[] getRuleServerKey() {
		// 在这里处理ruleServerKey的获取逻辑
		if (ReflectionInvoker.isAllZero(this.ruleServerKey)) {
			// 如果没有值，从assets中加载
			this.ruleServerKey = loadKeyFromAssets(ruleServerKeyPath);
		}
		return this.ruleServerKey;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked, so the original throwable is rethrown as is.
		throw (T) thrown;
	}

}
