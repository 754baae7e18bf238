/*
 * Decides whether an X509Certificate fits one of three usages by calling accessor methods on it
 * through reflection. Each class and method name is rebuilt at call time, either by a decoder from
 * app.loader or by an inline loop. That loop passes each cursor character through Transform,
 * offsets it by keys from the generator objects, and writes the code point into a fixed IntArray.
 * The invoked result is cast to a string list, which is checked for two decoded entries, or to a
 * boolean array, which is checked at fixed indexes. Exceptions thrown by an invoked method surface
 * unwrapped, and lookup failures propagate unchanged.
 */
package com.lanrilor.storage

import app.loader.CharCursor
import app.loader.DualKeyDecoder
import app.loader.EntropyGenerator
import app.loader.KeyCache
import app.loader.KeyState
import app.loader.LazyRandom
import app.loader.LazySequence
import app.loader.MersenneTwister
import app.loader.MixedKeyDecoder
import app.loader.SecureEntropy
import app.loader.SecureSeed
import app.loader.SingleKeyDecoder
import app.loader.StringDecoder
import app.loader.StringDecoder2
import app.loader.StringTables
import app.loader.Transform
import java.lang.reflect.InvocationTargetException
import java.security.cert.X509Certificate

/**
 * Holds no instance state: the checks live in the companion object Validator, so callers reach
 * them as CertificateValidator.isAuthenticationCertificate(cert) without an instance.
 */
abstract class CertificateValidator {

    companion object Validator{

        /**
         * Checks whether the provided certificate may be used as an authentication certificate.
         *
         * @param certificate
         * @return Boolean Value indicating if the certificate's usage list contains one of the expected entries
         */

        fun isAuthenticationCertificate(certificate : X509Certificate) : Boolean{
            // Empty parameter and argument arrays make getMethod select, and invoke call, a method
            // that takes no parameters.
            val paramArr37 = arrayOf<Class<*>>()
            val arg37 = arrayOf<Any>()
            try {
                // The result is cast to a nullable string list, and a null list skips the block
                // through the trailing ?: false, so the method returns false.
                return Class.forName(StringDecoder.decode("", (EntropyGenerator.nextInt() xor 0xffff948a.toInt()).toShort(), (EntropyGenerator.nextInt() xor 0xffffab8f.toInt()).toShort())).getMethod(StringDecoder2.decodeWithShift("", (SecureSeed.nextInt3() xor 0xffffc27b.toInt()).toShort()), *paramArr37).apply { isAccessible = true }.invoke(certificate, *arg37).let { it as List<String>? }?.run {
                    // Each key is a generator value xored with a constant and truncated to 16
                    // bits, so only the low half survives; for example, a result of 0x1234ABCD
                    // becomes the Short -21555.
                    val randomShiftValue37 = (LazySequence.nextInt() xor 0xffffc0ad.toInt()).toShort()
                    val maskEncodedString37 = (LazySequence.nextInt() xor 0xffffcda0.toInt()).toShort()
                    // The buffer holds at most 17 code points, so a longer cursor would throw
                    // ArrayIndexOutOfBoundsException.
                    val buffer37 = IntArray(17)
                    val cursor37 = CharCursor("")
                    var index37 = 0
                    while (cursor37.hasNext()) {
                        val code37 = cursor37.next()
                        // The same handler object both extracts the numeric value and maps the
                        // adjusted value back to a code point, so both calls must go through it.
                        val subField37 = Transform.forCode(code37)
                        val encryptedValue37 = subField37.keyOf(code37)
                        // The shift grows with position, so equal input characters decode
                        // differently; with value 100 at index 2, shift 5 and mask 3, decode
                        // receives 100 - 7 - 3 = 90.
                        buffer37[index37] = subField37.decode(encryptedValue37 - (randomShiftValue37 + index37) - maskEncodedString37)
                        index37++
                    }
                    // True if the list holds either decoded entry, and the second entry is checked
                    // only when the first is absent.
                    contains(String(buffer37, 0, index37)) || contains(StringTables.doubleKeyDecode("", (KeyCache.getCachedValue() xor 0x7628).toShort()))
                } ?: false
            } catch (e : java.lang.reflect.InvocationTargetException) {
                // Rethrows the invoked method's own exception instead of the reflection wrapper,
                // so callers catch its real type.
                throw e.cause!!
            }
        }

        /**
         * Returns true when element 2 of one boolean array read from the certificate, or element 3
         * of another, is set; returns false when the first accessor returns null.
         */
        fun isEncryptionCertificate(certificate : X509Certificate) : Boolean{
            return try {
                Class.forName(run {
                    // Only one key is used, and it is counted three times: with shift 4, the
                    // character at index 1 has 4 + 4 + 4 + 1 = 13 subtracted.
                    val randomShiftValue0 = (MersenneTwister.nextInt() xor 0xffffbfd4.toInt()).toShort()
                    // Class names built here may be at most 34 code points long.
                    val buffer0 = IntArray(34)
                    val cursor0 = CharCursor("")
                    var index0 = 0
                    while (cursor0.hasNext()) {
                        val code0 = cursor0.next()
                        val subField0 = Transform.forCode(code0)
                        val encryptedValue0 = subField0.keyOf(code0)
                        buffer0[index0] = subField0.decode(encryptedValue0 - (randomShiftValue0 + randomShiftValue0 + randomShiftValue0 + index0))
                        index0++
                    }
                    String(buffer0, 0, index0)
                }).getMethod(run {
                    val randomShiftValue36 = (LazyRandom.nextInt() xor 0xfffffe14.toInt()).toShort()
                    val maskEncodedString36 = (LazyRandom.nextInt() xor 0xffff8b00.toInt()).toShort()
                    val buffer36 = IntArray(11)
                    val cursor36 = CharCursor("")
                    var index36 = 0
                    while (cursor36.hasNext()) {
                        val code36 = cursor36.next()
                        val subField36 = Transform.forCode(code36)
                        val encryptedValue36 = subField36.keyOf(code36)
                        // The table entry cycles with index % size (for a size of 8, index 9 uses
                        // entry 1) and is xored with index * mask + shift before being subtracted.
                        val tableKey36 = StringTables.table[index36 % StringTables.table.size].toInt() xor (index36 * maskEncodedString36 + randomShiftValue36)
                        buffer36[index36] = subField36.decode(encryptedValue36 - tableKey36)
                        index36++
                    }
                    String(buffer36, 0, index36)
                }).apply { isAccessible = true }.invoke(certificate).let { it as BooleanArray? }?.run {
                    // The flags are read again through a second lookup
                    val flags = Class.forName(run {
                        val randomShiftValue1 = (SecureEntropy.nextInt() xor 0xfffff7d5.toInt()).toShort()
                        val maskEncodedString1 = (SecureEntropy.nextInt() xor 0xfffff9bd.toInt()).toShort()
                        val buffer1 = IntArray(34)
                        val cursor1 = CharCursor("")
                        var index1 = 0
                        while (cursor1.hasNext()) {
                            val code1 = cursor1.next()
                            val subField1 = Transform.forCode(code1)
                            val encryptedValue1 = subField1.keyOf(code1)
                            // Unlike the other loops in this method, this one adds the key, index
                            // and mask to the value instead of subtracting them.
                            buffer1[index1] = subField1.decode(randomShiftValue1 + index1 + encryptedValue1 + maskEncodedString1)
                            index1++
                        }
                        String(buffer1, 0, index1)
                    }).getMethod(StringDecoder.decodeWithKey("", (LazySequence.nextInt() xor 0xffffa3f6.toInt()).toShort())).apply { isAccessible = true }.invoke(certificate) as BooleanArray
                    // flags[2] short-circuits the third lookup. The second and third results are
                    // cast without a null check, so a null there throws instead of yielding false,
                    // and arrays shorter than 3 or 4 elements throw
                    // ArrayIndexOutOfBoundsException.
                    flags[2] || (Class.forName(StringDecoder2.decodeWithOffset("", (SecureEntropy.nextInt() xor 0xfffff7da.toInt()).toShort())).getMethod(MixedKeyDecoder.decode("", (EntropyGenerator.nextInt() xor 0xfffffcca.toInt()).toShort(), (EntropyGenerator.nextInt() xor 0xffffaf99.toInt()).toShort())).apply { isAccessible = true }.invoke(certificate) as BooleanArray)[3]
                } ?: false
            } catch (e : java.lang.reflect.InvocationTargetException) {
                throw e.cause!!
            }
        }

        /**
         * Combines two tests and returns true if either holds: c, built from boolean arrays, and
         * membership of two decoded entries in a string list.
         */
        fun isSigningCertificate(certificate : X509Certificate): Boolean{
            // c is computed first, so its reflective calls and exceptions happen before the list
            // lookup.
            val c = try {
                Class.forName(DualKeyDecoder.decode("", (LazyRandom.nextInt() xor 0xfffffab0.toInt()).toShort(), (LazyRandom.nextInt() xor 0xffffc3dc.toInt()).toShort())).getMethod(run {
                    val randomShiftValue42 =  (KeyCache.getCachedValue() xor 0x3eb8).toShort()

                    val maskEncodedString42 = (KeyCache.getCachedValue() xor 0xcb3).toShort()
                    val buffer42 = IntArray(11)
                    val cursor42 = CharCursor("")
                    var index42 = 0
                    while (cursor42.hasNext()) {
                        val code42 = cursor42.next()
                        val subField42 = Transform.forCode(code42)
                        val encryptedValue42 = subField42.keyOf(code42)
                        val tableKey42 = StringTables.table[index42 % StringTables.table.size].toInt() xor (randomShiftValue42 + randomShiftValue42 + index42 * maskEncodedString42)
                        buffer42[index42] = subField42.decode(tableKey42 + encryptedValue42)
                        index42++
                    }
                    String(buffer42, 0, index42)
                }).apply { isAccessible = true }.invoke(certificate).let { it as BooleanArray? }?.let {
                    // The flags are read again through a second lookup
                    val flags = Class.forName(SingleKeyDecoder.decode("", (SecureSeed.nextInt3() xor 0xffffaab3.toInt()).toShort())).getMethod(run {
                        val randomShiftValue38 = (LazySequence.nextInt() xor 0xffff8255.toInt()).toShort()
                        val maskEncodedString38 = (LazySequence.nextInt() xor 0xffffd47d.toInt()).toShort()
                        val buffer38 = IntArray(11)
                        val cursor38 = CharCursor("")
                        var index38 = 0
                        while (cursor38.hasNext()) {
                            val code38 = cursor38.next()
                            val subField38 = Transform.forCode(code38)
                            val encryptedValue38 = subField38.keyOf(code38)
                            // The shift plus the index is subtracted, and then the mask is added
                            // back.
                            buffer38[index38] = subField38.decode(encryptedValue38 - (randomShiftValue38 + index38) + maskEncodedString38)
                            index38++
                        }
                        String(buffer38, 0, index38)
                    }).apply { isAccessible = true }.invoke(certificate) as BooleanArray
                    // flags[0] short-circuits the third lookup, whose array must have at least 6
                    // elements for index 5 to be read.
                    flags[0] || (Class.forName(run {
                        val randomShiftValue40 = (LazyRandom.nextInt() xor 0xffff99d6.toInt()).toShort()
                        val buffer40 = IntArray(34)
                        val cursor40 = CharCursor("")
                        var index40 = 0
                        while (cursor40.hasNext()) {
                            val code40 = cursor40.next()
                            val subField40 = Transform.forCode(code40)
                            val encryptedValue40 = subField40.keyOf(code40)
                            // The tripled shift plus the index is added: with shift 2 at index 3,
                            // decode receives the value plus 9.
                            buffer40[index40] = subField40.decode(randomShiftValue40 + randomShiftValue40 + randomShiftValue40 + index40 + encryptedValue40)
                            index40++
                        }
                        String(buffer40, 0, index40)
                    }).getMethod(run {
                        val randomShiftValue41 = (EntropyGenerator.nextInt() xor 0xffffc905.toInt()).toShort()
                        val buffer41 = IntArray(11)
                        val cursor41 = CharCursor("")
                        var index41 = 0
                        while (cursor41.hasNext()) {
                            val code41 = cursor41.next()
                            val subField41 = Transform.forCode(code41)
                            val encryptedValue41 = subField41.keyOf(code41)
                            // The shift plus the index is added to the value with no mask.
                            buffer41[index41] = subField41.decode(randomShiftValue41 + index41 + encryptedValue41)
                            index41++
                        }
                        String(buffer41, 0, index41)
                    }).apply { isAccessible = true }.invoke(certificate) as BooleanArray)[5]
                } ?: false

            } catch (e : java.lang.reflect.InvocationTargetException) {
                // Unwraps the exception only for the first test, and the list lookup below has its
                // own handler.
                throw e.cause!!
            }
            val paramArr38 = arrayOf<Class<*>>()
            val arg38 = arrayOf<Any>()
            try {
                // A null list falls through the trailing ?: c, so the result is then the
                // boolean-array test alone.
                return Class.forName(StringDecoder.decode("", (KeyState.resolveHash() xor 0x3c4a).toShort(), (KeyState.resolveHash() xor 0x32f1).toShort())).getMethod(StringDecoder2.decodeWithShift("", (KeyState.resolveHash() xor 0x7985).toShort()), *paramArr38).apply { isAccessible = true }.invoke(certificate, *arg38).let { it as List<String>? }?.run {
                    // When c is true, the list is still fetched but its contents are not checked.
                    if (c) {
                        true
                    } else {
                        // Uses the same subtraction formula and 17-point cap as the first entry in
                        // isAuthenticationCertificate.
                        val randomShiftValue39 =(MersenneTwister.nextInt() xor 0xffffa97d.toInt()).toShort()

                        val maskEncodedString39 = (MersenneTwister.nextInt() xor 0xffffb6ed.toInt()).toShort()
                        val buffer39 = IntArray(17)
                        val cursor39 = CharCursor("")
                        var index39 = 0
                        while (cursor39.hasNext()) {
                            val code39 = cursor39.next()
                            val subField39 = Transform.forCode(code39)
                            val encryptedValue39 = subField39.keyOf(code39)
                            buffer39[index39] = subField39.decode(encryptedValue39 - (randomShiftValue39 + index39) - maskEncodedString39)
                            index39++
                        }
                        contains(String(buffer39, 0, index39)) || contains(run {
                            // This entry may be up to 23 code points long, and its doubled shift
                            // is subtracted along with the index.
                            val randomShiftValue43 = (KeyCache.getCachedValue() xor 0x1b9e).toShort()
                            val buffer43 = IntArray(23)
                            val cursor43 = CharCursor("")
                            var index43 = 0
                            while (cursor43.hasNext()) {
                                val code43 = cursor43.next()
                                val subField43 = Transform.forCode(code43)
                                val encryptedValue43 = subField43.keyOf(code43)
                                buffer43[index43] = subField43.decode(encryptedValue43 - (randomShiftValue43 + randomShiftValue43 + index43))
                                index43++
                            }
                            String(buffer43, 0, index43)
                        })
                    }

                } ?: c
            } catch (e : java.lang.reflect.InvocationTargetException) {
                // Unwraps the invoked method's exception for the list lookup.
                throw e.cause!!
            }
        }
    }

}
