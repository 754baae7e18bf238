/*
 * Supplies the event logger's file settings. These are a log file in a subdirectory under a base
 * directory taken from the context, a 10 MiB size cap, a retention period from
 * TimeUnits.daysToMillis(60L), and a creation time kept in the default shared preferences. The
 * constructor resolves the context to use by reflection. getStorage creates the directory and the
 * file on demand and records the creation time when the file is first made.
 */
package com.lanrilor.log.eventreporting;

import android.content.Context;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader.ArchiveScanner;
import loader.CharCursor;
import app.loader.LazySequence;
import loader.NameCipher;
import loader.PairCipher;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringTables;
import loader.TickSource;
import app.loader.Transform;

import app.util.Logger2;
import app.util.TimeUnits;

public class FileLogConfig implements LogConfig {
	
	private static final String FILE_CREATE_KEY = "";

	private static final String DIR_NAME = "niap";

	private static final String FILE_NAME = "niap_logfile";

	private static final String TAG = "FileLogConfig";

	private Context context;

	/**
	 * Any failure, including the cause unwrapped from a failed invocation, is rethrown unchecked,
	 * so construction fails instead of leaving the context null.
	 */
	public FileLogConfig(Context ctx) {
		try {
			// resolves a Context returned by a reflected method of the given context
			short key = (short) (LazySequence.nextInt() ^ 0xffff86e2);
			short step = (short) (LazySequence.nextInt() ^ 0xffffb134);
			int[] classCodes = new int[23];
			CharCursor classCursor = new CharCursor("");
			int classIndex = 0;
			while (classCursor.hasNext()) {
				int ch = classCursor.next();
				Transform transform = Transform.of(ch);
				int code = transform.toCode(ch);
				short[] table = StringTables.keyTable;
				// Each character is shifted down by a table entry chosen by index modulo the table
				// length, XORed with (index × step + key), since ^ binds more loosely than * and
				// +; at most 23 characters fit.
				classCodes[classIndex] = transform.fromCode(code - (table[classIndex % table.length] ^ classIndex * step + key));
				classIndex++;
			}
			Class<?> contextClass = Class.forName(new String(classCodes, 0, classIndex));
			Class[] noParams = new Class[0];
			Object[] noArgs = new Object[0];
			short offset = (short) (SecureEntropy.nextInt2() ^ 0xffffabcd);
			short shift = (short) (SecureEntropy.nextInt2() ^ 0xffff83a1);
			int[] nameCodes = new int[21];
			CharCursor nameCursor = new CharCursor("");
			int nameIndex = 0;
			while (nameCursor.hasNext()) {
				int ch = nameCursor.next();
				Transform transform = Transform.of(ch);
				// Each character is shifted up by offset, shift and its index; at most 21
				// characters fit.
				nameCodes[nameIndex] = transform.fromCode(offset + nameIndex + transform.toCode(ch) + shift);
				nameIndex++;
			}
			Method method = contextClass.getMethod(new String(nameCodes, 0, nameIndex), noParams);
			Object result;
			try {
				method.setAccessible(true);
				result = method.invoke(ctx, noArgs);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			context = (Context) result;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Calls a no-argument method on the stored context that returns the base File, then makes sure
	 * a subdirectory whose name is built at run time exists. The directory is returned whether or
	 * not it already existed.
	 */
	private File getDir() {
		try {
			Context context = this.context;
			Class<?> contextClass = Class.forName(ArchiveScanner.decodeSingle("", (short) (SecureSeed.nextInt3() ^ 0xffffa88c)));
			Class[] noParams = new Class[0];
			Object[] noArgs = new Object[0];
			Method method = contextClass.getMethod(NameCipher.decodeAlt("", (short) (TickSource.nextInt() ^ 0x73e2)), noParams);
			Object result;
			try {
				method.setAccessible(true);
				result = method.invoke(context, noArgs);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			File baseDir = (File) result;
			String dirName = PairCipher.decode("", (short) (SecureEntropy.nextInt2() ^ 0xffffe563), (short) (SecureEntropy.nextInt2() ^ 0xffffa219));
			File dir = new File(baseDir, dirName);
			if (!dir.exists()) {
				dir.mkdir();
			}
			return dir;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Creates the file only if it is missing, then stores the current time with a synchronous
	 * commit for getFileCreationDate. An IOException is logged and rethrown as a RuntimeException.
	 */
	private File getLogFile(File aDir) {
		File file = new File(aDir, FILE_NAME);
		if (!file.exists()) {
			try {
				file.createNewFile();
				PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(FILE_CREATE_KEY, System.currentTimeMillis()).commit();
			} catch (IOException e) {
				Logger2.i(TAG, "not able to create the log file");
				throw new RuntimeException("not able to create the log file", e);
			}
		}
		return file;
	}

	@Override
	public long getFileCreationDate() {
		// Before any file has been created nothing is stored, so the current time is returned and
		// the file looks brand new.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(FILE_CREATE_KEY, System.currentTimeMillis());
	}

	@Override
	public int getMaxFileSizeInB() {
		// 10 × 1024 × 1024 bytes, that is, 10 MiB.
		return 10485760;
	}

	@Override
	public long getMaxPersistPeriodInMs() {
		return TimeUnits.daysToMillis(60L);
	}

	@Override
	public File getStorage() {
		// Each call checks the directory and the file again and recreates either one if it was
		// deleted.
		return getLogFile(getDir());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
