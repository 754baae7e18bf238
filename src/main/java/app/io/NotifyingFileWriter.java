/*
 * Wraps FileWriter so that each public write overload first writes through the superclass and
 * then, if a listener is set, invokes it with the target file and that file's current length on
 * disk as a boxed Long. The listener is optional and can be replaced at any time through
 * setListener. With none set, writes behave like a plain FileWriter.
 */
package app.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * A {@link FileWriter} that reports the file and its current length to a listener after every write.
 */
public class NotifyingFileWriter extends FileWriter {
    /**
     * Invoked as (File, Long) after each write; null turns reporting off.
     */
    private Function2 listener;

    private final File file;

    private final boolean append;

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        super.write(cbuf, off, len);
        Function2 listener = getListener();
        if (listener != null) {
            listener.invoke(getFile(), getFile().length());
        }
    }

    @Override
    public void write(String str, int off, int len) throws IOException {
        super.write(str, off, len);
        Function2 listener = getListener();
        if (listener != null) {
            listener.invoke(getFile(), getFile().length());
        }
    }

    @Override
    public void write(char[] cbuf) throws IOException {
        // Calls the superclass three-argument write directly, which bypasses the overridden
        // three-argument version above, so the listener fires once per call rather than twice.
        super.write(cbuf, 0, cbuf.length);
        Function2 listener = getListener();
        if (listener != null) {
            listener.invoke(getFile(), getFile().length());
        }
    }

    @Override
    public void write(String str) throws IOException {
        // The same direct superclass call keeps this overload to one listener call.
        super.write(str, 0, str.length());
        Function2 listener = getListener();
        if (listener != null) {
            listener.invoke(getFile(), getFile().length());
        }
    }

    public NotifyingFileWriter(File file, boolean append) throws IOException {
        super(file, append);
        Intrinsics.checkNotNullParameter(file, "file");
        this.file = file;
        this.append = append;
    }

    public File getFile() {
        return this.file;
    }

    public Function2 getListener() {
        return this.listener;
    }

    public void setListener(Function2 listener) {
        this.listener = listener;
    }
}
