/*
 * Writes text or bytes to a file, replacing its contents. If the write has already failed, a close
 * failure is attached to that error instead of replacing it.
 */
package app.io

import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset

fun File.writeText(text: String, charset: Charset) = writeBytes(text.toByteArray(charset))

fun File.writeBytes(array: ByteArray) {
    val stream = FileOutputStream(this)
    var cause: Throwable? = null
    try {
        stream.write(array)
    } catch (e: Throwable) {
        cause = e
        throw e
    } finally {
        stream.closeFinally(cause)
    }
}
