/*
 * Read-only content provider base that streams a file to callers through a pipe. openFile creates
 * a pipe, starts a PipeWriter thread that copies the subclass's source stream into the write end,
 * and returns the read end. query returns a single row filled from subclass hooks. getType guesses
 * a MIME type from the URI, and insert, update and delete throw.
 */
package com.lanrilor.io;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import app.util.IoUtils;
import app.util.Logger2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLConnection;

public abstract class AbstractPipeFileTransfer extends ContentProvider
{
	abstract protected String getDataPath(Uri uri);

	/**
	 * Unless overridden, query reports -1 in the SIZE column.
	 */
	protected long getFileSize(Uri uri){
		return -1;
	};

	protected String getDisplayName(Uri uri) {
		return uri.getLastPathSegment();
	}
	
	/**
	 * Receives the URI's last path segment from openFile; the writer thread copies the returned
	 * stream.
	 */
	abstract protected FileInputStream openSource(String id);

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new RuntimeException("Operation not supported");
	}

	/**
	 * Runs on the PipeWriter thread. The write end is closed as soon as it returns, so it must
	 * finish writing before returning.
	 */
	protected abstract void copyStream(FileInputStream src, FileOutputStream dest);
	
	@Override
	public String getType(Uri uri)
	{
		return URLConnection.guessContentTypeFromName(uri.toString());
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new RuntimeException("Operation not supported");
	}

	@Override
	public boolean onCreate()
	{
		return false;
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

		ParcelFileDescriptor[] pipe = null;
		try {
			// pipe[0] is the read end returned to the caller; pipe[1] is the write end that the
			// writer thread fills.
			pipe = ParcelFileDescriptor.createPipe();
			PipeWriter pipeWriter = new PipeWriter(openSource(uri.getLastPathSegment()), pipe[1]);
			pipeWriter.setPriority(Thread.MAX_PRIORITY);
			// Copying on a separate thread lets openFile return at once while the caller reads
			// from the other end.
			pipeWriter.start();
		} catch (IOException e) {
			Logger2.i("AbstractPFTransfer", "Exception opening pipe "+e.getMessage());
			throw new FileNotFoundException("Could not open pipe for: " + uri.toString());
		}

		return pipe[0];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		if (projection == null)
		{
			// Without a projection, the row has _ID, SIZE and DATA; _ID stays null because no
			// branch fills it.
			projection = new String[]
			{ BaseColumns._ID, OpenableColumns.SIZE, MediaStore.MediaColumns.DATA };
		}

		MatrixCursor returnCursor = new MatrixCursor(projection, 1);

		MatrixCursor.RowBuilder builder = returnCursor.newRow();
		for (String field : projection)
		{
			Object value = null;
			if (OpenableColumns.DISPLAY_NAME.equals(field))
			{
				value = getDisplayName(uri);
			}
			else if (OpenableColumns.SIZE.equals(field))
			{
				value = getFileSize(uri);
			}
			else if(MediaStore.MediaColumns.DATA.equals(field)){
				value = getDataPath(uri);
			}
			
			// Unknown columns get null, so each value stays aligned with its column: projection
			// {DISPLAY_NAME, "title"} gives {last path segment, null}.
			builder.add(value);
		}
		return returnCursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new RuntimeException("Operation not supported");
	}

	/**
	   * A thread that copies the data from the source to the file output descriptor of which the
	   * other end is connected to the pipe input descriptor.
	   */
	  class PipeWriter extends Thread {

		FileInputStream source;
	    private final WeakReference<ParcelFileDescriptor> descriptorRef;
	    private final ParcelFileDescriptor writeDescriptor;

	    PipeWriter(FileInputStream source, ParcelFileDescriptor descriptor) {
	    	this.source = source;
	        descriptorRef = new WeakReference<>(descriptor);
	        writeDescriptor = descriptor;
	    }

	    @Override
	    public void run() {
	      // Retrieve the descriptor from the weak reference; writeDescriptor keeps it from being collected.
	      ParcelFileDescriptor descriptor = descriptorRef.get();
	      if (descriptor != null) {
			  copyStream(source, new FileOutputStream(descriptor.getFileDescriptor()));
	          // Closing the write end after the copy signals end of data to the reader of pipe[0].
	          IoUtils.closeQuietly(descriptor);
	      } else {
	          Logger2.i("AbstractPFTransfer", "File descriptor is garbage collected!");
	      }
	    }
	  }


}
