/*
 * Packs a list of files into a ZIP archive and logs each step under one tag. The single entry
 * point, zipFiles in the companion, builds the tag and most log messages the same way: it walks a
 * character cursor, maps each code point through its Transform, shifts the value by a key taken
 * from a seed source, and maps it back. It then checks the list, clears any existing output, and
 * streams each regular file through one shared 1 MiB buffer into a ZipOutputStream. Each ZipEntry
 * is made by looking up a class and a one-argument constructor by name and calling it with the
 * file name. Once the output stream is open, a finally block closes the streams and writes the
 * closing log line on both success and error.
 */
package app.util

import app.loader.CharCursor
import app.loader.CharDecoder
import app.loader.EntropyGenerator
import app.loader.KeyCache
import app.loader.KeyState
import app.loader.LazyRandom
import app.loader.LazySequence
import app.loader.MaskDecoder
import app.loader.OffsetDecoder
import app.loader.PairDecoder
import app.loader.SaltSource
import app.loader.SecureEntropy
import app.loader.SecureSeed
import app.loader.ShiftDecoder
import app.loader.StringTables
import app.loader.TextCodec
import app.loader.Transform
import app.util.Logger2.error as logError
import app.util.Logger2.info as logInfo
import app.util.Logger2.warn as logWarn
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Holds no state, and its only member is in the companion object, so callers use
 * ZipArchiver.zipFiles without creating an instance.
 */
abstract class ZipArchiver {

    companion object {

        /**
         * Writes the given files into a ZIP archive, one entry per file, named after the file.
         *
         * If the output ZIP file already exists, it is deleted before the new archive is created.
         * Directories in the list are skipped.
         * I/O errors while adding the files are logged and rethrown.
         *
         * @param files A list of files to be included in the ZIP archive.
         * @param outputZipFile The output ZIP file to be created.
         * @return True if the ZIP file was created, false if the list is empty or an existing file could not be deleted.
         */
        fun zipFiles(files: MutableList<File>, outputZipFile: File): Boolean {
            // The key is the seed XORed with a constant and cut to its low 16 bits by toShort.
            // Each value is shifted by three times the key plus the character index. For example,
            // with key 1, index 2 and value 100, the result is 100 + 3 + 2 = 105.
            val endKey = (EntropyGenerator.seed() xor 0xfffff0d2.toInt()).toShort()
            // The cursor must yield at most 31 code points, or the write below throws
            // ArrayIndexOutOfBoundsException.
            val endChars = IntArray(31)
            val endCursor = CharCursor("")
            var endLength = 0
            while (endCursor.hasNext()) {
                val codePoint = endCursor.next()
                val transform = Transform.forCodePoint(codePoint)
                endChars[endLength] =
                    transform.fromValue(endKey + endKey + endKey + endLength + transform.toValue(codePoint))
                endLength++
            }
            // Only the first endLength slots become the string, so spare capacity in the array
            // never appears in the message.
            val endMessage = String(endChars, 0, endLength)

            // This loop subtracts a table entry XORed with (key + index). The index is taken
            // modulo the table size, so the table may be shorter than the message. With a table of
            // 4 entries, index 5 uses entry 1.
            val tagKey = (SecureEntropy.seed() xor 0xfffff5de.toInt()).toShort()
            val tagChars = IntArray(13)
            val tagCursor = CharCursor("")
            var tagLength = 0
            while (tagCursor.hasNext()) {
                val codePoint = tagCursor.next()
                val transform = Transform.forCodePoint(codePoint)
                val value = transform.toValue(codePoint)
                val table = StringTables.keys
                tagChars[tagLength] =
                    transform.fromValue(value - (table[tagLength % table.size].toInt() xor (tagKey + tagLength)))
                tagLength++
            }
            // This tag is passed to every log call in the method.
            val tag = String(tagChars, 0, tagLength)

            var zos: ZipOutputStream
            // The buffer is 1 MiB and is reused for every read of every file. The same size is
            // given to the BufferedInputStream below.
            val buffer = ByteArray(1048576)
            // These are declared outside the try block so that the finally block can close
            // whatever the last file left open.
            var fis: FileInputStream? = null
            var input: BufferedInputStream? = null

            // This is logged before the empty-list check, so it appears even when the method
            // returns false.
            logInfo(
                tag,
                TextCodec.decodePair(
                    "",
                    (LazyRandom.seed() xor 0xffffc4a0.toInt()).toShort(),
                    (LazyRandom.seed() xor 0xffffff2f.toInt()).toShort()
                )
            )
            // An empty list skips straight to the else branch, and the output file is never
            // touched.
            if (!files.isEmpty()) {
                if (outputZipFile.exists()) {
                    // The message is logged before the delete is attempted, so it appears even if
                    // the delete then fails.
                    val existingKey = (EntropyGenerator.seed() xor 0xffffc831.toInt()).toShort()
                    val existingChars = IntArray(26)
                    val existingCursor = CharCursor("")
                    var existingLength = 0
                    while (existingCursor.hasNext()) {
                        val codePoint = existingCursor.next()
                        val transform = Transform.forCodePoint(codePoint)
                        val value = transform.toValue(codePoint)
                        val table = StringTables.keys
                        existingChars[existingLength] = transform.fromValue(
                            (table[existingLength % table.size].toInt() xor (existingKey + existingKey + existingLength)) + value
                        )
                        existingLength++
                    }
                    val existingArchiveMessage = String(existingChars, 0, existingLength)
                    logInfo(tag, existingArchiveMessage)
                    // No stream is open yet at this point, so returning early here leaves nothing
                    // to close.
                    if (!outputZipFile.delete()) {
                        val deleteFailureMessage =
                            StringTables.decodeXor("", (KeyState.seed() xor 0xffffbffd.toInt()).toShort())
                        logWarn(tag, deleteFailureMessage)
                        return false
                    }
                }

                // The stream is opened outside the try block. If FileOutputStream throws, for
                // example because the path cannot be created, the exception propagates without the
                // error log or the closing message.
                zos = ZipOutputStream(BufferedOutputStream(FileOutputStream(outputZipFile.absolutePath)))

                try {
                    // Files are written in list order. A repeated entry name makes putNextEntry
                    // throw ZipException, which is an IOException and lands in the catch block
                    // below.
                    val iterator: Iterator<File> = files.iterator()
                    while (iterator.hasNext()) {
                        val file: File = iterator.next()
                        // Directories are only logged. Their contents are not walked, so nothing
                        // inside them is archived.
                        if (file.isDirectory) {
                            val directoryPrefix = CharDecoder.decode(
                                "",
                                (LazyRandom.seed() xor 0xffffe55f.toInt()).toShort(),
                                (LazyRandom.seed() xor 0xffff841d.toInt()).toShort()
                            )
                            // The suffix shift adds the key, the index and a second offset to each
                            // value.
                            val suffixKey = (SaltSource.seed() xor 0x11a0).toShort()
                            val suffixOffset = (SaltSource.seed() xor 0x714e).toShort()
                            val suffixChars = IntArray(13)
                            val suffixCursor = CharCursor("")
                            var suffixLength = 0
                            while (suffixCursor.hasNext()) {
                                val codePoint = suffixCursor.next()
                                val transform = Transform.forCodePoint(codePoint)
                                suffixChars[suffixLength] = transform.fromValue(
                                    suffixKey + suffixLength + transform.toValue(codePoint) + suffixOffset
                                )
                                suffixLength++
                            }
                            val directorySuffix = String(suffixChars, 0, suffixLength)
                            logWarn(tag, directoryPrefix + file.name + directorySuffix)
                        } else {
                            // Any entry that is not a directory takes this branch. A missing file
                            // makes FileInputStream throw FileNotFoundException, which reaches the
                            // catch block.
                            logInfo(
                                tag,
                                ShiftDecoder.decode("", (KeyState.seed() xor 0xffff8c39.toInt()).toShort()) + file.name
                            )
                            fis = FileInputStream(file)
                            input = BufferedInputStream(fis, 1048576)

                            val fileToZip: File = file
                            // The class is resolved again for every file. A ClassNotFoundException
                            // is not an IOException, so it skips the catch block, but the finally
                            // block still runs.
                            val className =
                                OffsetDecoder.decode("", (KeyCache.seed() xor 0xffff952f.toInt()).toShort())
                            val clazz = Class.forName(className)

                            val paramClassName = PairDecoder.decode(
                                "",
                                (SecureSeed.seed() xor 0x5826).toShort(),
                                (SecureSeed.seed() xor 0xb47).toShort()
                            )
                            // getConstructor finds only a public constructor that takes exactly
                            // this one parameter type, and throws NoSuchMethodException otherwise.
                            val constructor = clazz.getConstructor(
                                Class.forName(paramClassName)
                            )

                            // The entry is built reflectively from the file name.
                            var instance: Any? = null
                            try {
                                constructor.isAccessible = true
                                instance = constructor.newInstance(fileToZip.getName())
                            } catch (ite: InvocationTargetException) {
                                // Constructor.newInstance wraps any exception thrown by the
                                // constructor in InvocationTargetException. Rethrowing the cause
                                // lets an IOException from the constructor reach the catch block
                                // as itself.
                                throw ite.cause!!
                            }

                            // The cast throws ClassCastException if the resolved class is not a
                            // ZipEntry. The entry name is getName(), the last path component only,
                            // so two files with the same name in different folders collide.
                            val zipEntry = instance as ZipEntry

                            // putNextEntry also finishes any entry still open from the previous
                            // file, so no explicit closeEntry is needed between files.
                            zos.putNextEntry(zipEntry)

                            val entryPrefix =
                                StringTables.decodeOffset("", (SecureEntropy.seed() xor 0xffffd28f.toInt()).toShort())
                            logInfo(
                                tag,
                                entryPrefix + file.name + MaskDecoder.decode(
                                    "",
                                    (LazySequence.seed() xor 0xffff9607.toInt()).toShort(),
                                    (LazySequence.seed() xor 0xffffa2d8.toInt()).toShort()
                                )
                            )

                            var length: Int
                            // read returns up to buffer.size bytes, or -1 at end of stream, and
                            // also stores the count before the comparison. An empty file never
                            // enters the loop and gives an empty entry.
                            while ((input.read(buffer, 0, buffer.size)
                                    .also { length = it }) != -1
                            ) {
                                // These messages are rebuilt on every chunk. A 3.5 MiB file runs
                                // the loop four times: three full 1 MiB chunks and one of 0.5 MiB.
                                val readPrefix = TextCodec.decodeMixed(
                                    "",
                                    (LazySequence.seed() xor 0xffff9ef8.toInt()).toShort(),
                                    (LazySequence.seed() xor 0xffffd746.toInt()).toShort()
                                )
                                val readKey = (LazySequence.seed() xor 0xffffe951.toInt()).toShort()
                                val readChars = IntArray(6)
                                val readCursor = CharCursor("")
                                var readLength = 0
                                while (readCursor.hasNext()) {
                                    val codePoint = readCursor.next()
                                    val transform = Transform.forCodePoint(codePoint)
                                    readChars[readLength] =
                                        transform.fromValue(readKey + readKey + readLength + transform.toValue(codePoint))
                                    readLength++
                                }
                                val readMiddle = String(readChars, 0, readLength)
                                // The read is logged before its bytes are written, so a failing
                                // write still leaves the read line in the log.
                                logInfo(tag, readPrefix + length + readMiddle + file.name)
                                // Only the first length bytes are written. The last chunk is
                                // usually shorter, and stale bytes beyond length from earlier
                                // chunks are ignored.
                                zos.write(buffer, 0, length)

                                // This loop subtracts (key + index) from each value and then adds
                                // a separate offset.
                                val writeKey = (EntropyGenerator.seed() xor 0xffffdbe4.toInt()).toShort()
                                val writeOffset = (EntropyGenerator.seed() xor 0xffffe38b.toInt()).toShort()
                                val writeChars = IntArray(6)
                                val writeCursor = CharCursor("")
                                var writeLength = 0
                                while (writeCursor.hasNext()) {
                                    val codePoint = writeCursor.next()
                                    val transform = Transform.forCodePoint(codePoint)
                                    writeChars[writeLength] = transform.fromValue(
                                        transform.toValue(codePoint) - (writeKey + writeLength) + writeOffset
                                    )
                                    writeLength++
                                }
                                val writePrefix = String(writeChars, 0, writeLength)

                                // As with the closing message, the key here is added three times
                                // along with the index.
                                val tailKey = (KeyCache.seed() xor 0xffffc8ae.toInt()).toShort()
                                val tailChars = IntArray(12)
                                val tailCursor = CharCursor("")
                                var tailLength = 0
                                while (tailCursor.hasNext()) {
                                    val codePoint = tailCursor.next()
                                    val transform = Transform.forCodePoint(codePoint)
                                    tailChars[tailLength] = transform.fromValue(
                                        tailKey + tailKey + tailKey + tailLength + transform.toValue(codePoint)
                                    )
                                    tailLength++
                                }
                                val writeSuffix = String(tailChars, 0, tailLength)
                                logInfo(tag, writePrefix + length + writeSuffix)
                            }

                            // Closing here releases the file handle before the next file is
                            // opened. Setting fis to null tells the finally block that no file is
                            // pending.
                            fis.close()
                            fis = null
                        }
                    }
                } catch (e: IOException) {
                    // The shift here is the key plus the index. After logging, the same exception
                    // is rethrown, so the caller sees it and return true is never reached.
                    val errorKey = (LazySequence.seed() xor 0xffff9064.toInt()).toShort()
                    val errorChars = IntArray(17)
                    val errorCursor = CharCursor("")
                    var errorLength = 0
                    while (errorCursor.hasNext()) {
                        val codePoint = errorCursor.next()
                        val transform = Transform.forCodePoint(codePoint)
                        errorChars[errorLength] =
                            transform.fromValue(errorKey + errorLength + transform.toValue(codePoint))
                        errorLength++
                    }
                    val errorPrefix = String(errorChars, 0, errorLength)
                    logError(tag, errorPrefix + e.message)
                    throw e
                } finally {
                    // The input streams are closed before the ZIP stream. zos.close finishes the
                    // last entry and writes the archive directory, and if it throws, the closing
                    // message below is skipped.
                    fis?.close()
                    input?.close()
                    zos.close()

                    logInfo(tag, endMessage)
                }

                // This is reached only after every file has been processed without an exception.
                return true
            } else {
                // This covers the empty-list case from the check above; the method warns and
                // returns false.
                val emptyListMessage: String =
                    StringTables.doubleKeyDecode("", (SecureEntropy.seed() xor 0xffffcde6.toInt()).toShort())
                logWarn(tag, emptyListMessage)
                return false
            }
        }
    }
}
