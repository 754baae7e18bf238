package com.lanrilor.crypto.openssl;

import app.util.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The EncryptedFileOutputStream encrypts the data written to a file through the OpenSSL cipher context.
 */
public class EncryptedFileOutputStream extends OutputStream
{
    /**
     * If the file cannot be opened, the constructor logs the error and throws.
     */
    private FileOutputStream       fileStream;
    private long                   cipherContext;
    /**
     * A value of 0 or less means no expected length, so close() always writes the final cipher
     * block.
     */
    private long                   expectedLength = 0;
    /**
     * Counts plaintext bytes handed to the cipher, not encrypted bytes written to the file;
     * close() compares it with expectedLength.
     */
    private long                   bytesWritten = 0;

    /**
     * This constructor overwrites the file.
     * @param prep - The file to write to.
     * @param key - The encryption key.
     */
    public EncryptedFileOutputStream(File prep, byte[] key)
    {
        this(prep, false, key, 0);
    }

    /**
     * Encryptedfileoutputstream constructor.
     * The final cipher block is only written on close when the written byte count matches the expected length,
     * or when no expected length (0 or less) is given.
     * @param file File reference.
     * @param append should we append the file or not.
     * @param key the encryption key
     * @param length the expected number of bytes to be written
     */
    public EncryptedFileOutputStream(File file, boolean append, byte[] key, long length)
    {
        try
        {
            fileStream = new FileOutputStream(file, append);
        }
        catch (FileNotFoundException e)
        {
            Logger2.error("File not found", e);
            throw new IllegalArgumentException("Cannot open file for writing: " + file, e);
        }

        // 1 selects encryption mode
        cipherContext = OpenSSLCryptUtil.getInstance().initCipherContext(1, key);
        expectedLength = length;
    }

    /**
     * The encrypted version of fileoutputstream simply calls the openssl static method.
     */
    @Override
    public void write(int oneByte)
    throws IOException
    {
        byte[] data = new byte[1];
        // Keeps only the low 8 bits, because write(int) carries its byte in the low eight bits of
        // the int.
        oneByte = oneByte & 0xff;
        data[0] = (byte) oneByte;

        byte[] encryptedBytes = OpenSSLCryptUtil.getInstance().cipherUpdate(cipherContext,data, 1);
        fileStream.write(encryptedBytes);
        bytesWritten+=1;
    }

    @Override
    /**
     * Writes the whole buffer through write(byte[], int, int).
     */
    public void write(byte[] allBytes)
    throws IOException
    {
        write(allBytes, 0, allBytes.length);
    }

    @Override
    /**
     * Calls the openssl's encryption routine.
     */
    public void write(byte[] allBytes, int offset, int lengthBytes)
    throws IOException
    {
        if (null == allBytes)
            return;

        if (allBytes.length == 0)
            return;

        // A range that ends past the array writes nothing and is not counted.
        if((offset + lengthBytes) > allBytes.length)
            return;

        // Copies the range so the cipher gets a buffer that starts at index 0.
        byte[] buf = new byte[lengthBytes];
        System.arraycopy(allBytes, offset, buf, 0, lengthBytes);

        bytesWritten += lengthBytes;
        byte[] encryptedBytes = OpenSSLCryptUtil.getInstance().cipherUpdate(cipherContext,buf, lengthBytes);
        fileStream.write(encryptedBytes);
    }

    @Override
    /**
     * Writes the final cipher block when the expected length was reached or not set, then closes the file stream.
     */
    public void close()
    throws IOException
    {
        // For example, with expectedLength 100 and only 60 bytes written, no final block is
        // written and the file is just closed.
        if(bytesWritten == expectedLength || expectedLength <=0 )
        {
            byte[] encryptedBytes = OpenSSLCryptUtil.getInstance().cipherFinal(cipherContext);
            fileStream.write(encryptedBytes);
        }

        // The final block must be written before fileStream is closed.
        super.close();
        fileStream.close();
    }
}
