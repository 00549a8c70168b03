/*
 * JUnit tests of the small helpers in app.io, app.math, app.strings and app.intrinsics, run on
 * plain JVM objects with no Android setup. A shared Closeable throws the same IOException instance
 * on every close, so tests can compare what closeFinally throws or suppresses by identity.
 */
package app

import app.function.UnaryFunction
import app.intrinsics.Lambda
import app.io.closeFinally
import app.io.writeBytes
import app.io.writeText
import app.math.maxOf
import app.strings.indexOfAny
import app.strings.indexOfChar
import app.strings.lastIndex
import java.io.Closeable
import java.io.File
import java.io.IOException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class HelpersTest {
    private val closeFailure = IOException("close")
    private val failingToClose = Closeable { throw closeFailure }

    @Test
    fun `writeText and writeBytes write the file, and a write failure is thrown as it is`() {
        val file = File.createTempFile("helpers", ".txt").apply { deleteOnExit() }
        // UTF_16BE is used for both writing and reading, so with these non-ASCII letters the round
        // trip only matches if writeText really uses the charset it is given.
        file.writeText("grüße", Charsets.UTF_16BE)
        assertEquals("grüße", file.readText(Charsets.UTF_16BE))
        file.writeBytes(byteArrayOf(1, 2))
        assertArrayEquals(byteArrayOf(1, 2), file.readBytes())
        // Every write to /dev/full fails, so this check needs a Linux-like system. The failure
        // must come out with no suppressed exceptions attached.
        val writeFailure = assertThrows(IOException::class.java) { File("/dev/full").writeBytes(byteArrayOf(1)) }
        assertEquals(0, writeFailure.suppressed.size)
    }

    @Test
    fun `closeFinally throws a close failure alone, attaches it to a cause, and skips null`() {
        assertSame(closeFailure, assertThrows(IOException::class.java) { failingToClose.closeFinally(null) })
        val cause = IllegalStateException("write")
        // With a cause, nothing is thrown, and the close failure joins the cause's suppressed list
        // instead.
        failingToClose.closeFinally(cause)
        assertEquals(listOf(closeFailure), cause.suppressed.toList())
        // A null receiver does nothing, with or without a cause, so closeFinally is callable on a
        // nullable Closeable.
        null.closeFinally(null)
        null.closeFinally(cause)
    }

    @Test
    fun `maxOf gives the larger`() {
        assertEquals(3, maxOf(2, 3))
        assertEquals(3, maxOf(3, 2))
    }

    @Test
    fun `lastIndex, indexOfChar and indexOfAny on a String and on another CharSequence`() {
        assertEquals(-1, "".lastIndex)
        // Every check runs on both a String and a StringBuilder, so both the String fast path and
        // the generic scan are tested.
        for (text in listOf<CharSequence>("xAbA", StringBuilder("xAbA"))) {
            assertEquals(3, text.lastIndex)
            // A start of -5 acts as 0, so the 'A' at index 1 is found. A start of 9 is past
            // lastIndex 3, so the result is -1.
            assertEquals(1, text.indexOfChar('A', -5))
            assertEquals(3, text.indexOfChar('A', 2))
            assertEquals(-1, text.indexOfChar('A', 9))
            assertEquals(-1, text.indexOfChar('a'))
            assertEquals(1, text.indexOfChar('a', ignoreCase = true))
            assertEquals(2, text.indexOfAny(charArrayOf('q', 'B'), -1, true))
            assertEquals(-1, text.indexOfAny(charArrayOf('q', 'B'), 0, false))
            // With ignoreCase true, even a String goes into the scan, where a start past the end
            // gives -1.
            assertEquals(-1, text.indexOfAny(charArrayOf('b'), 9, true))
        }
    }

    @Test
    fun `a Lambda renders its function type and invokes as a UnaryFunction`() {
        // The Lambda constructor takes the arity, 1 here. toString must name the UnaryFunction
        // interface with boxed Integer type arguments.
        val twice = object : Lambda<Int>(1), UnaryFunction<Int, Int> {
            override fun invoke(value: Int) = value * 2
        }
        assertEquals(6, twice(3))
        assertEquals(1, twice.arity)
        assertEquals("app.function.UnaryFunction<java.lang.Integer, java.lang.Integer>", twice.toString())
    }
}
