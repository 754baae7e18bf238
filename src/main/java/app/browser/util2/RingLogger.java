package app.browser.util2;

import com.lanrilor.sdk.context.SDKContextHolder;

import android.content.Context;
import android.util.Log;

import com.lanrilor.browser.config.ConfigurationManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Ring buffer logger that accumulates the most recent log messages in a memory mapped
 * file so that they survive termination of the application.
 */

public class RingLogger {
    private static final String TAG = LogTagBuilder.tagFor("RingLogger");
    /**
     * Header layout: write cursor at byte 0, data limit at byte 4. Log text starts at
     * HEADER_LENGTH.
     */
    private static final int WRITE_POSITION_OFFSET = 0;
    private static final int DATA_LIMIT_OFFSET = 4;
    private static final int HEADER_LENGTH = 8;
    private static final int MAX_ENTRY_LENGTH = 256000;
    /**
     * 1,024,000 bytes, which holds at least four entries of maximum length.
     */
    private static final int MAX_FILE_LENGTH = MAX_ENTRY_LENGTH * 4;

    private static RingLogger sInstance;
    /**
     * Initialization runs on a new thread. Until it finishes, log calls are silently dropped.
     */
    public static void start(Context context) {
        new Thread(() -> {
            sInstance = new RingLogger();
            sInstance.initialize(context);
        }).start();
    }
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss.SSS", Locale.US);
    private final ConfigurationManager config = ConfigurationManager.getInstance();
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final Object lock = new Object();
    private MappedByteBuffer ringBuffer;
    private CharsetDecoder decoder;
    private int writePosition;
    private int dataLimit;

    private void initialize(Context context) {
        try
        {
            synchronized (lock)
            {
                // Inside the lock, only the first caller maps the file. clear resets the flag so
                // initialization can run again.
                if (!initialized.getAndSet(true))
                {
                    // Ensure there is only one thread attempting to initialize the logger
                    File logFile = new File(context.getNoBackupFilesDir(), "ring_log");
                    boolean logFileExists = logFile.exists();

                    // Get a binary mapped buffer backed by the log file to hold the contents of the ring buffer
                    try (RandomAccessFile raf = new RandomAccessFile(logFile, "rw"))
                    {
                        // Mapping READ_WRITE grows a shorter file to MAX_FILE_LENGTH. The mapping
                        // stays valid after raf is closed.
                        ringBuffer = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, MAX_FILE_LENGTH);
                        decoder = StandardCharsets.UTF_8.newDecoder();
                        if (logFileExists)
                        {
                            // Restore the cursor positions from the previous instance
                            writePosition = ringBuffer.getInt();
                            dataLimit = ringBuffer.getInt();
                            if (writePosition < HEADER_LENGTH) setWritePosition(HEADER_LENGTH);
                            ((Buffer) ringBuffer).position(writePosition);
                        }
                        else
                        {
                            // This is the first time writing to the log if the file didn't already exist.
                            // Setup the cursor positions.
                            setWritePosition(HEADER_LENGTH);
                            setDataLimit(0);
                            ((Buffer) ringBuffer).position(HEADER_LENGTH);
                        }
                    }
                }
            }
        }
        catch (FileNotFoundException e)
        {
            Logger2.logWtfWithThrowable(CallerTag.get(), "Unable to create or open ring logger backing file", e);
        }
        catch (IOException e)
        {
            Logger2.logWtfWithThrowable(CallerTag.get(), "Unable to memory map ring logger backing file", e);
        }
        catch (Exception e)
        {
            Logger2.logWtfWithThrowable(CallerTag.get(), "Generic error initializing ring logger", e);
        }
    }

    public static void log(String msg)
    {
        log(msg, null);
    }

    public static void log(String msg, Throwable t)
    {
        try
        {
            if (sInstance != null) sInstance.append(msg, t);
        }
        catch (Exception e)
        {
            Logger2.logWtfWithThrowable(CallerTag.get(), "Error logging message to ring logger", e);
        }
    }

    private void append(String msg, Throwable t)
    {
        // Only write the message if enabled in the configuration manager
            if (!SDKContextHolder.getInstance().getSdkConfiguration().getBoolean("LoggingSettingsV2", "EnableLogging") && !config.isNeverEnabled() && !config.isNotSupported())
                return;

        // Only write the message if the logger is configured
        if (!initialized.get() || ringBuffer == null) {
            return;
        }

        if (t != null)
            msg += "\n" + Log.getStackTraceString(t);

        // Format the line to a fixed max line length by truncating the line or leaving it as is
        synchronized (lock)
        {
            // Formating the line to a pattern similar to logcat
            String entryString = String.format(Locale.US, "(%s) %5d %30s %s", dateFormat.format(new Date()), android.os.Process.myPid(), Thread.currentThread().getName(), msg);
            byte[] entryBytes = entryString.getBytes(StandardCharsets.UTF_8);
            int entryLength = Math.min(entryBytes.length, MAX_ENTRY_LENGTH);

            // Ensure there is enough space in the buffer for this entry by extending the data limit out
            if ((writePosition + entryLength + 1) > dataLimit)
            {
                setDataLimit(Math.min(writePosition + entryLength + 1, MAX_FILE_LENGTH));
            }

            // Write the message to the buffer and insert a new line character
            int newWritePosition = writePosition + entryLength;

            // Determine if the message needs to wrap around to the front of the buffer
            int rolloverOverlap = newWritePosition - MAX_FILE_LENGTH + 1;
            if (rolloverOverlap > 0)
            {
                // Write up to wrap
                ringBuffer.put(entryBytes, 0, entryLength + 1 - rolloverOverlap);

                // Move the write position to the beginning
                ((Buffer) ringBuffer).position(HEADER_LENGTH);

                // Write the wrap around portion
                ringBuffer.put(ByteBuffer.wrap(entryBytes, entryLength + 1 - rolloverOverlap, newWritePosition - MAX_FILE_LENGTH));

                // Write a new line character
                ringBuffer.put((byte) '\n');
                setWritePosition(newWritePosition - MAX_FILE_LENGTH + HEADER_LENGTH + 1);
            }
            else
            {
                // Write the entire log message
                ringBuffer.put(entryBytes, 0, entryLength);

                // Write a new line character
                ringBuffer.put((byte) '\n');
                setWritePosition(newWritePosition + 1);
            }
        }
    }
    /**
     * start must already have assigned sInstance; otherwise this throws NullPointerException.
     */
    public static String getContents()
    {
        return sInstance.readContents();
    }

    private String readContents()
    {
        if (!initialized.get() || ringBuffer == null) {
            return null;
        }

        synchronized (lock)
        {
            // Accumulate the contents of the logger into a read only buffer
            StringBuilder contentBuffer = new StringBuilder(dataLimit);
            try
            {
                // Read the contents of the buffer and put it into a string
                decoder.reset();
                // duplicate keeps the current position, the write cursor. So this section runs
                // from the cursor to dataLimit and holds the oldest text. It is empty until the
                // first wrap, because dataLimit then equals the cursor.
                ByteBuffer oldSection = ringBuffer.duplicate();
                ((Buffer) oldSection).limit(dataLimit);
                ByteBuffer newSection = ringBuffer.duplicate();
                ((Buffer) newSection).position(HEADER_LENGTH);
                ((Buffer) newSection).limit(writePosition);
                // Oldest text first, then the text from byte 8 up to the cursor, giving
                // chronological order. A multi-byte character cut by a wrap fails decoding, and
                // only what was appended so far is returned.
                contentBuffer.append(decoder.decode(oldSection));
                contentBuffer.append(decoder.decode(newSection));
            }
            catch (CharacterCodingException ce)
            {
                Logger2.logWtfWithThrowable(CallerTag.get(), "Unable to decode ring logger contents", ce);
            }
            catch (Exception e)
            {
                Logger2.logWtfWithThrowable(CallerTag.get(), "Unable to read ring logger contents", e);
                return "Failed to read ring logger contents (" + e.getMessage() + ")";
            }

            return contentBuffer.toString();
        }
    }

    public static void clear(Context context) {
        // Clear the logger by unconfiguring it, deleting the old log file, and re-initializing
        boolean deleted;
        // Clearing the flag first lets initialize create a fresh file instead of returning early.
        sInstance.initialized.set(false);
        deleted = new File(context.getNoBackupFilesDir(), "ring_log").delete();
        sInstance.initialize(context);
        Logger2.logInfo(TAG, "Log file cleared result %b", deleted);
    }

    /**
     * Set the limit offset in bytes of the data in the buffer
     */
    private void setDataLimit(int newDataLimit)
    {
        dataLimit = newDataLimit;
        // The absolute putInt leaves the write position untouched. The header copy lets the
        // cursors survive the process ending.
        ringBuffer.putInt(DATA_LIMIT_OFFSET, newDataLimit);
    }

    /**
     * Set the offset in bytes from the beginning of the buffer of the write cursor
     */
    private void setWritePosition(int newWritePosition)
    {
        writePosition = newWritePosition;
        ringBuffer.putInt(WRITE_POSITION_OFFSET, newWritePosition);
    }
}
