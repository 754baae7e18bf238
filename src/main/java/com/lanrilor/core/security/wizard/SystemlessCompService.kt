/*
 * Exposes a bound-service binder whose one call scans this process's mount table for any of four
 * blocklisted path substrings. The init block decodes the substrings once into blocklistedPaths,
 * each from encoded text and a 16-bit key taken from a seed XOR a constant. The binder reads that
 * array only when a client calls it, which is after construction has finished. Every match is
 * logged, and the call returns true when at least one mount line contains at least one path.
 */
package com.lanrilor.core.security.wizard

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.io.File
import kk.CharCursor
import kk.CharDecoder
import kk.CipherKeyA
import kk.CipherKeyE
import kk.KeyTable
import kk.ShiftCipherKey
import kk.StringCodec
import app.util.Logger2 as DebugLog

class SystemlessCompService : Service() {

    /**
     * The binder is initialised before the init block fills blocklistedPaths, which is fine
     * because the array is read only inside the call.
     */
    private val binder = object : SystemlessCompDetector.Stub() {
        override fun isSystemlessDetected(): Boolean {
            val pid = android.os.Process.myPid()
            // The whole mounts file is read into memory at once; if it cannot be read, readLines
            // throws and nothing here catches it.
            val mounts = File(String.format("/proc/%d/mounts", pid)).readLines()
            var count = 0
            for (symbol in mounts) {
                for (path in blocklistedPaths) {
                    // Every matching pair of mount line and path adds one, so a line that holds
                    // two paths adds 2; only whether count is above zero decides the result.
                    if (symbol.contains(path)) {
                        DebugLog.log("SyslessCompDetector", "Blocklisted Path found ".plus(path))
                        count++
                    }
                }
            }
            DebugLog.log("SyslessCompDetector", "Total no of path count ".plus(count))
            return count > 0
        }
    }

    // Paths that must not appear in this process's mount table; kept encoded and decoded here
    private val blocklistedPaths: Array<String>

    init {
        // toShort keeps only the low 16 bits of the seed XOR constant, and that value is the key.
        val thirdPath = KeyTable.decode("", (CipherKeyA.seed() xor 0xffffe7df.toInt()).toShort())
        val tableKeyBase = (CipherKeyE.seed() xor 0xffff8517.toInt()).toShort()
        val tableKeyStep = (CipherKeyE.seed() xor 0xffffc43a.toInt()).toShort()
        // Holds at most 26 decoded characters; a longer encoded input would run past the array.
        val tableChars = IntArray(26)
        val tableCursor = CharCursor("")
        var tableCount = 0
        while (tableCursor.hasNext()) {
            val c = tableCursor.next()
            val decoder = CharDecoder.of(c)
            val value = decoder.toValue(c)
            val keys = KeyTable.keys
            // Each character value is shifted down by a per-position key: the KeyTable key at
            // tableCount modulo the key count, XOR (tableCount times step plus base), so the table
            // keys repeat cyclically.
            tableChars[tableCount] = decoder.fromValue(
                value - (keys[tableCount % keys.size].toInt() xor (tableCount * tableKeyStep + tableKeyBase))
            )
            tableCount++
        }
        val fourthPath = String(tableChars, 0, tableCount)
        val shiftKeyBase = (ShiftCipherKey.seed() xor 0xffffba6d.toInt()).toShort()
        val shiftKeyOffset = (ShiftCipherKey.seed() xor 0xffffe851.toInt()).toShort()
        // Holds at most 14 decoded characters.
        val shiftChars = IntArray(14)
        val shiftCursor = CharCursor("")
        var shiftCount = 0
        while (shiftCursor.hasNext()) {
            val c = shiftCursor.next()
            val decoder = CharDecoder.of(c)
            // This shift depends on the position: a character's value is raised by base + offset +
            // its index.
            shiftChars[shiftCount] = decoder.fromValue(shiftKeyBase + shiftCount + decoder.toValue(c) + shiftKeyOffset)
            shiftCount++
        }
        // All four entries are checked on every call; their order only sets the order of the log
        // lines.
        blocklistedPaths = arrayOf(
            String(shiftChars, 0, shiftCount),
            StringCodec.decode("", (ShiftCipherKey.seed() xor 0xffffaec1.toInt()).toShort()),
            thirdPath,
            fourthPath
        )
    }

    /**
     * Every bind gets the same binder instance.
     */
    override fun onBind(intent: Intent): IBinder {
        return binder
    }
}
