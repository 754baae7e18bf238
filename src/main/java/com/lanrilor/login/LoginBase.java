/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.lanrilor.login;

public abstract class LoginBase {}
