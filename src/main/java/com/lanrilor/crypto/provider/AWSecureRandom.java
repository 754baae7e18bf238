/*
 * Supplies SecureRandom output by copying bytes from RandomGenerator.generateOpenSslBytes into the
 * caller's array. Seeds are produced the same way, and seeds passed in are ignored.
 */
package com.lanrilor.crypto.provider;

import app.util.RandomGenerator;

import java.security.SecureRandomSpi;

public class AWSecureRandom extends SecureRandomSpi
{
    @Override
    protected byte[] engineGenerateSeed(int seedBytes)
    {
        byte[] seed = new byte[seedBytes];
        engineNextBytes(seed);
        return seed;
    }

    @Override
    protected void engineNextBytes(byte[] bytes)
    {
        // Null or empty arrays are left untouched, so a request for a zero-byte seed returns an
        // empty array.
        if(bytes != null && bytes.length != 0)
        {
            byte[] randomBytes = RandomGenerator.generateOpenSslBytes(bytes.length, null);
            System.arraycopy(randomBytes, 0, bytes, 0, bytes.length);
        }
    }

    @Override
    protected void engineSetSeed(byte[] bytes)
    {
        //Not implemented here;
    }
}
