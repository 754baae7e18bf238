/*
 * Runs a background integrity check when the job service receives work. A static method found by
 * reflection supplies one string and a second supplies a check value. Both go, with a random
 * nonce, into a CheckThread. Under the lock on CheckQueue.pending, one encoded entry describing
 * that thread is queued and the thread is started. Only after that is a final static method
 * invoked. CheckQueue.prepare runs first, before any of these steps.
 */
package com.lanrilor.app

import android.content.Intent
import androidx.core.app.JobIntentService
import java.lang.reflect.InvocationTargetException
import guard.CheckQueue
import guard.CheckThread
import java.security.SecureRandom
import kk.FN
import kk.Jl
import kk.KE
import kk.KN
import kk.QA
import kk.Qz
import kk.UE
import kk.Vl
import kk.Vz
import kk.Wl
import kk.rz
import kk.xN
import kk.zl_2

/**
 * JobIntentService calls onHandleWork on its own background thread, so the reflective lookups and
 * the thread start below never run on the main thread.
 */
class ArxanIntentService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        triggerArxanInitCheck()
    }

    /**
     * Steps run in a fixed order: prepare the queue, fetch the two strings, queue the entry and
     * start the thread under the lock, then invoke the final method. Any reflective lookup that
     * fails throws out of this method and stops the later steps.
     */
    private fun triggerArxanInitCheck() {
        CheckQueue.prepare()
        val declaredMethod = Class.forName(
            Wl.Fh("", (xN.Vh() xor 0x45e3).toShort(), (xN.Vh() xor 0x56eb).toShort())
        ).getDeclaredMethod(Wl.Jh("", (Qz.Vh() xor 0x368a).toShort()))
        val arxanResult = try {
            declaredMethod.isAccessible = true
            // The receiver is null, so the method must be static; it takes no arguments.
            declaredMethod.invoke(null)
        } catch (e: InvocationTargetException) {
            // Unwrapping rethrows the exception raised inside the invoked method, not the
            // reflection wrapper. A wrapper with no cause would fail the !! with a
            // NullPointerException instead.
            throw e.cause!!
        }
        // A null result passes the cast and is carried along as null; a non-String result throws
        // ClassCastException.
        val arxanString = arxanResult as String?

        // Decode the name of the class that supplies the check value
        val valueClassKey = (Qz.Vh() xor 0x51cd).toShort()
        // The key and offset both come from one call result, XORed with different constants and
        // narrowed to Short.
        val valueClassOffset = (Qz.Vh() xor 0x1379).toShort()
        // Capacity is fixed at five, so the decoded name must be at most five entries long; a
        // longer name fails on the array write.
        val valueClassChars = IntArray(5)
        val valueClassReader = rz("")
        var valueClassLength = 0
        while (valueClassReader.fh()) {
            val codePoint = valueClassReader.Wh()
            val codec = FN.ih(codePoint)
            valueClassChars[valueClassLength] =
                codec.Yh(codec.jh(codePoint) - (valueClassKey + valueClassLength) - valueClassOffset)
            valueClassLength++
        }
        // This builds the string from the first valueClassLength code points only, so unused array
        // slots are ignored.
        val valueClass = Class.forName(String(valueClassChars, 0, valueClassLength))

        // Decode the name of the method that returns the check value
        val valueMethodKey = (Vz.Vh() xor 0xffff8d51.toInt()).toShort()
        val valueMethodChars = IntArray(2)
        val valueMethodReader = rz("")
        var valueMethodLength = 0
        while (valueMethodReader.fh()) {
            val codePoint = valueMethodReader.Wh()
            val codec = FN.ih(codePoint)
            valueMethodChars[valueMethodLength] =
                codec.Yh(codec.jh(codePoint) - (valueMethodKey + valueMethodKey + valueMethodLength))
            valueMethodLength++
        }
        val valueMethod = valueClass.getDeclaredMethod(String(valueMethodChars, 0, valueMethodLength))
        val valueResult = try {
            valueMethod.isAccessible = true
            valueMethod.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val checkValue = valueResult as String?

        val nextInt = SecureRandom().nextInt(Int.MAX_VALUE)
        // The thread is created here but is not started until its entry is queued inside the
        // synchronized block.
        val thread: Thread = CheckThread(nextInt, arxanString, checkValue)
        // This key is derived from both the nonce and the new thread's id, so it differs for each
        // thread.
        val threadKey = Jl.jh(nextInt, thread.id)

        // Holding the lock on the pending list makes adding the entry and starting its thread one
        // step for any code that locks the same list. The thread therefore cannot start before its
        // entry is present.
        synchronized(CheckQueue.pending) {
            val id = thread.id
            val builder = StringBuilder().append("").append(threadKey)

            // Decode the separator placed between the parts of the check entry
            val separatorKey = (KN.Vh() xor 0xffffcebd.toInt()).toShort()
            val separatorChars = IntArray(1)
            val separatorReader = rz("")
            var separatorLength = 0
            while (separatorReader.fh()) {
                val codePoint = separatorReader.Wh()
                val codec = FN.ih(codePoint)
                val value = codec.jh(codePoint)
                val keys = UE.Vh
                separatorChars[separatorLength] = codec.Yh(
                    (keys[separatorLength % keys.size].toInt() xor (separatorKey + separatorKey + separatorLength)) + value
                )
                separatorLength++
            }
            val separator = String(separatorChars, 0, separatorLength)
            // The prefix so far is the thread key followed by one separator.
            val prefix = builder.append(separator).toString()
            val hashBuilder = StringBuilder().append(prefix)
            // The Long thread id is narrowed to Int, which drops its high 32 bits, before it is
            // passed to the single-int method below.
            val threadId = id.toInt()

            // Decode the name of the class that maps the thread id
            val hashClassKey = (KE.Vh() xor 0xffffca8e.toInt()).toShort()
            val hashClassChars = IntArray(5)
            val hashClassReader = rz("")
            var hashClassLength = 0
            while (hashClassReader.fh()) {
                val codePoint = hashClassReader.Wh()
                val codec = FN.ih(codePoint)
                hashClassChars[hashClassLength] =
                    codec.Yh(codec.jh(codePoint) - (hashClassKey + hashClassKey + hashClassKey + hashClassLength))
                hashClassLength++
            }
            val hashClass = Class.forName(String(hashClassChars, 0, hashClassLength))
            val hashMethod = hashClass.getDeclaredMethod(
                Jl.Wh("", (Qz.Vh() xor 0x68c6).toShort(), (Qz.Vh() xor 0x14ef).toShort()),
                Int::class.javaPrimitiveType
            )
            val hashResult = try {
                hashMethod.isAccessible = true
                hashMethod.invoke(null, threadId)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // The entry reads: thread key, separator, mapped id, separator, first string,
            // separator, check value, separator, and then the long value. A null string is
            // appended as the text "null".
            val head = hashBuilder.append(hashResult as Int).append(separator).toString() + arxanString + separator
            val body = head + checkValue + separator
            val entryBuilder = StringBuilder().append(body)
            // The value stays 0 when any step of the lookup or the invoke throws, because the
            // catch below is empty. The entry then ends in "0".
            var longValue = 0L
            try {
                // getMethod is used here, so only a public method matches, including an inherited
                // one.
                longValue = Class.forName(
                    zl_2.gh("", (QA.Vh() xor 0xffffc24b.toInt()).toShort(), (QA.Vh() xor 0xffff8181.toInt()).toShort())
                ).getMethod(Vl.Lh("", (xN.Vh() xor 0x7df1).toShort()))
                    .invoke(null) as Long
            } catch (e: Exception) {
            }
            val encoded = CheckQueue.encode(entryBuilder.append(longValue).toString())
            CheckQueue.pending.add(encoded)
            // The thread is started while the lock is still held, right after its encoded entry is
            // added.
            thread.start()
        }

        // Decode the name of the class that starts the check
        val triggerClassKey = (Vz.Vh() xor 0xffffef85.toInt()).toShort()
        val triggerClassChars = IntArray(5)
        val triggerClassReader = rz("")
        var triggerClassLength = 0
        while (triggerClassReader.fh()) {
            val codePoint = triggerClassReader.Wh()
            val codec = FN.ih(codePoint)
            triggerClassChars[triggerClassLength] =
                codec.Yh(codec.jh(codePoint) - (triggerClassKey.toInt() xor triggerClassLength))
            triggerClassLength++
        }
        val triggerClass = Class.forName(String(triggerClassChars, 0, triggerClassLength))

        // Decode the name of the method that starts the check
        val triggerMethodKey = (KE.Vh() xor 0xffffb523.toInt()).toShort()
        val triggerMethodStep = (KE.Vh() xor 0xffff9ab6.toInt()).toShort()
        val triggerMethodChars = IntArray(2)
        val triggerMethodReader = rz("")
        var triggerMethodLength = 0
        while (triggerMethodReader.fh()) {
            val codePoint = triggerMethodReader.Wh()
            val codec = FN.ih(codePoint)
            triggerMethodChars[triggerMethodLength] =
                codec.Yh((triggerMethodLength * triggerMethodStep xor triggerMethodKey.toInt()) + codec.jh(codePoint))
            triggerMethodLength++
        }
        val triggerMethod = triggerClass.getDeclaredMethod(String(triggerMethodChars, 0, triggerMethodLength))
        try {
            triggerMethod.isAccessible = true
            // This static call comes last, after the entry is queued and the thread is running.
            triggerMethod.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }
}
