package app.db.query;

import java.io.Closeable;

/**
 * A compiled SQL program whose ? placeholders (1-based) are bound before it runs.
 */
public interface SqlStatement extends Closeable {

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    @Override
    void close();
}
