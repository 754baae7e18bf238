/*
 * Stream and resource helpers: copy an InputStream into an OutputStream or a Writer in 4096-unit
 * chunks, read a whole stream into a byte array, and close cursors or closeables while accepting
 * null. readBytes uses copyInt, which uses copyLong, which uses copyWithBuffer, so all byte
 * copying runs through one loop.
 */
package app.util;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.Charset;

public abstract class IoUtils
{
    public static void closeCursor(final Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
    
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException ex) {
                // The failure is only logged, so a caller closing in a finally block never gets an
                // exception from it.
                Logger2.warn("IOUtils", "Close Quietly failed " + ex.getMessage());
            }
        }
    }
    
    public static int copyInt(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final long count = copyLong(inputStream, outputStream);
        // A count above Integer.MAX_VALUE can't fit an int, so -1 is returned; the bytes have
        // already been copied in full by then.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int)count;
    }
    
    public static void copyToWriter(final InputStream inputStream, final Writer writer) throws IOException {
        final char[] array = new char[4096];
        // Bytes are decoded with the platform default charset, so the text written depends on the
        // device setting.
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.defaultCharset());
        while (true) {
            final int read = inputStreamReader.read(array);
            if (-1 == read) {
                break;
            }
            writer.write(array, 0, read);
        }
    }
    
    public static long copyLong(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        return copyWithBuffer(inputStream, outputStream, new byte[4096]);
    }
    
    /**
     * Reads until end of stream and writes each chunk as it arrives; the buffer size sets the
     * chunk size, and neither stream is closed or flushed here.
     */
    public static long copyWithBuffer(final InputStream inputStream, final OutputStream outputStream, final byte[] array) throws IOException {
        long total = 0L;
        while (true) {
            final int read = inputStream.read(array);
            if (-1 == read) {
                break;
            }
            outputStream.write(array, 0, read);
            total += read;
        }
        return total;
    }
    
    public static byte[] readBytes(final InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The returned count is not needed, because the buffer itself holds everything that
            // was copied.
            copyInt(inputStream, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
        finally {
            closeQuietly(byteArrayOutputStream);
        }
    }
}
