/*
 * Passes a file's bytes through a native cipher context and serves the output one byte at a time.
 * Blocks of up to 512 bytes go to cipherUpdate and its output waits in pending. At end of file
 * cipherFinal supplies the last bytes and sets finished, after which read makes no more native
 * calls. close finalizes the context if the end was never reached.
 */
package com.lanrilor.crypto.openssl;

import app.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DecryptingFileInputStream extends InputStream {
	
	private byte[] pending;
	private byte[] readBuffer = new byte[512];
	private long cipherContext;

    private FileInputStream fileStream ; 
	
	private int pendingPos;
	private boolean finished = false;

    public int read() throws IOException {
        synchronized (this) {
            // After finishing, only leftover cipherFinal bytes are served, then -1.
            if (finished && pending != null && pendingPos != pending.length) {
                return pending[pendingPos++] & 0xFF;
            } else if (finished) {
                return -1;
            } else if (pending != null && pendingPos < pending.length) {
                return pending[pendingPos++] & 0xFF;
            }
            pending = null;
            pendingPos = 0;
            // A null cipherUpdate result leads to reading another block. An empty array ends the
            // loop, and the recursive read then clears it and reads on.
            while (pending == null) {
                int size = fileStream.read(readBuffer);
                if (size == -1) {
                    finished = true;
                    pending = OpenSSLCryptUtil.getInstance().cipherFinal(cipherContext);
                    if (pending != null && pending.length > 0) {
                        return pending[pendingPos++] & 0xFF;
                    } else {
                        return -1;
                    }
                } else {
                    pending = OpenSSLCryptUtil.getInstance().cipherUpdate(cipherContext, readBuffer, size);
                }
            }
            // This re-enters the monitor already held and serves the new block's first byte.
            return read();
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException
    {
        return read(buffer , 0, buffer.length) ;
    }

    @Override
    public int read(byte[] buffer, int offset , int length) throws IOException
    {
        if(buffer == null)
        {
            // A null buffer returns -1 rather than throwing.
            return -1 ;
        }
        else
        {
            int j = 0 ;
            for(j = 0 ; j < length ; j++)
            {
                int c = read() ;
                // The result is -1 only when the stream ends before the first byte; otherwise it
                // is the count so far, and 0 for a length of 0.
                if(c == -1 &&  j == 0)
                {
                    return -1 ;
                }
                else if(c != -1)
                {
                    buffer[j+offset] = (byte)c ;
                }
                else
                {
                    break ;
                }
            }
            return j ;
        }
    }

	public DecryptingFileInputStream(File readFile, byte[] key) {
		
		try {
            fileStream = new FileInputStream(readFile) ; 
		} catch (FileNotFoundException ex) {
            Logger2.error("File not found", ex);
            throw new IllegalArgumentException("Cannot open file for reading: " + readFile, ex);
		}
       
        cipherContext = OpenSSLCryptUtil.getInstance().initCipherContext(0, key);
	}
	
	public void close() throws IOException {
		super.close() ; 
		fileStream.close() ; 
		if (!finished) {
			finished = true ; 
            OpenSSLCryptUtil.getInstance().cipherFinal(cipherContext);
		}
	}
}
