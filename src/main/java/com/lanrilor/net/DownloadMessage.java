/*
 * GET message that streams the response body into the file fileName, inside a directory obtained
 * by a reflective call on the Context. A positive downloadOffset resumes the download. It adds a
 * header carrying the offset, and writing starts at that position. With an offset of zero, an
 * existing file is deleted first. After writing, the file is made readable by all users and
 * onResponse is called with an empty array instead of the downloaded bytes. Exceptions in the main
 * write block are logged with the file name instead of being thrown.
 */
package com.lanrilor.net;

import android.content.Context;

import app.util.Logger2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import decoding.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import app.loader.StringDecoder2;
import app.loader.Transform;

public class DownloadMessage extends HttpGetMessage {

    private Context context;
    private String fileName;
    private ServerUrl serverAddress;
    /**
     * Number of bytes already written to the file. A value of zero or below means the download
     * starts from the beginning.
     */
    private long downloadOffset;

    protected DownloadMessage() {
        super(null);
    }

    @Override
    protected int getConnectionTimeout() {
        return 60000;
    }

    @Override
    protected int getSoTimeout() {
        return 90000;
    }

    @Override
    public ServerUrl getServerAddress() {
        return serverAddress;
    }

    @Override
    protected Map getCustomHttpHeaders() {
        // An offset of zero or below adds no headers. Otherwise the map holds one entry whose
        // value is the offset in decimal; for example, 1024 becomes "1024".
        if (downloadOffset <= 0L) {
            return Collections.emptyMap();
        }
        final HashMap map = new HashMap();
        map.put("", "" + downloadOffset + "");
        return map;
    }

    @Override
    protected void translateServerResponse(final InputStream inputStream) throws IOException {
        // Builds a text prefix from the CharCursor by mapping each code through Transform, with a
        // key that combines two LazySequence values and the position. It is built before the try
        // block so that the finally block can use it in its log message.
        final short baseKey = (short)(LazySequence.nextInt() ^ 0xFFFFAA3E);
        final short extraKey = (short)(LazySequence.nextInt() ^ 0xFFFFFDD5);
        final int[] chars = new int[34];
        final CharCursor charIterator = new CharCursor("");
        int length;
        for (length = 0; charIterator.hasNext(); ++length) {
            final int code = charIterator.nextChar();
            final Transform transformForChar = Transform.forCode(code);
            chars[length] = transformForChar.decode(baseKey + length + transformForChar.keyOf(code) + extraKey);
        }
        final String setReadableLogPrefix = new String(chars, 0, length);
        final byte[] buffer = new byte[2048];
        RandomAccessFile randomAccessFile = null;
        BufferedInputStream bufferedInputStream = null;
        File file = null;
        try {
            final StringBuilder sb = new StringBuilder();
            final Context context = this.context;
            // The class name and the method name are built the same way, with keys taken from
            // EntropyGenerator. getMethod finds only public methods that take no arguments.
            final short classKey = (short)(EntropyGenerator.nextInt() ^ 0xFFFF9BDC);
            final int[] chars2 = new int[23];
            final CharCursor charIterator2 = new CharCursor("");
            int length2;
            for (length2 = 0; charIterator2.hasNext(); ++length2) {
                final int code = charIterator2.nextChar();
                final Transform transformForChar2 = Transform.forCode(code);
                chars2[length2] = transformForChar2.decode((classKey ^ length2) + transformForChar2.keyOf(code));
            }
            final Class<?> targetClass = Class.forName(new String(chars2, 0, length2));
            final Class<?>[] parameterTypes = new Class<?>[0];
            final Object[] arguments = new Object[0];
            final Method method = targetClass.getMethod(StringDecoder2.decodeWithOffset("", (short)(EntropyGenerator.nextInt() ^ 0xFFFF998C)), parameterTypes);
            // the reflectively invoked method yields the directory the download is written to
            final Object directory;
            try {
                method.setAccessible(true);
                // invoke needs the Context to be an instance of the looked-up class. If it is not,
                // IllegalArgumentException is thrown and the outer catch logs it.
                directory = method.invoke(context, arguments);
            }
            catch (InvocationTargetException ex) {
                // Unwraps the reflection wrapper so that the outer catch logs the exception the
                // method actually threw.
                throw rethrow(ex.getCause());
            }
            file = new File(sb.append(((File)directory).toString()).append('/').append(this.fileName).toString());
            // The file is deleted only when a download starts from zero. When resuming, the
            // existing bytes before the offset are kept.
            if (file.exists() && this.downloadOffset == 0L) {
                file.delete();
            }
            bufferedInputStream = new BufferedInputStream(inputStream);
            final short modeKey = (short)(LazyRandom.nextInt() ^ 0xFFFF8CDA);
            final short modeStep = (short)(LazyRandom.nextInt() ^ 0xFFFF9B08);
            final int[] chars3 = new int[2];
            final CharCursor charIterator3 = new CharCursor("");
            int length3;
            for (length3 = 0; charIterator3.hasNext(); ++length3) {
                final int code = charIterator3.nextChar();
                final Transform transformForChar3 = Transform.forCode(code);
                chars3[length3] = transformForChar3.decode((length3 * modeStep ^ modeKey) + transformForChar3.keyOf(code));
            }
            // The access-mode string is built the same way, keyed by LazyRandom values and the
            // position times a step.
            randomAccessFile = new RandomAccessFile(file, new String(chars3, 0, length3));
            final long offset = this.downloadOffset;
            if (offset > 0L) {
                randomAccessFile.seek(offset);
            }
            // Copies until read returns -1, writing only the count actually read, so a short final
            // chunk is not padded.
            while (true) {
                final int read = bufferedInputStream.read(buffer, 0, 2048);
                if (read < 0) {
                    break;
                }
                randomAccessFile.write(buffer, 0, read);
            }
        }
        catch (Exception ex) {
            // The error message is built the same way from a KeyCache value, with the file name
            // appended.
            final StringBuilder sb = new StringBuilder();
            final short prefixKey = (short)(KeyCache.getCachedValue() ^ 0x31BD);
            final int[] chars4 = new int[29];
            final CharCursor charIterator4 = new CharCursor("");
            int length4;
            for (length4 = 0; charIterator4.hasNext(); ++length4) {
                final int code = charIterator4.nextChar();
                final Transform transformForChar4 = Transform.forCode(code);
                chars4[length4] = transformForChar4.decode(transformForChar4.keyOf(code) - (prefixKey + length4));
            }
            Logger2.error(sb.append(new String(chars4, 0, length4)).append(this.fileName).toString(), ex);
        }
        finally {
            // An IOException from either close call propagates out of this method, and the later
            // steps do not run: the other close, setReadable and onResponse.
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            if (bufferedInputStream != null) {
                bufferedInputStream.close();
            }
            try {
                if (file != null && file.exists()) {
                    // Passing false as the second argument grants read permission to every user,
                    // not only the owner. A failure here is logged with the prefix built at the
                    // top.
                    file.setReadable(true, false);
                }
            }
            catch (Exception ex) {
                Logger2.error(setReadableLogPrefix + this.fileName, ex);
            }
        }
        this.onResponse(new byte[0]);
    }

    // rethrows the given throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
