/*
 * Converts a value to and from byte streams. readFrom may throw CorruptionException, and
 * defaultValue is the only member that does not suspend.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;

import kotlin.coroutines.Continuation;

import java.io.InputStream;
import java.io.OutputStream;

public interface DataSerializer {

    Object defaultValue();

    Object readFrom(InputStream inputStream, Continuation continuation) throws CorruptionException;

    Object writeTo(Object obj, OutputStream outputStream, Continuation continuation);
}
