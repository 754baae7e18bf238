/*
 * Declares an abstract SignatureSpi subclass with no members of its own.
 */
package com.lanrilor.crypto.provider;

import java.security.SignatureSpi;

public abstract class AWSignature extends SignatureSpi
{
}
