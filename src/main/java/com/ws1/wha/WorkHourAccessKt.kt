/*
 * Sets the JVM class name for this file's top-level declarations.
 */
@file:JvmName("WorkHourAccessKt")

package com.ws1.wha

private const val TAG = "WorkHourAccess"
