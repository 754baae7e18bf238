/*
 * Runs a background integrity check as a WorkManager job. doWork calls triggerArxanInitCheck,
 * which performs three similar rounds and then logs one message. Each round resolves classes and
 * methods by names built at run time, reads two strings from static getters, draws a seed from a
 * reflectively built SecureRandom, and creates a CheckThread from these values. The seed and the
 * new thread's id are mixed and passed through two reflected int methods to form a token. Then,
 * while holding CheckQueue.pending, the round appends one encoded entry to that queue and starts
 * the thread; schedule enqueues the worker as unique work that replaces any earlier request.
 */
package com.lanrilor.app;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;

import app.util.Logger2;

import guard.CheckThread;
import guard.KeyTable;
import guard.CipherKeyC;
import guard.CheckQueue;
import guard.CharCursor;
import guard.ClassNameCodecWG;
import guard.CharDecoder;
import guard.ConstantTable4;
import guard.CipherKeyA;
import guard.CheckState;
import guard.ConstantTable3;
import guard.CipherKeyE;
import guard.ClassNameCodecKl;
import guard.CipherKeyD;
import guard.ClassNameCodecQl;
import guard.ClassNameResolver3;
import guard.CipherKeyF;
import guard.ClassNameCodecWl;
import guard.LabelDecoder;
import guard.CipherKeyB;

/**
 * WorkManager creates this worker and runs doWork on a background thread; all check logic lives in
 * static methods, so triggerArxanInitCheck can also be called directly without scheduling.
 */
public class TamperCheckerWorker extends Worker {
	/**
	 * WorkManager's default factory builds workers reflectively through this two-argument
	 * constructor, so its signature must stay as it is.
	 */
	public TamperCheckerWorker(Context context, WorkerParameters params) {
		super(context, params);
	}

	// Runs three rounds; each one seeds a checker thread, queues its encoded entry and then starts it.
	public static void triggerArxanInitCheck() {
		// Every exception thrown in the three rounds, including causes unwrapped from reflective
		// calls, reaches the catch at the end and is rethrown unchecked through sneakyThrow, so
		// the method needs no throws clause.
		try {
			// Runs before any reflection or thread creation in this round; the same call opens
			// rounds two and three and also follows round three.
			CheckQueue.prepare();
			// The short casts keep only the low 16 bits of each XOR, so key and shift are both
			// 16-bit values derived from one CipherKeyC.key() result.
			short sourceKey = (short) (CipherKeyC.key() ^ 0x5730);
			short sourceShift = (short) (CipherKeyC.key() ^ 0x484d);
			// The buffer caps the decoded name at 5 characters; a longer input would throw
			// ArrayIndexOutOfBoundsException, which the outer handler rethrows.
			int[] sourceChars = new int[5];
			CharCursor sourceCursor = new CharCursor("");
			int sourceLen = 0;
			while (sourceCursor.hasNext()) {
				int ch = sourceCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				// Each character is mapped to a value by the decoder chosen for it, offset and
				// mapped back; at position 0 the offset is sourceKey - sourceShift, and it grows
				// by one per position.
				sourceChars[sourceLen] = decoder.fromValue(sourceKey + sourceLen + decoder.toValue(ch) - sourceShift);
				sourceLen++;
			}
			// Only the first sourceLen slots are used, so unused buffer capacity never becomes
			// part of the class name.
			Class<?> sourceClass = Class.forName(new String(sourceChars, 0, sourceLen));
			short getterKey = (short) (CipherKeyB.key() ^ 0x69b6);
			int[] getterChars = new int[2];
			CharCursor getterCursor = new CharCursor("");
			int getterLen = 0;
			while (getterCursor.hasNext()) {
				int ch = getterCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				int value = decoder.toValue(ch);
				short[] table = KeyTable.keys;
				// Because + binds tighter than ^, the subtracted term is keys[i % len] ^
				// (getterKey + i); position 0 uses keys[0] ^ getterKey, and the modulo wraps the
				// index when the table is shorter than the name.
				getterChars[getterLen] = decoder.fromValue(value - (table[getterLen % table.length] ^ getterKey + getterLen));
				getterLen++;
			}
			// getDeclaredMethod with no parameter types finds only a zero-argument method declared
			// directly on sourceClass, of any access level, which is why setAccessible is called
			// before invoking it.
			Method getter = sourceClass.getDeclaredMethod(new String(getterChars, 0, getterLen));
			Object getterResult;
			try {
				getter.setAccessible(true);
				// Invoking with a null receiver requires the method to be static; an instance
				// method would throw NullPointerException here.
				getterResult = getter.invoke(null);
			} catch (InvocationTargetException e) {
				// Unwrapping InvocationTargetException makes the getter's own exception, not the
				// reflective wrapper, travel to the outer handler.
				throw e.getCause();
			}
			// The cast throws ClassCastException if the getter returns something other than a
			// String; a null result passes through and becomes the primary value.
			String primary = (String) getterResult;
			short otherKey = (short) (CipherKeyF.key() ^ 0xffff874e);
			short otherShift = (short) (CipherKeyF.key() ^ 0xffffeb43);
			int[] otherChars = new int[5];
			CharCursor otherCursor = new CharCursor("");
			int otherLen = 0;
			while (otherCursor.hasNext()) {
				int ch = otherCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				// The total subtracted offset is otherKey + i + otherShift, so consecutive
				// characters differ in offset by exactly one.
				otherChars[otherLen] = decoder.fromValue(decoder.toValue(ch) - (otherKey + otherLen) - otherShift);
				otherLen++;
			}
			// Here the method name comes from KeyTable.unmask rather than an inline loop; the
			// method must still take no arguments.
			Method otherGetter = Class.forName(new String(otherChars, 0, otherLen))
					.getDeclaredMethod(KeyTable.unmask("", (short) (CipherKeyD.key() ^ 0xffffa9de)));
			Object otherResult;
			try {
				otherGetter.setAccessible(true);
				otherResult = otherGetter.invoke(null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			String secondary = (String) otherResult;
			short randomKey = (short) (CipherKeyB.key() ^ 0x53a1);
			int[] randomChars = new int[26];
			CharCursor randomCursor = new CharCursor("");
			int randomLen = 0;
			while (randomCursor.hasNext()) {
				int ch = randomCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				int value = decoder.toValue(ch);
				short[] table = KeyTable.keys;
				// Here the table term is added, not subtracted: keys[i % len] ^ (2 * randomKey +
				// i) is added to each character value.
				randomChars[randomLen] = decoder.fromValue((table[randomLen % table.length] ^ randomKey + randomKey + randomLen) + value);
				randomLen++;
			}
			// getConstructor finds only a public no-argument constructor; the instance is cast to
			// SecureRandom below, so the resolved class must be SecureRandom or a subclass.
			Constructor<?> randomConstructor = Class.forName(new String(randomChars, 0, randomLen)).getConstructor();
			Object randomInstance;
			try {
				randomConstructor.setAccessible(true);
				randomInstance = randomConstructor.newInstance();
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			// nextInt(Integer.MAX_VALUE) yields 0 through Integer.MAX_VALUE - 1, so the seed is
			// never negative.
			int seed = ((SecureRandom) randomInstance).nextInt(Integer.MAX_VALUE);
			// The thread is created but not started yet; it starts only after its queue entry has
			// been added.
			Thread thread = new CheckThread(seed, primary, secondary);
			// A thread's id is fixed when it is constructed, so this value equals the one read
			// again under the lock below.
			long threadId = thread.getId();
			// Shift binds tighter than XOR, so this is ((seed ^ 0x1e6af4a) << 7) ^ 0x41; a seed
			// equal to 0x1e6af4a yields 0x41, and bits shifted past bit 31 are lost.
			int mixedSeed = (seed ^ 0x1e6af4a) << 7 ^ 0x41;
			// Only the low 8 bits of the thread id enter idMask, XORed with a value parsed as
			// hexadecimal; parseInt throws NumberFormatException on non-hex text.
			int idMask = (int) (threadId & 0xffL) ^ Integer.parseInt(KeyTable.unscramble("", (short) (CipherKeyA.key() ^ 0xffff9846)), 16);
			short shiftKey = (short) (ConstantTable3.key() ^ 0xffffdadd);
			short shiftStep = (short) (ConstantTable3.key() ^ 0xffffe08c);
			int[] shiftChars = new int[3];
			CharCursor shiftCursor = new CharCursor("");
			int shiftLen = 0;
			while (shiftCursor.hasNext()) {
				int ch = shiftCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				int value = decoder.toValue(ch);
				short[] table = KeyTable.keys;
				// Precedence gives keys[i % len] ^ ((i * shiftStep) + shiftKey); the parsed result
				// of this string is reduced by 650 to form a shift count.
				shiftChars[shiftLen] = decoder.fromValue(value - (table[shiftLen % table.length] ^ shiftLen * shiftStep + shiftKey));
				shiftLen++;
			}
			// Subtraction binds tighter than <<, so idMask is shifted by (parsed - 650), and Java
			// uses only the low five bits of that count; (idMask << 2) + idMask equals 5 * idMask.
			// For idMask 2 and a count of 1 the result is (4 + 2) * 10 + 2 = 62; larger values
			// wrap silently on int overflow.
			int hashInput = idMask + ((idMask << Integer.parseInt(new String(shiftChars, 0, shiftLen), 16) - 650) + idMask) * ((idMask << 2) + idMask);
			short hashClassKey = (short) (CipherKeyE.key() ^ 0xffffdb10);
			short hashClassShift = (short) (CipherKeyE.key() ^ 0xfffff0fd);
			int[] hashClassChars = new int[5];
			CharCursor hashClassCursor = new CharCursor("");
			int hashClassLen = 0;
			while (hashClassCursor.hasNext()) {
				int ch = hashClassCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				// Key, position and shift are all added here, whereas the first class-name loop
				// subtracts its shift.
				hashClassChars[hashClassLen] = decoder.fromValue(hashClassKey + hashClassLen + decoder.toValue(ch) + hashClassShift);
				hashClassLen++;
			}
			Class<?> hashClass = Class.forName(new String(hashClassChars, 0, hashClassLen));
			Class<?>[] hashParamTypes = {int.class};
			Object[] hashArgs = {hashInput};
			// The hash method must be declared on hashClass with exactly one int parameter;
			// reflection unboxes the Integer in hashArgs.
			Method hashMethod = hashClass.getDeclaredMethod(ClassNameCodecKl.unmask("", (short) (CipherKeyB.key() ^ 0x54ef)), hashParamTypes);
			Object hashResult;
			try {
				hashMethod.setAccessible(true);
				hashResult = hashMethod.invoke(null, hashArgs);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			// The reflected result is unboxed and XORed with mixedSeed, so the token depends on
			// both the thread id and the seed.
			int hashed = ((Integer) hashResult).intValue() ^ mixedSeed;
			// Only the low 4 bits of the id are kept, so the later shift count ranges from 0 to
			// 15.
			byte idShift = (byte) (int) (threadId & 0xfL);
			short offsetKey = (short) (ConstantTable3.key() ^ 0xfffffa89);
			int[] offsetChars = new int[2];
			CharCursor offsetCursor = new CharCursor("");
			int offsetLen = 0;
			while (offsetCursor.hasNext()) {
				int ch = offsetCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				// (offsetKey ^ i) is subtracted, so position 0 subtracts offsetKey itself and
				// position 1 subtracts offsetKey ^ 1.
				offsetChars[offsetLen] = decoder.fromValue(decoder.toValue(ch) - (offsetKey ^ offsetLen));
				offsetLen++;
			}
			Object[] tokenArgs = new Object[1];
			// Precedence makes this hashed ^ ((parsed + 20) << idShift); with parsed 16 and
			// idShift 3 the XOR mask is 36 << 3 = 288.
			int tokenInput = hashed ^ Integer.parseInt(new String(offsetChars, 0, offsetLen), 16) + 20 << idShift;
			Class<?> tokenClass = Class.forName(ClassNameCodecWl.unmask("", (short) (CipherKeyF.key() ^ 0xffffadc9),
					(short) (CipherKeyF.key() ^ 0xffffe5b0)));
			Class<?>[] tokenParamTypes = {int.class};
			tokenArgs[0] = tokenInput;
			Method tokenMethod = tokenClass.getDeclaredMethod(KeyTable.decipher("", (short) (CipherKeyB.key() ^ 0x4b17)), tokenParamTypes);
			Object tokenResult;
			try {
				tokenMethod.setAccessible(true);
				tokenResult = tokenMethod.invoke(null, tokenArgs);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			int token = (Integer) tokenResult;
			// Building the entry, adding it and starting the thread all happen while holding the
			// monitor of CheckQueue.pending, so other code that synchronizes on that list sees it
			// only before or after this whole block.
			synchronized (CheckQueue.pending) {
				long lockedId = thread.getId();
				// The entry begins with the token in decimal; the leading empty append does not
				// change it.
				StringBuilder entry = new StringBuilder().append("").append(token);
				short sepKey = (short) (CipherKeyB.key() ^ 0x1182);
				short sepStep = (short) (CipherKeyB.key() ^ 0x5dc1);
				int[] sepChars = new int[1];
				CharCursor sepCursor = new CharCursor("");
				int sepLen = 0;
				while (sepCursor.hasNext()) {
					int ch = sepCursor.next();
					CharDecoder decoder = CharDecoder.forChar(ch);
					// Precedence gives (i * sepStep) ^ sepKey; the one-slot buffer allows only
					// position 0, where the term is sepKey.
					sepChars[sepLen] = decoder.fromValue(decoder.toValue(ch) - (sepLen * sepStep ^ sepKey));
					sepLen++;
				}
				// The same separator is placed after every field of the entry except the stamp.
				String separator = new String(sepChars, 0, sepLen);
				String prefix = entry.append(separator).toString();
				StringBuilder entryBuilder = new StringBuilder().append(prefix);
				Object[] idArgs = new Object[1];
				Class<?> idClass = Class.forName(ClassNameCodecWG.unmask("", (short) (ConstantTable3.key() ^ 0xffffad4a),
						(short) (ConstantTable3.key() ^ 0xffffb228)));
				Class<?>[] idParamTypes = {int.class};
				// The long id is truncated to its low 32 bits before being passed as the int
				// argument.
				idArgs[0] = (int) lockedId;
				Method idMethod = idClass.getDeclaredMethod(ClassNameCodecWl.unscramble("", (short) (CipherKeyD.key() ^ 0xffffcb6d)), idParamTypes);
				Object idResult;
				try {
					idMethod.setAccessible(true);
					idResult = idMethod.invoke(null, idArgs);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				// Field order is token, the id method's int result, primary, secondary and then
				// the stamp; changing this order changes every encoded entry.
				String withPrimary = entryBuilder.append(((Integer) idResult).intValue()).append(separator).toString() + primary + separator;
				String withSecondary = withPrimary + secondary + separator;
				StringBuilder payload = new StringBuilder().append(withSecondary);
				// The stamp defaults to 0 so the entry still has its last field when the lookup
				// fails.
				long stamp = 0L;
				try {
					short stampKey = (short) (CipherKeyF.key() ^ 0xffffd8ee);
					short stampShift = (short) (CipherKeyF.key() ^ 0xffffc094);
					int[] stampChars = new int[16];
					CharCursor stampCursor = new CharCursor("");
					int stampLen = 0;
					while (stampCursor.hasNext()) {
						int ch = stampCursor.next();
						CharDecoder decoder = CharDecoder.forChar(ch);
						stampChars[stampLen] = decoder.fromValue(decoder.toValue(ch) - (stampKey + stampLen) + stampShift);
						stampLen++;
					}
					// getMethod, unlike the getDeclaredMethod calls elsewhere, finds only public
					// methods but also searches superclasses; a non-Long return value throws
					// ClassCastException, which the catch below absorbs along with any lookup
					// failure, though Errors are not caught.
					stamp = (Long) Class.forName(new String(stampChars, 0, stampLen))
							.getMethod(ClassNameCodecKl.unscramble("", (short) (CipherKeyB.key() ^ 0x600a)))
							.invoke(null);
				} catch (Exception e) {
					// stamp stays 0 when the lookup fails
				}
				// The entry is encoded only after the stamp is appended, so it always ends with a
				// number, possibly 0.
				byte[] bytes = CheckQueue.encode(payload.append(stamp).toString());
				// Adding before start means the queue already holds this round's entry when the
				// thread begins running.
				CheckQueue.pending.add(bytes);
				// Starting inside the synchronized block means that if the thread locks the same
				// list, it waits until this block exits.
				thread.start();
			}
			// Opens the second round, which uses different keys and gets several names from codec
			// helpers instead of inline loops; its formulas for the seed, idMask, hashInput and
			// token match round one.
			CheckQueue.prepare();
			Method secondSourceGetter = Class.forName(ClassNameResolver3.unmask("", (short) (CipherKeyB.key() ^ 0x13a1)))
					.getDeclaredMethod(ClassNameCodecQl.unmask("", (short) (ConstantTable3.key() ^ 0xffffa1e9), (short) (ConstantTable3.key() ^ 0xfffff233)));
			Object secondSourceResult;
			try {
				secondSourceGetter.setAccessible(true);
				secondSourceResult = secondSourceGetter.invoke(null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			String secondPrimary = (String) secondSourceResult;
			short secondOtherKey = (short) (CipherKeyC.key() ^ 0x65dd);
			int[] secondOtherChars = new int[5];
			CharCursor secondOtherCursor = new CharCursor("");
			int secondOtherLen = 0;
			while (secondOtherCursor.hasNext()) {
				int ch = secondOtherCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				int value = decoder.toValue(ch);
				short[] table = KeyTable.keys;
				// Same subtraction shape as the first round's getter loop: keys[i % len] ^
				// (secondOtherKey + i).
				secondOtherChars[secondOtherLen] = decoder.fromValue(value - (table[secondOtherLen % table.length] ^ secondOtherKey + secondOtherLen));
				secondOtherLen++;
			}
			Method secondOtherGetter = Class.forName(new String(secondOtherChars, 0, secondOtherLen))
					.getDeclaredMethod(ClassNameCodecWG.unscramble("", (short) (ConstantTable4.key() ^ 0xffff8840), (short) (ConstantTable4.key() ^ 0xffff9212)));
			Object secondOtherResult;
			try {
				secondOtherGetter.setAccessible(true);
				secondOtherResult = secondOtherGetter.invoke(null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			String secondSecondary = (String) secondOtherResult;
			short secondRandomKey = (short) (CipherKeyE.key() ^ 0xffffb06e);
			int[] secondRandomChars = new int[26];
			CharCursor secondRandomCursor = new CharCursor("");
			int secondRandomLen = 0;
			while (secondRandomCursor.hasNext()) {
				int ch = secondRandomCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				// Subtracts 2 * secondRandomKey + i from each value; this loop uses no table
				// lookup.
				secondRandomChars[secondRandomLen] = decoder.fromValue(decoder.toValue(ch) - (secondRandomKey + secondRandomKey + secondRandomLen));
				secondRandomLen++;
			}
			Constructor<?> secondRandomConstructor = Class.forName(new String(secondRandomChars, 0, secondRandomLen)).getConstructor();
			Object secondRandomInstance;
			try {
				secondRandomConstructor.setAccessible(true);
				secondRandomInstance = secondRandomConstructor.newInstance();
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			int secondSeed = ((SecureRandom) secondRandomInstance).nextInt(Integer.MAX_VALUE);
			Thread secondThread = new CheckThread(secondSeed, secondPrimary, secondSecondary);
			long secondThreadId = secondThread.getId();
			int secondMixedSeed = (secondSeed ^ 0x1e6af4a) << 7 ^ 0x41;
			int secondIdMask = (int) (secondThreadId & 0xffL) ^ Integer.parseInt(ClassNameCodecKl.decipher("", (short) (CipherKeyE.key() ^ 0xfffff94f)), 16);
			short secondShiftKey = (short) (ConstantTable3.key() ^ 0xffff8a26);
			int[] secondShiftChars = new int[3];
			CharCursor secondShiftCursor = new CharCursor("");
			int secondShiftLen = 0;
			while (secondShiftCursor.hasNext()) {
				int ch = secondShiftCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				// Subtracts 3 * secondShiftKey + i from each value.
				secondShiftChars[secondShiftLen] = decoder.fromValue(decoder.toValue(ch) - (secondShiftKey + secondShiftKey + secondShiftKey + secondShiftLen));
				secondShiftLen++;
			}
			int secondHashInput = secondIdMask + ((secondIdMask << Integer.parseInt(new String(secondShiftChars, 0, secondShiftLen), 16) - 650) + secondIdMask) * ((secondIdMask << 2) + secondIdMask);
			short secondHashClassKey = (short) (CipherKeyF.key() ^ 0xffffa673);
			short secondHashClassStep = (short) (CipherKeyF.key() ^ 0xffff92fe);
			int[] secondHashClassChars = new int[5];
			CharCursor secondHashClassCursor = new CharCursor("");
			int secondHashClassLen = 0;
			while (secondHashClassCursor.hasNext()) {
				int ch = secondHashClassCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				int value = decoder.toValue(ch);
				short[] table = KeyTable.keys;
				// Precedence gives keys[i % len] ^ ((i * secondHashClassStep) +
				// secondHashClassKey), since * and + both bind tighter than ^.
				secondHashClassChars[secondHashClassLen] = decoder.fromValue(value - (table[secondHashClassLen % table.length] ^ secondHashClassLen * secondHashClassStep + secondHashClassKey));
				secondHashClassLen++;
			}
			Class<?> secondHashClass = Class.forName(new String(secondHashClassChars, 0, secondHashClassLen));
			Class<?>[] secondHashParamTypes = {int.class};
			Object[] secondHashArgs = {secondHashInput};
			short secondHashNameKey = (short) (ConstantTable3.key() ^ 0xffffc5b2);
			short secondHashNameShift = (short) (ConstantTable3.key() ^ 0xffffc62f);
			int[] secondHashNameChars = new int[2];
			CharCursor secondHashNameCursor = new CharCursor("");
			int secondHashNameLen = 0;
			while (secondHashNameCursor.hasNext()) {
				int ch = secondHashNameCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				secondHashNameChars[secondHashNameLen] = decoder.fromValue(secondHashNameKey + secondHashNameLen + decoder.toValue(ch) + secondHashNameShift);
				secondHashNameLen++;
			}
			Method secondHashMethod = secondHashClass.getDeclaredMethod(new String(secondHashNameChars, 0, secondHashNameLen), secondHashParamTypes);
			Object secondHashResult;
			try {
				secondHashMethod.setAccessible(true);
				secondHashResult = secondHashMethod.invoke(null, secondHashArgs);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			int secondHashed = ((Integer) secondHashResult).intValue() ^ secondMixedSeed;
			byte secondIdShift = (byte) (int) (secondThreadId & 0xfL);
			short secondOffsetKey = (short) (CipherKeyA.key() ^ 0xffff984c);
			int[] secondOffsetChars = new int[2];
			CharCursor secondOffsetCursor = new CharCursor("");
			int secondOffsetLen = 0;
			while (secondOffsetCursor.hasNext()) {
				int ch = secondOffsetCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				// (secondOffsetKey ^ i) is added here, where round one subtracts (offsetKey ^ i).
				secondOffsetChars[secondOffsetLen] = decoder.fromValue((secondOffsetKey ^ secondOffsetLen) + decoder.toValue(ch));
				secondOffsetLen++;
			}
			Object[] secondTokenArgs = new Object[1];
			int secondTokenInput = secondHashed ^ Integer.parseInt(new String(secondOffsetChars, 0, secondOffsetLen), 16) + 20 << secondIdShift;
			Class<?> secondTokenClass = Class.forName(LabelDecoder.unmask("", (short) (CipherKeyB.key() ^ 0x7432)));
			Class<?>[] secondTokenParamTypes = new Class<?>[1];
			// intType keeps int.class so the id lookup in the next synchronized block can reuse it
			// as its parameter type.
			Class<?> intType = secondTokenParamTypes[0] = int.class;
			secondTokenArgs[0] = secondTokenInput;
			Method secondTokenMethod = secondTokenClass.getDeclaredMethod(ClassNameCodecWl.unmask("", (short) (CipherKeyA.key() ^ 0xffffbe18),
					(short) (CipherKeyA.key() ^ 0xffffed69)), secondTokenParamTypes);
			Object secondTokenResult;
			try {
				secondTokenMethod.setAccessible(true);
				secondTokenResult = secondTokenMethod.invoke(null, secondTokenArgs);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			int secondToken = (Integer) secondTokenResult;
			// Same locking rule as round one: entry assembly, the add and the start all happen
			// under the list's monitor.
			synchronized (CheckQueue.pending) {
				Object[] idArgs = new Object[1];
				long lockedId = secondThread.getId();
				// This separator comes from KeyTable.decipher rather than a loop but plays the
				// same role between fields.
				String separator = KeyTable.decipher("", (short) (CipherKeyB.key() ^ 0x4daa));
				String prefix = secondToken + separator;
				StringBuilder entryBuilder = new StringBuilder().append(prefix);
				Class<?> idClass = Class.forName(LabelDecoder.unscramble("", (short) (CipherKeyC.key() ^ 0x216e),
						(short) (CipherKeyC.key() ^ 0x4dd5)));
				Class<?>[] idParamTypes = {intType};
				idArgs[0] = (int) lockedId;
				short idNameKey = (short) (ConstantTable3.key() ^ 0xffff827c);
				short idNameStep = (short) (ConstantTable3.key() ^ 0xffffcf2e);
				int[] idNameChars = new int[2];
				CharCursor idNameCursor = new CharCursor("");
				int idNameLen = 0;
				while (idNameCursor.hasNext()) {
					int ch = idNameCursor.next();
					CharDecoder decoder = CharDecoder.forChar(ch);
					int value = decoder.toValue(ch);
					short[] table = KeyTable.keys;
					// The term keys[i % len] ^ (2 * idNameKey + i * idNameStep) is added to each
					// value.
					idNameChars[idNameLen] = decoder.fromValue((table[idNameLen % table.length] ^ idNameKey + idNameKey + idNameLen * idNameStep) + value);
					idNameLen++;
				}
				Method idMethod = idClass.getDeclaredMethod(new String(idNameChars, 0, idNameLen), idParamTypes);
				Object idResult;
				try {
					idMethod.setAccessible(true);
					idResult = idMethod.invoke(null, idArgs);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				String withPrimary = entryBuilder.append(((Integer) idResult).intValue()).append(separator).toString() + secondPrimary + separator;
				String withSecondary = withPrimary + secondSecondary + separator;
				StringBuilder payload = new StringBuilder().append(withSecondary);
				long stamp = 0L;
				try {
					// Both the class lookup and the method lookup sit inside the try, so a failure
					// in either leaves stamp at 0.
					Class<?> stampClass = Class.forName(ClassNameCodecWl.unscramble("", (short) (CipherKeyC.key() ^ 0xa73)));
					short stampKey = (short) (ConstantTable4.key() ^ 0xffffd26b);
					short stampShift = (short) (ConstantTable4.key() ^ 0xffffcc21);
					int[] stampChars = new int[17];
					CharCursor stampCursor = new CharCursor("");
					int stampLen = 0;
					while (stampCursor.hasNext()) {
						int ch = stampCursor.next();
						CharDecoder decoder = CharDecoder.forChar(ch);
						stampChars[stampLen] = decoder.fromValue(decoder.toValue(ch) - (stampKey + stampLen) + stampShift);
						stampLen++;
					}
					stamp = (Long) stampClass.getMethod(new String(stampChars, 0, stampLen)).invoke(null);
				} catch (Exception e) {
					// stamp stays 0 when the lookup fails
				}
				byte[] bytes = CheckQueue.encode(payload.append(stamp).toString());
				CheckQueue.pending.add(bytes);
				secondThread.start();
			}
			// Opens the third round, built the same way as the first two with its own keys.
			CheckQueue.prepare();
			Method thirdSourceGetter = Class.forName(ClassNameCodecKl.unscramble("", (short) (CipherKeyA.key() ^ 0xffffa458)))
					.getDeclaredMethod(ClassNameResolver3.unmask("", (short) (CipherKeyE.key() ^ 0xffffe274)));
			Object thirdSourceResult;
			try {
				thirdSourceGetter.setAccessible(true);
				thirdSourceResult = thirdSourceGetter.invoke(null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			String thirdPrimary = (String) thirdSourceResult;
			Class<?> thirdOtherClass = Class.forName(ClassNameCodecQl.unmask("", (short) (CipherKeyA.key() ^ 0xffff85e2),
					(short) (CipherKeyA.key() ^ 0xffffe792)));
			short thirdOtherKey = (short) (CipherKeyB.key() ^ 0x74e0);
			int[] thirdOtherChars = new int[2];
			CharCursor thirdOtherCursor = new CharCursor("");
			int thirdOtherLen = 0;
			while (thirdOtherCursor.hasNext()) {
				int ch = thirdOtherCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				int value = decoder.toValue(ch);
				short[] table = KeyTable.keys;
				thirdOtherChars[thirdOtherLen] = decoder.fromValue(value - (table[thirdOtherLen % table.length] ^ thirdOtherKey + thirdOtherLen));
				thirdOtherLen++;
			}
			Method thirdOtherGetter = thirdOtherClass.getDeclaredMethod(new String(thirdOtherChars, 0, thirdOtherLen));
			Object thirdOtherResult;
			try {
				thirdOtherGetter.setAccessible(true);
				thirdOtherResult = thirdOtherGetter.invoke(null);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			String thirdSecondary = (String) thirdOtherResult;
			short thirdRandomKey = (short) (CipherKeyA.key() ^ 0xffffa2cf);
			short thirdRandomShift = (short) (CipherKeyA.key() ^ 0xffffd901);
			int[] thirdRandomChars = new int[26];
			CharCursor thirdRandomCursor = new CharCursor("");
			int thirdRandomLen = 0;
			while (thirdRandomCursor.hasNext()) {
				int ch = thirdRandomCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				thirdRandomChars[thirdRandomLen] = decoder.fromValue(decoder.toValue(ch) - (thirdRandomKey + thirdRandomLen) - thirdRandomShift);
				thirdRandomLen++;
			}
			Constructor<?> thirdRandomConstructor = Class.forName(new String(thirdRandomChars, 0, thirdRandomLen)).getConstructor();
			Object thirdRandomInstance;
			try {
				thirdRandomConstructor.setAccessible(true);
				thirdRandomInstance = thirdRandomConstructor.newInstance();
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			int thirdSeed = ((SecureRandom) thirdRandomInstance).nextInt(Integer.MAX_VALUE);
			Thread thirdThread = new CheckThread(thirdSeed, thirdPrimary, thirdSecondary);
			long thirdThreadId = thirdThread.getId();
			int thirdMixedSeed = (thirdSeed ^ 0x1e6af4a) << 7 ^ 0x41;
			int thirdIdMask = (int) (thirdThreadId & 0xffL) ^ Integer.parseInt(KeyTable.unmask("", (short) (CipherKeyE.key() ^ 0xffff9eeb)), 16);
			short thirdShiftKey = (short) (CipherKeyA.key() ^ 0xffffe88c);
			int[] thirdShiftChars = new int[3];
			CharCursor thirdShiftCursor = new CharCursor("");
			int thirdShiftLen = 0;
			while (thirdShiftCursor.hasNext()) {
				int ch = thirdShiftCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				int value = decoder.toValue(ch);
				short[] table = KeyTable.keys;
				thirdShiftChars[thirdShiftLen] = decoder.fromValue((table[thirdShiftLen % table.length] ^ thirdShiftKey + thirdShiftKey + thirdShiftLen) + value);
				thirdShiftLen++;
			}
			int thirdHashInput = thirdIdMask + ((thirdIdMask << Integer.parseInt(new String(thirdShiftChars, 0, thirdShiftLen), 16) - 650) + thirdIdMask) * ((thirdIdMask << 2) + thirdIdMask);
			short thirdHashClassKey = (short) (CipherKeyA.key() ^ 0xffffa039);
			int[] thirdHashClassChars = new int[5];
			CharCursor thirdHashClassCursor = new CharCursor("");
			int thirdHashClassLen = 0;
			while (thirdHashClassCursor.hasNext()) {
				int ch = thirdHashClassCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				thirdHashClassChars[thirdHashClassLen] = decoder.fromValue(decoder.toValue(ch) - (thirdHashClassKey + thirdHashClassKey + thirdHashClassKey + thirdHashClassLen));
				thirdHashClassLen++;
			}
			Class<?> thirdHashClass = Class.forName(new String(thirdHashClassChars, 0, thirdHashClassLen));
			Class<?>[] thirdHashParamTypes = {int.class};
			Object[] thirdHashArgs = {thirdHashInput};
			Method thirdHashMethod = thirdHashClass.getDeclaredMethod(ClassNameResolver3.unscramble("", (short) (CipherKeyF.key() ^ 0xffffb743),
					(short) (CipherKeyF.key() ^ 0xfffff7de)), thirdHashParamTypes);
			Object thirdHashResult;
			try {
				thirdHashMethod.setAccessible(true);
				thirdHashResult = thirdHashMethod.invoke(null, thirdHashArgs);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			// XOR is commutative, so the swapped operand order gives the same value as in the
			// other rounds.
			int thirdHashed = thirdMixedSeed ^ ((Integer) thirdHashResult).intValue();
			byte thirdIdShift = (byte) (int) (thirdThreadId & 0xfL);
			short thirdOffsetKey = (short) (CipherKeyC.key() ^ 0x4df8);
			short thirdOffsetShift = (short) (CipherKeyC.key() ^ 0x7340);
			int[] thirdOffsetChars = new int[2];
			CharCursor thirdOffsetCursor = new CharCursor("");
			int thirdOffsetLen = 0;
			while (thirdOffsetCursor.hasNext()) {
				int ch = thirdOffsetCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				thirdOffsetChars[thirdOffsetLen] = decoder.fromValue(thirdOffsetKey + thirdOffsetLen + decoder.toValue(ch) + thirdOffsetShift);
				thirdOffsetLen++;
			}
			Object[] thirdTokenArgs = new Object[1];
			// Same precedence as before: thirdHashed ^ ((parsed + 20) << thirdIdShift).
			int thirdTokenInput = thirdHashed ^ Integer.parseInt(new String(thirdOffsetChars, 0, thirdOffsetLen), 16) + 20 << thirdIdShift;
			Class<?> thirdTokenClass = Class.forName(ClassNameCodecKl.unmask("", (short) (CipherKeyB.key() ^ 0xaf7)));
			Class<?>[] thirdTokenParamTypes = {int.class};
			thirdTokenArgs[0] = thirdTokenInput;
			Method thirdTokenMethod = thirdTokenClass.getDeclaredMethod(LabelDecoder.unmask("", (short) (CipherKeyF.key() ^ 0xffff990b)), thirdTokenParamTypes);
			Object thirdTokenResult;
			try {
				thirdTokenMethod.setAccessible(true);
				thirdTokenResult = thirdTokenMethod.invoke(null, thirdTokenArgs);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			int thirdToken = (Integer) thirdTokenResult;
			// Third and last entry; once this block exits, all three threads have started, each
			// after its own entry was queued.
			synchronized (CheckQueue.pending) {
				long lockedId = thirdThread.getId();
				StringBuilder entry = new StringBuilder().append("").append(thirdToken);
				short sepKey = (short) (CipherKeyC.key() ^ 0xac2);
				short sepStep = (short) (CipherKeyC.key() ^ 0x6ccd);
				int[] sepChars = new int[1];
				CharCursor sepCursor = new CharCursor("");
				int sepLen = 0;
				while (sepCursor.hasNext()) {
					int ch = sepCursor.next();
					CharDecoder decoder = CharDecoder.forChar(ch);
					// Here (i * sepStep) ^ sepKey is added; at the only position, 0, that is
					// sepKey.
					sepChars[sepLen] = decoder.fromValue((sepLen * sepStep ^ sepKey) + decoder.toValue(ch));
					sepLen++;
				}
				String separator = new String(sepChars, 0, sepLen);
				String prefix = entry.append(separator).toString();
				StringBuilder entryBuilder = new StringBuilder().append(prefix);
				// The id is narrowed to int once and reused in idArgs.
				int intId = (int) lockedId;
				short idClassKey = (short) (ConstantTable3.key() ^ 0xffff828e);
				int[] idClassChars = new int[5];
				CharCursor idClassCursor = new CharCursor("");
				int idClassLen = 0;
				while (idClassCursor.hasNext()) {
					int ch = idClassCursor.next();
					CharDecoder decoder = CharDecoder.forChar(ch);
					idClassChars[idClassLen] = decoder.fromValue(decoder.toValue(ch) - (idClassKey + idClassLen));
					idClassLen++;
				}
				Class<?> idClass = Class.forName(new String(idClassChars, 0, idClassLen));
				Class<?>[] idParamTypes = {int.class};
				Object[] idArgs = {intId};
				short idNameKey = (short) (ConstantTable3.key() ^ 0xffffc02f);
				short idNameStep = (short) (ConstantTable3.key() ^ 0xffffc3c4);
				int[] idNameChars = new int[2];
				CharCursor idNameCursor = new CharCursor("");
				int idNameLen = 0;
				while (idNameCursor.hasNext()) {
					int ch = idNameCursor.next();
					CharDecoder decoder = CharDecoder.forChar(ch);
					// Precedence gives (i * idNameStep) ^ idNameKey, so at position 0 the
					// subtracted term is just idNameKey.
					idNameChars[idNameLen] = decoder.fromValue(decoder.toValue(ch) - (idNameLen * idNameStep ^ idNameKey));
					idNameLen++;
				}
				Method idMethod = idClass.getDeclaredMethod(new String(idNameChars, 0, idNameLen), idParamTypes);
				Object idResult;
				try {
					idMethod.setAccessible(true);
					idResult = idMethod.invoke(null, idArgs);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
				String withPrimary = entryBuilder.append(((Integer) idResult).intValue()).append(separator).toString() + thirdPrimary + separator;
				String withSecondary = withPrimary + thirdSecondary + separator;
				StringBuilder payload = new StringBuilder().append(withSecondary);
				long stamp = 0L;
				try {
					short stampKey = (short) (CipherKeyA.key() ^ 0xffff9fec);
					short stampStep = (short) (CipherKeyA.key() ^ 0xffff8cdd);
					int[] stampChars = new int[16];
					CharCursor stampCursor = new CharCursor("");
					int stampLen = 0;
					while (stampCursor.hasNext()) {
						int ch = stampCursor.next();
						CharDecoder decoder = CharDecoder.forChar(ch);
						int value = decoder.toValue(ch);
						short[] table = KeyTable.keys;
						// Adds keys[i % len] ^ (2 * stampKey + i * stampStep) to each value before
						// mapping it back.
						stampChars[stampLen] = decoder.fromValue((table[stampLen % table.length] ^ stampKey + stampKey + stampLen * stampStep) + value);
						stampLen++;
					}
					stamp = (Long) Class.forName(new String(stampChars, 0, stampLen))
							.getMethod(ClassNameCodecWl.unscramble("", (short) (CipherKeyD.key() ^ 0xfffff4b6)))
							.invoke(null);
				} catch (Exception e) {
					// stamp stays 0 when the lookup fails
				}
				byte[] bytes = CheckQueue.encode(payload.append(stamp).toString());
				CheckQueue.pending.add(bytes);
				thirdThread.start();
			}
			// The final prepare call and CheckState.update run only after all three entries are
			// queued, and neither runs if an earlier step throws.
			CheckQueue.prepare();
			CheckState.update();
			String logTag = ClassNameCodecQl.unscramble("", (short) (CipherKeyC.key() ^ 0x7299), (short) (CipherKeyC.key() ^ 0x70c0));
			short messageKey = (short) (ConstantTable4.key() ^ 0xffff9a85);
			int[] messageChars = new int[38];
			CharCursor messageCursor = new CharCursor("");
			int messageLen = 0;
			while (messageCursor.hasNext()) {
				int ch = messageCursor.next();
				CharDecoder decoder = CharDecoder.forChar(ch);
				// Adds 3 * messageKey + i to each value; the buffer allows up to 38 characters.
				messageChars[messageLen] = decoder.fromValue(messageKey + messageKey + messageKey + messageLen + decoder.toValue(ch));
				messageLen++;
			}
			// The message is logged only when all three rounds succeed, because any exception
			// jumps straight to the catch below.
			Logger2.d(logTag, new String(messageChars, 0, messageLen));
		} catch (Throwable throwable) {
			// sneakyThrow never returns normally, so this throw is never reached; it marks the
			// branch as ending abruptly for Java's flow analysis.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Enqueues one run of this worker as unique work; ExistingWorkPolicy.REPLACE cancels any
	 * unfinished work under the same unique name and enqueues this request in its place.
	 */
	public static void schedule(Context context) {
		Logger2.d("", "");
		try {
			WorkManager.getInstance(context)
					.enqueueUniqueWork("", ExistingWorkPolicy.REPLACE,
					new OneTimeWorkRequest.Builder(TamperCheckerWorker.class).build());
		} catch (IllegalStateException e) {
			// IllegalStateException, which WorkManager.getInstance throws when WorkManager is not
			// initialized, is logged rather than propagated; concatenation turns a null message
			// into the text null.
			Logger2.i("", "" + e.getMessage());
		}
	}

	/**
	 * Runs the check synchronously on the worker's thread; success is returned only when
	 * triggerArxanInitCheck returns normally, and any exception it throws escapes doWork without a
	 * result.
	 */
	@Override
	public ListenableWorker.Result doWork() {
		triggerArxanInitCheck();
		return ListenableWorker.Result.success();
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so no cast happens at run time and the original
		// throwable, checked or not, is thrown unchanged.
		throw (T) thrown;
	}
}
